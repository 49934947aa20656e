// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging[-display]), which
// is not served here. Only the members app/inappmessage calls, with the library's names.
package com.google.firebase.inappmessaging.model;

/** A message button: its label and its background color as a hex string. */
public class Button {
    private final Text text;
    private final String buttonHexColor;

    public Button(Text text, String buttonHexColor) {
        this.text = text;
        this.buttonHexColor = buttonHexColor;
    }

    public Text getText() {
        return text;
    }

    public String getButtonHexColor() {
        return buttonHexColor;
    }
}
