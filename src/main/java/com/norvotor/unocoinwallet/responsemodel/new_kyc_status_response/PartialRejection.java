/*
 * Pairs a rejected flag with a reason string. The flag is boxed and may be null, and nothing ties
 * reason to it.
 */
package com.norvotor.unocoinwallet.responsemodel.new_kyc_status_response;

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
