package com.norvotor.unocoinwallet.responses.firebase_system_config;

import java.io.Serializable;

/**
 * The maintenance notice of the health-check entry: title, sub-title, message and picture. The
 * realtime database fills it through the setters.
 */
public class HealthCheckData implements Serializable {

    private String title;
    private String subTitle;
    private String content;
    private String imageUrl;

    public String getContent ()
    {
        return content;
    }

    public String getImageUrl ()
    {
        return imageUrl;
    }

    public String getSubTitle ()
    {
        return subTitle;
    }

    public String getTitle ()
    {
        return title;
    }

    public void setContent (String content)
    {
        this.content = content;
    }

    public void setImageUrl (String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setSubTitle (String subTitle)
    {
        this.subTitle = subTitle;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }
}
