package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

import rf.b_2;

/**
 * These fields are package-private, so other classes in this package can read or write them
 * without the accessors.
 */
public class InvoiceOtherCharges implements Serializable {
    @b_2("current_tds")
    String currentTds;

    @b_2("previous_tds")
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
