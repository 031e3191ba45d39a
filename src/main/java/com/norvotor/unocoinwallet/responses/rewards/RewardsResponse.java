package com.norvotor.unocoinwallet.responses.rewards;

import com.norvotor.unocoinwallet.responses.GenericResponse;

/**
 * A coin and a value, both Strings, added to the fields inherited from GenericResponse.
 */
public class RewardsResponse extends GenericResponse {

    /**
     * Without annotations Gson binds these to the keys "coin" and "value".
     */
    String coin;
    String value;

    public String getCoin() {
        return coin;
    }

    public String getValue() {
        return value;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
