/*
 * Holds a subject and text pair that is fixed at construction. The setters are private and there
 * is no no-args constructor, so values cannot change after creation.
 */
package com.norvotor.unocoinwallet.responses.message;

import java.io.Serializable;

public class MessageCustomModel implements Serializable {

    private String mgSubject;
    private String msgText;

    /**
     * Stores both arguments as given, and null is accepted for either one.
     */
    public MessageCustomModel(String msgSUB,String msgBODY) {
        setMgSubject(msgSUB);
        setMsgText(msgBODY);
    }

    private void setMgSubject(String mgSubject) {
        this.mgSubject = mgSubject;
    }

    private void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMgSubject() {
        return mgSubject;
    }

    public String getMsgText() {
        return msgText;
    }
}
