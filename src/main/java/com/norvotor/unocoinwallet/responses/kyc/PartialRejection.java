/*
 * Pairs a rejection reason text with a Boolean rejected flag. Both read null until set, so
 * unboxing the flag needs a null check first.
 */
package com.norvotor.unocoinwallet.responses.kyc;

public class PartialRejection {
    private String reason;
    private Boolean rejected;

    public String getReason() {
        return reason;
    }

    public Boolean getRejected() {
        return rejected;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRejected(Boolean rejected) {
        this.rejected = rejected;
    }
}
