/*
 * Wraps a single maximum deposit amount as a string, null until set; nothing parses or bounds it.
 */
package com.norvotor.unocoinwallet.responses.deposit_withdraw_channels;

public class MaximumDeposit {

    private String max_inr_deposit;

    public String getMax_inr_deposit() {
        return max_inr_deposit;
    }

    public void setMax_inr_deposit(String max_inr_deposit) {
        this.max_inr_deposit = max_inr_deposit;
    }

}
