/*
 * Holds card details as ten string fields: balances, a bonus figure, deal and receipt numbers, and
 * the card number, pin, status and expiry. Each is bound from a JSON key through @SerializedName
 * and is read or replaced through one getter and one setter. The fields have no access modifier,
 * so classes in the same package can reach them directly and bypass the accessors.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class VoucherCardDetails implements Serializable {
    /**
     * Every balance value is a string, so nothing checks the total against basic plus bonus, and
     * callers must parse the values before computing with them.
     */
    @SerializedName("balanceBasic")
    String balanceBasic;

    @SerializedName("balanceBonus")
    String balanceBonus;

    @SerializedName("balanceTotal")
    String balanceTotal;

    @SerializedName("bonusGiven")
    String bonusGiven;

    @SerializedName("dealNo")
    String dealNo;

    /**
     * These JSON keys literally begin with "get", so the fields keep that spelling and their
     * accessors become getGetCardNo and setGetCardNo. A field rename leaves parsing intact only
     * while the annotation keeps the key.
     */
    @SerializedName("getCardNo")
    String getCardNo;

    @SerializedName("getCardPin")
    String getCardPin;

    @SerializedName("getCardStatus")
    String getCardStatus;

    @SerializedName("getExpiryDate")
    String getExpiryDate;

    @SerializedName("receiptNo")
    String receiptNo;

    public String getBalanceBasic() {
        return balanceBasic;
    }

    public String getBalanceBonus() {
        return balanceBonus;
    }

    public String getBalanceTotal() {
        return balanceTotal;
    }

    public String getBonusGiven() {
        return bonusGiven;
    }

    public String getDealNo() {
        return dealNo;
    }

    public String getGetCardNo() {
        return getCardNo;
    }

    public String getGetCardPin() {
        return getCardPin;
    }

    public String getGetCardStatus() {
        return getCardStatus;
    }

    public String getGetExpiryDate() {
        return getExpiryDate;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setBalanceBasic(String balanceBasic) {
        this.balanceBasic = balanceBasic;
    }

    public void setBalanceBonus(String balanceBonus) {
        this.balanceBonus = balanceBonus;
    }

    public void setBalanceTotal(String balanceTotal) {
        this.balanceTotal = balanceTotal;
    }

    public void setBonusGiven(String bonusGiven) {
        this.bonusGiven = bonusGiven;
    }

    public void setDealNo(String dealNo) {
        this.dealNo = dealNo;
    }

    public void setGetCardNo(String getCardNo) {
        this.getCardNo = getCardNo;
    }

    public void setGetCardPin(String getCardPin) {
        this.getCardPin = getCardPin;
    }

    public void setGetCardStatus(String getCardStatus) {
        this.getCardStatus = getCardStatus;
    }

    public void setGetExpiryDate(String getExpiryDate) {
        this.getExpiryDate = getExpiryDate;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }
}
