/*
 * Carries the result of editing a bank-transaction reference: a message plus a nested
 * BankTransactionReference record with the reference's ids, amount, status and timestamps. The
 * nested class uses the same field names as ReferenceModel, but it types comments, verified_at,
 * verified_by and deleted_at as Object instead of String.
 */
package com.norvotor.unocoinwallet.responsemodel.reference_number;

import java.io.Serializable;

public class EditResponseModel implements Serializable {

    private String message;
    private BankTransactionReference bankTransactionReference;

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

    /**
     * Declared static, so it holds no hidden reference to an enclosing EditResponseModel and can
     * be created on its own.
     */
    public static class BankTransactionReference implements Serializable {

        private Integer id;
        private Integer bank_transaction_id;
        private String reference_number;
        /**
         * amount is kept as text, so any arithmetic needs an explicit parse first, for example new
         * BigDecimal("1500.00").
         */
        private String amount;
        /**
         * The Object fields keep whatever value they are given with no type check; callers must
         * test the runtime type before casting, and Java serialization throws
         * NotSerializableException if a stored value is not itself Serializable.
         */
        private Object comments;
        /**
         * status is a boxed Integer, so it can be null and must be null-checked before it is
         * compared as an int.
         */
        private Integer status;
        private Object verified_at;
        private Object verified_by;
        private String created_at;
        private String updated_at;
        private Object deleted_at;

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
