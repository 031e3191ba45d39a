/*
 * Holds an order's base coin, coin, rate, volume and total as Strings; it has the fields of
 * OrderDet except order_type, and the two classes share no common parent, so one cannot be used
 * where the other is expected.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String base_coin;
    private String coin;
    private String rate;
    private String total;
    private String volume;

    public String getBase_coin() {
        return base_coin;
    }

    public String getCoin() {
        return coin;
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
