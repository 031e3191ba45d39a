/*
 * Holds one reference number entered for a bank transaction, with its amount, comments, status,
 * verification fields and created, updated and deleted timestamps, all as plain fields behind
 * getters and setters. Reference_Response_Model keeps a list of these.
 */
package com.norvotor.unocoinwallet.responsemodel.reference_number;

import java.io.Serializable;

public class ReferenceModel implements Serializable {

    private Integer id;
    /**
     * bank_transaction_id ties this reference to its transaction; like id and status it is a boxed
     * Integer that stays null until set.
     */
    private Integer bank_transaction_id;
    private String reference_number;
    private String amount;
    /**
     * These String-typed comments and verification fields share their names with fields that
     * EditResponseModel.BankTransactionReference types as Object, so values moving between the two
     * classes need an explicit conversion.
     */
    private String comments;
    private Integer status;
    private String verified_at;
    private String verified_by;
    /**
     * Timestamps are kept as unparsed strings, so ordering or comparing them needs parsing with
     * whatever format the stored text uses.
     */
    private String created_at;
    private String updated_at;
    private String deleted_at;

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
