/*
 * Carries the recharge part of a transaction as plain fields with getters and setters. With no
 * @SerializedName, a reflective parser such as Gson binds each JSON key to the field spelled the
 * same way, so names like order_id and exchangeRate must stay exactly as they are.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

public class RechargeTransaction implements Serializable {

    /**
     * amount and volume are kept as text, so any arithmetic needs the caller to parse them, and
     * nothing here checks their format.
     */
    private String amount;
    private String confirmation_response;
    private Integer exchangeRate;
    private String number;
    private String operator;
    /**
     * An Integer field stays null when its key is missing, and unboxing getOrder_id() or
     * getStatus() into an int then throws NullPointerException.
     */
    private Integer order_id;
    private Integer status;
    private String volume;

    public String getAmount() {
        return amount;
    }

    public String getConfirmation_response() {
        return confirmation_response;
    }

    public Integer getExchangeRate() {
        return exchangeRate;
    }

    public String getNumber() {
        return number;
    }

    public String getOperator() {
        return operator;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public Integer getStatus() {
        return status;
    }

    public String getVolume() {
        return volume;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setConfirmation_response(String confirmation_response) {
        this.confirmation_response = confirmation_response;
    }

    public void setExchangeRate(Integer exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
