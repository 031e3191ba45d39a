/*
 * Carries one order record as twenty-four values: four boxed Integers (the two parent ids, id and
 * status) and twenty Strings that hold every amount, rate, percentage and timestamp. Each getter
 * returns its field unchanged and each setter overwrites it, so the class computes nothing. For
 * example, total is not derived from rate and volume, and fee is not derived from fee_percentage.
 */
package com.norvotor.unocoinwallet.responsemodel.exchange_trans_history;

import java.io.Serializable;

/**
 * Every field is a String or an Integer, so whole records can be serialized. No serialVersionUID
 * is declared, so Java derives one from the fields, and any field change makes earlier serialized
 * copies unreadable.
 */
public class TransactionDatum implements Serializable {

    private String advance_order_type;
    /**
     * Both parent ids are nullable Integers: null only means the value was never set, and unboxing
     * it throws NullPointerException.
     */
    private Integer advanced_parent_id;
    private String base_coin;
    /**
     * Money fields such as charges, current_amount and locked_charges are text, so ordering or
     * summing them needs numeric parsing. A plain String compare puts "10" before "9".
     */
    private String charges;
    private String coin;
    /**
     * The created_at value is kept as the raw String, and no date parsing happens here.
     */
    private String created_at;
    private String current_amount;
    private Integer exchange_order_parent_id;
    /**
     * The fee, fee_coin and fee_percentage values are independent. A fee of "0.5" with a
     * fee_percentage of "0.25" is stored exactly as given, with no check that the two agree.
     */
    private String fee;
    private String fee_coin;
    private String fee_percentage;
    private Integer id;
    private String locked_charges;
    private String maker_bonus;
    private String maker_bonus_coin;
    private String order_type;
    private String rate;
    /**
     * The status and status_text values are stored separately, and nothing keeps them consistent.
     * Callers comparing status must handle null before unboxing.
     */
    private Integer status;
    private String status_text;
    /**
     * Like the fee pair, tax_amount and tax_percentage are not related to each other anywhere in
     * this class.
     */
    private String tax_amount;
    private String tax_percentage;
    private String total;
    /**
     * The trigger_price and volume values are Strings too, so an empty or non-numeric value passes
     * through unchanged and fails only where a caller parses it.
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

    public String getTax_percentage() {
        return tax_percentage;
    }

    public String getTotal() {
        return total;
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

    public void setRate(String rate) {
        this.rate = rate;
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

    public void setTax_percentage(String tax_percentage) {
        this.tax_percentage = tax_percentage;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTrigger_price(String trigger_price) {
        this.trigger_price = trigger_price;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
