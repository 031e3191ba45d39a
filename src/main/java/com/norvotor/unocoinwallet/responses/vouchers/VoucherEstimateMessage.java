/*
 * Holds the decoded body of a voucher estimate reply: Gson fills each field from the JSON key
 * named in its @SerializedName, and callers read the values through the getters or replace them
 * through the setters, with no checks or conversion in between.
 */
package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;
public class VoucherEstimateMessage {
    /**
     * The JSON key "requested_amount" fills the field requestAmount, so the accessors are
     * getRequestAmount and setRequestAmount, not names built from the key.
     */
    @SerializedName("requested_amount")
    String requestAmount;
    /**
     * The INR amounts are kept as the text that was sent and must be parsed before any arithmetic,
     * while fiatValue, cryptExchangeRate and cryptoPayable below arrive as Double.
     */
    @SerializedName("inrPayable")
    String inrPayable;
    @SerializedName("finalInrPayable")
    String finalInrPayable;
    @SerializedName("applied_discount")
    String appliedDiscount;
    @SerializedName("tds")
    VoucherEstimateTDS tds;
    @SerializedName("fiat")
    String fiat;
    @SerializedName("fiatValue")
    Double fiatValue;
    @SerializedName("crypto")
    String crypto;
    /**
     * The key "cryptoExchangeRate" fills the field spelled cryptExchangeRate, and both accessors
     * follow the field's spelling.
     */
    @SerializedName("cryptoExchangeRate")
    Double cryptExchangeRate;
    @SerializedName("cryptoPayable")
    Double cryptoPayable;
    /**
     * Boxed Integer, so it stays null when the key is absent; a fractional JSON number such as 2.5
     * cannot be read as an int, and Gson then fails the whole parse with a JsonSyntaxException.
     */
    @SerializedName("fee")
    Integer fee;

    public String getAppliedDiscount() {
        return appliedDiscount;
    }

    public Double getCryptExchangeRate() {
        return cryptExchangeRate;
    }

    public String getCrypto() {
        return crypto;
    }

    public Double getCryptoPayable() {
        return cryptoPayable;
    }

    public Integer getFee() {
        return fee;
    }

    public String getFiat() {
        return fiat;
    }

    public Double getFiatValue() {
        return fiatValue;
    }

    public String getFinalInrPayable() {
        return finalInrPayable;
    }

    public String getInrPayable() {
        return inrPayable;
    }

    public String getRequestAmount() {
        return requestAmount;
    }

    public VoucherEstimateTDS getTds() {
        return tds;
    }

    public void setAppliedDiscount(String appliedDiscount) {
        this.appliedDiscount = appliedDiscount;
    }

    public void setCryptExchangeRate(Double cryptExchangeRate) {
        this.cryptExchangeRate = cryptExchangeRate;
    }

    public void setCrypto(String crypto) {
        this.crypto = crypto;
    }

    public void setCryptoPayable(Double cryptoPayable) {
        this.cryptoPayable = cryptoPayable;
    }

    public void setFee(Integer fee) {
        this.fee = fee;
    }

    public void setFiat(String fiat) {
        this.fiat = fiat;
    }

    public void setFiatValue(Double fiatValue) {
        this.fiatValue = fiatValue;
    }

    public void setFinalInrPayable(String finalInrPayable) {
        this.finalInrPayable = finalInrPayable;
    }

    public void setInrPayable(String inrPayable) {
        this.inrPayable = inrPayable;
    }

    public void setRequestAmount(String requestAmount) {
        this.requestAmount = requestAmount;
    }

    public void setTds(VoucherEstimateTDS tds) {
        this.tds = tds;
    }
}
