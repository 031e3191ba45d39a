/*
 * Mutable holder of eleven string fields describing a coin, all with plain getters and setters and
 * no conversion or validation. Flags such as exchange_enabled, isActive and trade are text rather
 * than booleans, and exchange_min is text rather than a number, so callers compare or parse them
 * and must allow for null.
 */
package com.norvotor.unocoinwallet.responsemodel;

public class Coin {
    private String black;
    private String coin;
    private String exchange_enabled;
    /**
     * Returned exactly as stored: "0.001" stays the string "0.001", and an unset value stays null.
     */
    private String exchange_min;
    private String hash_url;
    private String icon;
    /**
     * Accessed as getIsActive and setIsActive, following the field name, whereas Category's
     * boolean flag uses isEnabled and setEnabled.
     */
    private String isActive;
    private String name;
    private String symbol;
    private String trade;
    private String watermark;

    public String getBlack() {
        return black;
    }

    public String getCoin() {
        return coin;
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

    public String getIcon() {
        return icon;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTrade() {
        return trade;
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

    public void setExchange_enabled(String exchange_enabled) {
        this.exchange_enabled = exchange_enabled;
    }

    public void setExchange_min(String exchange_min) {
        this.exchange_min = exchange_min;
    }

    public void setHash_url(String hash_url) {
        this.hash_url = hash_url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }
}
