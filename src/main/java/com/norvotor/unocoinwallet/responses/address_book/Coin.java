/*
 * Carries one coin's descriptive strings, namely code, currency name, format, image URL and
 * network fee, as a Serializable bean with plain accessors.
 */
package com.norvotor.unocoinwallet.responses.address_book;

import java.io.Serializable;

public class Coin implements Serializable {
    private String coin;
    private String currency_name;
    private String format;
    private String img_url;
    /**
     * Every field is a String, this fee included, so any arithmetic needs it parsed first, and a
     * null field is returned as is.
     */
    private String network_fee;

    public String getCoin() {
        return this.coin;
    }

    public String getCurrency_name() {
        return this.currency_name;
    }

    public String getFormat() {
        return this.format;
    }

    public String getImg_url() {
        return this.img_url;
    }

    public String getNetwork_fee() {
        return this.network_fee;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setNetwork_fee(String network_fee) {
        this.network_fee = network_fee;
    }
}
