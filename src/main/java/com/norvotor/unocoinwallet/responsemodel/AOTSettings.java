/*
 * Serializable holder of ten string settings: minimum and maximum intervals, ask and bid amount
 * bounds, ask and bid rate limits, a minimum volume and an exchange-enabled flag. Getters and
 * setters do no checks, so a non-numeric value or null is accepted as given, and parsing and
 * validation are left to the caller.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

/**
 * Serializable holds because every field is a String.
 */
public class AOTSettings implements Serializable {
    /**
     * Each min and max is stored on its own; nothing keeps min_interval at or below max_interval,
     * or min_ask_amount at or below max_ask_amount.
     */
    private String min_interval;
    private String max_interval;
    private String min_ask_amount;
    private String max_ask_amount;
    private String min_bid_amount;
    private String max_bid_amount;
    private String ask_rate_limit;
    private String bid_rate_limit;
    private String min_volume;
    /**
     * Kept as a String rather than a boolean, so callers compare its text, and it is null if never
     * set.
     */
    private String exchange_enabled;

    public String getAsk_rate_limit() {
        return ask_rate_limit;
    }

    public String getBid_rate_limit() {
        return bid_rate_limit;
    }

    public String getExchange_enabled() {
        return exchange_enabled;
    }

    public String getMax_ask_amount() {
        return max_ask_amount;
    }

    public String getMax_bid_amount() {
        return max_bid_amount;
    }

    public String getMax_interval() {
        return max_interval;
    }

    public String getMin_ask_amount() {
        return min_ask_amount;
    }

    public String getMin_bid_amount() {
        return min_bid_amount;
    }

    public String getMin_interval() {
        return min_interval;
    }

    public String getMin_volume() {
        return min_volume;
    }

    public void setAsk_rate_limit(String ask_rate_limit) {
        this.ask_rate_limit = ask_rate_limit;
    }

    public void setBid_rate_limit(String bid_rate_limit) {
        this.bid_rate_limit = bid_rate_limit;
    }

    public void setExchange_enabled(String exchange_enabled) {
        this.exchange_enabled = exchange_enabled;
    }

    public void setMax_ask_amount(String max_ask_amount) {
        this.max_ask_amount = max_ask_amount;
    }

    public void setMax_bid_amount(String max_bid_amount) {
        this.max_bid_amount = max_bid_amount;
    }

    public void setMax_interval(String max_interval) {
        this.max_interval = max_interval;
    }

    public void setMin_ask_amount(String min_ask_amount) {
        this.min_ask_amount = min_ask_amount;
    }

    public void setMin_bid_amount(String min_bid_amount) {
        this.min_bid_amount = min_bid_amount;
    }

    public void setMin_interval(String min_interval) {
        this.min_interval = min_interval;
    }

    public void setMin_volume(String min_volume) {
        this.min_volume = min_volume;
    }
}
