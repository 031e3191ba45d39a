/*
 * Wraps one String lower limit, min_inr_deposit, with a getter and setter, leaving parsing and
 * null handling to callers.
 */
package com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels;

public class MinimumDeposit {
    private String min_inr_deposit;

    public String getMin_inr_deposit() {
        return min_inr_deposit;
    }

    public void setMin_inr_deposit(String min_inr_deposit) {
        this.min_inr_deposit = min_inr_deposit;
    }
}
