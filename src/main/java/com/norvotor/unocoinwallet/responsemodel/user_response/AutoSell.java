/*
 * Holds one auto-sell record as plain fields with a getter and setter each; there is no logic,
 * validation or defaulting, so every value is whatever was last set, and null until then.
 */
package com.norvotor.unocoinwallet.responsemodel.user_response;

import java.io.Serializable;

public class AutoSell implements Serializable {

    private String address;
    private String coin;
    /**
     * Boxed Integer, so it is null when never set, and unboxing it to int throws
     * NullPointerException.
     */
    private Integer status;
    private String status_text;
    private Integer user_id;

    public String getAddress() {
        return address;
    }

    public String getCoin() {
        return coin;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }
}
