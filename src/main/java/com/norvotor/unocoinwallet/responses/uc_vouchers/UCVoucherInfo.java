/*
 * Describes one voucher card as Gson reads it: the card id, PIN, balance and expiry date as text,
 * an internal-card flag, and a numeric status with its message.
 */
package com.norvotor.unocoinwallet.responses.uc_vouchers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class UCVoucherInfo implements Serializable {

    /**
     * The balance is kept as text, so callers parse it and handle null.
     */
    private String balance;
    @SerializedName("card_id")
    private String cardId;
    @SerializedName("card_pin")
    private String cardPin;
    /**
     * The expiry date stays as the raw JSON text, with no date parsing here.
     */
    @SerializedName("expired_date")
    private String expiredDate;
    /**
     * A primitive int, so a missing is_internal_card key leaves 0, which cannot be told apart from
     * a sent 0.
     */
    @SerializedName("is_internal_card")
    private int isInternalCard;
    private String message;
    /**
     * Also a primitive int, so an absent status reads as 0. This status is numeric, unlike the
     * String status of UCVoucherEstimateResponse.
     */
    private int status;

    public String getBalance() {
        return balance;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardPin() {
        return cardPin;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public int getIsInternalCard() {
        return isInternalCard;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardPin(String cardPin) {
        this.cardPin = cardPin;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setIsInternalCard(int isInternalCard) {
        this.isInternalCard = isInternalCard;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
