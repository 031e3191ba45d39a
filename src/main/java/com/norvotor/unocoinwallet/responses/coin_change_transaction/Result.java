/*
 * Holds one transaction record mapped from snake_case JSON keys by Gson SerializedName
 * annotations: asset and client ids, timestamps, address, amounts, status and transaction hash.
 * The three amounts are Double and every other field is a String, and the class only stores
 * values, so no amount, date or status is validated or derived here. A key absent from the JSON
 * leaves its field null.
 */
package com.norvotor.unocoinwallet.responses.coin_change_transaction;

import com.google.gson.annotations.SerializedName;
public class Result {

    @SerializedName("asset_id")
    private String assetId;
    @SerializedName("client_id")
    private String clientId;
    /**
     * created_at, effective_date and modified_at are kept as raw strings, so any ordering or
     * formatting needs parsing by the caller.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("destination_address")
    private String destinationAddress;
    @SerializedName("effective_date")
    private String effectiveDate;
    @SerializedName("external_tx_id")
    private String externalTxId;
    /**
     * The amounts are boxed Double; a missing key leaves null, and unboxing that into double
     * throws NullPointerException.
     */
    @SerializedName("fee_amount")
    private Double feeAmount;
    @SerializedName("gross_amount")
    private Double grossAmount;
    /**
     * This id is a String, unlike the Integer ids in the address-book and coupon classes.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("modified_at")
    private String modifiedAt;
    /**
     * net_amount is read as sent; nothing here computes it from gross_amount and fee_amount or
     * checks that they agree.
     */
    @SerializedName("net_amount")
    private Double netAmount;
    @SerializedName("note")
    private String note;
    /**
     * status and transaction_type are free text with no enum behind them, so callers match exact
     * strings.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("transaction_type")
    private String transactionType;
    /**
     * txhash and txhash_url are separate keys; the URL is not built from the hash here.
     */
    @SerializedName("txhash")
    private String txhash;
    @SerializedName("txhash_url")
    private String txhashUrl;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExternalTxId() {
        return externalTxId;
    }

    public void setExternalTxId(String externalTxId) {
        this.externalTxId = externalTxId;
    }

    public Double getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(Double feeAmount) {
        this.feeAmount = feeAmount;
    }

    public Double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(Double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public Double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(Double netAmount) {
        this.netAmount = netAmount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTxhash() {
        return txhash;
    }

    public void setTxhash(String txhash) {
        this.txhash = txhash;
    }

    public String getTxhashUrl() {
        return txhashUrl;
    }

    public void setTxhashUrl(String txhashUrl) {
        this.txhashUrl = txhashUrl;
    }

}
