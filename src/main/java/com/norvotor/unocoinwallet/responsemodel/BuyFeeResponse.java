/*
 * Holds four fee values as strings, one per buy option, each with a plain getter and setter and
 * each null until set.
 */
package com.norvotor.unocoinwallet.responsemodel;

/**
 * Does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
public class BuyFeeResponse {
    /**
     * Fees are kept as text; callers parse them and must handle null or non-numeric content.
     */
    private String buy_btc_fee;
    private String buy_eth_fee;
    private String buy_mobikwik_netbanking_fee;
    private String buy_usdt_fee;

    public String getBuy_btc_fee() {
        return buy_btc_fee;
    }

    public String getBuy_eth_fee() {
        return buy_eth_fee;
    }

    public String getBuy_mobikwik_netbanking_fee() {
        return buy_mobikwik_netbanking_fee;
    }

    public String getBuy_usdt_fee() {
        return buy_usdt_fee;
    }

    public void setBuy_btc_fee(String buy_btc_fee) {
        this.buy_btc_fee = buy_btc_fee;
    }

    public void setBuy_eth_fee(String buy_eth_fee) {
        this.buy_eth_fee = buy_eth_fee;
    }

    public void setBuy_mobikwik_netbanking_fee(String buy_mobikwik_netbanking_fee) {
        this.buy_mobikwik_netbanking_fee = buy_mobikwik_netbanking_fee;
    }

    public void setBuy_usdt_fee(String buy_usdt_fee) {
        this.buy_usdt_fee = buy_usdt_fee;
    }
}
