package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;
import java.util.List;

import rf.b_2;

/**
 * Serialization succeeds only if every non-null field value is Serializable at runtime. That
 * covers the TaxResponse, the InvoiceOtherCharges, the list held in previousTdsOrdersList, and
 * whatever objects sit in otherCharges and userGstin.
 */
public class InvoiceResponse implements Serializable {

    @b_2("account_number")
    private String accountNumber;

    @b_2("amount")
    private String amount;

    @b_2("coin")
    private String coin;

    @b_2("fee")
    private String fee;

    @b_2("gst_number")
    private String gstNumber;

    @b_2("ifsc")
    private String ifsc;

    @b_2("invoice_date")
    private String invoiceDate;

    /**
     * This field is annotated other_charges_breakup, while otherCharges below is annotated
     * other_charges. The two are separate fields, and setting one leaves the other as it was.
     */
    @b_2("other_charges_breakup")
    private InvoiceOtherCharges invoiceOtherCharges;

    @b_2("invoice_status")
    private Integer invoiceStatus;

    @b_2("invoice_type")
    private String invoiceType;

    @b_2("name_in_bank")
    private String nameInBank;

    @b_2("office_address")
    private String officeAddress;

    @b_2("order_id")
    private Integer orderId;

    /**
     * Typed as Object, so its shape is not fixed here. Check for null and use instanceof before
     * casting.
     */
    @b_2("other_charges")
    private Object otherCharges;

    @b_2("rate")
    private String rate;

    @b_2("tax")
    private TaxResponse tax;

    @b_2("total_amount")
    private String totalAmount;

    @b_2("user_address")
    private String userAddress;

    /**
     * Also typed as Object and possibly null, like otherCharges.
     */
    @b_2("user_gstin")
    private Object userGstin;

    @b_2("user_name")
    private String userName;

    @b_2("volume")
    private String volume;

    /**
     * Package-private with no initializer, so it is null until set, and classes in this package
     * can replace it directly.
     */
    @b_2("previous_tds_order_ids")
    List<InvoicePreviousTdsOrders> previousTdsOrdersList;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public Integer getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(Integer invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getNameInBank() {
        return nameInBank;
    }

    public void setNameInBank(String nameInBank) {
        this.nameInBank = nameInBank;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Object getOtherCharges() {
        return otherCharges;
    }

    public void setOtherCharges(Object otherCharges) {
        this.otherCharges = otherCharges;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public TaxResponse getTax() {
        return tax;
    }

    public void setTax(TaxResponse tax) {
        this.tax = tax;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public Object getUserGstin() {
        return userGstin;
    }

    public void setUserGstin(Object userGstin) {
        this.userGstin = userGstin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public InvoiceOtherCharges getInvoiceOtherCharges() {
        return invoiceOtherCharges;
    }

    public void setInvoiceOtherCharges(InvoiceOtherCharges invoiceOtherCharges) {
        this.invoiceOtherCharges = invoiceOtherCharges;
    }

    public List<InvoicePreviousTdsOrders> getPreviousTdsOrdersList() {
        return previousTdsOrdersList;
    }

    public void setPreviousTdsOrdersList(List<InvoicePreviousTdsOrders> previousTdsOrdersList) {
        this.previousTdsOrdersList = previousTdsOrdersList;
    }


}
