/*
 * Carries a bank record nested in a transaction entry. Each getter and setter reads or writes one
 * field with no checks, so any key missing from the payload leaves its field null.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import java.io.Serializable;

public class BankTransactions implements Serializable
{

    /**
     * The amount is kept as text, so any arithmetic needs parsing by the caller.
     */
    private String amount;
    private String approved_at;
    private Integer order_id;
    private String reference_number;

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
