/*
 * Wraps a nested BankTransactionReference record together with a message string. The outer object
 * only stores and returns that reference, so edits to the returned record show through this
 * response. The nested class is static, so it can be built without an EditResponse instance. It
 * mirrors the fields of ReferenceItem but types four of them as Object rather than String.
 */
package com.norvotor.unocoinwallet.responses.wallet_response.reference_number;

import java.io.Serializable;

/**
 * Java serialization of this object also writes the nested record, so that record's field values
 * must be serializable at run time or writing throws NotSerializableException.
 */
public class EditResponse implements Serializable {

    private BankTransactionReference bankTransactionReference;
    private String message;

    public BankTransactionReference getBankTransactionReference() {
        return bankTransactionReference;
    }

    public String getMessage() {
        return message;
    }

    public void setBankTransactionReference(BankTransactionReference bankTransactionReference) {
        this.bankTransactionReference = bankTransactionReference;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public static class BankTransactionReference implements Serializable {
        private String amount;
        private Integer bank_transaction_id;
        /**
         * comments, deleted_at, verified_at and verified_by are Object, so a reader must check the
         * runtime type before casting. A direct cast to String throws ClassCastException if the
         * value holds another type.
         */
        private Object comments;
        private String created_at;
        private Object deleted_at;
        private Integer id;
        private String reference_number;
        /**
         * Integer rather than int, so an absent status stays null. Unboxing it, as in int s =
         * getStatus(), then throws NullPointerException.
         */
        private Integer status;
        private String updated_at;
        private Object verified_at;
        private Object verified_by;

        public String getAmount() {
            return amount;
        }

        public Integer getBank_transaction_id() {
            return bank_transaction_id;
        }

        public Object getComments() {
            return comments;
        }

        public String getCreated_at() {
            return created_at;
        }

        public Object getDeleted_at() {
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

        public Object getVerified_at() {
            return verified_at;
        }

        public Object getVerified_by() {
            return verified_by;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBank_transaction_id(Integer bank_transaction_id) {
            this.bank_transaction_id = bank_transaction_id;
        }

        public void setComments(Object comments) {
            this.comments = comments;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDeleted_at(Object deleted_at) {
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

        public void setVerified_at(Object verified_at) {
            this.verified_at = verified_at;
        }

        public void setVerified_by(Object verified_by) {
            this.verified_by = verified_by;
        }
    }
}
