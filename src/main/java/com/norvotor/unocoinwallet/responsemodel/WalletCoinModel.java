/*
 * Gathers per-coin wallet data into one mutable object with a getter and a setter per field. This
 * covers balances, freezed coins, the lending balance and flag, rate with high, low and change,
 * exchange settings, and image and hash URLs. The favorite marker is the only primitive field, so
 * it always holds true or false, while every other field stays null until set. Field names mix
 * camelCase and snake_case, so a name-based mapper needs keys spelled exactly as declared.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the fields; changing any field makes
 * instances serialized before the change fail to deserialize.
 */
public class WalletCoinModel implements Serializable {
    private String coinName;
    private String coinImgUrl;
    private String myCoins;
    private String lending_balance;
    private String volume;
    private String myEquivalent;
    private String rate;
    private String high;
    private String low;
    private String change;
    private String watermark;
    private String black;
    private String myFreezedCoins;
    private String hash_url;
    private String exchange_min;
    /**
     * lending_flag is a boxed Integer, so a check such as getLending_flag() == 1 unboxes it and
     * throws NullPointerException when the value was never set.
     */
    private Integer lending_flag;
    private String base_coin;
    private String coin;
    /**
     * exchange_enabled is text, not a boolean, so callers compare its string value;
     * Boolean.parseBoolean would read anything other than "true", in any case, as false.
     */
    private String exchange_enabled;
    /**
     * Primitive, so a new instance starts as false. JavaBeans-style tools see this through
     * isFavorite and setFavorite as a property named favorite, while field-based mappers use the
     * key isFavorite.
     */
    private boolean isFavorite;

    public String getBase_coin() {
        return base_coin;
    }

    public void setBase_coin(String base_coin) {
        this.base_coin = base_coin;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getLending_balance() {
        return lending_balance;
    }

    public void setLending_balance(String lending_balance) {
        this.lending_balance = lending_balance;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getCoinImgUrl() {
        return coinImgUrl;
    }

    public void setCoinImgUrl(String coinImgUrl) {
        this.coinImgUrl = coinImgUrl;
    }

    public String getMyCoins() {
        return myCoins;
    }

    public void setMyCoins(String myCoins) {
        this.myCoins = myCoins;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getMyEquivalent() {
        return myEquivalent;
    }

    public void setMyEquivalent(String myEquivalent) {
        this.myEquivalent = myEquivalent;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getBlack() {
        return black;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getMyFreezedCoins() {
        return myFreezedCoins;
    }

    public void setMyFreezedCoins(String myFreezedCoins) {
        this.myFreezedCoins = myFreezedCoins;
    }

    public String getHash_url() {
        return hash_url;
    }

    public void setHash_url(String hash_url) {
        this.hash_url = hash_url;
    }

    public String getExchange_min() {
        return exchange_min;
    }

    public void setExchange_min(String exchange_min) {
        this.exchange_min = exchange_min;
    }

    public Integer getLending_flag() {
        return lending_flag;
    }

    public void setLending_flag(Integer lending_flag) {
        this.lending_flag = lending_flag;
    }

    public String getExchange_enabled() {
        return exchange_enabled;
    }

    public void setExchange_enabled(String exchange_enabled) {
        this.exchange_enabled = exchange_enabled;
    }
}
