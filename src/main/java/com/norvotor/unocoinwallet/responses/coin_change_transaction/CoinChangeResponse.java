package com.norvotor.unocoinwallet.responses.coin_change_transaction;

import java.util.List;

public class CoinChangeResponse {

    /**
     * Named data, but the accessors say Results. It stays null until setResults runs.
     */
    private List<Result> data = null;

    public List<Result> getResults() {
        return data;
    }

    public void setResults(List<Result> results) {
        this.data = results;
    }

}
