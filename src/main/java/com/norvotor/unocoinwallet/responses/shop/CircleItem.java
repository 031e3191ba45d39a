package com.norvotor.unocoinwallet.responses.shop;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One telecom circle. The id is text; the circle picker parses it as a number.
 */
public class CircleItem implements Serializable {
    @SerializedName("circle_id")
    private String circle_id;
    @SerializedName("circle_name")
    private String circle_name;

    public String getCircle_id() {
        return circle_id;
    }

    public String getCircle_name() {
        return circle_name;
    }
}
