/*
 * Groups the exchange orders of one coin: a coin string plus its list of ExchangeOrderItem
 * entries, as held inside OpenOrdersResponse.
 */
package com.norvotor.unocoinwallet.responses.user.exchange_transaction;

import java.io.Serializable;
import java.util.List;

public class OpenOrders implements Serializable {
    private String coin;
    /**
     * Starts as null, not empty, and a missing key leaves it null, so check before iterating. The
     * setter stores the given list reference as is.
     */
    private List<ExchangeOrderItem> transactions = null;

    public String getCoin() {
        return coin;
    }

    public List<ExchangeOrderItem> getTransactions() {
        return transactions;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setTransactions(List<ExchangeOrderItem> transactions) {
        this.transactions = transactions;
    }
}
