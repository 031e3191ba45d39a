/*
 * Pairs a coin label with a list of Buy24RatesBean price points. The list is kept by reference and
 * is null until setPrices runs.
 */
package com.norvotor.unocoinwallet.responses.ticker;

import java.io.Serializable;
import java.util.List;

public class GraphPlotsResponse implements Serializable {

    private String coin;
    private List<Buy24RatesBean> prices;

    public String getCoin() {
        return coin;
    }

    public List<Buy24RatesBean> getPrices() {
        return prices;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setPrices(List<Buy24RatesBean> prices) {
        this.prices = prices;
    }
}
