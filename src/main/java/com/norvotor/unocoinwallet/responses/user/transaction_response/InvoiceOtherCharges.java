/*
 * Maps an object with the two keys current_tds and previous_tds onto String fields through Gson's
 * SerializedName; InvoiceResponse holds it under other_charges_breakup.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class InvoiceOtherCharges implements Serializable {
    /**
     * Fields are package-private, so classes in this package can also read them without the
     * getters; both are null when their keys are absent.
     */
    @SerializedName("current_tds")
    String currentTds;

    @SerializedName("previous_tds")
    String previousTds;

    public String getCurrentTds() {
        return currentTds;
    }

    public void setCurrentTds(String currentTds) {
        this.currentTds = currentTds;
    }

    public String getPreviousTds() {
        return previousTds;
    }

    public void setPreviousTds(String previousTds) {
        this.previousTds = previousTds;
    }
}
