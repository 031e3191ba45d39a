/*
 * Holds one earn-interest order as Gson reads it from JSON. Each field carries its server key in
 * @SerializedName, so the Java names can change, but the annotation strings must match the keys
 * exactly. Amounts, rates and dates stay as text, and the setters let code build or adjust an
 * order by hand.
 */
package com.norvotor.unocoinwallet.responses.earn_interest;

import com.google.gson.annotations.SerializedName;

/**
 * One earn-interest deposit order of the user.
 */
public class ActiveEarnInterestResponse implements java.io.Serializable {
    /**
     * Boxed, so a missing key leaves null rather than 0.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("coin")
    private String coin;
    /**
     * Kept as the server's text, so no decimal digits are lost or rounded before display.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("status")
    private String status;
    @SerializedName("date")
    private String date;
    /**
     * Read from the snake_case key into a camelCase field; only the annotation decides the
     * mapping.
     */
    @SerializedName("maturity_amount")
    private String maturityAmount;
    @SerializedName("maturity_date")
    private String maturityDate;
    @SerializedName("interest_rate")
    private String interestRate;
    /**
     * An Integer, not a boolean, because the key holds a number; unboxing a missing value throws.
     */
    @SerializedName("auto_renewal")
    private Integer autoRenewal;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMaturityAmount() {
        return maturityAmount;
    }

    public void setMaturityAmount(String maturityAmount) {
        this.maturityAmount = maturityAmount;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public Integer getAutoRenewal() {
        return autoRenewal;
    }

    public void setAutoRenewal(Integer autoRenewal) {
        this.autoRenewal = autoRenewal;
    }
}
