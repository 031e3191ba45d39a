/*
 * Holds counts of read and unread messages as primitive ints, so a value that is never set reads
 * as 0, not null.
 */
package com.norvotor.unocoinwallet.responses.message;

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
