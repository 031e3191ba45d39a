/*
 * Holds the referral fee as a single String with plain accessors; parsing it is left to the
 * reader.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

public class ReferralBenefitsResponseModel implements Serializable {
    private String referral_fee;

    public String getReferral_fee() {
        return referral_fee;
    }

    public void setReferral_fee(String referral_fee) {
        this.referral_fee = referral_fee;
    }
}
