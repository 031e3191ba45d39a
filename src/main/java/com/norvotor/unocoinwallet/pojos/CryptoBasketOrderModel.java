/*
 * Describes one order within a crypto basket: base coin, coin, order type, an advance order type,
 * a double rate, and volume, amount and percentage as strings. The fields have package access, so
 * classes in the same package can change them without the setters.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class CryptoBasketOrderModel implements Serializable {
    String base_coin;
    String coin;
    String advance_order_type;
    /**
     * The rate is a primitive double that defaults to 0.0, so an unset rate cannot be told apart
     * from a real zero.
     */
    double rate;
    String order_type;
    String volume;
    /**
     * Volume and amount are stored with no rule tying them to the rate. For example, a rate of 50
     * and a volume of "2" leave amount untouched rather than setting it to "100"; it changes only
     * when a caller sets it.
     */
    String amount;

    public String getAdvance_order_type() {
        return advance_order_type;
    }

    public String getAmount() {
        return amount;
    }

    public String getBase_coin() {
        return base_coin;
    }

    public String getCoin() {
        return coin;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getPercentage() {
        return percentage;
    }

    public double getRate() {
        return rate;
    }

    public String getVolume() {
        return volume;
    }

    public void setAdvance_order_type(String advance_order_type) {
        this.advance_order_type = advance_order_type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * percentage is declared after the accessors that use it, which Java allows.
     */
    String percentage;

}
