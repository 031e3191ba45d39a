/*
 * Records one fiat transaction: amount, fee amount and percentage, payment type, total, comments
 * and two breakup values, all as strings, plus a boxed order id. Accessors only store and return
 * values; total_amount is not derived from amount and fee_amount here.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

public class FiatTransactions implements Serializable {

    /**
     * fee_percentage, tax_breakup and other_charges_breakup are plain strings, so the caller must
     * parse any structure inside the breakups, and must parse a percentage such as "1.5" before
     * using it in arithmetic.
     */
    private String comments,
            amount,
            fee_amount,
            fee_percentage,
            payment_type,
            tax_breakup,
            total_amount,
            other_charges_breakup;

    /**
     * Boxed, so null until set; it is the only non-String field in the class. Comparing it with ==
     * against another Integer compares references, so equals is needed for value comparison.
     */
    private Integer order_id;

    public String getAmount() {
        return amount;
    }

    public String getComments() {
        return comments;
    }

    public String getFee_amount() {
        return fee_amount;
    }

    public String getFee_percentage() {
        return fee_percentage;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public String getOther_charges_breakup() {
        return other_charges_breakup;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getTax_breakup() {
        return tax_breakup;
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

    public void setFee_amount(String fee_amount) {
        this.fee_amount = fee_amount;
    }

    public void setFee_percentage(String fee_percentage) {
        this.fee_percentage = fee_percentage;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public void setOther_charges_breakup(String other_charges_breakup) {
        this.other_charges_breakup = other_charges_breakup;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setTax_breakup(String tax_breakup) {
        this.tax_breakup = tax_breakup;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

}
