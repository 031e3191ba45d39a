package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

import rf.b_2;

/**
 * The fields have package access, so any class in this package can read or change them without
 * going through the setters.
 */
public class VoucherCardDetails implements Serializable {
    /**
     * Balances and bonus are text and are null when not set. Parse them and check for null before
     * any arithmetic.
     */
    @b_2("balanceBasic")
    String balanceBasic;

    @b_2("balanceBonus")
    String balanceBonus;

    @b_2("balanceTotal")
    String balanceTotal;

    @b_2("bonusGiven")
    String bonusGiven;

    @b_2("dealNo")
    String dealNo;

    /**
     * Field names start with "get", which yields accessors like getGetCardNo. Dropping the prefix
     * from a field changes every matching accessor name.
     */
    @b_2("getCardNo")
    String getCardNo;

    /**
     * The card pin is held as a plain String and is included in any serialized copy.
     */
    @b_2("getCardPin")
    String getCardPin;

    @b_2("getCardStatus")
    String getCardStatus;

    @b_2("getExpiryDate")
    String getExpiryDate;

    @b_2("receiptNo")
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
