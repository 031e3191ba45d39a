/*
 * Gson maps a JSON object's collateral_amount and ltv_ratio keys onto two String fields, which are
 * read and written through plain getters and setters; a key missing from the JSON leaves its field
 * null.
 */
package com.norvotor.unocoinwallet.responsemodel.my_loans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollateralResponse {

    @SerializedName("collateral_amount")
    @Expose
    private String collateralAmount;
    @SerializedName("ltv_ratio")
    @Expose
    private String ltvRatio;

    public String getCollateralAmount() {
        return collateralAmount;
    }

    public void setCollateralAmount(String collateralAmount) {
        this.collateralAmount = collateralAmount;
    }

    public String getLtvRatio() {
        return ltvRatio;
    }

    public void setLtvRatio(String ltvRatio) {
        this.ltvRatio = ltvRatio;
    }

}
