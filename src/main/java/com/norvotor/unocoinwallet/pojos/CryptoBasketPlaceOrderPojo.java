/*
 * Carries a coin name, a coin, an ltp value and a quantity, all as strings. Nothing here converts
 * or validates them.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class CryptoBasketPlaceOrderPojo implements Serializable {
    /**
     * coinName and coin are stored independently, so setting one never changes the other.
     */
    private String coinName;
    private String ltp;
    private String qty;
    private String coin;

    public String getCoin() {
        return coin;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getLtp() {
        return ltp;
    }

    public String getQty() {
        return qty;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setLtp(String ltp) {
        this.ltp = ltp;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
