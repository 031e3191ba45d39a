/*
 * Records one bank transaction, with amount, approval time and reference number as strings plus a
 * boxed order id, through getters and setters and no logic.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

public class BankTransactions implements Serializable {

    /**
     * Amount and approval time are strings, so any arithmetic or date handling must parse them
     * first; nothing here checks their format, and each is null until set.
     */
    private String amount, approved_at, reference_number;
    private Integer order_id;

    public String getAmount() {
        return amount;
    }

    public String getApproved_at() {
        return approved_at;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public String getReference_number() {
        return reference_number;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApproved_at(String approved_at) {
        this.approved_at = approved_at;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }


}
