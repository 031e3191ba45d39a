package com.norvotor.unocoinwallet.responses.user_details;

import java.io.Serializable;

import rf.b_2;

/**
 * Every field is a boxed or reference type, so any of them may be null after construction.
 */
public class AutoSell implements Serializable
{
   @b_2("address")
   private String address;
   @b_2("coin")
   private String coin;
   @b_2("status")
   private Integer status;
   @b_2("status_text")
   private String statusText;
   @b_2("user_id")
   private Integer userId;

   public String getAddress() {
      return address;
   }

   public String getCoin() {
      return coin;
   }

   /**
    * Unboxing a null status into an int throws NullPointerException.
    */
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
