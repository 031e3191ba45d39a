/*
 * Holds one exchange order as plain fields, each with a getter and a setter, and
 * ExchangeOrderResponse nests two of them; no method checks, converts or derives anything, so
 * every value comes back exactly as it was set.
 */
package com.norvotor.unocoinwallet.responsemodel.last_transaction;

public class ExchangeOrder {

    /**
     * Field names keep their underscores, so a mapper that matches keys by field name reads them
     * under these exact spellings, and renaming a field changes which key fills it.
     */
    private String base_coin;
    private String coin;
    private String created_at;
    /**
     * Amount, charges, rate and volume are kept as text, so callers must parse them before doing
     * any arithmetic and must handle text that does not parse.
     */
    private String current_amount;
    /**
     * id and status are Integer rather than int, so they stay null when never set, and unboxing
     * them without a check throws NullPointerException.
     */
    private Integer id;
    private String locked_charges;
    private String order_type;
    private String rate;
    private Integer status;
    private String volume;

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

    public Integer getStatus() {
        return status;
    }

    public String getVolume() {
        return volume;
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

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
