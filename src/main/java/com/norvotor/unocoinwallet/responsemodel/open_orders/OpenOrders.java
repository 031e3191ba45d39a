/*
 * Groups open-order Transaction entries under a coin string. The list is stored and returned by
 * reference and is null until set.
 */
package com.norvotor.unocoinwallet.responsemodel.open_orders;

import java.io.Serializable;
import java.util.List;

public class OpenOrders implements Serializable {
    private String coin;
    private List<Transaction> transactions = null;

    public String getCoin() {
        return coin;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }
}
