/*
 * Holds a message's text and its list of buttons; buttons starts null and stays null unless it is
 * set, so a message without buttons must be checked before iterating.
 */
package com.norvotor.unocoinwallet.responsemodel.message_response;

import java.io.Serializable;
import java.util.List;

public class MessageBody implements Serializable {

    private String text;
    private List<MessageButton> buttons = null;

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
