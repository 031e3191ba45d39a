package com.norvotor.unocoinwallet.pojos;

/**
 * One row of the personalize settings list. type 1 is a row with a switch (enabled is its state),
 * type 2 a row that opens a drop-down whose choice is shown as value.
 */
public class PersonalizePojo
{
    private String label;
    private String subLabel;
    private String value;
    private String slug;
    private int type;
    private boolean enabled;

    public PersonalizePojo(String label, String subLabel, String value, String slug, int type, boolean enabled)
    {
        this.label = label;
        this.subLabel = subLabel;
        this.value = value;
        this.slug = slug;
        this.type = type;
        this.enabled = enabled;
    }

    public String getLabel()
    {
        return label;
    }

    public String getSubLabel()
    {
        return subLabel;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getSlug()
    {
        return slug;
    }

    public int getType()
    {
        return type;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
