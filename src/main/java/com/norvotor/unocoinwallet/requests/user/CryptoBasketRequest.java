/*
 * Groups a basket id, a total amount kept as text and a list of CryptoBasketOrderModel entries; it
 * neither extends GenericRequest nor implements Serializable.
 */
package com.norvotor.unocoinwallet.requests.user;

import com.norvotor.unocoinwallet.pojos.CryptoBasketOrderModel;

import java.util.List;

public class CryptoBasketRequest {

    int basket_id;
    String total_amount;
    /**
     * Stays null until setOrders is called, so callers of getOrders must handle null.
     */
    List<CryptoBasketOrderModel> orders = null;

    public int getBasket_id() {
        return basket_id;
    }

    public List<CryptoBasketOrderModel> getOrders() {
        return orders;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setBasket_id(int basket_id) {
        this.basket_id = basket_id;
    }

    public void setOrders(List<CryptoBasketOrderModel> orders) {
        this.orders = orders;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
