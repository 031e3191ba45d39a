package com.norvotor.unocoinwallet.pojo;

/**
 * Entry with an image resource id, a description, a slug, a message count, a new flag and a
 * profile type. Each of the three constructors leaves some fields at their Java defaults. The
 * fields are package-private, and after construction only msgCount can be changed.
 */
public class MoreMainModel {
    int image;
    String desc;
    String slug;
    boolean isNew;
    int msgCount;
    int profileType;

    /**
     * Leaves isNew false.
     */
    public MoreMainModel(int image, String desc, String slug, int msgCount, int profileType) {
        this.image = image;
        this.desc = desc;
        this.slug = slug;
        this.msgCount = msgCount;
        this.profileType = profileType;
    }

    /**
     * Leaves profileType 0.
     */
    public MoreMainModel(int image, String desc, String slug, int msgCount, boolean isNew) {
        this.image = image;
        this.desc = desc;
        this.slug = slug;
        this.msgCount = msgCount;
        this.isNew = isNew;
    }

    /**
     * Leaves msgCount and profileType 0. For example, (img, "Help", "help", true) gives a count of
     * 0 and type 0.
     */
    public MoreMainModel(int image, String desc, String slug, boolean isNew) {
        this.image = image;
        this.desc = desc;
        this.slug = slug;
        this.isNew = isNew;
    }

    public String getDesc() {
        return desc;
    }

    public int getImage() {
        return image;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public int getProfileType() {
        return profileType;
    }

    public String getSlug() {
        return slug;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The only setter, so the count can be updated after construction while the rest stays fixed.
     */
    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
