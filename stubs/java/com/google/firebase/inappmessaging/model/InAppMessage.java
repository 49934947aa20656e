// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging[-display]), which
// is not served here. Only the members app/inappmessage calls, with the library's names.
package com.google.firebase.inappmessaging.model;

/** Base of every in-app message; its type tells which subclass it is. */
public abstract class InAppMessage {
    private final MessageType messageType;

    protected InAppMessage(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
