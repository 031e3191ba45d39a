/*
 * Holds one wallet coin: name and image, balance and fiat value, rate, network fee, minimum
 * withdrawal, scale, hash link, a lending flag and an optional extra address value. It has only
 * the implicit constructor, so every field starts null and is filled by setters. Several flags use
 * boxed Boolean or Integer types, so they can stay null. Callers that unbox them must handle that
 * case.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class WalletCoinModel implements Serializable {

    private String coin;
    private String coinImgUrl;
    private String coinName;
    /**
     * Monetary amounts in this class are Strings, so they keep the given formatting and must be
     * parsed before any arithmetic.
     */
    private String fiatEquivalent;
    /**
     * Boxed Boolean, so null, true and false are all possible; using it directly in an if unboxes
     * it and throws NullPointerException when unset.
     */
    private Boolean extra_variable_in_address_flag;
    private String extra_variable_in_address_value;
    /**
     * An Integer flag rather than a boolean; it may be null, and its meaningful values are not
     * fixed here.
     */
    private Integer lending_flag;
    private String min_withdraw_limit;
    private String myBalance;
    private String network_fee;
    private String rate;
    /**
     * Boxed Integer, so getScale() returns null until set; unboxing it to int for formatting would
     * then throw.
     */
    private Integer scale;
    private String hash_url;

    public String getCoin() {
        return coin;
    }

    public String getCoinImgUrl() {
        return coinImgUrl;
    }

    public String getCoinName() {
        return coinName;
    }

    public Boolean getExtra_variable_in_address_flag() {
        return extra_variable_in_address_flag;
    }

    public String getExtra_variable_in_address_value() {
        return extra_variable_in_address_value;
    }

    public String getFiatEquivalent() {
        return fiatEquivalent;
    }

    public String getHash_url() {
        return hash_url;
    }

    public Integer getLending_flag() {
        return lending_flag;
    }

    public String getMin_withdraw_limit() {
        return min_withdraw_limit;
    }

    public String getMyBalance() {
        return myBalance;
    }

    public String getNetwork_fee() {
        return network_fee;
    }

    public String getRate() {
        return rate;
    }

    public Integer getScale() {
        return scale;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCoinImgUrl(String coinImgUrl) {
        this.coinImgUrl = coinImgUrl;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setExtra_variable_in_address_flag(Boolean extra_variable_in_address_flag) {
        this.extra_variable_in_address_flag = extra_variable_in_address_flag;
    }

    public void setExtra_variable_in_address_value(String extra_variable_in_address_value) {
        this.extra_variable_in_address_value = extra_variable_in_address_value;
    }

    public void setFiatEquivalent(String fiatEquivalent) {
        this.fiatEquivalent = fiatEquivalent;
    }

    public void setHash_url(String hash_url) {
        this.hash_url = hash_url;
    }

    public void setLending_flag(Integer lending_flag) {
        this.lending_flag = lending_flag;
    }

    public void setMin_withdraw_limit(String min_withdraw_limit) {
        this.min_withdraw_limit = min_withdraw_limit;
    }

    public void setMyBalance(String myBalance) {
        this.myBalance = myBalance;
    }

    public void setNetwork_fee(String network_fee) {
        this.network_fee = network_fee;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }
}
