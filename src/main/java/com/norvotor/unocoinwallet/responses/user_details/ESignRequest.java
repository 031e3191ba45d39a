/*
 * Gson model tying an e-sign request id to an order: the order's id, type, coin, amount, volume
 * and status. Unlike the other user_details models, it does not implement Serializable.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
public class ESignRequest
{
   /**
    * Amount and volume are both strings, so the caller must parse them before numeric use.
    */
   @SerializedName("amount")
   private String amount;
   @SerializedName("coin")
   private String coin;
   @SerializedName("esign_req_id")
   private Integer esignReqId;
   @SerializedName("order_id")
   private Integer orderId;
   /**
    * The JSON key is order_type, but the field and its accessors carry a String suffix; the value
    * is kept as raw text and is not mapped to any enum.
    */
   @SerializedName("order_type")
   private String orderTypeString;
   @SerializedName("status")
   private Integer status;
   @SerializedName("volume")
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
