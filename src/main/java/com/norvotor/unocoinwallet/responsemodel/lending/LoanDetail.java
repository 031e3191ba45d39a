/*
 * Holds one loan option of a LendingModel, filled from the JSON keys named by @SerializedName.
 * @Expose keeps each field when Gson excludes unmarked fields, and the accessors only store and
 * return values.
 */
package com.norvotor.unocoinwallet.responsemodel.lending;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoanDetail implements Serializable {

    /**
     * interestModel and loanType are free text here; no code limits them to fixed values.
     */
    @SerializedName("interest_model")
    @Expose
    private String interestModel;
    @SerializedName("loan_type")
    @Expose
    private String loanType;
    /**
     * The interest rate, processing fee and late fee rate are text exactly as received, so any fee
     * or interest calculation must parse them first.
     */
    @SerializedName("interest_rate")
    @Expose
    private String interestRate;
    @SerializedName("processing_fee")
    @Expose
    private String processingFee;
    @SerializedName("late_fee_rate")
    @Expose
    private String lateFeeRate;
    /**
     * loanId is Integer, so it is null when absent; unboxing it into an int without a check throws
     * NullPointerException.
     */
    @SerializedName("loan_id")
    @Expose
    private Integer loanId;

    public String getInterestModel() {
        return interestModel;
    }

    public void setInterestModel(String interestModel) {
        this.interestModel = interestModel;
    }

    public String getLoanType() {
        return loanType;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getProcessingFee() {
        return processingFee;
    }

    public void setProcessingFee(String processingFee) {
        this.processingFee = processingFee;
    }

    public String getLateFeeRate() {
        return lateFeeRate;
    }

    public void setLateFeeRate(String lateFeeRate) {
        this.lateFeeRate = lateFeeRate;
    }

    public Integer getLoanId() {
        return loanId;
    }

    public void setLoanId(Integer loanId) {
        this.loanId = loanId;
    }


}
