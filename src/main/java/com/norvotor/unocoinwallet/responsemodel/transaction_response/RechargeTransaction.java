/*
 * Carries the recharge record nested in a transaction entry: amount, number, operator, volume,
 * exchange rate, status and the raw confirmation response. The accessors pass values through
 * unchanged.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import java.io.Serializable;

public class RechargeTransaction implements Serializable
{

    private String amount;
    private String confirmation_response;
    private Integer exchangeRate;
    private String number;
    private String operator;
    private Integer order_id;
    /**
     * status is a numeric code here, unlike the String status on Datum.
     */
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
