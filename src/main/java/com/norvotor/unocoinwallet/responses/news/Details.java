package com.norvotor.unocoinwallet.responses.news;

import java.io.Serializable;

import rf.b_2;

/**
 * Both URLs are stored exactly as given, with no format check, and stay null until set.
 */
public class Details implements Serializable {

    @b_2("image_url")
    private String imageUrl;
    @b_2("blog_url")
    private String blogUrl;

    /**
     * No args constructor for use in serialization
     */
    public Details() {
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
