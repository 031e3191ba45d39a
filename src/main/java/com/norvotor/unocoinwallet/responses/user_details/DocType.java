/*
 * Pairs a document-type name with its numeric id, read from the JSON keys doc_type and id; KycDoc
 * nests one of these under its doc_type key.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class DocType implements Serializable
{
   @SerializedName("doc_type")
   private String docType;
   @SerializedName("id")
   private Integer id;

   public String getDocType() {
      return docType;
   }

   public Integer getId() {
      return id;
   }

   public void setDocType(String docType) {
      this.docType = docType;
   }

   public void setId(Integer id) {
      this.id = id;
   }
}
