/*
 * Holds buy and sell limits for three coins, with one nested BuySellLimit for each coin. Each
 * entry is set or left null on its own, and nothing here ties the three entries together.
 */
package com.norvotor.unocoinwallet.responses.user;

import java.io.Serializable;

public class BuySellLimitResponse implements Serializable {

    /**
     * The field names are the uppercase coin symbols. A mapper that reads by field name, such as
     * the Gson used elsewhere in this package, therefore needs JSON keys spelled exactly BTC, ETH
     * and USDT, and renaming a field breaks its mapping.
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
     * Static nested, so a reflection mapper can create it without an outer instance. Both limits
     * are raw strings that are null when their key is absent, so parse them before comparing
     * amounts.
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
