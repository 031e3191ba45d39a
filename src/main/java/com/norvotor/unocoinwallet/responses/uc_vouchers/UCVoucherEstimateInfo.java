/*
 * Carries one voucher price estimate as Gson reads it from JSON: the requested and total amounts,
 * crypto and fiat values, two exchange rates, fee, tax and discount figures with their
 * percentages, the payment coin and type, and a nested UCVoucherTds. Annotated fields take the key
 * named in @SerializedName, and the others take their own field name as the key. No value is
 * derived from another here, so every total and payable amount is whatever the response held.
 */
package com.norvotor.unocoinwallet.responses.uc_vouchers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class UCVoucherEstimateInfo implements Serializable {

    /**
     * Unannotated fields such as btc, coin and crypto are matched to keys spelled exactly like the
     * field, case included. Renaming one of them silently stops it from being filled.
     */
    private String btc;
    private String coin;
    private String crypto;
    /**
     * A boxed Double, so a missing key leaves null rather than 0.0. Unboxing the getter's result
     * without a null check throws NullPointerException.
     */
    private Double cryptoExchangeRate;
    /**
     * This camelCase field reads the key cryptoPayable, while neighbours such as discountAmount
     * are mapped from snake_case keys by annotation. Both key styles appear in the same object.
     */
    private String cryptoPayable;
    /**
     * When the server sends a JSON number for a String field like this one, Gson keeps the
     * number's text, so 2.5 arrives as "2.5".
     */
    @SerializedName("discount_amount")
    private String discountAmount;
    @SerializedName("discount_percentage")
    private String discountPercentage;
    @SerializedName("exchange_rate")
    private Double exchangeRate;
    /**
     * The fee is a Double, but its percentage is text. Any arithmetic that combines them must
     * first parse feePercentage, and either value may be null.
     */
    private Double fee;
    @SerializedName("fee_percentage")
    private String feePercentage;
    private String fiat;
    private Double fiatValue;
    /**
     * Three INR amounts are kept separately (inrPayable, finalInrPayable and totalInr), and none
     * is computed from the others here.
     */
    private String finalInrPayable;
    private String inr;
    private String inrPayable;
    @SerializedName("payment_coin")
    private String paymentCoin;
    @SerializedName("payment_type")
    private String paymentType;
    @SerializedName("requested_amount")
    private String requestedAmount;
    private String tax;
    @SerializedName("tax_percentage")
    private String taxPercentage;
    /**
     * Gson builds this nested object from the tds key. It is null when that key is missing, so a
     * chained call such as getTds() needs a guard.
     */
    private UCVoucherTds tds;
    @SerializedName("total_amount")
    private String totalAmount;
    /**
     * The JSON key begins with an underscore, which is why this camelCase field still needs an
     * annotation.
     */
    @SerializedName("_totalInr")
    private String totalInr;
    /**
     * The type and paymentType fields come from different keys (type and payment_type) and are
     * kept apart.
     */
    private String type;

    public String getBtc() {
        return btc;
    }

    public String getCoin() {
        return coin;
    }

    public String getCrypto() {
        return crypto;
    }

    public Double getCryptoExchangeRate() {
        return cryptoExchangeRate;
    }

    public String getCryptoPayable() {
        return cryptoPayable;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public Double getExchangeRate() {
        return exchangeRate;
    }

    public Double getFee() {
        return fee;
    }

    public String getFeePercentage() {
        return feePercentage;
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

    public String getInr() {
        return inr;
    }

    public String getInrPayable() {
        return inrPayable;
    }

    public String getPaymentCoin() {
        return paymentCoin;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getRequestedAmount() {
        return requestedAmount;
    }

    public String getTax() {
        return tax;
    }

    public String getTaxPercentage() {
        return taxPercentage;
    }

    public UCVoucherTds getTds() {
        return tds;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalInr() {
        return totalInr;
    }

    public String getType() {
        return type;
    }

    /**
     * Gson fills fields directly by reflection and does not call these setters, so any logic added
     * to a setter will not run on parsed responses.
     */
    public void setBtc(String btc) {
        this.btc = btc;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCrypto(String crypto) {
        this.crypto = crypto;
    }

    public void setCryptoExchangeRate(Double cryptoExchangeRate) {
        this.cryptoExchangeRate = cryptoExchangeRate;
    }

    public void setCryptoPayable(String cryptoPayable) {
        this.cryptoPayable = cryptoPayable;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setExchangeRate(Double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

    public void setFeePercentage(String feePercentage) {
        this.feePercentage = feePercentage;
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

    public void setInr(String inr) {
        this.inr = inr;
    }

    public void setInrPayable(String inrPayable) {
        this.inrPayable = inrPayable;
    }

    public void setPaymentCoin(String paymentCoin) {
        this.paymentCoin = paymentCoin;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setRequestedAmount(String requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTaxPercentage(String taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public void setTds(UCVoucherTds tds) {
        this.tds = tds;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalInr(String totalInr) {
        this.totalInr = totalInr;
    }

    public void setType(String type) {
        this.type = type;
    }
}
