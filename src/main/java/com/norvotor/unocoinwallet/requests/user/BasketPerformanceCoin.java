/*
 * Plain pair of coin and percentage values, both kept as Strings with no parsing, so percentage is
 * not checked to be numeric.
 */
package com.norvotor.unocoinwallet.requests.user;

public class BasketPerformanceCoin {
    String coin;
    String percentage;

    public String getCoin() {
        return coin;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
