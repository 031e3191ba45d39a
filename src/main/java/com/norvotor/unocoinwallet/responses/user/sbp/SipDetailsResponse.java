/*
 * Wraps a single SBPData under data; the wrapper is Serializable, and so is the type of its one
 * field.
 */
package com.norvotor.unocoinwallet.responses.user.sbp;

import java.io.Serializable;

public class SipDetailsResponse implements Serializable {
    private SBPData data;

    public SBPData getData() {
        return data;
    }

    public void setData(SBPData data) {
        this.data = data;
    }
}
