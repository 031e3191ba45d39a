/*
 * Extends GenericResponse with the fields of a payment request: order and buyer details, merchant
 * identifiers, amount and currency, a checksum, redirect and return addresses, and a pay option.
 * Every field except showMobile is a String, and each getter and setter reads or writes only its
 * own field with no conversion or check.
 */
package com.norvotor.unocoinwallet.responses.wallet_response.token_actions;

import com.norvotor.unocoinwallet.responses.GenericResponse;

public class MobikwikResponse extends GenericResponse {
    /**
     * The amount is text, so "10" and "10.00" are different strings although equal in value;
     * compare them only after parsing.
     */
    private String amount;
    /**
     * buyerEmail and email, like buyerPhoneNumber and cell or mid and merchantIdentifier, are
     * independent fields. Nothing here copies one into the other, so each must be set on its own.
     */
    private String buyerEmail;
    private String buyerFirstName;
    private String buyerPhoneNumber;
    private String cell;
    /**
     * The checksum is stored as received and never recomputed here, so changing other fields
     * through their setters leaves it unchanged.
     */
    private String checksum;
    private String currency;
    private String email;
    private String merchantIdentifier;
    private String merchantname;
    private String mid;
    private String mode;
    /**
     * orderId and orderid are separate fields with separate accessors because Java names are
     * case-sensitive. Setting one leaves the other null, so read the one that was actually filled.
     */
    private String orderId;
    private String orderid;
    private String purpose;
    private String redirecturl;
    private String returnUrl;
    /**
     * showMobile is a primitive int, so it reads 0 when never set, and that cannot be told apart
     * from an explicit 0.
     */
    private int showMobile;
    private String txnDate;
    private String txnType;
    /**
     * url, redirecturl and returnUrl are three separate strings. Each getter returns only its own
     * field, so a null here says nothing about the other two.
     */
    private String url;
    private String zpPayOption;

    public String getAmount() {
        return amount;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public String getBuyerFirstName() {
        return buyerFirstName;
    }

    public String getBuyerPhoneNumber() {
        return buyerPhoneNumber;
    }

    public String getCell() {
        return cell;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEmail() {
        return email;
    }

    public String getMerchantIdentifier() {
        return merchantIdentifier;
    }

    public String getMerchantname() {
        return merchantname;
    }

    public String getMid() {
        return mid;
    }

    public String getMode() {
        return mode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public int getShowMobile() {
        return showMobile;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getUrl() {
        return url;
    }

    public String getZpPayOption() {
        return zpPayOption;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setBuyerFirstName(String buyerFirstName) {
        this.buyerFirstName = buyerFirstName;
    }

    public void setBuyerPhoneNumber(String buyerPhoneNumber) {
        this.buyerPhoneNumber = buyerPhoneNumber;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMerchantIdentifier(String merchantIdentifier) {
        this.merchantIdentifier = merchantIdentifier;
    }

    public void setMerchantname(String merchantname) {
        this.merchantname = merchantname;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setShowMobile(int showMobile) {
        this.showMobile = showMobile;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setZpPayOption(String zpPayOption) {
        this.zpPayOption = zpPayOption;
    }
}
