/*
 * Adds a list of UCVoucherInfo to the fields inherited from GenericResponse. The field name is
 * singular but the value is a list, and it stays null until set.
 */
package com.norvotor.unocoinwallet.responses.uc_vouchers;

import com.norvotor.unocoinwallet.responses.GenericResponse;

import java.io.Serializable;
import java.util.List;

public class UCVoucherResponse extends GenericResponse implements Serializable {

    private List<UCVoucherInfo> voucher;

    public List<UCVoucherInfo> getVoucher() {
        return voucher;
    }

    public void setVoucher(List<UCVoucherInfo> voucher) {
        this.voucher = voucher;
    }
}
