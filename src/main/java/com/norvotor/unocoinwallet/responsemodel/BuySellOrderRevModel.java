/*
 * Has the same eight fields and accessors as BuySellOrderModel but is a separate type with no
 * shared base class, so an instance of one cannot be passed where the other is expected, and
 * values must be copied field by field.
 */
package com.norvotor.unocoinwallet.responsemodel;

public class BuySellOrderRevModel {

    private String amount;
    private String base_coin;
    private String highestVol;
    private String order_type;
    /**
     * As in BuySellOrderModel, rate is a boxed Double that reads as null until set.
     */
    private Double rate;
    private String totAmt;
    private String totVol;
    /**
     * All the string fields hold text as given, with no parsing or validation, and start null.
     */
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
