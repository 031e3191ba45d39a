package com.norvotor.unocoinwallet.responses.ticker;

import java.io.Serializable;

/**
 * One point of a coin's price graph: the price ({@code value}) and when it was taken ({@code time},
 * "yyyy-MM-dd HH:mm:ss").
 */
public class Buy24RatesBean implements Serializable {
    private String value;
    private String time;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
