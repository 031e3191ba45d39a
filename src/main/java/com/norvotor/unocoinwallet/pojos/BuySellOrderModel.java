/*
 * Carries one order line: a rate, a text volume, an order type, a base coin and two integer
 * progress values that callers set separately with no checks.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class BuySellOrderModel implements Serializable {
    /**
     * The rate is a boxed Double that can be null, while the volume stays unparsed text. Code that
     * compares or multiplies them has to handle both forms.
     */
    private Double rate;
    private String volume;
    private String order_type;
    private String base_coin;
    /**
     * Both progress values are ints that default to 0. This class keeps no relation between
     * progressVolume and progressSumVolume, so any link between them comes from the code that sets
     * them.
     */
    private int progressVolume;
    private int progressSumVolume;

    public String getBase_coin() {
        return base_coin;
    }

    public String getOrder_type() {
        return order_type;
    }

    public int getProgressSumVolume() {
        return progressSumVolume;
    }

    public int getProgressVolume() {
        return progressVolume;
    }

    public Double getRate() {
        return rate;
    }

    public String getVolume() {
        return volume;
    }

    public void setBase_coin(String base_coin) {
        this.base_coin = base_coin;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setProgressSumVolume(int progressSumVolume) {
        this.progressSumVolume = progressSumVolume;
    }

    public void setProgressVolume(int progressVolume) {
        this.progressVolume = progressVolume;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
