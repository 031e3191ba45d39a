/*
 * Describes one lending offering for a coin, read from JSON through Gson annotations, with its
 * loan options nested as a list of LoanDetail. Each field's @SerializedName gives its JSON key, so
 * the Java name may differ from the key, as minLoan does from min_loan. @Expose includes the field
 * when Gson is set to skip unmarked fields. The getters and setters only store and return values.
 */
package com.norvotor.unocoinwallet.responsemodel.lending;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization covers the whole object because LoanDetail, the only nested type, is
 * Serializable too; a nested field of a non-serializable type would make serialization fail.
 */
public class LendingModel implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("coin")
    @Expose
    private String coin;
    /**
     * Loan limits, balances and rate are strings, so comparing a requested amount against minLoan
     * and maxLoan needs parsing first.
     */
    @SerializedName("min_loan")
    @Expose
    private String minLoan;
    @SerializedName("base_coin")
    @Expose
    private String baseCoin;
    @SerializedName("lending_balance_equi")
    @Expose
    private String lending_balance_equi;

    /**
     * minEmis and maxEmis are Integer, so they are null when their key is absent rather than 0.
     */
    @SerializedName("min_emis")
    @Expose
    private Integer minEmis;
    @SerializedName("lending_balance")
    @Expose
    private String lending_balance;

    @SerializedName("max_emis")
    @Expose
    private Integer maxEmis;
    @SerializedName("rate")
    @Expose
    private String rate;
    @SerializedName("max_loan")
    @Expose
    private String maxLoan;
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * This list is explicitly null until it is set, so a response without loan_details leaves it
     * null, not empty; iterate only after a null check.
     */
    @SerializedName("loan_details")
    @Expose
    private List<LoanDetail> loanDetails = null;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getMinLoan() {
        return minLoan;
    }

    public void setMinLoan(String minLoan) {
        this.minLoan = minLoan;
    }

    public String getMaxLoan() {
        return maxLoan;
    }

    public Integer getId() {
        return id;
    }

    public String getLending_balance() {
        return lending_balance;
    }

    public String getLending_balance_equi() {
        return lending_balance_equi;
    }

    public void setMaxLoan(String maxLoan) {
        this.maxLoan = maxLoan;
    }

    public Integer getMinEmis() {
        return minEmis;
    }

    public void setMinEmis(Integer minEmis) {
        this.minEmis = minEmis;
    }

    public Integer getMaxEmis() {
        return maxEmis;
    }

    public void setMaxEmis(Integer maxEmis) {
        this.maxEmis = maxEmis;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<LoanDetail> getLoanDetails() {
        return loanDetails;
    }

    public void setLoanDetails(List<LoanDetail> loanDetails) {
        this.loanDetails = loanDetails;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLending_balance(String lending_balance) {
        this.lending_balance = lending_balance;
    }

    public void setLending_balance_equi(String lending_balance_equi) {
        this.lending_balance_equi = lending_balance_equi;
    }

    public String getBaseCoin() {
        return baseCoin;
    }

    public void setBaseCoin(String baseCoin) {
        this.baseCoin = baseCoin;
    }
}
