/*
 * Describes one uploaded file of a KYC document: its file name, the id of the KycDoc it belongs to
 * (via kyc_doc_id) and a numeric status; KycDoc holds these in its kyc_doc_file list.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class KycDocFile implements Serializable
{
   @SerializedName("file_name")
   private String fileName;
   @SerializedName("kyc_doc_id")
   private Integer kycDocId;
   @SerializedName("status")
   private Integer status;

   public String getFileName() {
      return fileName;
   }

   public Integer getKycDocId() {
      return kycDocId;
   }

   public Integer getStatus() {
      return status;
   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }

   public void setKycDocId(Integer kycDocId) {
      this.kycDocId = kycDocId;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }
}
