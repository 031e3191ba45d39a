/*
 * Gson model for one per-coin record carrying an amount, coin, payment coin, period, day and
 * lifecycle timestamps, keyed by id, user id and wallet id. Each annotated field takes the JSON
 * key named in its @SerializedName. The accessors hold no logic, so callers must parse the string
 * amounts and dates themselves.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class BTC implements Serializable
{
   /**
    * The amount arrives as a string, so it must be parsed before any arithmetic, and its precision
    * is whatever the server sent.
    */
   @SerializedName("amount")
   private String amount;
   @SerializedName("coin")
   private String coin;
   /**
    * Timestamps are kept as unparsed strings; no date format is checked here.
    */
   @SerializedName("created_at")
   private String createdAt;
   @SerializedName("day")
   private Integer day;
   /**
    * Typed Object, so Gson picks the runtime type from the JSON value: null stays null, a string
    * becomes String, a number becomes Double (5 reads as 5.0) and an object becomes a map. Callers
    * must check the type before casting.
    */
   @SerializedName("disabled_at")
   private Object disabledAt;
   @SerializedName("ends_at")
   private Object endsAt;
   @SerializedName("id")
   private Integer id;
   @SerializedName("payment_coin")
   private String paymentCoin;
   @SerializedName("period")
   private String period;
   /**
    * Gets the same Object handling as disabledAt and endsAt.
    */
   @SerializedName("starts_at")
   private Object startsAt;
   @SerializedName("status")
   private Integer status;
   @SerializedName("updated_at")
   private String updatedAt;
   @SerializedName("user_id")
   private Integer userId;
   @SerializedName("wallet_id")
   private Integer walletId;

   public String getAmount() {
      return amount;
   }

   public String getCoin() {
      return coin;
   }

   public String getCreatedAt() {
      return createdAt;
   }

   public Integer getDay() {
      return day;
   }

   public Object getDisabledAt() {
      return disabledAt;
   }

   public Object getEndsAt() {
      return endsAt;
   }

   public Integer getId() {
      return id;
   }

   public String getPaymentCoin() {
      return paymentCoin;
   }

   public String getPeriod() {
      return period;
   }

   public Object getStartsAt() {
      return startsAt;
   }

   public Integer getStatus() {
      return status;
   }

   public String getUpdatedAt() {
      return updatedAt;
   }

   public Integer getUserId() {
      return userId;
   }

   public Integer getWalletId() {
      return walletId;
   }

   public void setAmount(String amount) {
      this.amount = amount;
   }

   public void setCoin(String coin) {
      this.coin = coin;
   }

   public void setCreatedAt(String createdAt) {
      this.createdAt = createdAt;
   }

   public void setDay(Integer day) {
      this.day = day;
   }

   public void setDisabledAt(Object disabledAt) {
      this.disabledAt = disabledAt;
   }

   public void setEndsAt(Object endsAt) {
      this.endsAt = endsAt;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setPaymentCoin(String paymentCoin) {
      this.paymentCoin = paymentCoin;
   }

   public void setPeriod(String period) {
      this.period = period;
   }

   public void setStartsAt(Object startsAt) {
      this.startsAt = startsAt;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

   public void setUpdatedAt(String updatedAt) {
      this.updatedAt = updatedAt;
   }

   public void setUserId(Integer userId) {
      this.userId = userId;
   }

   public void setWalletId(Integer walletId) {
      this.walletId = walletId;
   }
}
