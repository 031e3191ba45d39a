/*
 * Holds read and unread counts; as primitive ints they default to 0, so a missing value cannot be
 * told apart from a real zero.
 */
package com.norvotor.unocoinwallet.responsemodel.message_response;

import java.io.Serializable;

public class MessageReadResponse implements Serializable {
    private int read;
    private int unread;

    public int getRead() {
        return read;
    }

    public int getUnread() {
        return unread;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
