package com.norvotor.unocoinwallet.responses.rewards;

import com.google.gson.annotations.SerializedName;
import com.norvotor.unocoinwallet.responses.GenericResponse;


/**
 * A reward summary for one coin: the coin, an Integer order count and a total kept as text. Gson
 * also fills the fields declared in GenericResponse, since it reads inherited fields too.
 */
public class EarnedRewardsResponse extends GenericResponse {
    @SerializedName("coin")
    private String coin;
    /**
     * Boxed, so an absent key leaves null.
     */
    @SerializedName("total_orders")
    private Integer totalOrders;
    /**
     * Kept as text, so a value such as "0.00012" is not rounded on the way in.
     */
    @SerializedName("total_rewards")
    private String totalRewards;

    public String getCoin() {
        return coin;
    }

    public Integer getTotalOrders() {
        return totalOrders;
    }

    public String getTotalRewards() {
        return totalRewards;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setTotalOrders(Integer totalOrders) {
        this.totalOrders = totalOrders;
    }

    public void setTotalRewards(String totalRewards) {
        this.totalRewards = totalRewards;
    }
}
