/*
 * Carries the fiat record nested in a transaction entry, with plain accessors that store and
 * return each field unchanged.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import java.io.Serializable;

public class FiatTransactions implements Serializable
{

    /**
     * amount and total_amount are separate strings. Nothing here computes one from the other or
     * compares them.
     */
    private String amount;
    private String comments;
    private Integer order_id;
    /**
     * payment_type is free text, and this class enforces no set of allowed values.
     */
    private String payment_type;
    private String total_amount;

    public String getAmount() {
        return amount;
    }

    public String getComments() {
        return comments;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
