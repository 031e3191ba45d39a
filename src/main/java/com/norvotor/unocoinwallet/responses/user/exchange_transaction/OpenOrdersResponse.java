/*
 * The top-level holder of open orders: one OpenOrders entry per coin, each carrying its own order
 * list.
 */
package com.norvotor.unocoinwallet.responses.user.exchange_transaction;

import java.io.Serializable;
import java.util.List;

public class OpenOrdersResponse implements Serializable {
    /**
     * Null until set or mapped, so check it before iterating.
     */
    private List<OpenOrders> open_orders = null;

    public List<OpenOrders> getOpen_orders() {
        return open_orders;
    }

    public void setOpen_orders(List<OpenOrders> open_orders) {
        this.open_orders = open_orders;
    }
}
