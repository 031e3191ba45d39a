/*
 * Gathers a KYC status reply: Aadhaar and PAN option flags, the document types on offer, the
 * documents already uploaded, profile status entries from the user_details package and a user
 * action string. It only stores and returns what is set, with no checks.
 */
package com.norvotor.unocoinwallet.responses.kyc;

import java.util.List;
import com.norvotor.unocoinwallet.responses.user_details.ProfileStatus;

public class KYCObjectResponse {
    private AadhaarSupport aadhaar_support;
    /**
     * The three lists start null, not empty, so a loop over any of these getter results needs a
     * null guard.
     */
    private List<String> doc_types_supported = null;
    /**
     * Boxed Booleans like this one and has_docs can be null, which throws if they are unboxed in a
     * condition.
     */
    private Boolean doc_upload_required;
    private List<DocsUploaded> docs_uploaded = null;
    private Boolean has_docs;
    private PanSupport pan_support;
    private List<ProfileStatus> profile_status = null;
    private String user_action_string;

    public AadhaarSupport getAadhaar_support() {
        return aadhaar_support;
    }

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

    public PanSupport getPan_support() {
        return pan_support;
    }

    public List<ProfileStatus> getProfile_status() {
        return profile_status;
    }

    public String getUser_action_string() {
        return user_action_string;
    }

    public void setAadhaar_support(AadhaarSupport aadhaar_support) {
        this.aadhaar_support = aadhaar_support;
    }

    public void setDoc_types_supported(List<String> doc_types_supported) {
        this.doc_types_supported = doc_types_supported;
    }

    public void setDoc_upload_required(Boolean doc_upload_required) {
        this.doc_upload_required = doc_upload_required;
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * here.
     */
    public void setDocs_uploaded(List<DocsUploaded> docs_uploaded) {
        this.docs_uploaded = docs_uploaded;
    }

    public void setHas_docs(Boolean has_docs) {
        this.has_docs = has_docs;
    }

    public void setPan_support(PanSupport pan_support) {
        this.pan_support = pan_support;
    }

    public void setProfile_status(List<ProfileStatus> profile_status) {
        this.profile_status = profile_status;
    }

    public void setUser_action_string(String user_action_string) {
        this.user_action_string = user_action_string;
    }
}
