/*
 * Represents one scratch card in a list page: its campaign and reward ids, a status code with its
 * text, a theme image link, and the nested RewardsInfo describing the prize. ScratchCardResponse
 * holds these in its data list.
 */
package com.norvotor.unocoinwallet.responses.scratch_card;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class ScratchCardModel implements Serializable {

    @SerializedName("campaign_id")
    private Integer campaignId;
    /**
     * Typed Object, so Gson picks the Java type from the JSON. By default a string gives String, a
     * number gives Double, an object gives a map, an array gives a list, and null stays null, so
     * callers must check the type before casting.
     */
    @SerializedName("description")
    private Object description;
    @SerializedName("reward_id")
    private Integer rewardId;
    @SerializedName("rewards_info")
    private RewardsInfo rewardsInfo;
    /**
     * The status is numeric and statusText is separate text; nothing here keeps the two in step.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("status_text")
    private String statusText;
    @SerializedName("theme_image_url")
    private String themeImageUrl;

    public Integer getCampaignId() {
        return campaignId;
    }

    public Object getDescription() {
        return description;
    }

    public Integer getRewardId() {
        return rewardId;
    }

    public RewardsInfo getRewardsInfo() {
        return rewardsInfo;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getThemeImageUrl() {
        return themeImageUrl;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public void setRewardId(Integer rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardsInfo(RewardsInfo rewardsInfo) {
        this.rewardsInfo = rewardsInfo;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setThemeImageUrl(String themeImageUrl) {
        this.themeImageUrl = themeImageUrl;
    }
}
