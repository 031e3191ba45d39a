/*
 * Carries one estimate as independent values: setters store each figure as given and getters
 * return it. Nothing here computes payable amounts from cost, discount or exchange rates, so
 * keeping those figures consistent is up to whatever fills the object.
 */
package com.norvotor.unocoinwallet.responses.shop;

public class EstimateResponse {
    /**
     * Unlike BrandItem, this class does not implement Serializable, so it cannot go through Java
     * serialization as it stands.
     */
    private String crypto;
    /**
     * Boxed Double fields are null until set. Unboxing a null one, as in a primitive double
     * expression, throws NullPointerException, and comparing two with == checks identity rather
     * than value.
     */
    private Double cryptoCost;
    private Double cryptoDiscount;
    private Double cryptoExchangeRate;
    private Double cryptoPayable;
    private String fiat;
    private Double fiatExchangeRate;
    private Double fiatValue;
    /**
     * Held as a String while inrPayable is a Double, so the two are never linked here, and any
     * numeric use of this one needs parsing first.
     */
    private String finalInrPayable;
    private Double inrCost;
    private Double inrDiscount;
    private Double inrPayable;

    public String getCrypto() {
        return crypto;
    }

    public Double getCryptoCost() {
        return cryptoCost;
    }

    public Double getCryptoDiscount() {
        return cryptoDiscount;
    }

    public Double getCryptoExchangeRate() {
        return cryptoExchangeRate;
    }

    public Double getCryptoPayable() {
        return cryptoPayable;
    }

    public String getFiat() {
        return fiat;
    }

    public Double getFiatExchangeRate() {
        return fiatExchangeRate;
    }

    public Double getFiatValue() {
        return fiatValue;
    }

    public String getFinalInrPayable() {
        return finalInrPayable;
    }

    public Double getInrCost() {
        return inrCost;
    }

    public Double getInrDiscount() {
        return inrDiscount;
    }

    public Double getInrPayable() {
        return inrPayable;
    }

    public void setCrypto(String crypto) {
        this.crypto = crypto;
    }

    public void setCryptoCost(Double cryptoCost) {
        this.cryptoCost = cryptoCost;
    }

    public void setCryptoDiscount(Double cryptoDiscount) {
        this.cryptoDiscount = cryptoDiscount;
    }

    public void setCryptoExchangeRate(Double cryptoExchangeRate) {
        this.cryptoExchangeRate = cryptoExchangeRate;
    }

    public void setCryptoPayable(Double cryptoPayable) {
        this.cryptoPayable = cryptoPayable;
    }

    public void setFiat(String fiat) {
        this.fiat = fiat;
    }

    public void setFiatExchangeRate(Double fiatExchangeRate) {
        this.fiatExchangeRate = fiatExchangeRate;
    }

    public void setFiatValue(Double fiatValue) {
        this.fiatValue = fiatValue;
    }

    public void setFinalInrPayable(String finalInrPayable) {
        this.finalInrPayable = finalInrPayable;
    }

    public void setInrCost(Double inrCost) {
        this.inrCost = inrCost;
    }

    public void setInrDiscount(Double inrDiscount) {
        this.inrDiscount = inrDiscount;
    }

    public void setInrPayable(Double inrPayable) {
        this.inrPayable = inrPayable;
    }
}
