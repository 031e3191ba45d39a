package com.norvotor.unocoinwallet.responses.coin_change_transaction;

import rf.b_2;

/**
 * One coin change transaction. Ids, hashes and timestamps are Strings; only the three amounts are
 * numeric.
 */
public class Result {

    @b_2("asset_id")
    private String assetId;
    @b_2("client_id")
    private String clientId;
    /**
     * Timestamps stay as text; compare them only after parsing.
     */
    @b_2("created_at")
    private String createdAt;
    @b_2("destination_address")
    private String destinationAddress;
    @b_2("effective_date")
    private String effectiveDate;
    @b_2("external_tx_id")
    private String externalTxId;
    /**
     * Amounts are boxed Doubles. Each may be null, and binary fractions round, so 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    @b_2("fee_amount")
    private Double feeAmount;
    @b_2("gross_amount")
    private Double grossAmount;
    /**
     * This id is a String, unlike the Integer ids in the other responses.
     */
    @b_2("id")
    private String id;
    @b_2("modified_at")
    private String modifiedAt;
    /**
     * Nothing here ties net to gross and fee. No field is checked against the others or derived
     * from them.
     */
    @b_2("net_amount")
    private Double netAmount;
    @b_2("note")
    private String note;
    @b_2("status")
    private String status;
    @b_2("transaction_type")
    private String transactionType;
    @b_2("txhash")
    private String txhash;
    /**
     * Stored as received; nothing here checks that it is a well-formed URL.
     */
    @b_2("txhash_url")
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
