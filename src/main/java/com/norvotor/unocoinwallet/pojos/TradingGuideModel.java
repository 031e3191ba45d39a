package com.norvotor.unocoinwallet.pojos;

/**
 * One trading guide video, read from the realtime database. The property names are the keys of
 * the database entry (title, image_url, video_url); the database fills it through the no-argument
 * constructor and the setters.
 */
public class TradingGuideModel
{
    private String title;
    private String image_url;
    private String video_url;

    public TradingGuideModel()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getImage_url()
    {
        return image_url;
    }

    public void setImage_url(String image_url)
    {
        this.image_url = image_url;
    }

    public String getVideo_url()
    {
        return video_url;
    }

    public void setVideo_url(String video_url)
    {
        this.video_url = video_url;
    }
}
