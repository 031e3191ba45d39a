/*
 * Describes one entry in a loan's transaction list, filled by Gson from the JSON keys named in its
 * @SerializedName annotations and held in LoanDetailTransactionResponse.data. Amounts, coins,
 * dates and types stay strings as sent, while the id and status are boxed Integers. The accessors
 * only read and overwrite fields.
 */
package com.norvotor.unocoinwallet.responses.lending.my_loans;

import com.google.gson.annotations.SerializedName;
public class TransactionDatum {

    /**
     * Both amount and totalAmount are strings, so their relation is not computed here. A caller
     * that needs the figures must parse each one.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("base_coin")
    private String baseCoin;
    @SerializedName("coin")
    private String coin;
    /**
     * Dates are kept as unparsed strings in whatever format the server uses. Ordering entries by
     * comparing these strings is only correct if that format sorts lexically.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("due_date")
    private String dueDate;
    @SerializedName("id")
    private Integer id;
    @SerializedName("lending_type")
    private String lendingType;
    /**
     * This is null when the key is absent, so code that displays it must handle a missing paid
     * date.
     */
    @SerializedName("paid_date")
    private String paidDate;
    /**
     * A raw integer code that is given no meaning here. Because it is boxed, it is null rather
     * than 0 when absent.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("total_amount")
    private String totalAmount;
    @SerializedName("transaction_type")
    private String transactionType;
    @SerializedName("transfer_type")
    private String transferType;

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
