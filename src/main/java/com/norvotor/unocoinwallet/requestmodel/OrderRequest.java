/*
 * Mutable holder for an order request: two coin strings, an order-type string and a list of
 * OrderDet entries, with plain getters and setters.
 */
package com.norvotor.unocoinwallet.requestmodel;

import com.norvotor.unocoinwallet.responsemodel.OrderDet;

import java.util.List;

public class OrderRequest {
    private String base_coin;
    private String coin;
    private String advance_order_type;
    /**
     * Starts null rather than empty, so getOrders returns null until setOrders is called, and
     * callers must check before iterating.
     */
    private List<OrderDet> orders = null;

    public String getAdvance_order_type() {
        return advance_order_type;
    }

    public void setAdvance_order_type(String advance_order_type) {
        this.advance_order_type = advance_order_type;
    }

    public String getBase_coin() {
        return base_coin;
    }

    public String getCoin() {
        return coin;
    }

    public List<OrderDet> getOrders() {
        return orders;
    }

    public void setBase_coin(String base_coin) {
        this.base_coin = base_coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show up here.
     */
    public void setOrders(List<OrderDet> orders) {
        this.orders = orders;
    }
}
