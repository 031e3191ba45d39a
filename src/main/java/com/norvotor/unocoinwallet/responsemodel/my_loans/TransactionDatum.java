/*
 * Gson turns one entry of a loan's transaction list into this object, each field taking the JSON
 * key named in its @SerializedName. It carries the transaction and transfer types, amounts, coins
 * and three date strings, and the getters and setters pass them through unchanged. Unlike Datum it
 * does not implement Serializable, so writing it with Java serialization throws
 * NotSerializableException.
 */
package com.norvotor.unocoinwallet.responsemodel.my_loans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionDatum {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("transaction_type")
    @Expose
    private String transactionType;
    /**
     * Amounts are Strings: a JSON number such as 0.0005 arrives as the text "0.0005", so callers
     * parse it and choose their own precision.
     */
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("coin")
    @Expose
    private String coin;
    @SerializedName("base_coin")
    @Expose
    private String baseCoin;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("transfer_type")
    @Expose
    private String transferType;
    @SerializedName("lending_type")
    @Expose
    private String lendingType;
    /**
     * date, due_date and paid_date are kept as raw text with no format check, so any parsing and
     * time-zone handling falls to the caller, and a missing key leaves the field null.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("due_date")
    @Expose
    private String dueDate;
    @SerializedName("paid_date")
    @Expose
    private String paidDate;
    /**
     * status is an Integer; a JSON null or an absent key yields null, so unboxing it into an int
     * without a check throws NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    public String getAmount() {
        return amount;
    }

    public String getBaseCoin() {
        return baseCoin;
    }

    public String getCoin() {
        return coin;
    }

    public String getDate() {
        return date;
    }

    public String getDueDate() {
        return dueDate;
    }

    public Integer getId() {
        return id;
    }

    public String getLendingType() {
        return lendingType;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBaseCoin(String baseCoin) {
        this.baseCoin = baseCoin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLendingType(String lendingType) {
        this.lendingType = lendingType;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }
}
