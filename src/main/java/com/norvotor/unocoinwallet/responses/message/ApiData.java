/*
 * Holds the request payload carried by a message button: a coin name, a MobileNumber object, a
 * numeric request id and a volume kept as text. The fields use snake_case names and have no
 * annotations, so any name-based mapping must use exactly these names, and renaming a field
 * changes the key it binds to.
 */
package com.norvotor.unocoinwallet.responses.message;

import java.io.Serializable;

public class ApiData implements Serializable {

    private String coin;
    private MobileNumber mobile_number;
    private Integer request_id;
    /**
     * Volume is stored as a String, so no numeric parsing, rounding or validation happens in this
     * class.
     */
    private String volume;

    /**
     * No args constructor for use in serialization
     *
     */
    public ApiData() {
    }

    public String getCoin() {
        return coin;
    }

    public MobileNumber getMobile_number() {
        return mobile_number;
    }

    public Integer getRequest_id() {
        return request_id;
    }

    public String getVolume() {
        return volume;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setMobile_number(MobileNumber mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setRequest_id(Integer request_id) {
        this.request_id = request_id;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
