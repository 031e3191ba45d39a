/*
 * Carries one file entry linked to a KYC document through kyc_doc_id, as three independent fields
 * with accessors and no behaviour.
 */
package com.norvotor.unocoinwallet.responsemodel.user_response;

import java.io.Serializable;

public class KycDocFile implements Serializable {

    private String file_name;
    /**
     * Holds whatever id the caller set; nothing here checks that a matching document exists.
     */
    private Integer kyc_doc_id;
    private Integer status;

    public String getFile_name() {
        return file_name;
    }

    public Integer getKyc_doc_id() {
        return kyc_doc_id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setKyc_doc_id(Integer kyc_doc_id) {
        this.kyc_doc_id = kyc_doc_id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
