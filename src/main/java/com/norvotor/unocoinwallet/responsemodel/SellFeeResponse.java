/*
 * Holds one sell fee per coin, BTC, ETH and USDT, as Strings with plain accessors.
 */
package com.norvotor.unocoinwallet.responsemodel;

/**
 * The fees are fixed fields rather than a map keyed by coin, so supporting another coin means
 * adding a field and an accessor pair here.
 */
public class SellFeeResponse {
    private String sell_btc_fee;
    private String sell_eth_fee;
    private String sell_usdt_fee;

    public String getSell_btc_fee() {
        return sell_btc_fee;
    }

    public String getSell_eth_fee() {
        return sell_eth_fee;
    }

    public String getSell_usdt_fee() {
        return sell_usdt_fee;
    }

    public void setSell_btc_fee(String sell_btc_fee) {
        this.sell_btc_fee = sell_btc_fee;
    }

    public void setSell_eth_fee(String sell_eth_fee) {
        this.sell_eth_fee = sell_eth_fee;
    }

    public void setSell_usdt_fee(String sell_usdt_fee) {
        this.sell_usdt_fee = sell_usdt_fee;
    }
}
