/*
 * Holds one coin's quote as eight text values: an average price, a buying price and a selling
 * price each with its own fee and tax figure, and a change value. The class only gets and sets
 * these values, with no parsing or checks.
 */
package com.norvotor.unocoinwallet.responses.ticker;

import java.io.Serializable;

/**
 * Java serialization can write a quote with the response that contains it. No serialVersionUID is
 * declared, so the JVM computes one from the class shape, and adding or renaming a field changes
 * it.
 */
public class CoinContent implements Serializable {

    /**
     * The field names keep their underscores, and each getter and setter repeats that spelling
     * (getAverage_price), so renaming a field means renaming its accessor pair as well.
     */
    private String average_price;
    private String buying_price;
    private String buying_price_fee;
    private String buying_price_tax;
    /**
     * Stored as text like the prices, with no sign or unit enforced. Callers parse it themselves
     * and get null when it was never set.
     */
    private String change;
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

    public String getChange() {
        return change;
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

    public void setChange(String change) {
        this.change = change;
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
