/*
 * Bundles a list of OrderDetailModel entries with three strings, advance_order_type, base_coin and
 * coin, that sit beside the list rather than inside its entries.
 */
package com.norvotor.unocoinwallet.requests.user;

import com.norvotor.unocoinwallet.pojos.OrderDetailModel;

import java.util.List;

public class OrderRequest {

    /**
     * Null until setOrders is called; the setter keeps the caller's list itself, so later changes
     * to that list show up here.
     */
    private List<OrderDetailModel> orders = null;
    private String advance_order_type;
    private String base_coin;
    private String coin;

    public String getAdvance_order_type() {
        return advance_order_type;
    }

    public String getBase_coin() {
        return base_coin;
    }

    public String getCoin() {
        return coin;
    }

    public List<OrderDetailModel> getOrders() {
        return orders;
    }

    public void setAdvance_order_type(String advance_order_type) {
        this.advance_order_type = advance_order_type;
    }

    public void setBase_coin(String base_coin) {
        this.base_coin = base_coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setOrders(List<OrderDetailModel> orders) {
        this.orders = orders;
    }
}
