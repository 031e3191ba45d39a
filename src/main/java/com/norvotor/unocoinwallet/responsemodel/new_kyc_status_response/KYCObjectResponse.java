/*
 * Top-level holder for a KYC status reply: the uploaded documents, the supported document type
 * names, two Boolean flags, profile status entries and a user action string. Setters store the
 * passed references and getters return them as they are, with no checks. The three lists and two
 * flags may each be null.
 */
package com.norvotor.unocoinwallet.responsemodel.new_kyc_status_response;

import java.util.List;
import com.norvotor.unocoinwallet.responses.user_details.ProfileStatus;

public class KYCObjectResponse {
    private List<DocsUploaded> docs_uploaded = null;
    private List<String> doc_types_supported = null;
    /**
     * This flag is boxed, like has_docs. Test either one with Boolean.TRUE.equals(...) or a null
     * check, because a bare if on either getter throws NullPointerException when the value is
     * absent.
     */
    private Boolean doc_upload_required;
    private Boolean has_docs;
    private List<ProfileStatus> profile_status = null;
    private String user_action_string;

    public List<String> getDoc_types_supported() {
        return doc_types_supported;
    }

    public Boolean getDoc_upload_required() {
        return doc_upload_required;
    }

    public List<DocsUploaded> getDocs_uploaded() {
        return docs_uploaded;
    }

    public Boolean getHas_docs() {
        return has_docs;
    }

    public List<ProfileStatus> getProfile_status() {
        return profile_status;
    }

    public String getUser_action_string() {
        return user_action_string;
    }

    public void setDoc_types_supported(List<String> doc_types_supported) {
        this.doc_types_supported = doc_types_supported;
    }

    public void setDoc_upload_required(Boolean doc_upload_required) {
        this.doc_upload_required = doc_upload_required;
    }

    public void setDocs_uploaded(List<DocsUploaded> docs_uploaded) {
        this.docs_uploaded = docs_uploaded;
    }

    public void setHas_docs(Boolean has_docs) {
        this.has_docs = has_docs;
    }

    public void setProfile_status(List<ProfileStatus> profile_status) {
        this.profile_status = profile_status;
    }

    public void setUser_action_string(String user_action_string) {
        this.user_action_string = user_action_string;
    }
}
