/*
 * Holds the content of one message: sender, icon, intent and subject strings, plus a MessageBody
 * with the text and buttons. Data nests as MessageItem, then Message_Content, then MessageBody,
 * then MessageButton, then ApiData.
 */
package com.norvotor.unocoinwallet.responses.message;

import java.io.Serializable;

public class Message_Content implements Serializable {
    /**
     * The field is capitalised, so setFrom assigns it without this. and a name-based mapper would
     * match the capitalised key.
     */
    private String From;
    private String icon;
    private String intent;
    /**
     * This is null until set, so getMessageBody can return null and callers reading text or
     * buttons need a check first.
     */
    private MessageBody messageBody;
    private String subject;

    /**
     * No args constructor for use in serialization
     */
    public Message_Content() {
    }

    public String getFrom() {
        return From;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntent() {
        return intent;
    }

    public MessageBody getMessageBody() {
        return messageBody;
    }

    public String getSubject() {
        return subject;
    }


    public void setFrom(String from) {
        From = from;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setMessageBody(MessageBody messageBody) {
        this.messageBody = messageBody;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
