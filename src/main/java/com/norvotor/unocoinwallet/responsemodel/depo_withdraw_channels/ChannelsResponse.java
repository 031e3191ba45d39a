/*
 * Bundles the values for one channel entry: names, accepted currencies, an enable flag, fee data,
 * a list of input fields, limits and four fee texts, plus two values kept apart for display. Every
 * member is a plain getter or setter that stores and returns values as given, with no validation
 * or defaults. The Fee type is imported from the responses.deposit_withdraw_channels package, not
 * from this responsemodel package.
 */
package com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels;

import android.graphics.drawable.Drawable;

import java.util.List;
import com.norvotor.unocoinwallet.responses.deposit_withdraw_channels.Fee;

public class ChannelsResponse {

    private String channel_name;
    private List<String> deposit_currencies = null;
    /**
     * The enable flag is a String, not a Boolean, so any test on it must compare text, and null
     * means it was never set.
     */
    private String enable;
    private Fee fee;
    /**
     * Both lists start null and are stored and returned by reference, so changes made through a
     * returned list show in this object.
     */
    private List<Field> fields = null;
    private String logo_url;
    /**
     * Each limit sits inside a wrapper holding one String amount, so reading a limit takes two
     * null checks and a parse.
     */
    private MaximumDeposit maximum_deposit;
    private MinimumDeposit minimum_deposit;
    private String name;
    /**
     * These four fee values are Strings held apart from the fee object, and they need parsing
     * before any arithmetic.
     */
    private String paytm_imps_fee;
    private String paytm_neft_fee;
    private String safexpay_imps_fee;
    private String safexpay_neft_fee;

    /**
     * The displayImg and displayName fields are filled only through their setters, and nothing in
     * this class derives them from logo_url or name.
     */
    private Drawable displayImg;
    private String displayName;

    public String getChannel_name() {
        return channel_name;
    }

    public List<String> getDeposit_currencies() {
        return deposit_currencies;
    }

    public Drawable getDisplayImg() {
        return displayImg;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEnable() {
        return enable;
    }

    public Fee getFee() {
        return fee;
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public MaximumDeposit getMaximum_deposit() {
        return maximum_deposit;
    }

    public MinimumDeposit getMinimum_deposit() {
        return minimum_deposit;
    }

    public String getName() {
        return name;
    }

    public String getPaytm_imps_fee() {
        return paytm_imps_fee;
    }

    public String getPaytm_neft_fee() {
        return paytm_neft_fee;
    }

    public String getSafexpay_imps_fee() {
        return safexpay_imps_fee;
    }

    public String getSafexpay_neft_fee() {
        return safexpay_neft_fee;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setDeposit_currencies(List<String> deposit_currencies) {
        this.deposit_currencies = deposit_currencies;
    }

    public void setDisplayImg(Drawable displayImg) {
        this.displayImg = displayImg;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setMaximum_deposit(MaximumDeposit maximum_deposit) {
        this.maximum_deposit = maximum_deposit;
    }

    public void setMinimum_deposit(MinimumDeposit minimum_deposit) {
        this.minimum_deposit = minimum_deposit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaytm_imps_fee(String paytm_imps_fee) {
        this.paytm_imps_fee = paytm_imps_fee;
    }

    public void setPaytm_neft_fee(String paytm_neft_fee) {
        this.paytm_neft_fee = paytm_neft_fee;
    }

    public void setSafexpay_imps_fee(String safexpay_imps_fee) {
        this.safexpay_imps_fee = safexpay_imps_fee;
    }

    public void setSafexpay_neft_fee(String safexpay_neft_fee) {
        this.safexpay_neft_fee = safexpay_neft_fee;
    }
}
