/*
 * Describes one open order: its order type and any advanced order type, an optional parent id,
 * base_coin and coin, a creation string, amounts, rate, trigger price, fee rate, locked charges
 * and status text, plus two boolean flags. Every amount and price is kept as a String, so callers
 * must parse before doing arithmetic. Every member is a plain accessor with no validation.
 */
package com.norvotor.unocoinwallet.responsemodel.open_orders;

import java.io.Serializable;

public class Transaction implements Serializable {
    private String advance_order_type;
    /**
     * This is a nullable Integer. Comparing it with == against another Integer compares references
     * once values fall outside the cached range of -128 to 127, so use equals.
     */
    private Integer advanced_parent_id;
    private String base_coin;
    private String coin;
    private String created_at;
    private String current_amount;
    private String fee_tax_rate;
    private Integer id;
    private String locked_charges;
    private String order_type;
    /**
     * Numeric values such as rate, volume and the amounts are Strings. Parse them before
     * arithmetic, for example with new BigDecimal(rate). Expect NumberFormatException for text
     * that is not a number, and NullPointerException when the field is null.
     */
    private String rate;
    private String status_text;
    private String total_amount;
    private String trigger_price;
    private String volume;
    /**
     * These two primitive flags share one line and start as false. Unlike the other fields they
     * have camel-case names, and because they are not transient, Java serialization writes them
     * along with the rest.
     */
    private boolean showViewAll,showHeader;

    public String getAdvance_order_type() {
        return advance_order_type;
    }

    public Integer getAdvanced_parent_id() {
        return advanced_parent_id;
    }

    public String getBase_coin() {
        return base_coin;
    }

    public String getCoin() {
        return coin;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCurrent_amount() {
        return current_amount;
    }

    public String getFee_tax_rate() {
        return fee_tax_rate;
    }

    public Integer getId() {
        return id;
    }

    public String getLocked_charges() {
        return locked_charges;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getRate() {
        return rate;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTrigger_price() {
        return trigger_price;
    }

    public String getVolume() {
        return volume;
    }

    public void setAdvance_order_type(String advance_order_type) {
        this.advance_order_type = advance_order_type;
    }

    public void setAdvanced_parent_id(Integer advanced_parent_id) {
        this.advanced_parent_id = advanced_parent_id;
    }

    public void setBase_coin(String base_coin) {
        this.base_coin = base_coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCurrent_amount(String current_amount) {
        this.current_amount = current_amount;
    }

    public void setFee_tax_rate(String fee_tax_rate) {
        this.fee_tax_rate = fee_tax_rate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLocked_charges(String locked_charges) {
        this.locked_charges = locked_charges;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setTrigger_price(String trigger_price) {
        this.trigger_price = trigger_price;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public boolean isShowViewAll() {
        return showViewAll;
    }

    public void setShowViewAll(boolean showViewAll) {
        this.showViewAll = showViewAll;
    }


    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
    /**
     * Reads false unless setShowHeader(true) was called earlier on this instance.
     */
    public boolean isShowHeader() {
        return showHeader;
    }
}
