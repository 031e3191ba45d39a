/*
 * Holds one coin entry of a trading-pairs response; Gson fills it from the JSON keys named in each
 * @SerializedName, and callers read it through plain getters. Gson writes the private fields by
 * reflection, so the setters play no part in parsing, and a key missing from the JSON leaves its
 * field null.
 */
package com.norvotor.unocoinwallet.responsemodel.pairs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoinInfo {

    @SerializedName("black")
    @Expose
    private String black;
    @SerializedName("coin")
    @Expose
    private String coin;
    @SerializedName("currency_name")
    @Expose
    private String currencyName;
    @SerializedName("exchange_enabled")
    @Expose
    private String exchangeEnabled;
    @SerializedName("hash_url")
    @Expose
    private String hashUrl;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Amounts such as minVolume and networkFee are kept as text, so callers parse them themselves,
     * for example with BigDecimal to keep a value like 0.0001 exact.
     */
    @SerializedName("min_volume")
    @Expose
    private String minVolume;
    @SerializedName("network_fee")
    @Expose
    private String networkFee;
    /**
     * tradingEnabled is the only Integer field while exchangeEnabled is a String, so the two flags
     * are tested differently; unboxing a null tradingEnabled into an int throws
     * NullPointerException.
     */
    @SerializedName("trading_enabled")
    @Expose
    private Integer tradingEnabled;
    @SerializedName("watermark")
    @Expose
    private String watermark;

    public String getBlack() {
        return black;
    }

    public String getCoin() {
        return coin;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getExchangeEnabled() {
        return exchangeEnabled;
    }

    public String getHashUrl() {
        return hashUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getMinVolume() {
        return minVolume;
    }

    public String getNetworkFee() {
        return networkFee;
    }

    public Integer getTradingEnabled() {
        return tradingEnabled;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExchangeEnabled(String exchangeEnabled) {
        this.exchangeEnabled = exchangeEnabled;
    }

    public void setHashUrl(String hashUrl) {
        this.hashUrl = hashUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMinVolume(String minVolume) {
        this.minVolume = minVolume;
    }

    public void setNetworkFee(String networkFee) {
        this.networkFee = networkFee;
    }

    public void setTradingEnabled(Integer tradingEnabled) {
        this.tradingEnabled = tradingEnabled;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

}
