/*
 * Groups three CoinContent quotes, one each under BTC, ETH and USDT. Each stays null until its
 * setter runs.
 */
package com.norvotor.unocoinwallet.responses.ticker;

import java.io.Serializable;

public class PriceTickerResponse implements Serializable {

    /**
     * The upper-case field names are used as they stand, and the accessors repeat them (getBTC,
     * setBTC).
     */
    private CoinContent BTC;
    private CoinContent ETH;
    private CoinContent USDT;

    public CoinContent getBTC() {
        return BTC;
    }

    public CoinContent getETH() {
        return ETH;
    }

    public CoinContent getUSDT() {
        return USDT;
    }

    public void setBTC(CoinContent BTC) {
        this.BTC = BTC;
    }

    public void setETH(CoinContent ETH) {
        this.ETH = ETH;
    }

    public void setUSDT(CoinContent USDT) {
        this.USDT = USDT;
    }
}
