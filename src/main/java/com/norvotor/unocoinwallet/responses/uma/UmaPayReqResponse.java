/*
 * Holds the reply to a payment request. It carries the amount in Msats with its value in the
 * receiving currency, the conversion rate, an encoded invoice with its payment hash and expiry,
 * fee figures, the sender's currency list, and a callback id and invoice id. Fields are only
 * stored and returned, with nothing computed here.
 */
package com.norvotor.unocoinwallet.responses.uma;

import java.io.Serializable;
import java.util.List;

public class UmaPayReqResponse implements Serializable {

    /**
     * The amount is text, while exchangeFeesMsats is a Double. Combining them needs a parse first,
     * so "1000" parsed as 1000 plus 20.0 gives 1020.0.
     */
    String amountMsats;
    /**
     * The boxed Double fields in this class are null when absent, so unbox them only after a null
     * check.
     */
    Double amountReceivingCurrency;
    String callbackUuid;
    Double conversionRate;
    /**
     * The invoice string is kept exactly as received, with no decoding.
     */
    String encodedInvoice;
    Double exchangeFeesMsats;
    /**
     * The expiry is raw text, and no time parsing or comparison happens here.
     */
    String invoiceExpiresAt;
    String paymentHash;
    String receivingCurrencyCode;
    List<CurrenciesModel> senderCurrencies;
    /**
     * This id is an Integer, unlike callbackUuid, which is a String.
     */
    Integer umaInvoiceUuid;
    /**
     * The withdrawal fee is held apart from exchangeFeesMsats, and the two are never summed here.
     */
    Double withdrawFee;

    public String getAmountMsats() {
        return amountMsats;
    }

    public Double getAmountReceivingCurrency() {
        return amountReceivingCurrency;
    }

    public String getCallbackUuid() {
        return callbackUuid;
    }

    public Double getConversionRate() {
        return conversionRate;
    }

    public String getEncodedInvoice() {
        return encodedInvoice;
    }

    public Double getExchangeFeesMsats() {
        return exchangeFeesMsats;
    }

    public String getInvoiceExpiresAt() {
        return invoiceExpiresAt;
    }

    public String getPaymentHash() {
        return paymentHash;
    }

    public String getReceivingCurrencyCode() {
        return receivingCurrencyCode;
    }

    public List<CurrenciesModel> getSenderCurrencies() {
        return senderCurrencies;
    }

    public Integer getUmaInvoiceUuid() {
        return umaInvoiceUuid;
    }

    public Double getWithdrawFee() {
        return withdrawFee;
    }

    public void setAmountMsats(String amountMsats) {
        this.amountMsats = amountMsats;
    }

    public void setAmountReceivingCurrency(Double amountReceivingCurrency) {
        this.amountReceivingCurrency = amountReceivingCurrency;
    }

    public void setCallbackUuid(String callbackUuid) {
        this.callbackUuid = callbackUuid;
    }

    public void setConversionRate(Double conversionRate) {
        this.conversionRate = conversionRate;
    }

    public void setEncodedInvoice(String encodedInvoice) {
        this.encodedInvoice = encodedInvoice;
    }

    public void setExchangeFeesMsats(Double exchangeFeesMsats) {
        this.exchangeFeesMsats = exchangeFeesMsats;
    }

    public void setInvoiceExpiresAt(String invoiceExpiresAt) {
        this.invoiceExpiresAt = invoiceExpiresAt;
    }

    public void setPaymentHash(String paymentHash) {
        this.paymentHash = paymentHash;
    }

    public void setReceivingCurrencyCode(String receivingCurrencyCode) {
        this.receivingCurrencyCode = receivingCurrencyCode;
    }

    public void setSenderCurrencies(List<CurrenciesModel> senderCurrencies) {
        this.senderCurrencies = senderCurrencies;
    }

    public void setUmaInvoiceUuid(Integer umaInvoiceUuid) {
        this.umaInvoiceUuid = umaInvoiceUuid;
    }

    public void setWithdrawFee(Double withdrawFee) {
        this.withdrawFee = withdrawFee;
    }
}
