/*
 * Holds the data attached to a MessageButton: a coin, a volume, a request id and a MobileNumber,
 * each stored and returned unchanged.
 */
package com.norvotor.unocoinwallet.responsemodel.message_response;

import java.io.Serializable;
import com.norvotor.unocoinwallet.responses.message.MobileNumber;

/**
 * Serializable lets this object travel inside a serialized MessageButton, but that only succeeds
 * if the MobileNumber it holds is serializable as well.
 */
public class ApiData implements Serializable {

    private String coin;
    private MobileNumber mobile_number;
    private Integer request_id;
    private String volume;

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
