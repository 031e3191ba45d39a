/*
 * Holds a message's sender, icon, intent string, subject and MessageBody, linking MessageItem to
 * the body text and buttons.
 */
package com.norvotor.unocoinwallet.responsemodel.message_response;

import java.io.Serializable;

public class Message_Content implements Serializable {

    /**
     * From is capitalized, so name-matching mappers expect that exact key; the setter assigns it
     * without this because its parameter is lowercase.
     */
    private String From;
    private String icon;
    private String intent;
    /**
     * messageBody stays null unless it is set, so calling getText or getButtons on it needs a null
     * check first.
     */
    private MessageBody messageBody;
    private String subject;

    public String getFrom() {
        return From;
    }

    public String getIcon() {
        return icon;
    }

    public MessageBody getMessageBody() {
        return messageBody;
    }

    public String getIntent() {
        return intent;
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
