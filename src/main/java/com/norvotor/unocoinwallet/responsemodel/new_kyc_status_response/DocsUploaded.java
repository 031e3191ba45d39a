/*
 * Holds one uploaded identity document record: the owner's email and its verified flag, the
 * document's details, its review status, an optional partial rejection and the list of page files.
 * Every member is a plain getter or setter over a private field with no validation. Values come
 * back exactly as they were set. The nested KycDocFile list and the PartialRejection object are
 * reached through this class.
 */
package com.norvotor.unocoinwallet.responsemodel.new_kyc_status_response;

import java.util.List;

public class DocsUploaded {
    private String created_at;
    private String dob_as_per_doc;
    private String doc_type;
    private String document_number;
    private String email;
    /**
     * This field is primitive, so it reads false when never set, while the boxed fields around it
     * read null. Its getter is isEmail_verified rather than a get-prefixed name.
     */
    private boolean email_verified;
    /**
     * The explicit null matches the default. Callers that loop over getKyc_doc_file must check for
     * null first, since nothing here substitutes an empty list.
     */
    private List<KycDocFile> kyc_doc_file = null;
    /**
     * This is a boxed Boolean, so null, true and false are three distinct states. Unboxing it in a
     * condition throws NullPointerException when it is null.
     */
    private Boolean file_uploaded;
    private Integer id;
    private Integer kyc_doc_type_id;
    private String master_type;
    private String name_in_doc;
    private String profile_image;
    /**
     * The numeric status is kept beside its text form, status_text. The two are set independently,
     * so nothing here keeps them in agreement.
     */
    private Integer status;
    private String status_text;
    private PartialRejection partial_rejection;

    public String getCreated_at() {
        return created_at;
    }

    public String getDob_as_per_doc() {
        return dob_as_per_doc;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public String getDocument_number() {
        return document_number;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getFile_uploaded() {
        return file_uploaded;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the stored list reference itself, so changes made through the result are changes to
     * this object's list.
     */
    public List<KycDocFile> getKyc_doc_file() {
        return kyc_doc_file;
    }

    public Integer getKyc_doc_type_id() {
        return kyc_doc_type_id;
    }

    public String getMaster_type() {
        return master_type;
    }

    public String getName_in_doc() {
        return name_in_doc;
    }

    public PartialRejection getPartial_rejection() {
        return partial_rejection;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public boolean isEmail_verified() {
        return email_verified;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDob_as_per_doc(String dob_as_per_doc) {
        this.dob_as_per_doc = dob_as_per_doc;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public void setDocument_number(String document_number) {
        this.document_number = document_number;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_verified(boolean email_verified) {
        this.email_verified = email_verified;
    }

    public void setFile_uploaded(Boolean file_uploaded) {
        this.file_uploaded = file_uploaded;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKyc_doc_file(List<KycDocFile> kyc_doc_file) {
        this.kyc_doc_file = kyc_doc_file;
    }

    public void setKyc_doc_type_id(Integer kyc_doc_type_id) {
        this.kyc_doc_type_id = kyc_doc_type_id;
    }

    public void setMaster_type(String master_type) {
        this.master_type = master_type;
    }

    public void setName_in_doc(String name_in_doc) {
        this.name_in_doc = name_in_doc;
    }

    public void setPartial_rejection(PartialRejection partial_rejection) {
        this.partial_rejection = partial_rejection;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
