/*
 * Carries one earnings entry, a coin label and an earned total, both kept as raw JSON strings with
 * no number parsing, so callers must convert the total themselves.
 */
package com.norvotor.unocoinwallet.responses.scratch_card;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class EarningsModel implements Serializable {

    @SerializedName("rewards_coin")
    private String rewardsCoin;
    @SerializedName("total_earned")
    private String totalEarned;

    public String getRewardsCoin() {
        return rewardsCoin;
    }

    public String getTotalEarned() {
        return totalEarned;
    }

    public void setRewardsCoin(String rewardsCoin) {
        this.rewardsCoin = rewardsCoin;
    }

    public void setTotalEarned(String totalEarned) {
        this.totalEarned = totalEarned;
    }
}
