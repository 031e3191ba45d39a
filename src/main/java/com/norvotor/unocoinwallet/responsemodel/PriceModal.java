/*
 * Groups one CoinContent per coin under the fields BTC, ETH and USDT, with no logic.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

public class PriceModal implements Serializable {
    /**
     * The upper-case field names are the keys a name-based mapper binds, so a lower-case "btc" key
     * would leave this null.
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
