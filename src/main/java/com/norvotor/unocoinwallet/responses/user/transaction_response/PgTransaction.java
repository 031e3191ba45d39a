/*
 * Records one PG transaction, with amount, PG type and reference, and confirmation and refund
 * responses as strings plus a boxed order id, through getters and setters and no logic.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

public class PgTransaction implements Serializable {

    /**
     * confirmation_response and refund_response are kept as opaque strings; the caller must parse
     * any structured content inside them, and either may be null when never set.
     */
    private String amount,
            confirmation_response,
            pg_reference,
            pg_type,
            refund_response;

    /**
     * Boxed, so null until set; unboxing it directly throws a NullPointerException.
     */
    private Integer order_id;

    public String getAmount() {
        return amount;
    }

    public String getConfirmation_response() {
        return confirmation_response;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public String getPg_reference() {
        return pg_reference;
    }

    public String getPg_type() {
        return pg_type;
    }

    public String getRefund_response() {
        return refund_response;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setConfirmation_response(String confirmation_response) {
        this.confirmation_response = confirmation_response;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public void setPg_reference(String pg_reference) {
        this.pg_reference = pg_reference;
    }

    public void setPg_type(String pg_type) {
        this.pg_type = pg_type;
    }

    public void setRefund_response(String refund_response) {
        this.refund_response = refund_response;
    }


}
