/*
 * Holds the repayment details of one loan, mapped by Gson from the JSON keys named in the
 * @SerializedName annotations. These are the amount already in the loan account, the minimum and
 * total sums to pay, the number of EMIs due and the paying coin. Getters and setters pass values
 * through unchanged.
 */
package com.norvotor.unocoinwallet.responses.lending.my_loans;

import com.google.gson.annotations.SerializedName;
import java.util.List;


public class LoanDetails {
    
    /**
     * A list of strings copied as sent. It is null if the key is absent, and the getter returns
     * this list itself, not a copy.
     */
    @SerializedName("action_for_amount")
    private List<String> actionForAmount = null;
    /**
     * Amounts are strings as sent, so callers must parse them before comparing minimumAmount with
     * totalToPay.
     */
    @SerializedName("amount_in_loan_account")
    private String amountInLoanAccount;
    @SerializedName("id")
    private Integer id;
    @SerializedName("minimum_amount")
    private String minimumAmount;
    /**
     * This is an Integer, so an absent count reads as null rather than 0.
     */
    @SerializedName("no_of_due_emi")
    private Integer noOfDueEmi;
    @SerializedName("paying_coin")
    private String payingCoin;
    @SerializedName("total_to_pay")
    private String totalToPay;

    
    public List<String> getActionForAmount() {
        return actionForAmount;
    }

    
    public void setActionForAmount(List<String> actionForAmount) {
        this.actionForAmount = actionForAmount;
    }

    
    public String getAmountInLoanAccount() {
        return amountInLoanAccount;
    }

    
    public void setAmountInLoanAccount(String amountInLoanAccount) {
        this.amountInLoanAccount = amountInLoanAccount;
    }

    
    public Integer getId() {
        return id;
    }

    
    public void setId(Integer id) {
        this.id = id;
    }

    
    public String getMinimumAmount() {
        return minimumAmount;
    }

    
    public void setMinimumAmount(String minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    
    public Integer getNoOfDueEmi() {
        return noOfDueEmi;
    }

    
    public void setNoOfDueEmi(Integer noOfDueEmi) {
        this.noOfDueEmi = noOfDueEmi;
    }

    
    public String getPayingCoin() {
        return payingCoin;
    }

    
    public void setPayingCoin(String payingCoin) {
        this.payingCoin = payingCoin;
    }

    
    public String getTotalToPay() {
        return totalToPay;
    }

    
    public void setTotalToPay(String totalToPay) {
        this.totalToPay = totalToPay;
    }
}
