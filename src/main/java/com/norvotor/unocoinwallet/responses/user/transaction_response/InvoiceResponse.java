/*
 * Maps an invoice JSON object onto fields through Gson's SerializedName keys: account number,
 * IFSC, name in bank, user and office details, amounts, rate, volume, fee, date, type and status.
 * Two keys hold nested objects, other_charges_breakup as an InvoiceOtherCharges and tax as a
 * TaxResponse, and previous_tds_order_ids fills a list of InvoicePreviousTdsOrders. Every accessor
 * reads or writes one field with no checks or arithmetic, so total_amount is not computed from
 * amount, fee and tax here. Keys missing from the JSON leave their fields null.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


/**
 * Serializable, but Java serialization of an instance also needs the values held at run time in
 * tax, otherCharges, userGstin and the list to be serializable.
 */
public class InvoiceResponse implements Serializable {

    /**
     * Field names differ from the JSON keys, and only the SerializedName string has to match the
     * server's key. Renaming a field leaves parsing unchanged, but editing an annotation string
     * does not.
     */
    @SerializedName("account_number")
    private String accountNumber;

    @SerializedName("amount")
    private String amount;

    @SerializedName("coin")
    private String coin;

    @SerializedName("fee")
    private String fee;

    @SerializedName("gst_number")
    private String gstNumber;

    @SerializedName("ifsc")
    private String ifsc;

    @SerializedName("invoice_date")
    private String invoiceDate;

    /**
     * This key maps to invoiceOtherCharges as a typed object, while the separate key other_charges
     * maps to otherCharges as an untyped Object; the two are not linked.
     */
    @SerializedName("other_charges_breakup")
    private InvoiceOtherCharges invoiceOtherCharges;

    @SerializedName("invoice_status")
    private Integer invoiceStatus;

    @SerializedName("invoice_type")
    private String invoiceType;

    @SerializedName("name_in_bank")
    private String nameInBank;

    @SerializedName("office_address")
    private String officeAddress;

    @SerializedName("order_id")
    private Integer orderId;

    /**
     * Typed as Object, so Gson stores a JSON string as a String, a number as a Double, an object
     * as a map and an array as a list; callers must check the runtime type before casting.
     */
    @SerializedName("other_charges")
    private Object otherCharges;

    @SerializedName("rate")
    private String rate;

    /**
     * Held as a TaxResponse object, so it is null when the key is absent and must be checked
     * before any of its values are read.
     */
    @SerializedName("tax")
    private TaxResponse tax;

    @SerializedName("total_amount")
    private String totalAmount;

    @SerializedName("user_address")
    private String userAddress;

    /**
     * Also an untyped Object, like otherCharges; a null JSON value and a missing key both leave it
     * null.
     */
    @SerializedName("user_gstin")
    private Object userGstin;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("volume")
    private String volume;

    /**
     * Gson builds this list from the previous_tds_order_ids array: it is null when the key is
     * missing, empty for [], and otherwise holds one InvoicePreviousTdsOrders per element.
     */
    @SerializedName("previous_tds_order_ids")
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
