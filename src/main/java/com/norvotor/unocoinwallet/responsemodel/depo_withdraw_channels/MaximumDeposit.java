/*
 * Wraps one String upper limit, max_inr_deposit, with a getter and setter, leaving parsing and
 * null handling to callers.
 */
package com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels;

public class MaximumDeposit {

    private String max_inr_deposit;

    public String getMax_inr_deposit() {
        return max_inr_deposit;
    }

    public void setMax_inr_deposit(String max_inr_deposit) {
        this.max_inr_deposit = max_inr_deposit;
    }

}
