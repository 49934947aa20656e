// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging[-display]), which
// is not served here. Only the members app/inappmessage calls, with the library's names.
package com.google.firebase.inappmessaging.model;

/** A modal message: title, body, image, one action and a background color. */
public class ModalMessage extends InAppMessage {
    private final Text title;
    private final Text body;
    private final ImageData imageData;
    private final Action action;
    private final String backgroundHexColor;

    public ModalMessage(Text title, Text body, ImageData imageData, Action action,
            String backgroundHexColor) {
        super(MessageType.MODAL);
        this.title = title;
        this.body = body;
        this.imageData = imageData;
        this.action = action;
        this.backgroundHexColor = backgroundHexColor;
    }

    public Text getTitle() {
        return title;
    }

    public Text getBody() {
        return body;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public Action getAction() {
        return action;
    }

    public String getBackgroundHexColor() {
        return backgroundHexColor;
    }
}
