package com.norvotor.unocoinwallet.responses.news;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * One app announcement; its picture and link are in details. Passed to the news page as a
 * fragment argument, hence Serializable.
 */
public class NewsItem implements Serializable {

    @SerializedName("details")
    private Details details;

    public Details getDetails() {
        return details;
    }
}
