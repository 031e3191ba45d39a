/*
 * Models one exchange order: coin pair, rate, volume, amounts, fees, taxes, status and links to
 * parent orders. OpenOrders and TransactionOrdersResponse hold lists of these items. There is no
 * @SerializedName, so a mapper matches JSON keys to the field names directly. Money-like values
 * are strings, while ids and status codes are boxed Integers, so callers parse and null-check
 * before computing.
 */
package com.norvotor.unocoinwallet.responses.user.exchange_transaction;

import java.io.Serializable;

public class ExchangeOrderItem implements Serializable {

    /**
     * Each field name doubles as its JSON key. That includes the camelCase cancelledBy and
     * placedBy among the snake_case rest, so renaming any field breaks its mapping.
     */
    private String advance_order_type;
    /**
     * The parent links are Integers that stay null when their key is missing. Compare them with
     * equals or check for null before unboxing, since == on boxed values compares references
     * outside the small cached range.
     */
    private Integer advanced_parent_id;
    private String base_coin;
    private Integer cancelledBy;
    /**
     * Charges, locked charges, fee and fee percentage are separate strings. Nothing here checks
     * that they agree with each other or with the total.
     */
    private String charges;
    private String coin;
    private String created_at;
    private String current_amount;
    private Integer exchange_order_parent_id;
    private String fee;
    /**
     * The fee coin is stored next to the fee itself; pairing the two is left to the caller.
     */
    private String fee_coin;
    private String fee_percentage;
    private Integer id;
    private String locked_charges;
    private String maker_bonus;
    private String maker_bonus_coin;
    /**
     * The order type and the advance order type are free strings, so compare them by content with
     * equals, not with ==.
     */
    private String order_type;
    private Integer placedBy;
    private String rate;
    /**
     * These primitive booleans default to false when never set or when the key is absent, unlike
     * the Integer fields, which stay null. Callers can flip them through their setters
     * independently of the rest of the order.
     */
    private boolean showHeader;
    private boolean showViewAll;
    /**
     * The numeric status is held apart from status_text, and this class does not keep the two in
     * sync.
     */
    private Integer status;
    private String status_text;
    /**
     * The tax amount, tax breakup and tax percentage are all strings with no parsing or validation
     * here.
     */
    private String tax_amount;
    private String tax_breakup;
    private String tax_percentage;
    /**
     * total and total_amount are both stored as given; neither is derived here from rate and
     * volume.
     */
    private String total;
    private String total_amount;
    /**
     * The trigger price is a string that is null when the key is absent.
     */
    private String trigger_price;
    private String volume;

    public String getAdvance_order_type() {
        return advance_order_type;
    }

    public Integer getAdvanced_parent_id() {
        return advanced_parent_id;
    }

    public String getBase_coin() {
        return base_coin;
    }

    public Integer getCancelledBy() {
        return cancelledBy;
    }

    public String getCharges() {
        return charges;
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

    public Integer getExchange_order_parent_id() {
        return exchange_order_parent_id;
    }

    public String getFee() {
        return fee;
    }

    public String getFee_coin() {
        return fee_coin;
    }

    public String getFee_percentage() {
        return fee_percentage;
    }

    public Integer getId() {
        return id;
    }

    public String getLocked_charges() {
        return locked_charges;
    }

    public String getMaker_bonus() {
        return maker_bonus;
    }

    public String getMaker_bonus_coin() {
        return maker_bonus_coin;
    }

    public String getOrder_type() {
        return order_type;
    }

    public Integer getPlacedBy() {
        return placedBy;
    }

    public String getRate() {
        return rate;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getTax_amount() {
        return tax_amount;
    }

    public String getTax_breakup() {
        return tax_breakup;
    }

    public String getTax_percentage() {
        return tax_percentage;
    }

    public String getTotal() {
        return total;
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

    /**
     * The is-prefixed form is the JavaBeans getter name for a primitive boolean property.
     */
    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isShowViewAll() {
        return showViewAll;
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

    public void setCancelledBy(Integer cancelledBy) {
        this.cancelledBy = cancelledBy;
    }

    public void setCharges(String charges) {
        this.charges = charges;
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

    public void setExchange_order_parent_id(Integer exchange_order_parent_id) {
        this.exchange_order_parent_id = exchange_order_parent_id;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFee_coin(String fee_coin) {
        this.fee_coin = fee_coin;
    }

    public void setFee_percentage(String fee_percentage) {
        this.fee_percentage = fee_percentage;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLocked_charges(String locked_charges) {
        this.locked_charges = locked_charges;
    }

    public void setMaker_bonus(String maker_bonus) {
        this.maker_bonus = maker_bonus;
    }

    public void setMaker_bonus_coin(String maker_bonus_coin) {
        this.maker_bonus_coin = maker_bonus_coin;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setPlacedBy(Integer placedBy) {
        this.placedBy = placedBy;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowViewAll(boolean showViewAll) {
        this.showViewAll = showViewAll;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    public void setTax_breakup(String tax_breakup) {
        this.tax_breakup = tax_breakup;
    }

    public void setTax_percentage(String tax_percentage) {
        this.tax_percentage = tax_percentage;
    }

    public void setTotal(String total) {
        this.total = total;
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
}
