/*
 * Maps the JSON result for one redeemed scratch-card reward onto a flat bean: reward and order
 * ids, coin and value fields, display strings, links, time strings and terms. Gson fills the
 * fields by reflection, and the getters and setters only pass values through, with no checks or
 * conversion, so times stay as text and absent keys stay null. The fields have package access, so
 * other classes in this package can read them without the accessors.
 */
package com.norvotor.unocoinwallet.responses.scratch_card;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class RedeemScratchCardModel implements Serializable {

    /**
     * Many keys here match those in RewardsInfo, but the types differ: here "order_coins" is a
     * single String, while RewardsInfo reads it as a List. A JSON array under that key would
     * therefore make Gson fail when parsing into this class.
     */
    @SerializedName("action_coins_url")
    String actionCoinsUrl;
    @SerializedName("action_string")
    String actionString;
    @SerializedName("after_redeem_period")
    String afterRedeemPeriod;
    /**
     * This field has no annotation, so under Gson's default naming the field name "coin" is the
     * JSON key. Renaming this field, or the description or volume fields below, changes what is
     * read.
     */
    String coin;
    String description;
    @SerializedName("end_time")
    String endTime;
    /**
     * Integer rather than int, so a missing key gives null, and Gson rejects a fractional JSON
     * number such as 12.5 for this field.
     */
    @SerializedName("inr_worth")
    Integer inrWorth;
    @SerializedName("name")
    String name;
    @SerializedName("order_coins")
    String orderCoins;
    /**
     * Order and reward ids arrive as integers, while order_value and order_coins stay strings, so
     * any arithmetic on those needs parsing by the caller.
     */
    @SerializedName("order_id")
    Integer orderId;
    @SerializedName("order_type")
    String orderType;
    @SerializedName("order_value")
    String orderValue;
    /**
     * The key says time while the field and its accessors say date; the value is kept as whatever
     * string the JSON holds.
     */
    @SerializedName("redeem_expiry_time")
    String redeemExpiryDate;
    @SerializedName("redirection_url")
    String redirectionUrl;
    @SerializedName("reward_coins_url")
    String rewardCoinUrl;
    @SerializedName("reward_id")
    Integer rewardId;
    /**
     * The key here is "rewards_list_id", with a plural "rewards", unlike "reward_id" and
     * "reward_used_time" nearby.
     */
    @SerializedName("rewards_list_id")
    String rewardListId;
    @SerializedName("rewards_string")
    String rewardString;
    @SerializedName("rewards_type_id")
    Integer rewardTypeID;
    @SerializedName("reward_used_time")
    String rewardUsedTime;
    /**
     * Read from "start_time" despite the field name, so getStartName returns the start time
     * string.
     */
    @SerializedName("start_time")
    String startName;
    @SerializedName("terms_and_conditions")
    String termsAndConditions;
    @SerializedName("user_id")
    Integer userId;
    String volume;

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

    public String getDescription() {
        return description;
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

    public String getOrderCoins() {
        return orderCoins;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public String getRedeemExpiryDate() {
        return redeemExpiryDate;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public String getRewardCoinUrl() {
        return rewardCoinUrl;
    }

    public Integer getRewardId() {
        return rewardId;
    }

    public String getRewardListId() {
        return rewardListId;
    }

    public String getRewardString() {
        return rewardString;
    }

    public Integer getRewardTypeID() {
        return rewardTypeID;
    }

    public String getRewardUsedTime() {
        return rewardUsedTime;
    }

    /**
     * Returns the "start_time" value, not a name.
     */
    public String getStartName() {
        return startName;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public Integer getUserId() {
        return userId;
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

    public void setDescription(String description) {
        this.description = description;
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

    public void setOrderCoins(String orderCoins) {
        this.orderCoins = orderCoins;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public void setRedeemExpiryDate(String redeemExpiryDate) {
        this.redeemExpiryDate = redeemExpiryDate;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }

    public void setRewardCoinUrl(String rewardCoinUrl) {
        this.rewardCoinUrl = rewardCoinUrl;
    }

    public void setRewardId(Integer rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardListId(String rewardListId) {
        this.rewardListId = rewardListId;
    }

    public void setRewardString(String rewardString) {
        this.rewardString = rewardString;
    }

    public void setRewardTypeID(Integer rewardTypeID) {
        this.rewardTypeID = rewardTypeID;
    }

    public void setRewardUsedTime(String rewardUsedTime) {
        this.rewardUsedTime = rewardUsedTime;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
