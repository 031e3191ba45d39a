/*
 * News detail holding an image URL and a blog URL, with @SerializedName mapping the keys image_url
 * and blog_url onto camelCase fields.
 */
package com.norvotor.unocoinwallet.responses.news;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class Details implements Serializable {

    /**
     * The annotation fixes the key, so the Java field can be renamed without changing what Gson
     * reads or writes.
     */
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("blog_url")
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
