/*
 * Wraps one message in a listing: its id, its Message_Content, a read flag and timestamps, with
 * plain accessors.
 */
package com.norvotor.unocoinwallet.responsemodel.message_response;

import java.io.Serializable;

/**
 * Serializable through its whole graph, since Message_Content, MessageBody, MessageButton and
 * ApiData all implement Serializable; the MobileNumber inside ApiData must be serializable too.
 */
public class MessageItem implements Serializable {

    private String id;
    private Message_Content data;
    /**
     * is_read is an Integer that is null when not set; unboxing it without a check throws
     * NullPointerException.
     */
    private Integer is_read;
    private String created_at;
    private String read_at;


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
