/*
 * Body of one message: display text plus an optional list of MessageButton actions, reached
 * through Message_Content.getMessageBody().
 */
package com.norvotor.unocoinwallet.responses.message;

import java.io.Serializable;
import java.util.List;

public class MessageBody implements Serializable {
    /**
     * Starts as null, not as an empty list, so a body without buttons can return null and readers
     * must check before iterating.
     */
    private List<MessageButton> buttons = null;
    private String text;

    /**
     * No args constructor for use in serialization
     */
    public MessageBody() {
    }

    public List<MessageButton> getButtons() {
        return buttons;
    }

    public String getText() {
        return text;
    }

    public void setButtons(List<MessageButton> buttons) {
        this.buttons = buttons;
    }

    public void setText(String text) {
        this.text = text;
    }
}
