/*
 * Plain mutable holder with no checks: every String field stays null and image stays 0 until its
 * setter is called, and each getter hands back the field as stored.
 */
package com.norvotor.unocoinwallet.pojo;

/**
 * One row of the deposit/withdraw channel list: what is shown (name, icon, fee, duration) and the
 * slug the screen routes on.
 */
public class ProcessChannelClass {
    private String name;
    private String displayName;
    private String slug;
    /**
     * Kept as text, as is duration, so any arithmetic on it needs parsing first.
     */
    private String fee;
    private String duration;
    /**
     * An int rather than text, and 0 when never set.
     */
    private int image;

    public String getName() {
        return name;
    }

    /**
     * setName and setDisplayName write separate fields, so setting one leaves the other unchanged.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
