/*
 * Mutable holder pairing a transaction id with a list of ReferenceDetails entries, each holding a
 * reference number and an amount as strings.
 */
package com.norvotor.unocoinwallet.requestmodel;

import java.util.ArrayList;
import java.util.List;

public class ReferenceRequestModel {

    private String transaction_id;
    /**
     * Starts as an empty ArrayList, so getReferences returns an empty list rather than null until
     * setReferences replaces it, which may be with null.
     */
    private List<ReferenceDetails> reference_details = new ArrayList<>();

    public List<ReferenceDetails> getReferences() {
        return reference_details;
    }

    public void setReferences(List<ReferenceDetails> reference_details) {
        this.reference_details = reference_details;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }


    /**
     * Static nested, so it can be created without an outer instance; its fields have package
     * access, so classes in this package can also reach them directly.
     */
    public static class ReferenceDetails{
        String reference_number;
        String amount;

        public String getAmount() {
            return amount;
        }

        public String getReference_number() {
            return reference_number;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setReference_number(String reference_number) {
            this.reference_number = reference_number;
        }
    }
}
