/*
 * Pairs an ASK order with a BID order; either one stays null unless it is set, so callers check
 * each before reading its fields.
 */
package com.norvotor.unocoinwallet.responsemodel.last_transaction;

public class ExchangeOrderResponse {
    private ExchangeOrder ASK;
    private ExchangeOrder BID;

    public ExchangeOrder getASK() {
        return ASK;
    }

    public ExchangeOrder getBID() {
        return BID;
    }

    public void setASK(ExchangeOrder ASK) {
        this.ASK = ASK;
    }

    public void setBID(ExchangeOrder BID) {
        this.BID = BID;
    }
}
