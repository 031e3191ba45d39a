/*
 * Holds the terms of one loan, read through Gson: an id, a type, interest and late fee rates, a
 * processing fee and an interest model name. Each annotation maps a snake_case JSON key to a
 * camelCase field. The class is Serializable like LendingModel, which holds a list of these.
 */
package com.norvotor.unocoinwallet.responses.lending;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class LoanDetail implements Serializable {
    /**
     * This is the only numeric field, and it is boxed, so it is null when unset.
     */
    @SerializedName("loan_id")
    private Integer loanId;

    @SerializedName("loan_type")
    private String loanType;

    /**
     * Rates and fees are strings, so any arithmetic needs them parsed first and must allow for
     * null.
     */
    @SerializedName("interest_rate")
    private String interestRate;

    @SerializedName("processing_fee")
    private String processingFee;

    @SerializedName("late_fee_rate")
    private String lateFeeRate;

    @SerializedName("interest_model")
    private String interestModel;

    public String getInterestModel() {
        return interestModel;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getLateFeeRate() {
        return lateFeeRate;
    }

    public Integer getLoanId() {
        return loanId;
    }

    public String getLoanType() {
        return loanType;
    }

    public String getProcessingFee() {
        return processingFee;
    }

    public void setInterestModel(String interestModel) {
        this.interestModel = interestModel;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public void setLateFeeRate(String lateFeeRate) {
        this.lateFeeRate = lateFeeRate;
    }

    public void setLoanId(Integer loanId) {
        this.loanId = loanId;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public void setProcessingFee(String processingFee) {
        this.processingFee = processingFee;
    }
}
