/*
 * Holds one asset's balance and earnings figures, read from snake_case JSON keys through Gson
 * SerializedName annotations and exposed by plain getters and setters. Every field is a String, so
 * amounts and dates arrive as text and callers parse them before any arithmetic or date handling.
 * A key absent from the JSON leaves its field null.
 */
package com.norvotor.unocoinwallet.responses.coin_change_balance;

import com.google.gson.annotations.SerializedName;
public class CoinChangeBalance {

    /**
     * The Java names are camelCase while the SerializedName strings are snake_case, as with earn1d and
     * "earn_1d". Renaming a field does not change its string.
     */
    @SerializedName("asset_id")
    private String assetId;
    @SerializedName("available_for_withdrawal")
    private String availableForWithdrawal;
    /**
     * The one, seven, thirty and ninety day earnings plus earn_total are separate strings; the
     * class neither sums nor cross-checks them.
     */
    @SerializedName("earn_1d")
    private String earn1d;
    @SerializedName("earn_30d")
    private String earn30d;
    @SerializedName("earn_7d")
    private String earn7d;
    @SerializedName("earn_90d")
    private String earn90d;
    @SerializedName("earn_total")
    private String earnTotal;
    @SerializedName("last_payout_amount")
    private String lastPayoutAmount;
    /**
     * The date format is whatever the source sends; nothing here parses or checks it.
     */
    @SerializedName("last_payout_date")
    private String lastPayoutDate;
    /**
     * total sits beside available_for_withdrawal with no check linking the two.
     */
    @SerializedName("total")
    private String total;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAvailableForWithdrawal() {
        return availableForWithdrawal;
    }

    public void setAvailableForWithdrawal(String availableForWithdrawal) {
        this.availableForWithdrawal = availableForWithdrawal;
    }

    public String getEarn1d() {
        return earn1d;
    }

    public void setEarn1d(String earn1d) {
        this.earn1d = earn1d;
    }

    public String getEarn30d() {
        return earn30d;
    }

    public void setEarn30d(String earn30d) {
        this.earn30d = earn30d;
    }

    public String getEarn7d() {
        return earn7d;
    }

    public void setEarn7d(String earn7d) {
        this.earn7d = earn7d;
    }

    public String getEarn90d() {
        return earn90d;
    }

    public void setEarn90d(String earn90d) {
        this.earn90d = earn90d;
    }

    public String getEarnTotal() {
        return earnTotal;
    }

    public void setEarnTotal(String earnTotal) {
        this.earnTotal = earnTotal;
    }

    public Object getLastPayoutAmount() {
        return lastPayoutAmount;
    }

    public void setLastPayoutAmount(String lastPayoutAmount) {
        this.lastPayoutAmount = lastPayoutAmount;
    }

    public String getLastPayoutDate() {
        return lastPayoutDate;
    }

    public void setLastPayoutDate(String lastPayoutDate) {
        this.lastPayoutDate = lastPayoutDate;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
