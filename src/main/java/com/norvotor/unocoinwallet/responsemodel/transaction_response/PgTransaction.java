/*
 * Carries one item of a transaction entry's pg_transactions list. It holds an amount, a reference
 * and a type, plus the raw confirmation and refund response text and the flexepin voucher fields.
 * The accessors store and return values unchanged.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import java.io.Serializable;

public class PgTransaction implements Serializable
{

    private String amount;
    /**
     * confirmation_response and refund_response are kept as single strings. If they hold
     * structured text, parsing it is left to the caller.
     */
    private String confirmation_response;
    /**
     * The flexepin fields stay null unless the payload includes them, so readers should not assume
     * every item carries them.
     */
    private String flexepin_serial_number;
    private String flexepin_voucher_value;
    /**
     * order_id is the only numeric field here. It is boxed, so a missing key gives null.
     */
    private Integer order_id;
    private String pg_reference;
    private String pg_type;
    private String refund_response;

    public String getAmount() {
        return amount;
    }

    public String getConfirmation_response() {
        return confirmation_response;
    }

    public String getFlexepin_serial_number() {
        return flexepin_serial_number;
    }

    public String getFlexepin_voucher_value() {
        return flexepin_voucher_value;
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

    public void setFlexepin_serial_number(String flexepin_serial_number) {
        this.flexepin_serial_number = flexepin_serial_number;
    }

    public void setFlexepin_voucher_value(String flexepin_voucher_value) {
        this.flexepin_voucher_value = flexepin_voucher_value;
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
