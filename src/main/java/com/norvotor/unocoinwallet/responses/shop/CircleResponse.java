/*
 * Wraps the list of telecom circles from the "recharge_circles" key.
 */
package com.norvotor.unocoinwallet.responses.shop;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Telecom circles for recharges.
 */
public class CircleResponse implements java.io.Serializable {
    /**
     * Null when the key is absent.
     */
    @SerializedName("recharge_circles")
    private List<CircleItem> recharge_circles;

    public List<CircleItem> getRecharge_circles() {
        return recharge_circles;
    }
}
