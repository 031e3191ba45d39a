/*
 * Describes one loan as a record mapped by Gson. Each field is filled from the JSON key named in
 * its @SerializedName, and the getters and setters only read and overwrite those fields, with no
 * checks or conversion. Money values and rates stay strings, while the id, the EMI count and the
 * status are boxed Integers. MyLoanResponse holds a list of these records.
 */
package com.norvotor.unocoinwallet.responses.lending.my_loans;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * Implementing Serializable lets an instance go through Java object serialization. Every field is
 * a String or an Integer, and both are serializable, so adding a field of a non-serializable type
 * would make serialization fail.
 */
public class LoanData implements Serializable {

    /**
     * Numeric amounts arrive as strings, so their precision is kept exactly as sent. Any
     * comparison or sum needs a parse first, such as new BigDecimal(amount).
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("base_coin")
    private String baseCoin;
    @SerializedName("coin")
    private String coin;
    @SerializedName("collateral_amount")
    private String collateralAmount;
    @SerializedName("collateral_rate")
    private String collateralRate;
    @SerializedName("current_dues")
    private String currentDues;
    @SerializedName("date")
    private String date;
    @SerializedName("emi_amount")
    private String emiAmount;
    /**
     * This is a boxed Integer rather than an int, so a missing or null "id" stays null instead of
     * defaulting to 0. Unboxing it into an int without a check throws NullPointerException.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("interest_rate")
    private String interestRate;
    @SerializedName("lending_type")
    private String lendingType;
    @SerializedName("liquidation_rate")
    private String liquidationRate;
    @SerializedName("loan_account_balance")
    private String loanAccountBalance;
    @SerializedName("no_of_emi")
    private Integer noOfEmi;
    /**
     * The status is a raw integer code copied from the response, and this class gives its values
     * no meaning.
     */
    @SerializedName("status")
    private Integer status;

    public String getAmount() {
        return amount;
    }

    public String getBaseCoin() {
        return baseCoin;
    }

    public String getCoin() {
        return coin;
    }

    public String getCollateralAmount() {
        return collateralAmount;
    }

    public String getCollateralRate() {
        return collateralRate;
    }

    public String getCurrentDues() {
        return currentDues;
    }

    public String getDate() {
        return date;
    }

    public String getEmiAmount() {
        return emiAmount;
    }

    public Integer getId() {
        return id;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getLendingType() {
        return lendingType;
    }

    public String getLiquidationRate() {
        return liquidationRate;
    }

    public String getLoanAccountBalance() {
        return loanAccountBalance;
    }

    public Integer getNoOfEmi() {
        return noOfEmi;
    }

    public Integer getStatus() {
        return status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBaseCoin(String baseCoin) {
        this.baseCoin = baseCoin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCollateralAmount(String collateralAmount) {
        this.collateralAmount = collateralAmount;
    }

    public void setCollateralRate(String collateralRate) {
        this.collateralRate = collateralRate;
    }

    public void setCurrentDues(String currentDues) {
        this.currentDues = currentDues;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmiAmount(String emiAmount) {
        this.emiAmount = emiAmount;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public void setLendingType(String lendingType) {
        this.lendingType = lendingType;
    }

    public void setLiquidationRate(String liquidationRate) {
        this.liquidationRate = liquidationRate;
    }

    public void setLoanAccountBalance(String loanAccountBalance) {
        this.loanAccountBalance = loanAccountBalance;
    }

    public void setNoOfEmi(Integer noOfEmi) {
        this.noOfEmi = noOfEmi;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
