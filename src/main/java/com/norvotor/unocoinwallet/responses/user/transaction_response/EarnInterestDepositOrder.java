/*
 * Holds one earn-interest deposit order: ids, a term in days, status and sub-status, an
 * auto-renewal value, and amounts, rate and dates as strings. Each accessor reads or writes one
 * field with no validation or derivation, so maturity_amount is stored as given rather than
 * computed from amount, interest_rate and no_of_days. The class is Serializable, and all its
 * fields are String or Integer, which are serializable too.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

public class EarnInterestDepositOrder implements Serializable {
    /**
     * All six are boxed Integers that stay null until set, auto_renewal included, so comparing any
     * of them to a number needs a null check first.
     */
    private Integer id, no_of_days, status, sub_status, order_id, auto_renewal;
    /**
     * Two similar groups live here: maturity_date and maturity_amount, and then matured_date,
     * matured_amount and matured_interest. They are separate fields, and setting one never fills
     * another.
     */
    private String amount, interest_rate, matured_date, maturity_amount, maturity_date, matured_interest, matured_amount;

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

    public String getMatured_date() {
        return matured_date;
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

    public void setMatured_date(String matured_date) {
        this.matured_date = matured_date;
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
