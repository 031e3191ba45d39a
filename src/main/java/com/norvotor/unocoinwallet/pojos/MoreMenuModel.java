/*
 * Describes one entry of a menu list: label, slug, icon, count, a new flag and a profile type.
 * Three constructors fill different subsets of fields, and every field left out keeps its Java
 * default.
 */
package com.norvotor.unocoinwallet.pojos;

public class MoreMenuModel {

    private String label;
    private String  slug;
    private int indicatorIcon;
    private int countValue;
    private boolean isNew;
    private int profileType;

    /**
     * Leaves label and slug null, the ints at 0 and isNew false until the setters run.
     */
    public MoreMenuModel() {
    }

    public int getCountValue() {
        return countValue;
    }

    public int getIndicatorIcon() {
        return indicatorIcon;
    }

    public String getLabel() {
        return label;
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

    public void setCountValue(int countValue) {
        this.countValue = countValue;
    }

    public void setIndicatorIcon(int indicatorIcon) {
        this.indicatorIcon = indicatorIcon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Leaves indicatorIcon and countValue at 0, so callers using this form get no icon id and a
     * zero count.
     */
    public MoreMenuModel(String label, String slug, boolean isNew, int profileType) {
        this.label = label;
        this.slug = slug;
        this.isNew = isNew;
        this.profileType = profileType;
    }

    /**
     * Argument order differs from field order: isNew comes before countValue, and profileType is
     * last.
     */
    public MoreMenuModel(int indicatorIcon, String label, String slug, boolean isNew, int countValue, int profileType) {
        this.indicatorIcon = indicatorIcon;
        this.label = label;
        this.slug = slug;
        this.countValue = countValue;
        this.isNew = isNew;
        this.profileType = profileType;
    }
}
