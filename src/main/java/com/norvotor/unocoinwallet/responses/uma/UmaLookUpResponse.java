/*
 * Holds a lookup result: a callback id, the minimum and maximum sendable amounts in Msats, the
 * receiver's KYC status as text, and separate CurrenciesModel lists for the sender and the
 * receiver.
 */
package com.norvotor.unocoinwallet.responses.uma;

import java.io.Serializable;
import java.util.List;

public class UmaLookUpResponse implements Serializable {
    /**
     * The fields have package access, so other classes in this package can read or assign them
     * without the accessors.
     */
    String callbackUuid;
    /**
     * These limits are primitive doubles that start at 0.0. If they are never set, both read as 0,
     * and a check such as amount <= max rejects every positive amount.
     */
    double maxSendableMsats;
    double minSendableMsats;
    List<CurrenciesModel> receiverCurrencies;
    String receiverKycStatus;
    /**
     * The sender and receiver lists are held separately and may each be null on their own.
     */
    List<CurrenciesModel> senderCurrencies;

    public String getCallbackUuid() {
        return callbackUuid;
    }

    public double getMaxSendableMsats() {
        return maxSendableMsats;
    }

    public double getMinSendableMsats() {
        return minSendableMsats;
    }

    public List<CurrenciesModel> getReceiverCurrencies() {
        return receiverCurrencies;
    }

    public String getReceiverKycStatus() {
        return receiverKycStatus;
    }

    public List<CurrenciesModel> getSenderCurrencies() {
        return senderCurrencies;
    }

    public void setCallbackUuid(String callbackUuid) {
        this.callbackUuid = callbackUuid;
    }

    public void setMaxSendableMsats(double maxSendableMsats) {
        this.maxSendableMsats = maxSendableMsats;
    }

    public void setMinSendableMsats(double minSendableMsats) {
        this.minSendableMsats = minSendableMsats;
    }

    public void setReceiverCurrencies(List<CurrenciesModel> receiverCurrencies) {
        this.receiverCurrencies = receiverCurrencies;
    }

    public void setReceiverKycStatus(String receiverKycStatus) {
        this.receiverKycStatus = receiverKycStatus;
    }

    public void setSenderCurrencies(List<CurrenciesModel> senderCurrencies) {
        this.senderCurrencies = senderCurrencies;
    }
}
