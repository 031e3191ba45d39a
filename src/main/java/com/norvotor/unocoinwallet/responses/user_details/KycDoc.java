/*
 * Gson model for one identity document a user has submitted. It holds the name and date of birth
 * as printed on the document, its number, a status code with text, and whether a file was
 * uploaded. It nests a DocType object and a list of KycDocFile entries, so one JSON object is read
 * into a small tree. kycDocTypeId and documentType repeat type data as flat values beside the
 * nested docType. The accessors only read and replace references.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class KycDoc implements Serializable
{
   @SerializedName("dob_as_per_doc")
   private String dobAsPerDoc;
   @SerializedName("doc_type")
   private DocType docType;
   @SerializedName("document_number")
   private String documentNumber;
   @SerializedName("document_type")
   private String documentType;
   /**
    * Boxed Boolean, so a missing key gives null, not false; using it directly in an if condition
    * would then throw NullPointerException.
    */
   @SerializedName("file_uploaded")
   private Boolean fileUploaded;
   @SerializedName("id")
   private Integer id;
   /**
    * Starts null and stays null when the JSON has no kyc_doc_file key, so callers must check
    * before iterating; an empty JSON array gives an empty list instead.
    */
   @SerializedName("kyc_doc_file")
   private List<KycDocFile> kycDocFile = null;
   @SerializedName("kyc_doc_type_id")
   private Integer kycDocTypeId;
   @SerializedName("name_in_doc")
   private String nameInDoc;
   @SerializedName("status")
   private Integer status;
   @SerializedName("status_text")
   private String statusText;
   @SerializedName("user_id")
   private Integer userId;

   public String getDobAsPerDoc() {
      return dobAsPerDoc;
   }

   public DocType getDocType() {
      return docType;
   }

   public String getDocumentNumber() {
      return documentNumber;
   }

   public String getDocumentType() {
      return documentType;
   }

   public Boolean getFileUploaded() {
      return fileUploaded;
   }

   public Integer getId() {
      return id;
   }

   /**
    * Returns the stored list itself, so changes made through it alter this object.
    */
   public List<KycDocFile> getKycDocFile() {
      return kycDocFile;
   }

   public Integer getKycDocTypeId() {
      return kycDocTypeId;
   }

   public String getNameInDoc() {
      return nameInDoc;
   }

   public Integer getStatus() {
      return status;
   }

   public String getStatusText() {
      return statusText;
   }

   public Integer getUserId() {
      return userId;
   }

   public void setDobAsPerDoc(String dobAsPerDoc) {
      this.dobAsPerDoc = dobAsPerDoc;
   }

   public void setDocType(DocType docType) {
      this.docType = docType;
   }

   public void setDocumentNumber(String documentNumber) {
      this.documentNumber = documentNumber;
   }

   public void setDocumentType(String documentType) {
      this.documentType = documentType;
   }

   public void setFileUploaded(Boolean fileUploaded) {
      this.fileUploaded = fileUploaded;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setKycDocFile(List<KycDocFile> kycDocFile) {
      this.kycDocFile = kycDocFile;
   }

   public void setKycDocTypeId(Integer kycDocTypeId) {
      this.kycDocTypeId = kycDocTypeId;
   }

   public void setNameInDoc(String nameInDoc) {
      this.nameInDoc = nameInDoc;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

   public void setStatusText(String statusText) {
      this.statusText = statusText;
   }

   public void setUserId(Integer userId) {
      this.userId = userId;
   }
}
