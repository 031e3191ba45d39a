/*
 * Describes one stored file of an uploaded document, with its name, path, its own id, the owning
 * document's id, a page number and a status code.
 */
package com.norvotor.unocoinwallet.responses.kyc;

public class KycDocFile {

    private String file_name;
    private String file_path;
    private Integer id;
    /**
     * DocsUploaded holds these in its kyc_doc_file list; nothing here checks that this id matches
     * the holding record.
     */
    private Integer kyc_doc_id;
    /**
     * All numbers here are boxed and read null until set.
     */
    private Integer page_number;
    private Integer status;

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public Integer getId() {
        return id;
    }

    public Integer getKyc_doc_id() {
        return kyc_doc_id;
    }

    public Integer getPage_number() {
        return page_number;
    }

    public Integer getStatus() {
        return status;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKyc_doc_id(Integer kyc_doc_id) {
        this.kyc_doc_id = kyc_doc_id;
    }

    public void setPage_number(Integer page_number) {
        this.page_number = page_number;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
