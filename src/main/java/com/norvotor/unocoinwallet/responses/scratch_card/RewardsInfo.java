/*
 * Describes the reward attached to one scratch card: its coin, worth, order limits, display
 * strings, links, validity window and terms. Gson builds it from the nested "rewards_info" object
 * of a ScratchCardModel, using the annotated keys. The accessors pass values straight through and
 * do no parsing, so times remain strings and any absent key leaves its field null.
 */
package com.norvotor.unocoinwallet.responses.scratch_card;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class RewardsInfo implements Serializable {

    /**
     * Every field carries an explicit key even where it equals the field name, so renaming a field
     * here does not change what is read, unlike the unannotated fields of RedeemScratchCardModel.
     */
    @SerializedName("action_coins_url")
    private String actionCoinsUrl;
    @SerializedName("action_string")
    private String actionString;
    @SerializedName("after_redeem_period")
    private String afterRedeemPeriod;
    @SerializedName("coin")
    private String coin;
    @SerializedName("end_time")
    private String endTime;
    /**
     * Integer, so a missing worth is null rather than zero, and a fractional number under this key
     * makes Gson throw while parsing.
     */
    @SerializedName("inr_worth")
    private Integer inrWorth;
    @SerializedName("name")
    private String name;
    /**
     * A list, so the JSON must hold an array or null under "order_coins"; a plain string there
     * makes Gson throw. RedeemScratchCardModel reads the same key as one String.
     */
    @SerializedName("order_coins")
    private List<String> orderCoins;
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("order_value")
    private String orderValue;
    @SerializedName("redirection_url")
    private String redirectionUrl;
    /**
     * "reward_coins_url" maps to rewardCoinsUrl here but to rewardCoinUrl in
     * RedeemScratchCardModel, so the accessor names differ between the two classes.
     */
    @SerializedName("reward_coins_url")
    private String rewardCoinsUrl;
    /**
     * A status code kept as an Integer; this class does not interpret its values.
     */
    @SerializedName("reward_list_status")
    private Integer rewardListStatus;
    @SerializedName("rewards_string")
    private String rewardsString;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("terms_and_conditions")
    private String termsAndConditions;
    @SerializedName("volume")
    private String volume;

    public String getActionCoinsUrl() {
        return actionCoinsUrl;
    }

    public String getActionString() {
        return actionString;
    }

    public String getAfterRedeemPeriod() {
        return afterRedeemPeriod;
    }

    public String getCoin() {
        return coin;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getInrWorth() {
        return inrWorth;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it show in this object.
     */
    public List<String> getOrderCoins() {
        return orderCoins;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public String getRewardCoinsUrl() {
        return rewardCoinsUrl;
    }

    public Integer getRewardListStatus() {
        return rewardListStatus;
    }

    public String getRewardsString() {
        return rewardsString;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getVolume() {
        return volume;
    }

    public void setActionCoinsUrl(String actionCoinsUrl) {
        this.actionCoinsUrl = actionCoinsUrl;
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
    }

    public void setAfterRedeemPeriod(String afterRedeemPeriod) {
        this.afterRedeemPeriod = afterRedeemPeriod;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInrWorth(Integer inrWorth) {
        this.inrWorth = inrWorth;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it are seen here.
     */
    public void setOrderCoins(List<String> orderCoins) {
        this.orderCoins = orderCoins;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }

    public void setRewardCoinsUrl(String rewardCoinsUrl) {
        this.rewardCoinsUrl = rewardCoinsUrl;
    }

    public void setRewardListStatus(Integer rewardListStatus) {
        this.rewardListStatus = rewardListStatus;
    }

    public void setRewardsString(String rewardsString) {
        this.rewardsString = rewardsString;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
