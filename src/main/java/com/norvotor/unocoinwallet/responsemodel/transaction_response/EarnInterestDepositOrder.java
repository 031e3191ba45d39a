/*
 * Carries the interest-deposit record nested in a transaction entry: principal, rate, term length,
 * maturity figures and status codes. Every accessor passes its value through unchanged, so the
 * amounts are never recomputed here and stay exactly as the payload sent them.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import java.io.Serializable;

public class EarnInterestDepositOrder implements Serializable
{

    private String amount;
    /**
     * auto_renewal, status and sub_status are plain Integer codes with no constants or checks
     * here. They stay null when absent, so unbox them only after a null check.
     */
    private Integer auto_renewal;
    private Integer id;
    /**
     * The rate and every amount field are strings. Nothing here checks that maturity_amount,
     * matured_amount or matured_interest agree with amount, interest_rate and no_of_days.
     */
    private String interest_rate;
    private String matured_amount;
    private String matured_interest;
    private String maturity_amount;
    private String maturity_date;
    /**
     * no_of_days is an Integer, so a missing key gives null rather than 0.
     */
    private Integer no_of_days;
    private Integer order_id;
    private Integer status;
    private Integer sub_status;

    public String getAmount() {
        return amount;
    }

    public Integer getAuto_renewal() {
        return auto_renewal;
    }

    public Integer getId() {
        return id;
    }

    public String getInterest_rate() {
        return interest_rate;
    }

    public String getMatured_amount() {
        return matured_amount;
    }

    public String getMatured_interest() {
        return matured_interest;
    }

    public String getMaturity_amount() {
        return maturity_amount;
    }

    public String getMaturity_date() {
        return maturity_date;
    }

    public Integer getNo_of_days() {
        return no_of_days;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getSub_status() {
        return sub_status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuto_renewal(Integer auto_renewal) {
        this.auto_renewal = auto_renewal;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInterest_rate(String interest_rate) {
        this.interest_rate = interest_rate;
    }

    public void setMatured_amount(String matured_amount) {
        this.matured_amount = matured_amount;
    }

    public void setMatured_interest(String matured_interest) {
        this.matured_interest = matured_interest;
    }

    public void setMaturity_amount(String maturity_amount) {
        this.maturity_amount = maturity_amount;
    }

    public void setMaturity_date(String maturity_date) {
        this.maturity_date = maturity_date;
    }

    public void setNo_of_days(Integer no_of_days) {
        this.no_of_days = no_of_days;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSub_status(Integer sub_status) {
        this.sub_status = sub_status;
    }
}
