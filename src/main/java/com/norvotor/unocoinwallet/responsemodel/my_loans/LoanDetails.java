/*
 * Gson fills one loan's repayment summary from a JSON object, including the amounts due, the
 * minimum amount and a list of strings under action_for_amount. Values pass through plain getters
 * and setters unchanged, with amounts kept as Strings for callers to parse.
 */
package com.norvotor.unocoinwallet.responsemodel.my_loans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanDetails {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("amount_in_loan_account")
    @Expose
    private String amountInLoanAccount;
    @SerializedName("paying_coin")
    @Expose
    private String payingCoin;
    /**
     * Gson reads this Integer with its integer adapter: a quoted "3" is accepted, but a fractional
     * value such as 2.5 throws a JsonSyntaxException and fails the whole parse.
     */
    @SerializedName("no_of_due_emi")
    @Expose
    private Integer noOfDueEmi;
    @SerializedName("total_to_pay")
    @Expose
    private String totalToPay;
    @SerializedName("minimum_amount")
    @Expose
    private String minimumAmount;
    /**
     * Left null if the key is missing; the getter hands out the list object itself, so changes
     * made through it alter this object's state.
     */
    @SerializedName("action_for_amount")
    @Expose
    private List<String> actionForAmount = null;

    public List<String> getActionForAmount() {
        return actionForAmount;
    }

    public String getAmountInLoanAccount() {
        return amountInLoanAccount;
    }

    public Integer getId() {
        return id;
    }

    public String getMinimumAmount() {
        return minimumAmount;
    }

    public Integer getNoOfDueEmi() {
        return noOfDueEmi;
    }

    public String getPayingCoin() {
        return payingCoin;
    }

    public String getTotalToPay() {
        return totalToPay;
    }

    public void setActionForAmount(List<String> actionForAmount) {
        this.actionForAmount = actionForAmount;
    }

    public void setAmountInLoanAccount(String amountInLoanAccount) {
        this.amountInLoanAccount = amountInLoanAccount;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMinimumAmount(String minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public void setNoOfDueEmi(Integer noOfDueEmi) {
        this.noOfDueEmi = noOfDueEmi;
    }

    public void setPayingCoin(String payingCoin) {
        this.payingCoin = payingCoin;
    }

    public void setTotalToPay(String totalToPay) {
        this.totalToPay = totalToPay;
    }
}
