/*
 * Records one executed trade: a trade id, an order id, an order type, a base coin, a rate, a
 * volume and an execution time. The rate, volume and time are all kept as strings.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class CompletedOrderModel implements Serializable {
    /**
     * trade_id is a boxed Integer that stays null until set, while order_id is text. The two ids
     * therefore cannot be compared directly without a conversion.
     */
    private Integer trade_id;
    private String volume;
    /**
     * The rate and volume are strings here, unlike the Double rate in BuySellOrderModel, so code
     * that moves values between the two models must parse or format them.
     */
    private String rate;
    /**
     * The execution time is kept unparsed. Sorting it as text gives time order only if every value
     * uses the same fixed-width format.
     */
    private String executed_time;
    private String order_type;
    private String base_coin;
    private String order_id;

    public String getBase_coin() {
        return base_coin;
    }

    public String getExecuted_time() {
        return executed_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getRate() {
        return rate;
    }

    public Integer getTrade_id() {
        return trade_id;
    }

    public String getVolume() {
        return volume;
    }

    public void setBase_coin(String base_coin) {
        this.base_coin = base_coin;
    }

    public void setExecuted_time(String executed_time) {
        this.executed_time = executed_time;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTrade_id(Integer trade_id) {
        this.trade_id = trade_id;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
