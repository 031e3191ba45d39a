/*
 * Describes one deposit channel: display text, fee and fee type, duration, enable state, deposit
 * limits, an image id and a lite flag. It has only the implicit constructor, so the fields start
 * null (or false for lite_enabled) and are filled through setters, then read back unchanged.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class ProcessedChannelModel implements Serializable {

    private String displayName;
    private String duration;
    /**
     * Enable state is free text, while lite_enabled below is a real boolean; the two are not kept
     * in step here.
     */
    private String enable;
    private String fee;
    private String feeType;
    /**
     * A boxed Integer, so it may be null; passing getImage() where an int is expected unboxes it
     * and throws NullPointerException when unset.
     */
    private Integer image;
    /**
     * Defaults to false when never set, which cannot be told apart from an explicit false.
     */
    private boolean lite_enabled;
    /**
     * Deposit limits are text; comparing an amount against them needs parsing and a null check,
     * since both start null.
     */
    private String max_inr_deposit;
    private String min_inr_deposit;
    private String name;
    private String slug;

    public String getDisplayName() {
        return displayName;
    }

    public String getDuration() {
        return duration;
    }

    public String getEnable() {
        return enable;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeType() {
        return feeType;
    }

    public Integer getImage() {
        return image;
    }

    public String getMax_inr_deposit() {
        return max_inr_deposit;
    }

    public String getMin_inr_deposit() {
        return min_inr_deposit;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public boolean isLite_enabled() {
        return lite_enabled;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setImage(Integer image) {
        this.image = image;
    }

    public void setLite_enabled(boolean lite_enabled) {
        this.lite_enabled = lite_enabled;
    }

    public void setMax_inr_deposit(String max_inr_deposit) {
        this.max_inr_deposit = max_inr_deposit;
    }

    public void setMin_inr_deposit(String min_inr_deposit) {
        this.min_inr_deposit = min_inr_deposit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
