package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

/**
 * One shop category tile. It travels between screens as the "category" extra, hence Serializable.
 * img and disabledImg are drawable resource ids.
 */
public class CategoryPojo implements Serializable
{
    private String name;
    private String slug;
    private boolean isEnabled;
    private int img;
    private int disabledImg;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSlug()
    {
        return slug;
    }

    public void setSlug(String slug)
    {
        this.slug = slug;
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        isEnabled = enabled;
    }

    public int getImg()
    {
        return img;
    }

    public void setImg(int img)
    {
        this.img = img;
    }

    public int getDisabledImg()
    {
        return disabledImg;
    }

    public void setDisabledImg(int disabledImg)
    {
        this.disabledImg = disabledImg;
    }
}
