package com.norvotor.unocoinwallet.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Status and message of a reply; the replies with more fields extend it.
 */
public class GenericResponse implements java.io.Serializable {
    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
