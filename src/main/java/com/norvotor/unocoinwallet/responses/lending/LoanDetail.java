package com.norvotor.unocoinwallet.responses.lending;

import java.io.Serializable;

import rf.b_2;

/**
 * Serializable like LendingModel, whose loan list holds these objects. Without it, serializing a
 * LendingModel that has loans would fail with NotSerializableException.
 */
public class LoanDetail implements Serializable {
    @b_2("loan_id")
    private Integer loanId;

    @b_2("loan_type")
    private String loanType;

    /**
     * The rates and fee are strings that callers must parse, and none are range-checked here.
     * loanId may be null.
     */
    @b_2("interest_rate")
    private String interestRate;

    @b_2("processing_fee")
    private String processingFee;

    @b_2("late_fee_rate")
    private String lateFeeRate;

    @b_2("interest_model")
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
