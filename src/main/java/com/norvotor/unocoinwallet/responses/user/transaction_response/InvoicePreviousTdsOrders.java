/*
 * Maps one entry of an invoice's previous_tds_order_ids array through Gson's SerializedName keys:
 * amount, exchange transaction id, order id and order type. InvoiceResponse keeps a list of these;
 * the accessors only read and write fields.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class InvoicePreviousTdsOrders implements Serializable {
    @SerializedName("amount")
    String amount;

    @SerializedName("exchange_transaction_id")
    String exchangeTransactionId;

    /**
     * This is the only boxed number here, so an absent order_id leaves it null, just as absent
     * keys leave the other three as null Strings.
     */
    @SerializedName("order_id")
    Integer orderId;

    @SerializedName("order_type")
    String orderType;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExchangeTransactionId() {
        return exchangeTransactionId;
    }

    public void setExchangeTransactionId(String exchangeTransactionId) {
        this.exchangeTransactionId = exchangeTransactionId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
