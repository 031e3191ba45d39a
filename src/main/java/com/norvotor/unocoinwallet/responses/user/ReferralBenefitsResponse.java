/*
 * Holds the referral fee as an unparsed string.
 */
package com.norvotor.unocoinwallet.responses.user;

import java.io.Serializable;

public class ReferralBenefitsResponse implements Serializable {

    /**
     * Stays null when the key is absent; parse it before using it as a number.
     */
    private String referral_fee;

    public String getReferral_fee() {
        return referral_fee;
    }

    public void setReferral_fee(String referral_fee) {
        this.referral_fee = referral_fee;
    }
}
