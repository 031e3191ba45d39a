/*
 * Links a user id to a KYC document type given by both name and id. kycDocTypeId is read from the
 * same JSON key as the field of that name in KycDoc, so entries of the two models can be matched
 * on it.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class KycRequiredModel implements Serializable
{
   @SerializedName("kyc_doc_type")
   private String kycDocType;
   @SerializedName("kyc_doc_type_id")
   private Integer kycDocTypeId;
   @SerializedName("user_id")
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
