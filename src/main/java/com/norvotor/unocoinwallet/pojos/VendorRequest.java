/*
 * Wraps a single list of Integer values that starts as null.
 */
package com.norvotor.unocoinwallet.pojos;

import java.util.List;

public class VendorRequest {

    /**
     * Starts null rather than empty, so callers must check before iterating.
     */
    private List<Integer> sdk = null;

    public List<Integer> getSdk() {
        return sdk;
    }

    public void setSdk(List<Integer> sdk) {
        this.sdk = sdk;
    }
}
