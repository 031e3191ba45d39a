package com.norvotor.unocoinwallet.responses.news;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * One app announcement; its picture and link are in details. Passed to the news page as a
 * fragment argument, hence Serializable.
 */
public class NewsItem implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("symbol")
    private String symbol;
    @SerializedName("details")
    private Details details;

    /** Banner name, logged with the banner click. */
    public String getName() {
        return name;
    }

    /** "BLOG", "FROM_CLEVERTAP" or "FEATURE": what a click on the banner opens. */
    public String getType() {
        return type;
    }

    /** For a FEATURE banner, the feature it opens ("sbp", "wallet", "lending" ...). */
    public String getSymbol() {
        return symbol;
    }

    public Details getDetails() {
        return details;
    }
}
