/*
 * Holds a subject and a text that can only be set through the constructor, because both setters
 * are private, so an instance does not change after it is built.
 */
package com.norvotor.unocoinwallet.responsemodel.message_response;

import java.io.Serializable;

public class MessageCustomModel implements Serializable {
    private String mgSubject;
    private String msgText;

    public MessageCustomModel(String mgSubject, String msgText) {
        setMgSubject(mgSubject);
        setMsgText(msgText);
    }

    private void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    private void setMgSubject(String mgSubject) {
        this.mgSubject = mgSubject;
    }

    public String getMgSubject() {
        return mgSubject;
    }

    public String getMsgText() {
        return msgText;
    }
}
