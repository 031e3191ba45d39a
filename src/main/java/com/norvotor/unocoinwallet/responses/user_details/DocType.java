package com.norvotor.unocoinwallet.responses.user_details;

import java.io.Serializable;

import rf.b_2;

/**
 * This is the type of KycDoc's docType field, and both of its fields may be null.
 */
public class DocType implements Serializable
{
   @b_2("doc_type")
   private String docType;
   @b_2("id")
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
