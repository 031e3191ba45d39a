/*
 * Wraps a single minimum deposit amount as a string, null until set; nothing parses or bounds it.
 */
package com.norvotor.unocoinwallet.responses.deposit_withdraw_channels;

public class MinimumDeposit {

    private String min_inr_deposit;

    public String getMin_inr_deposit() {
        return min_inr_deposit;
    }

    public void setMin_inr_deposit(String min_inr_deposit) {
        this.min_inr_deposit = min_inr_deposit;
    }

}
