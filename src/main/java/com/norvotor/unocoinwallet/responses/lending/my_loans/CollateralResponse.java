/*
 * Carries four collateral figures that Gson reads from a JSON object. Each value is matched to its
 * field by the key in its @SerializedName annotation and kept as the string text the server sent.
 */
package com.norvotor.unocoinwallet.responses.lending.my_loans;

import com.google.gson.annotations.SerializedName;
public class CollateralResponse {

    /**
     * Amounts and rates are strings, so any arithmetic needs the caller to parse them first. A key
     * missing from the JSON leaves its field null.
     */
    @SerializedName("collateral_amount")
    private String collateralAmount;
    @SerializedName("collateral_rate")
    private String collateralRate;
    @SerializedName("liquidation_percentage")
    private String liquidationPercentage;
    @SerializedName("ltv_ratio")
    private String ltvRatio;

    public String getCollateralAmount() {
        return collateralAmount;
    }

    public String getCollateralRate() {
        return collateralRate;
    }

    public String getLiquidationPercentage() {
        return liquidationPercentage;
    }

    public String getLtvRatio() {
        return ltvRatio;
    }

    public void setCollateralAmount(String collateralAmount) {
        this.collateralAmount = collateralAmount;
    }

    public void setCollateralRate(String collateralRate) {
        this.collateralRate = collateralRate;
    }

    public void setLiquidationPercentage(String liquidationPercentage) {
        this.liquidationPercentage = liquidationPercentage;
    }

    public void setLtvRatio(String ltvRatio) {
        this.ltvRatio = ltvRatio;
    }
}
