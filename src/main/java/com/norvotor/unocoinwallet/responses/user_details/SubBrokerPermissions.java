package com.norvotor.unocoinwallet.responses.user_details;

import java.io.Serializable;

import rf.b_2;

public class SubBrokerPermissions implements Serializable
{
   @b_2("created_at")
   private String createdAt;
   @b_2("id")
   private Integer id;
   /**
    * Held as one string, which nothing here splits or parses into elements.
    */
   @b_2("input_array")
   private String inputArray;
   @b_2("name")
   private String name;
   @b_2("status")
   private Integer status;
   @b_2("updated_at")
   private String updatedAt;
   /**
    * Unlike the fields above, this one has no annotation and defaults to false. It is not
    * transient, so Java serialization keeps it.
    */
   boolean isSelected;

   public String getCreatedAt() {
      return createdAt;
   }

   public Integer getId() {
      return id;
   }

   public String getInputArray() {
      return inputArray;
   }

   public String getName() {
      return name;
   }

   public Integer getStatus() {
      return status;
   }

   public String getUpdatedAt() {
      return updatedAt;
   }

   public boolean isSelected() {
      return isSelected;
   }

   public void setCreatedAt(String createdAt) {
      this.createdAt = createdAt;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setInputArray(String inputArray) {
      this.inputArray = inputArray;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setSelected(boolean selected) {
      isSelected = selected;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

   public void setUpdatedAt(String updatedAt) {
      this.updatedAt = updatedAt;
   }
}
