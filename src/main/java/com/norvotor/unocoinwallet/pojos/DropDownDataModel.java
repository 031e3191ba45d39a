/*
 * Describes one selectable drop-down entry: a name, a slug, either an int icon or a logo URL, an
 * optional subtitle, enabled and selected flags, and an order count. Six constructors each set a
 * different subset of fields. Any field a constructor skips keeps its default of null, 0 or false
 * until a setter fills it.
 */
package com.norvotor.unocoinwallet.pojos;

public class DropDownDataModel
{
    private String name;
    private String logoUrl;
    private String slug;
    private boolean isSelected;
    /**
     * The icon uses 0 as its unset value. The logoUrl constructor and the name-and-slug
     * constructor both leave it at 0.
     */
    private int icon;
    /**
     * isEnabled is set only by the constructor taking two booleans. Entries built any other way
     * read as disabled until setEnabled(true) is called.
     */
    private boolean isEnabled;
    private String subTitle;

    /**
     * Sets name, int icon, slug and selection. logoUrl and subTitle stay null, isEnabled stays
     * false and orderCount stays 0.
     */
    public DropDownDataModel(String name, int icon, String slug, boolean isSelected)
    {
        this.name = name;
        this.icon = icon;
        this.slug = slug;
        this.isSelected = isSelected;
    }

    public int getIcon()
    {
        return icon;
    }

    public String getLogoUrl()
    {
        return logoUrl;
    }

    public String getName()
    {
        return name;
    }

    public int getOrderCount() {
        return orderCount;
    }

    /**
     * orderCount is set only by the constructor that ends with an int orderCount; with any other
     * constructor it stays 0 until setOrderCount is called.
     */
    private int orderCount;

    public String getSlug()
    {
        return slug;
    }

    public String getSubTitle()
    {
        return subTitle;
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setEnabled(boolean enabled)
    {
        isEnabled = enabled;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }

    public void setLogoUrl(String logoUrl)
    {
        this.logoUrl = logoUrl;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    public void setSlug(String slug)
    {
        this.slug = slug;
    }

    public void setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
    }

    /**
     * Has the same shape as the icon constructor but takes a String as the second argument. A call
     * with a string there picks this overload and leaves icon at 0.
     */
    public DropDownDataModel(String name, String logoUrl, String slug, boolean isSelected)
    {
        this.name = name;
        this.logoUrl = logoUrl;
        this.slug = slug;
        this.isSelected = isSelected;
    }

    /**
     * Sets only name, slug and selection, so neither icon nor logoUrl holds a value.
     */
    public DropDownDataModel(String name, String slug, boolean isSelected)
    {
        this.name = name;
        this.slug = slug;
        this.isSelected = isSelected;
    }
    /**
     * Here isEnabled comes before isSelected. Swapping the two booleans still compiles but flips
     * their meaning.
     */
    public DropDownDataModel(String name, int icon, String slug, boolean isEnabled,boolean isSelected)
    {
        this.name = name;
        this.icon = icon;
        this.slug = slug;
        this.isEnabled = isEnabled;
        this.isSelected = isSelected;
    }
    /**
     * Takes subTitle as the second String and the icon fourth. This (String, String, String, int,
     * boolean) signature does not clash with the four-argument String overload.
     */
    public DropDownDataModel(String name, String subTitle, String slug, int icon, boolean isSelected)
    {
        this.name = name;
        this.subTitle = subTitle;
        this.slug = slug;
        this.icon = icon;
        this.isSelected = isSelected;
    }

    /**
     * Matches the first constructor with a trailing orderCount added. It is the only way to set
     * the count at construction.
     */
    public DropDownDataModel(String name, int icon, String slug, boolean isSelected, int orderCount) {
        this.name = name;
        this.icon = icon;
        this.slug = slug;
        this.isSelected = isSelected;
        this.orderCount = orderCount;
    }
}
