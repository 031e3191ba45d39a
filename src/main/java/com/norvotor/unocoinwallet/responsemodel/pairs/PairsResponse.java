/*
 * Groups coin entries by quote currency: Gson fills each list from the top-level INR, BTC or USDT
 * key of a pairs response.
 */
package com.norvotor.unocoinwallet.responsemodel.pairs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PairsResponse {

    /**
     * Each list stays null, not empty, when its key is absent, so callers must null-check before
     * iterating.
     */
    @SerializedName("INR")
    @Expose
    private List<CoinInfo> iNR = null;
    @SerializedName("BTC")
    @Expose
    private List<CoinInfo> bTC = null;
    @SerializedName("USDT")
    @Expose
    private List<CoinInfo> uSDT = null;

    public List<CoinInfo> getBTC() {
        return bTC;
    }

    public List<CoinInfo> getINR() {
        return iNR;
    }

    public List<CoinInfo> getUSDT() {
        return uSDT;
    }

    public void setBTC(List<CoinInfo> bTC) {
        this.bTC = bTC;
    }

    public void setINR(List<CoinInfo> iNR) {
        this.iNR = iNR;
    }

    public void setUSDT(List<CoinInfo> USDT) {
        this.uSDT = USDT;
    }

}
