package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * One step of a brand's redeem instructions: a picture and its text (HTML).
 */
public class VoucherRedeemSteps implements Serializable {

    @SerializedName("image")
    private String image;
    @SerializedName("title")
    private String title;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
