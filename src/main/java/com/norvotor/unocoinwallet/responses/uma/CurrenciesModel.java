package com.norvotor.unocoinwallet.responses.uma;

import java.io.Serializable;

/**
 * One currency a UMA sender or receiver accepts: its code, its decimal places, its multiplier
 * (smallest units per unit of the main currency) and the amounts it can be converted within.
 */
public class CurrenciesModel implements Serializable {
    String code;
    int decimals;
    Double multiplier;
    Convertible convertible;

    public String getCode() {
        return code;
    }

    public int getDecimals() {
        return decimals;
    }

    public Double getMultiplier() {
        return multiplier;
    }

    public Convertible getConvertible() {
        return convertible;
    }

    /**
     * The smallest and largest amount, in this currency's smallest unit, that can be sent.
     */
    public static class Convertible implements Serializable {
        long min;
        long max;

        public long getMax() {
            return max;
        }
    }
}
