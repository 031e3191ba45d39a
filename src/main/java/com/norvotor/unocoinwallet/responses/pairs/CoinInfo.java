/*
 * Gson maps the snake_case JSON keys onto camelCase fields through @SerializedName, giving one
 * coin's trading settings: scales, minimum amounts, flags and display strings. Values pass through
 * the setters and getters unchanged. Unlike the notification and recovery models, this class does
 * not implement Serializable.
 */
package com.norvotor.unocoinwallet.responses.pairs;

import com.google.gson.annotations.SerializedName;
public class CoinInfo
{

    /**
     * Integer rather than int, so an absent key leaves null; unboxing that into an int throws
     * NullPointerException.
     */
    @SerializedName("base_scale")
    private Integer baseScale;
    @SerializedName("black")
    private String black;
    @SerializedName("coin")
    private String coin;
    @SerializedName("currency_name")
    private String currencyName;
    /**
     * A String flag, while tradingEnabled below is an Integer, so the two are checked in different
     * ways.
     */
    @SerializedName("enabled")
    private String enabled;
    @SerializedName("hash_url")
    private String hashUrl;
    @SerializedName("icon")
    private String icon;
    @SerializedName("lite_version_coin")
    private Integer liteVersionCoin;
    /**
     * The amounts are Strings holding the text Gson read, so no floating-point rounding happens
     * here; for example "0.001" parsed with new BigDecimal stays exactly 0.001, where a double
     * would only approximate it.
     */
    @SerializedName("min_ask_amount")
    private String minAskAmount;
    @SerializedName("min_bid_amount")
    private String minBidAmount;
    /**
     * Compare this with an order size only after parsing both to the same decimal type, since
     * comparing the strings orders them as text.
     */
    @SerializedName("min_quantity")
    private String minQuantity;
    /**
     * The four scale fields are all boxed Integers and may be null, like baseScale.
     */
    @SerializedName("pair_scale")
    private Integer pairScale;
    @SerializedName("trading_enabled")
    private Integer tradingEnabled;
    @SerializedName("view_base_scale")
    private Integer viewBaseScale;
    @SerializedName("view_pair_scale")
    private Integer viewPairScale;
    @SerializedName("watermark")
    private String watermark;

    /**
     * Returns null when the response had no base_scale key.
     */
    public Integer getBaseScale() {
        return baseScale;
    }

    public String getBlack() {
        return black;
    }

    public String getCoin() {
        return coin;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getHashUrl() {
        return hashUrl;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getLiteVersionCoin() {
        return liteVersionCoin;
    }

    /**
     * Returns the raw text; a blank or non-numeric value makes new BigDecimal throw
     * NumberFormatException.
     */
    public String getMinAskAmount() {
        return minAskAmount;
    }

    public String getMinBidAmount() {
        return minBidAmount;
    }

    public String getMinQuantity() {
        return minQuantity;
    }

    public Integer getPairScale() {
        return pairScale;
    }

    /**
     * May be null, so compare with Integer.valueOf or check for null before unboxing.
     */
    public Integer getTradingEnabled() {
        return tradingEnabled;
    }

    public Integer getViewBaseScale() {
        return viewBaseScale;
    }

    public Integer getViewPairScale() {
        return viewPairScale;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setBaseScale(Integer baseScale) {
        this.baseScale = baseScale;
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

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setHashUrl(String hashUrl) {
        this.hashUrl = hashUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLiteVersionCoin(Integer liteVersionCoin) {
        this.liteVersionCoin = liteVersionCoin;
    }

    public void setMinAskAmount(String minAskAmount) {
        this.minAskAmount = minAskAmount;
    }

    public void setMinBidAmount(String minBidAmount) {
        this.minBidAmount = minBidAmount;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setPairScale(Integer pairScale) {
        this.pairScale = pairScale;
    }

    public void setTradingEnabled(Integer tradingEnabled) {
        this.tradingEnabled = tradingEnabled;
    }

    public void setViewBaseScale(Integer viewBaseScale) {
        this.viewBaseScale = viewBaseScale;
    }

    public void setViewPairScale(Integer viewPairScale) {
        this.viewPairScale = viewPairScale;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }


}
