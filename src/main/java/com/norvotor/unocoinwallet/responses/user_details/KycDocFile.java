package com.norvotor.unocoinwallet.responses.user_details;

import java.io.Serializable;

import rf.b_2;

/**
 * This is the element type of KycDoc's file list. kycDocId is stored as given and never checked
 * against the parent.
 */
public class KycDocFile implements Serializable
{
   @b_2("file_name")
   private String fileName;
   @b_2("kyc_doc_id")
   private Integer kycDocId;
   @b_2("status")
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
