/*
 * Serializable holder for a coin's price figures: buying and selling prices with their fee and tax
 * values, plus an average price, all as strings. Getters and setters pass values through
 * unchanged, and nothing here derives a total, so the caller does any combining of price, fee and
 * tax.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

/**
 * Serializable holds because every field is a String.
 */
public class CoinContent implements Serializable{
    /**
     * Values start null and are not checked, so a caller that parses one with Double.parseDouble
     * gets a NullPointerException for null and a NumberFormatException for text such as "" or
     * "abc".
     */
    private String buying_price_fee;
    private String average_price;
    private String buying_price;
    private String buying_price_tax;
    private String selling_price;
    private String selling_price_fee;
    private String selling_price_tax;

    public String getAverage_price() {
        return average_price;
    }

    public String getBuying_price() {
        return buying_price;
    }

    public String getBuying_price_fee() {
        return buying_price_fee;
    }

    public String getBuying_price_tax() {
        return buying_price_tax;
    }

    public String getSelling_price() {
        return selling_price;
    }

    public String getSelling_price_fee() {
        return selling_price_fee;
    }

    public String getSelling_price_tax() {
        return selling_price_tax;
    }

    public void setAverage_price(String average_price) {
        this.average_price = average_price;
    }

    public void setBuying_price(String buying_price) {
        this.buying_price = buying_price;
    }

    public void setBuying_price_fee(String buying_price_fee) {
        this.buying_price_fee = buying_price_fee;
    }

    public void setBuying_price_tax(String buying_price_tax) {
        this.buying_price_tax = buying_price_tax;
    }

    public void setSelling_price(String selling_price) {
        this.selling_price = selling_price;
    }

    public void setSelling_price_fee(String selling_price_fee) {
        this.selling_price_fee = selling_price_fee;
    }

    public void setSelling_price_tax(String selling_price_tax) {
        this.selling_price_tax = selling_price_tax;
    }
}
