package com.norvotor.unocoinwallet.responsemodel.user_response;

/**
 * One KYC document of the user, with the name and date of birth read from it. Field names are
 * the JSON keys.
 */
public class KycDoc {

    private DocType doc_type;
    private String name_in_doc;
    private String dob_as_per_doc;

    public DocType getDoc_type() {
        return doc_type;
    }

    public String getName_in_doc() {
        return name_in_doc;
    }

    public String getDob_as_per_doc() {
        return dob_as_per_doc;
    }
}
