/*
 * Describes one coin by five text values: code, currency name, format, image URL and network fee.
 * The fee is kept as a String, so it must be parsed before any arithmetic.
 */
package com.norvotor.unocoinwallet.responsemodel.address_book;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field makes older serialized copies unreadable.
 */
public class Coin implements Serializable {

    private String coin;
    private String currency_name;
    private String format;
    private String img_url;
    private String network_fee;

    public String getCoin() {
        return coin;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public String getFormat() {
        return format;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getNetwork_fee() {
        return network_fee;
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
