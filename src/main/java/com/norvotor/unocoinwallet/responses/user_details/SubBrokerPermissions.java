/*
 * Gson model for one named permission with an id, a status, timestamps and an input_array string,
 * plus a selected flag set on the client side.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class SubBrokerPermissions implements Serializable
{
   @SerializedName("created_at")
   private String createdAt;
   @SerializedName("id")
   private Integer id;
   /**
    * Held as one string; any splitting or parsing into items is left to callers.
    */
   @SerializedName("input_array")
   private String inputArray;
   @SerializedName("name")
   private String name;
   @SerializedName("status")
   private Integer status;
   @SerializedName("updated_at")
   private String updatedAt;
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

   /**
    * The getter is named isSelected, not getIsSelected, following the boolean naming convention.
    */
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
