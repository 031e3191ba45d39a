/*
 * Carries three buy fees, one each for btc, eth and usdt, read and written through plain
 * accessors.
 */
package com.norvotor.unocoinwallet.responses.instant;

public class BuyFeeResponse {
    /**
     * Each fee is kept as text, so callers must parse it before doing arithmetic, and an unset fee
     * stays null.
     */
    private String buy_btc_fee;

    private String buy_eth_fee;

    private String buy_usdt_fee;

    public String getBuy_btc_fee ()
    {
        return buy_btc_fee;
    }

    public String getBuy_eth_fee ()
    {
        return buy_eth_fee;
    }

    public String getBuy_usdt_fee ()
    {
        return buy_usdt_fee;
    }

    public void setBuy_btc_fee (String buy_btc_fee)
    {
        this.buy_btc_fee = buy_btc_fee;
    }

    public void setBuy_eth_fee (String buy_eth_fee)
    {
        this.buy_eth_fee = buy_eth_fee;
    }

    public void setBuy_usdt_fee (String buy_usdt_fee)
    {
        this.buy_usdt_fee = buy_usdt_fee;
    }

}
