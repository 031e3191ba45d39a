/*
 * Holds one coin's listing details as plain getter and setter properties. Every field is a String,
 * including those named like flags, limits or URLs, so callers must parse or compare the text
 * themselves. Nothing here validates or converts a value, and an unset field reads back as null.
 */
package com.norvotor.unocoinwallet.pojos;

public class Coin {
    /**
     * Kept as text rather than a boolean, so any check on it is a string comparison.
     */
    private String isActive;
    private String coin;
    private String name;
    private String symbol;
    /**
     * Also textual, and the accessors copy the underscored name, as in getExchange_enabled.
     */
    private String exchange_enabled;
    private String hash_url;
    private String icon;
    private String black;
    private String watermark;
    /**
     * A minimum held as text; it must be parsed before any numeric comparison.
     */
    private String exchange_min;
    private String trade;

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getExchange_enabled() {
        return exchange_enabled;
    }

    public void setExchange_enabled(String exchange_enabled) {
        this.exchange_enabled = exchange_enabled;
    }

    public String getHash_url() {
        return hash_url;
    }

    public void setHash_url(String hash_url) {
        this.hash_url = hash_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBlack() {
        return black;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getExchange_min() {
        return exchange_min;
    }

    public void setExchange_min(String exchange_min) {
        this.exchange_min = exchange_min;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }
}
