/*
 * Mutable holder for one order row: amount, base coin, order type, rate and three total or volume
 * fields, each with a plain getter and setter. Only rate is numeric (a Double); the rest are
 * strings for the caller to parse.
 */
package com.norvotor.unocoinwallet.responsemodel;

public class BuySellOrderModel {
    private String amount;
    private String base_coin;
    private String highestVol;
    private String order_type;
    /**
     * Boxed Double, so getRate returns null when unset, and unboxing that into a double throws
     * NullPointerException.
     */
    private Double rate;
    /**
     * totAmt, totVol and highestVol are stored as given; nothing here sums them or compares them
     * with amount and volume.
     */
    private String totAmt;
    private String totVol;
    private String volume;

    public String getAmount() {
        return amount;
    }

    public String getBase_coin() {
        return base_coin;
    }

    public String getHighestVol() {
        return highestVol;
    }

    public String getOrder_type() {
        return order_type;
    }

    public Double getRate() {
        return rate;
    }

    public String getTotAmt() {
        return totAmt;
    }

    public String getTotVol() {
        return totVol;
    }

    public String getVolume() {
        return volume;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBase_coin(String base_coin) {
        this.base_coin = base_coin;
    }

    public void setHighestVol(String highestVol) {
        this.highestVol = highestVol;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public void setTotAmt(String totAmt) {
        this.totAmt = totAmt;
    }

    public void setTotVol(String totVol) {
        this.totVol = totVol;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
