/*
 * Wraps one campaign's data with a flag for whether it is active; TotalRewardsResponse holds a
 * list of these.
 */
package com.norvotor.unocoinwallet.responses.scratch_card;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class CampaignDetails implements Serializable {

    @SerializedName("campaign_data")
    private CampaignData campaignData;
    /**
     * A Boolean, so it stays null when the key is absent, and unboxing it straight into a boolean
     * would then throw.
     */
    @SerializedName("is_active_campaign")
    private Boolean isActiveCampaign;

    public CampaignData getCampaignData() {
        return campaignData;
    }

    public Boolean getIsActiveCampaign() {
        return isActiveCampaign;
    }

    public void setCampaignData(CampaignData campaignData) {
        this.campaignData = campaignData;
    }

    public void setIsActiveCampaign(Boolean isActiveCampaign) {
        this.isActiveCampaign = isActiveCampaign;
    }
}
