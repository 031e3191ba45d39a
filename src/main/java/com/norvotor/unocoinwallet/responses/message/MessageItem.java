/*
 * One entry in the paged message list. It holds an id, creation and read timestamps kept as raw
 * strings, a read flag, and the Message_Content that carries the sender, subject and body.
 */
package com.norvotor.unocoinwallet.responses.message;

import java.io.Serializable;

public class MessageItem implements Serializable
{

    private String created_at;
    private Message_Content data;
    private String id;
    /**
     * The read flag is a boxed Integer, not a boolean, so it is null when unset, and unboxing it
     * into an int without a check throws NullPointerException.
     */
    private Integer is_read;
    /**
     * Kept as an unparsed string, and it can be null for a message that has not been read.
     */
    private String read_at;

    /**
     * No args constructor for use in serialization
     *
     */
    public MessageItem() {
    }

    public String getCreated_at() {
        return created_at;
    }

    public Message_Content getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public Integer getIs_read() {
        return is_read;
    }

    public String getRead_at() {
        return read_at;
    }




    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setData(Message_Content data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_read(Integer is_read) {
        this.is_read = is_read;
    }

    public void setRead_at(String read_at) {
        this.read_at = read_at;
    }
}
