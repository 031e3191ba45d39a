/*
 * Extends GenericResponse with a list of OrderInfo entries, an order_type string and a required
 * string, each stored as set.
 */
package com.norvotor.unocoinwallet.responses.exchange;

import com.norvotor.unocoinwallet.responses.GenericResponse;

import java.util.List;

public class SplitOrderResponse extends GenericResponse {

    /**
     * The explicit null equals the default, so getOrders returns null, not an empty list, when no
     * orders were set.
     */
    private List<OrderInfo> orders = null;
    private String order_type;
    private String required;

    public String getOrder_type() {
        return order_type;
    }

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public String getRequired() {
        return required;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
    }

    public void setRequired(String required) {
        this.required = required;
    }
}
