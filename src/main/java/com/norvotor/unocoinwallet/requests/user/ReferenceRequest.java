/*
 * Ties one transaction_id to a list of ReferenceDetails, each a reference number paired with an
 * amount held as text.
 */
package com.norvotor.unocoinwallet.requests.user;

import java.util.ArrayList;
import java.util.List;

public class ReferenceRequest {

    private String transaction_id;
    /**
     * Starts as an empty list, so getReferences returns a usable list before any setter call;
     * passing null to setReferences removes that.
     */
    private List<ReferenceDetails> reference_details = new ArrayList<>();

    /**
     * The accessor pair uses the name references while the field is named reference_details.
     */
    public List<ReferenceDetails> getReferences() {
        return reference_details;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setReferences(List<ReferenceDetails> reference_details) {
        this.reference_details = reference_details;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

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
