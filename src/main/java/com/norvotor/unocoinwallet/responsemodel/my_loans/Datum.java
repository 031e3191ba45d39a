/*
 * Gson fills one record of a paged list of loans from a JSON object, matching each field to the
 * key in its @SerializedName rather than to the Java field name. The getters and setters only pass
 * those values through. Money, coin and date values stay as Strings, so any arithmetic or date
 * handling is left to callers. The id, no_of_emi and status values are boxed Integers that stay
 * null when their key is absent.
 */
package com.norvotor.unocoinwallet.responsemodel.my_loans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole record go through Java serialization; every field is a
 * String or an Integer, both serializable, so no field needs extra handling.
 */
public class Datum implements Serializable {


    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * A numeric JSON value still lands here as text: "amount": 12.50 becomes the String "12.50",
     * keeping the digits the server sent with no floating-point rounding.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("collateral_amount")
    @Expose
    private String collateralAmount;
    @SerializedName("loan_account_balance")
    @Expose
    private String loanAccountBalance;
    @SerializedName("coin")
    @Expose
    private String coin;
    @SerializedName("base_coin")
    @Expose
    private String baseCoin;
    @SerializedName("emi_amount")
    @Expose
    private String emiAmount;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("interest_rate")
    @Expose
    private String interestRate;
    @SerializedName("no_of_emi")
    @Expose
    private Integer noOfEmi;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("lending_type")
    @Expose
    private String lendingType;
    @SerializedName("current_dues")
    @Expose
    private String currentDues;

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
