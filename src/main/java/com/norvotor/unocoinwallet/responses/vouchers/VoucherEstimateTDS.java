package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;

/**
 * The TDS of a voucher estimate: fee is the rate in percent, amount the sum, both as text.
 */
public class VoucherEstimateTDS {
    @SerializedName("fee")
    String fee;
    @SerializedName("amount")
    String amount;

    public String getFee() {
        return fee;
    }

    public String getAmount() {
        return amount;
    }
}
