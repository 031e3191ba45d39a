/*
 * Stores one reference entry tied to a bank transaction: an id, the owning bank_transaction_id, a
 * reference number, an amount, a status, and creation, update, deletion and verification fields.
 * Every field is a String or an Integer with plain accessors and no checks, so each stays null
 * until set.
 */
package com.norvotor.unocoinwallet.responses.wallet_response.reference_number;

import java.io.Serializable;

public class ReferenceItem implements Serializable {
    /**
     * The amount is kept as text and never converted here. Parse it with BigDecimal rather than
     * double if exact decimals matter, since "0.1" as a double is not exactly one tenth.
     */
    private String amount;
    /**
     * The three Integer fields can hold null, so compare them with equals, or unbox them only
     * after a null check. == on two Integer objects compares references and can be false for equal
     * values above 127.
     */
    private Integer bank_transaction_id;
    private String comments;
    private String created_at;
    private String deleted_at;
    private Integer id;
    private String reference_number;
    private Integer status;
    private String updated_at;
    private String verified_at;
    private String verified_by;

    public String getAmount() {
        return amount;
    }

    public Integer getBank_transaction_id() {
        return bank_transaction_id;
    }

    public String getComments() {
        return comments;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public Integer getId() {
        return id;
    }

    public String getReference_number() {
        return reference_number;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getVerified_at() {
        return verified_at;
    }

    public String getVerified_by() {
        return verified_by;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank_transaction_id(Integer bank_transaction_id) {
        this.bank_transaction_id = bank_transaction_id;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setVerified_at(String verified_at) {
        this.verified_at = verified_at;
    }

    public void setVerified_by(String verified_by) {
        this.verified_by = verified_by;
    }
}
