package com.norvotor.unocoinwallet.responses.user_details;

import rf.b_2;

/**
 * This class does not implement Serializable, unlike the others in this package, so it cannot go
 * through Java object serialization.
 */
public class ESignRequest
{
   @b_2("amount")
   private String amount;
   @b_2("coin")
   private String coin;
   @b_2("esign_req_id")
   private Integer esignReqId;
   @b_2("order_id")
   private Integer orderId;
   /**
    * The order type stays a raw string, and no mapping to a constant happens here.
    */
   @b_2("order_type")
   private String orderTypeString;
   @b_2("status")
   private Integer status;
   @b_2("volume")
   private String volume;

   public String getAmount() {
      return amount;
   }

   public String getCoin() {
      return coin;
   }

   public Integer getEsignReqId() {
      return esignReqId;
   }

   public Integer getOrderId() {
      return orderId;
   }

   public String getOrderTypeString() {
      return orderTypeString;
   }

   public Integer getStatus() {
      return status;
   }

   public String getVolume() {
      return volume;
   }

   public void setAmount(String amount) {
      this.amount = amount;
   }

   public void setCoin(String coin) {
      this.coin = coin;
   }

   public void setEsignReqId(Integer esignReqId) {
      this.esignReqId = esignReqId;
   }

   public void setOrderId(Integer orderId) {
      this.orderId = orderId;
   }

   public void setOrderTypeString(String orderTypeString) {
      this.orderTypeString = orderTypeString;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

   public void setVolume(String volume) {
      this.volume = volume;
   }
}
