/*
 * Carries one order's base coin, coin, order type, rate, volume and total as Strings, with plain
 * accessors and no logic.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

/**
 * Each field is set on its own and nothing here ties total to rate and volume, so a caller that
 * needs them consistent must compute or check that itself.
 */
public class OrderDet implements Serializable {
    private String base_coin;
    private String coin;
    /**
     * order_type is free text, so any comparison against expected values is done by the reader.
     */
    private String order_type;
    private String rate;
    private String total;
    private String volume;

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
