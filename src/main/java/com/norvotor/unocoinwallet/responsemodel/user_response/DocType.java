/*
 * Pairs a document-type label with a numeric id; both are reference types and start as null until
 * their setters run.
 */
package com.norvotor.unocoinwallet.responsemodel.user_response;

public class DocType {
    private String doc_type;
    private Integer id;

    public String getDoc_type() {
        return doc_type;
    }

    public Integer getId() {
        return id;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
