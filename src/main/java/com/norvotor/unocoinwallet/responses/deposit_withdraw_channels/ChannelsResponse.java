/*
 * Describes one deposit or withdrawal channel as plain data: a name, a logo URL, a fee, deposit
 * limits, several provider-specific fee strings, accepted currencies, and a list of Field entries
 * describing the inputs the channel asks for. Fee, MinimumDeposit, MaximumDeposit and Field are
 * separate holder classes in the same package, so this object is a small tree. No method computes
 * or checks anything. Each getter returns exactly what the matching setter stored, or the field's
 * default if it was never set.
 */
package com.norvotor.unocoinwallet.responses.deposit_withdraw_channels;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ChannelsResponse {

    /**
     * Field names are snake_case apart from displayImg and displayName, so renaming one changes
     * the name that any reflection-based mapping sees.
     */
    private String channel_name;
    private String logo_url;
    private Fee fee;
    private MinimumDeposit minimum_deposit;
    /**
     * Each provider fee is kept as a raw string, one field per provider and transfer kind. Callers
     * must parse it themselves, and an unset one is null.
     */
    private String safexpay_neft_fee;
    private String safexpay_imps_fee;
    private String paysharp_neft_fee;
    private String paysharp_imps_fee;
    private String paytm_neft_fee;
    private String paytm_imps_fee;
    private String bob_neft_fee;
    /**
     * The explicit null matches the default, so until setDeposit_currencies is called the getter
     * returns null, not an empty list.
     */
    private List<String> deposit_currencies = null;
    private MaximumDeposit maximum_deposit;
    /**
     * This is a primitive int, so an absent value reads as 0 rather than null, while enable, by
     * contrast, is a string.
     */
    private int show_enabled;
    private String name;
    private String enable;
    /**
     * Holds an Android Drawable object, not a URL. Nothing here derives it from logo_url, so it
     * stays null unless setDisplayImg is called.
     */
    private Drawable displayImg;
    private String displayName;
    private List<Field> fields;


    public String getBob_neft_fee() {
        return bob_neft_fee;
    }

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

    public String getPaysharp_imps_fee() {
        return paysharp_imps_fee;
    }

    public String getPaysharp_neft_fee() {
        return paysharp_neft_fee;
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

    public int getShow_enabled() {
        return show_enabled;
    }

    public void setBob_neft_fee(String bob_neft_fee) {
        this.bob_neft_fee = bob_neft_fee;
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

    public void setPaysharp_imps_fee(String paysharp_imps_fee) {
        this.paysharp_imps_fee = paysharp_imps_fee;
    }

    public void setPaysharp_neft_fee(String paysharp_neft_fee) {
        this.paysharp_neft_fee = paysharp_neft_fee;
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

    public void setShow_enabled(int show_enabled) {
        this.show_enabled = show_enabled;
    }
}
