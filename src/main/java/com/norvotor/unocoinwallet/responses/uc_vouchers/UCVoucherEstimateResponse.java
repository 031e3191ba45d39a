/*
 * Wraps an estimate as a status string plus a message field that holds a UCVoucherEstimateInfo
 * object, not text. Neither value is checked here, and message may be null.
 */
package com.norvotor.unocoinwallet.responses.uc_vouchers;

import java.io.Serializable;

public class UCVoucherEstimateResponse implements Serializable {

    private UCVoucherEstimateInfo message;
    private String status;

    public UCVoucherEstimateInfo getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(UCVoucherEstimateInfo message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
