/*
 * Adds one UCVoucherInfo, the voucher from a purchase, to the fields inherited from
 * GenericResponse. It stays null until set.
 */
package com.norvotor.unocoinwallet.responses.uc_vouchers;

import com.norvotor.unocoinwallet.responses.GenericResponse;

import java.io.Serializable;

public class UCVoucherPurchaseResponse extends GenericResponse implements Serializable {

    private UCVoucherInfo voucher;

    public UCVoucherInfo getVoucher() {
        return voucher;
    }

    public void setVoucher(UCVoucherInfo voucher) {
        this.voucher = voucher;
    }
}
