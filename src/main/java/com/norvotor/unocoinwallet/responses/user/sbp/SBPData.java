/*
 * Holds one SBP record (amount, average, day, enable flag, coin, period and a BTC total) with
 * getters and setters and no checks. It is Serializable, so instances can be passed where Java
 * serialization is used.
 */
package com.norvotor.unocoinwallet.responses.user.sbp;

import java.io.Serializable;

public class SBPData implements Serializable {
    private String amount;
    /**
     * These are primitive ints, so an instance that is never set keeps 0. A stored 0 therefore
     * cannot be told apart from a value that was never assigned; total_btc likewise starts at 0.0.
     */
    private int average, day, is_enabled;
    private String coin, period;
    private double total_btc;

    public String getAmount() {
        return amount;
    }

    public int getAverage() {
        return average;
    }

    public String getCoin() {
        return coin;
    }

    public int getDay() {
        return day;
    }

    public int getIs_enabled() {
        return is_enabled;
    }

    public String getPeriod() {
        return period;
    }

    public double getTotal_btc() {
        return total_btc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setIs_enabled(int is_enabled) {
        this.is_enabled = is_enabled;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setTotal_btc(double total_btc) {
        this.total_btc = total_btc;
    }
}
