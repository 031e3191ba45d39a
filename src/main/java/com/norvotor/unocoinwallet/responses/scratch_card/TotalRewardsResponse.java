/*
 * Holds the rewards summary response as two lists, campaign details and earnings entries.
 */
package com.norvotor.unocoinwallet.responses.scratch_card;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class TotalRewardsResponse implements Serializable {

    /**
     * The key "rewards_info" here holds a list of CampaignDetails, unlike the single RewardsInfo
     * object under that key in ScratchCardModel. The accessors are named for the key, not the
     * field.
     */
    @SerializedName("rewards_info")
    private List<CampaignDetails> campaignDetails;
    @SerializedName("earning")
    private List<EarningsModel> earning;

    public List<EarningsModel> getEarning() {
        return earning;
    }

    public List<CampaignDetails> getRewardsInfo() {
        return campaignDetails;
    }

    public void setEarning(List<EarningsModel> earning) {
        this.earning = earning;
    }

    public void setRewardsInfo(List<CampaignDetails> campaignDetails) {
        this.campaignDetails = campaignDetails;
    }
}
