package com.norvotor.unocoinwallet.responses.uc_vouchers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * The TDS of a voucher estimate: its rate in percent and its amount, both as text. Either may be
 * null.
 */
public class UCVoucherTds implements Serializable {

    @SerializedName("amount")
    private String amount;
    @SerializedName("rate")
    private String rate;

    public String getAmount() {
        return amount;
    }

    public String getRate() {
        return rate;
    }
}
