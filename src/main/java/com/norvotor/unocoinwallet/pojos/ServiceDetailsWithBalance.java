/*
 * Gathers one coin's service figures: APY and its hint, coin name, balance, total earnings,
 * earnings over 7, 30 and 90 days, and a precision. Every field is set through its setter and read
 * back unchanged; nothing here computes or checks the earnings values.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class ServiceDetailsWithBalance implements Serializable {

    private String apy;
    private String apy_hint;
    private String coin;
    private String coinName;
    /**
     * Balance and earnings values are Strings, so they keep whatever formatting was supplied, and
     * each is null until set.
     */
    private String myBalance;
    private String myEarnings;
    private String myEarnings_30D;
    private String myEarnings_7D;
    private String myEarnings_90D;
    /**
     * Defaults to 0 when never set, so a caller formatting with it will get zero decimal places.
     */
    private int precision;

    public String getApy() {
        return apy;
    }

    public String getApy_hint() {
        return apy_hint;
    }

    public String getCoin() {
        return coin;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getMyBalance() {
        return myBalance;
    }

    public String getMyEarnings() {
        return myEarnings;
    }

    public String getMyEarnings_30D() {
        return myEarnings_30D;
    }

    public String getMyEarnings_7D() {
        return myEarnings_7D;
    }

    public String getMyEarnings_90D() {
        return myEarnings_90D;
    }

    public int getPrecision() {
        return precision;
    }

    public void setApy(String apy) {
        this.apy = apy;
    }

    public void setApy_hint(String apy_hint) {
        this.apy_hint = apy_hint;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setMyBalance(String myBalance) {
        this.myBalance = myBalance;
    }

    public void setMyEarnings(String myEarnings) {
        this.myEarnings = myEarnings;
    }

    public void setMyEarnings_30D(String myEarnings_30D) {
        this.myEarnings_30D = myEarnings_30D;
    }

    public void setMyEarnings_7D(String myEarnings_7D) {
        this.myEarnings_7D = myEarnings_7D;
    }

    public void setMyEarnings_90D(String myEarnings_90D) {
        this.myEarnings_90D = myEarnings_90D;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
