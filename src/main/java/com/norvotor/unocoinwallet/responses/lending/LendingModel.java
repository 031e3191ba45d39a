/*
 * Describes one lending option as read through Gson: coin and base coin, loan limits, instalment
 * counts, rate, status, two balance strings and a list of LoanDetail entries. Each @SerializedName
 * ties a field to its JSON key, so Java names can differ from the wire names. It implements
 * Serializable and holds LoanDetail, which is Serializable too; the List field also relies on its
 * runtime type being serializable.
 */
package com.norvotor.unocoinwallet.responses.lending;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class LendingModel implements Serializable {
    @SerializedName("id")
    private Integer id;

    @SerializedName("coin")
    private String coin;

    @SerializedName("base_coin")
    private String baseCoin;

    /**
     * Loan limits and rate are kept as text, so comparisons need parsing first, since as text "9"
     * sorts after "10".
     */
    @SerializedName("min_loan")
    private String minLoan;

    @SerializedName("max_loan")
    private String maxLoan;

    /**
     * Instalment bounds are boxed Integers that stay null when the key is absent, so unboxing them
     * needs a check.
     */
    @SerializedName("max_emis")
    private Integer maxEmis;

    @SerializedName("min_emis")
    private Integer minEmis;

    @SerializedName("rate")
    private String rate;

    @SerializedName("status")
    private Integer status;

    /**
     * Here the Java name equals the JSON key, unlike the camelCase fields above.
     */
    @SerializedName("lending_balance")
    private String lending_balance;

    @SerializedName("lending_balance_equi")
    private String lending_balance_equi;

    /**
     * This list is null, not empty, when the key is missing.
     */
    @SerializedName("loan_details")
    private List<LoanDetail> loanDetails = null;

    public String getBaseCoin() {
        return baseCoin;
    }

    public String getCoin() {
        return coin;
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

    public List<LoanDetail> getLoanDetails() {
        return loanDetails;
    }

    public Integer getMaxEmis() {
        return maxEmis;
    }

    public String getMaxLoan() {
        return maxLoan;
    }

    public Integer getMinEmis() {
        return minEmis;
    }

    public String getMinLoan() {
        return minLoan;
    }

    public String getRate() {
        return rate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setBaseCoin(String baseCoin) {
        this.baseCoin = baseCoin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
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

    public void setLoanDetails(List<LoanDetail> loanDetails) {
        this.loanDetails = loanDetails;
    }

    public void setMaxEmis(Integer maxEmis) {
        this.maxEmis = maxEmis;
    }

    public void setMaxLoan(String maxLoan) {
        this.maxLoan = maxLoan;
    }

    public void setMinEmis(Integer minEmis) {
        this.minEmis = minEmis;
    }

    public void setMinLoan(String minLoan) {
        this.minLoan = minLoan;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
