/*
 * Groups coin settings into three lists, read by Gson from the top-level keys "INR", "BTC" and
 * "USDT". Any other top-level key is dropped. A key that is absent leaves its list null rather
 * than empty.
 */
package com.norvotor.unocoinwallet.responses.pairs;

import com.google.gson.annotations.SerializedName;
import java.util.List;


public class PairsResponse
{
    /**
     * The field names iNR, bTC and uSDT only bind through these annotations; without them Gson
     * would look for keys spelled like the fields.
     */
    @SerializedName("INR")
    private List<CoinInfo > iNR = null;
    @SerializedName("BTC")
    private List<CoinInfo > bTC = null;
    @SerializedName("USDT")
    private List<CoinInfo > uSDT = null;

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

    public void setUSDT(List<CoinInfo> uSDT) {
        this.uSDT = uSDT;
    }
}
