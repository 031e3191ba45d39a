/*
 * Plain Gson model pairing a user and a coin with an address, a numeric status and its display
 * text. Each @SerializedName maps a snake_case JSON key onto a camelCase field, and the getters
 * and setters only read or replace those values.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class AutoSell implements Serializable
{
   @SerializedName("address")
   private String address;
   @SerializedName("coin")
   private String coin;
   /**
    * Boxed Integer, so a missing or null "status" key stays null rather than 0; unboxing it into
    * an int would throw NullPointerException.
    */
   @SerializedName("status")
   private Integer status;
   @SerializedName("status_text")
   private String statusText;
   @SerializedName("user_id")
   private Integer userId;

   public String getAddress() {
      return address;
   }

   public String getCoin() {
      return coin;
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

   public void setAddress(String address) {
      this.address = address;
   }

   public void setCoin(String coin) {
      this.coin = coin;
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
