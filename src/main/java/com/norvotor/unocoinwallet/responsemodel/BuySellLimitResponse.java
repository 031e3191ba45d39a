/*
 * Groups one BuySellLimit per coin in fields named BTC, ETH and USDT; each BuySellLimit carries a
 * buy limit and a sell limit as strings.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

public class BuySellLimitResponse implements Serializable {
    /**
     * Any per-coin entry is null if never set, so callers must check the entry before reading its
     * limits.
     */
    private BuySellLimit BTC;
    private BuySellLimit ETH;
    private BuySellLimit USDT;

    public BuySellLimit getBTC() {
        return BTC;
    }

    public BuySellLimit getETH() {
        return ETH;
    }

    public BuySellLimit getUSDT() {
        return USDT;
    }

    public void setBTC(BuySellLimit BTC) {
        this.BTC = BTC;
    }

    public void setETH(BuySellLimit ETH) {
        this.ETH = ETH;
    }

    public void setUSDT(BuySellLimit USDT) {
        this.USDT = USDT;
    }

    /**
     * Has to implement Serializable itself, because Java serialization of the outer object also
     * writes these nested objects and would otherwise throw NotSerializableException.
     */
    public static class BuySellLimit implements Serializable {
        String buy_limit;
        String sell_limit;

        public String getBuy_limit() {
            return buy_limit;
        }

        public String getSell_limit() {
            return sell_limit;
        }

        public void setBuy_limit(String buy_limit) {
            this.buy_limit = buy_limit;
        }

        public void setSell_limit(String sell_limit) {
            this.sell_limit = sell_limit;
        }
    }
}
