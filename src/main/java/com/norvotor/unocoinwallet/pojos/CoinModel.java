/*
 * Describes a coin with its symbol, currency name, hash URL, icon and scale, plus an enabled flag
 * and a selected flag that both start false. Each value has one getter and one setter.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class CoinModel implements Serializable {
    private String coin;
    private String currency_name;
    private boolean isEnabled;
    private String hash_url;
    private String icon;
    /**
     * The scale is a boxed Integer, so it is null until set, and unboxing it into an int then
     * throws NullPointerException.
     */
    private Integer scale;
    /**
     * Selection state lives on the coin object itself. Toggling it changes the state everywhere
     * this same instance is referenced, for example when one object appears in two lists.
     */
    private boolean isSelected;

    public String getCoin() {
        return coin;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public String getHash_url() {
        return hash_url;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getScale() {
        return scale;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public void setHash_url(String hash_url) {
        this.hash_url = hash_url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
