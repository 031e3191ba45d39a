/*
 * Holds a voucher detail reply decoded by Gson: a BrandItem list and a VoucherCardItems list,
 * either of which is null if its key is absent. Card data nests three levels deep, from this class
 * through VoucherCardItems to VoucherCardDetails.
 */
package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class VoucherDetailsResponse implements Serializable {

    @SerializedName("brand_details")
    List<BrandItem> brandDetails;
    /**
     * The field name differs from its key, card_details; Gson maps by the annotation.
     */
    @SerializedName("card_details")
    List<VoucherCardItems> voucherCardItems;

    public List<BrandItem> getBrandDetails() {
        return brandDetails;
    }

    public List<VoucherCardItems> getVoucherCardItems() {
        return voucherCardItems;
    }

    public void setBrandDetails(List<BrandItem> brandDetails) {
        this.brandDetails = brandDetails;
    }

    public void setVoucherCardItems(List<VoucherCardItems> voucherCardItems) {
        this.voucherCardItems = voucherCardItems;
    }
}
