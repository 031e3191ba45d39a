/*
 * Wraps a list of OpenOrders groups in a Serializable object. The list stays null until
 * setOpen_orders is called.
 */
package com.norvotor.unocoinwallet.responsemodel.open_orders;

import java.io.Serializable;
import java.util.List;

public class OpenOrdersResponse implements Serializable {
    private List<OpenOrders> open_orders = null;

    public List<OpenOrders> getOpen_orders() {
        return open_orders;
    }

    public void setOpen_orders(List<OpenOrders> open_orders) {
        this.open_orders = open_orders;
    }

}
