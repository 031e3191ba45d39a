/*
 * One redeem store as Gson maps it, read-only since only getters exist.
 */
package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * One store where a voucher brand can be redeemed. contactNumber may be null.
 */
public class StoreData implements Serializable {

    /**
     * Each value stays null if its key is absent.
     */
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    /**
     * The JSON key is contact_number while the field is camelCase, so the annotation is what ties
     * them.
     */
    @SerializedName("contact_number")
    private String contactNumber;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
