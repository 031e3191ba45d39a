/*
 * Holds one coin entry for a user's favourites together with its trading settings. The constructor
 * fills every field except the numeric id, which stays 0 until setId is called. After that the
 * object is a plain mutable holder: each getter returns its field as stored and each setter
 * replaces it, with no checks or conversion. Every field is a String, int or boolean, so default
 * Java serialization covers the whole object when it is passed around as Serializable.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class FavouriteCoin implements Serializable {

    /**
     * Not a constructor argument, so it reads 0 until setId assigns it; code that tells saved
     * entries from new ones by id must set it first.
     */
    private int id;
    private String userId;
    private String coin;
    private String coinName;
    private String coinImgUrl;
    /**
     * Kept as raw text rather than a boolean or number, so callers compare or parse it themselves;
     * null is stored as given.
     */
    private String exchange_enabled;
    private String exchange_min;
    private String watermark;
    private String black;
    /**
     * Exposed as isFavorite() and setFavorite(boolean) rather than getIsFavorite, matching the
     * JavaBean rule for boolean properties.
     */
    private boolean isFavorite;
    private String hash_url;
    private String base_coin;
    /**
     * The four scale ints are independent values; nothing here relates them to each other or
     * limits their range, and each defaults to 0.
     */
    private int base_scale;
    private int pair_scale;
    private int view_base_scale;
    private int view_pair_scale;
    /**
     * Minimum buy and sell amounts stay as text, so no numeric precision is lost here; any parsing
     * happens in the caller.
     */
    private String amount_min_buy;
    private String amount_min_sell;

    /**
     * Arguments are positional and most are Strings or ints, so swapping two of them, for example
     * base_scale and view_base_scale, compiles silently and stores the values in the wrong fields.
     * When adding a field, update this signature and every call site together.
     */
    public FavouriteCoin(String userId, String coin, String coinName, String coinImgUrl, String exchange_enabled, String exchange_min, String watermark, String black, boolean isFavorite, String hash_url, String base_coin, int base_scale, int pair_scale, int view_base_scale, int view_pair_scale, String amount_min_buy, String amount_min_sell) {
        this.userId = userId;
        this.coin = coin;
        this.coinName = coinName;
        this.coinImgUrl = coinImgUrl;
        this.exchange_enabled = exchange_enabled;
        this.exchange_min = exchange_min;
        this.watermark = watermark;
        this.black = black;
        this.isFavorite = isFavorite;
        this.hash_url = hash_url;
        this.base_coin = base_coin;
        this.base_scale = base_scale;
        this.pair_scale = pair_scale;
        this.view_base_scale = view_base_scale;
        this.view_pair_scale = view_pair_scale;
        this.amount_min_buy = amount_min_buy;
        this.amount_min_sell = amount_min_sell;
    }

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

    public String getBlack() {
        return black;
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

    public int getId() {
        return id;
    }

    public int getPair_scale() {
        return pair_scale;
    }

    public String getUserId() {
        return userId;
    }

    public int getView_base_scale() {
        return view_base_scale;
    }

    public int getView_pair_scale() {
        return view_pair_scale;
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

    public void setBlack(String black) {
        this.black = black;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setPair_scale(int pair_scale) {
        this.pair_scale = pair_scale;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setView_base_scale(int view_base_scale) {
        this.view_base_scale = view_base_scale;
    }

    public void setView_pair_scale(int view_pair_scale) {
        this.view_pair_scale = view_pair_scale;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }
}
