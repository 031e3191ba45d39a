/*
 * Carries one order's coin, type, rate, total, volume and base coin as text. With only the
 * implicit no-arg constructor, every field is null until its setter runs.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class OrderDetailModel implements Serializable {

    private String coin;
    private String order_type;
    /**
     * Rate, total and volume are Strings, so any arithmetic on them must parse first and handle
     * null or malformed text.
     */
    private String rate;
    private String total;
    private String volume;
    private String base_coin;

    public String getBase_coin() {
        return base_coin;
    }

    public String getCoin() {
        return coin;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getRate() {
        return rate;
    }

    public String getTotal() {
        return total;
    }

    public String getVolume() {
        return volume;
    }

    public void setBase_coin(String base_coin) {
        this.base_coin = base_coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

}
