/*
 * Describes one ticker entry: a key, the last trade price, the percent change and an image URL,
 * all as Strings with plain accessors.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

public class TickerResponse implements Serializable {

    /**
     * The percent change stays text, so any sign or percent symbol it carries reaches the caller
     * unchanged and must be handled before it is parsed as a number.
     */
    private String change_in_percent;
    private String img_url;
    private String key;
    private String last_trade_price;

    public String getChange_in_percent() {
        return change_in_percent;
    }

    public void setChange_in_percent(String change_in_percent) {
        this.change_in_percent = change_in_percent;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLast_trade_price() {
        return last_trade_price;
    }

    public void setLast_trade_price(String last_trade_price) {
        this.last_trade_price = last_trade_price;
    }
}
