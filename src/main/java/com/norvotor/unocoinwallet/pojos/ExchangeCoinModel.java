/*
 * Holds one coin's exchange data: symbol and name, an enabled value, minimum amounts, four scales,
 * the rate, low, high, change, volume, the user's balance, image and hash URLs, a favorite flag
 * and a base coin. Most values are strings, exchange_enabled included. The scales,
 * lite_version_coin and base_volume_calculated are primitives that default to 0 when unset. Each
 * field has exactly one getter and one setter, and the class is Serializable.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class ExchangeCoinModel implements Serializable {
    private String coin;
    private String coinName;
    /**
     * exchange_enabled is a String, not a boolean, so any check compares text, and a null value
     * matches neither an enabled nor a disabled string.
     */
    private String exchange_enabled;
    /**
     * exchange_min, amount_min_buy and amount_min_sell are three separate minimum strings. Nothing
     * here ties them together or checks that they parse.
     */
    private String exchange_min;
    /**
     * base_scale and pair_scale are kept independent of view_base_scale and view_pair_scale, so
     * setting one pair never updates the other.
     */
    private int base_scale;
    private String volume;
    /**
     * isFavorite defaults to false and uses isFavorite and setFavorite as its accessors, so
     * JavaBeans introspection sees a property named favorite.
     */
    private boolean isFavorite;
    private String watermark;
    private String coinImgUrl;
    /**
     * The balance is text, so any product with the rate needs both parsed first. For example,
     * "0.5" and "2000" give 0.5 × 2000 = 1000.
     */
    private String myBalance;
    private String change;
    /**
     * low, high and change are strings with no ordering check, so nothing guarantees that low is
     * below high.
     */
    private String low;
    private String high;
    /**
     * The only double field starts at 0.0 and changes only through its setter. Nothing here
     * computes it from the volume or the rate.
     */
    private double base_volume_calculated;
    /**
     * The rate is a String here, unlike the double rate in CryptoBasketOrderModel, so moving
     * values between those models means parsing or formatting.
     */
    private String rate;
    private String hash_url;
    private String amount_min_buy;
    private String amount_min_sell;
    private String black;
    private String base_coin;
    private int pair_scale;
    /**
     * lite_version_coin is an int rather than a boolean, so callers test it against a number, and
     * it reads 0 when unset.
     */
    private int lite_version_coin;
    private int view_base_scale;
    private int view_pair_scale;

    public String getAmount_min_buy() {
        return amount_min_buy;
    }

    public String getAmount_min_sell() {
        return amount_min_sell;
    }

    public String getBase_coin() {
        return base_coin;
    }

    public int getBase_scale() {
        return base_scale;
    }

    public double getBase_volume_calculated() {
        return base_volume_calculated;
    }

    public String getBlack() {
        return black;
    }

    public String getChange() {
        return change;
    }

    public String getCoin() {
        return coin;
    }

    public String getCoinImgUrl() {
        return coinImgUrl;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getExchange_enabled() {
        return exchange_enabled;
    }

    public String getExchange_min() {
        return exchange_min;
    }

    public String getHash_url() {
        return hash_url;
    }

    public String getHigh() {
        return high;
    }

    public int getLite_version_coin() {
        return lite_version_coin;
    }

    public String getLow() {
        return low;
    }

    public String getMyBalance() {
        return myBalance;
    }

    public int getPair_scale() {
        return pair_scale;
    }

    public String getRate() {
        return rate;
    }

    public int getView_base_scale() {
        return view_base_scale;
    }

    public int getView_pair_scale() {
        return view_pair_scale;
    }

    public String getVolume() {
        return volume;
    }

    public String getWatermark() {
        return watermark;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setAmount_min_buy(String amount_min_buy) {
        this.amount_min_buy = amount_min_buy;
    }

    public void setAmount_min_sell(String amount_min_sell) {
        this.amount_min_sell = amount_min_sell;
    }

    public void setBase_coin(String base_coin) {
        this.base_coin = base_coin;
    }

    public void setBase_scale(int base_scale) {
        this.base_scale = base_scale;
    }

    public void setBase_volume_calculated(double base_volume_calculated) {
        this.base_volume_calculated = base_volume_calculated;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCoinImgUrl(String coinImgUrl) {
        this.coinImgUrl = coinImgUrl;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }


    public void setExchange_enabled(String exchange_enabled) {
        this.exchange_enabled = exchange_enabled;
    }

    public void setExchange_min(String exchange_min) {
        this.exchange_min = exchange_min;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setHash_url(String hash_url) {
        this.hash_url = hash_url;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setLite_version_coin(int lite_version_coin) {
        this.lite_version_coin = lite_version_coin;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setMyBalance(String myBalance) {
        this.myBalance = myBalance;
    }

    public void setPair_scale(int pair_scale) {
        this.pair_scale = pair_scale;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setView_base_scale(int view_base_scale) {
        this.view_base_scale = view_base_scale;
    }

    public void setView_pair_scale(int view_pair_scale) {
        this.view_pair_scale = view_pair_scale;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }


}
