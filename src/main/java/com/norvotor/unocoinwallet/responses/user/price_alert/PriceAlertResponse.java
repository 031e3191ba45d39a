/*
 * One price alert as Gson maps it, every value but the id kept as text as the reply sends it.
 */
package com.norvotor.unocoinwallet.responses.user.price_alert;

import com.google.gson.annotations.SerializedName;

/**
 * A price alert of the user.
 */
public class PriceAlertResponse implements java.io.Serializable {
    /**
     * A primitive int, so a reply without id leaves it 0 instead of null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("coin")
    private String coin;
    @SerializedName("type")
    private String type;
    /**
     * The price stays a String, so it keeps the server's digits and decimals; the caller converts
     * it before any arithmetic.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("frequency")
    private String frequency;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
