package com.norvotor.unocoinwallet.responses.user_details;

import java.io.Serializable;

import rf.b_2;

/**
 * The doc type is held both as text and as an id, and nothing here keeps the two in step. Either
 * may be null.
 */
public class KycRequiredModel implements Serializable
{
   @b_2("kyc_doc_type")
   private String kycDocType;
   @b_2("kyc_doc_type_id")
   private Integer kycDocTypeId;
   @b_2("user_id")
   private Integer userId;

   public String getKycDocType() {
      return kycDocType;
   }

   public Integer getKycDocTypeId() {
      return kycDocTypeId;
   }

   public Integer getUserId() {
      return userId;
   }

   public void setKycDocType(String kycDocType) {
      this.kycDocType = kycDocType;
   }

   public void setKycDocTypeId(Integer kycDocTypeId) {
      this.kycDocTypeId = kycDocTypeId;
   }

   public void setUserId(Integer userId) {
      this.userId = userId;
   }
}
