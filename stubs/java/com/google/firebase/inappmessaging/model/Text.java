// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging[-display]), which
// is not served here. Only the members app/inappmessage calls, with the library's names.
package com.google.firebase.inappmessaging.model;

/** A text of a message (title, body, button label) with its color as a hex string. */
public class Text {
    private final String text;
    private final String hexColor;

    public Text(String text, String hexColor) {
        this.text = text;
        this.hexColor = hexColor;
    }

    public String getText() {
        return text;
    }

    public String getHexColor() {
        return hexColor;
    }
}
