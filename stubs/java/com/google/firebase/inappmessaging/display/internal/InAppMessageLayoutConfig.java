// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging[-display]), which
// is not served here. Only the members app/inappmessage calls, with the library's names.
package com.google.firebase.inappmessaging.display.internal;

/** Size limits for a message's layout, in pixels. */
public class InAppMessageLayoutConfig {
    private final Integer maxImageHeight;
    private final Integer maxImageWidth;

    public InAppMessageLayoutConfig(Integer maxImageHeight, Integer maxImageWidth) {
        this.maxImageHeight = maxImageHeight;
        this.maxImageWidth = maxImageWidth;
    }

    public Integer maxImageHeight() {
        return maxImageHeight;
    }

    public Integer maxImageWidth() {
        return maxImageWidth;
    }
}
