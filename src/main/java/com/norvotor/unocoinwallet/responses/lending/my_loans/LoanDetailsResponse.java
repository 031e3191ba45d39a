package com.norvotor.unocoinwallet.responses.lending.my_loans;

import com.google.gson.annotations.SerializedName;

/**
 * Payment details of a loan.
 */
public class LoanDetailsResponse implements java.io.Serializable {
    /**
     * The nested object under "loan_details"; null when the reply lacks that key, so callers check
     * it before reading details.
     */
    @SerializedName("loan_details")
    private LoanDetails loanDetails;

    public LoanDetails getLoanDetails() {
        return loanDetails;
    }

    public void setLoanDetails(LoanDetails loanDetails) {
        this.loanDetails = loanDetails;
    }
}
