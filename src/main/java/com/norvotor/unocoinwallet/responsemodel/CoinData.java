/*
 * Holds ten values of any type. Eight getters turn their value into text with String.valueOf,
 * while getBase_coin and getCoin return the stored Object unchanged. The setters accept any
 * Object, so numbers and strings can be stored alike and still read back as strings.
 */
package com.norvotor.unocoinwallet.responsemodel;

public class CoinData {
    private Object base_coin;
    private Object change;
    private Object coin;
    private Object exchange_tax;
    private Object high;
    private Object low;
    private Object maker_fee;
    private Object rate;
    private Object taker_fee;
    private Object volume;

    /**
     * Unlike most getters here, this returns the raw Object, so callers must check its type before
     * casting.
     */
    public Object getBase_coin() {
        return base_coin;
    }

    /**
     * String.valueOf calls toString on the stored value, so a Double 2.5 gives "2.5" and an
     * Integer 3 gives "3". An unset field gives the four-character text "null", never a null
     * reference, so a null check on the result does not detect a missing value.
     */
    public String getChange() {
        return (String.valueOf(change));
    }

    public Object getCoin() {
        return coin;
    }

    public String getExchange_tax() {
        return (String.valueOf(exchange_tax));
    }

    public String getHigh() {
        return (String.valueOf(high));
    }

    public String getLow() {
        return (String.valueOf(low));
    }

    public String getMaker_fee() {
        return (String.valueOf(maker_fee));
    }

    public String getRate() {
        return (String.valueOf(rate));
    }

    public String getTaker_fee() {
        return (String.valueOf(taker_fee));
    }

    public String getVolume() {
        return (String.valueOf(volume));
    }

    public void setBase_coin(Object base_coin) {
        this.base_coin = base_coin;
    }

    public void setChange(Object change) {
        this.change = change;
    }

    public void setCoin(Object coin) {
        this.coin = coin;
    }

    public void setExchange_tax(Object exchange_tax) {
        this.exchange_tax = exchange_tax;
    }

    public void setHigh(Object high) {
        this.high = high;
    }

    public void setLow(Object low) {
        this.low = low;
    }

    public void setMaker_fee(Object maker_fee) {
        this.maker_fee = maker_fee;
    }

    public void setRate(Object rate) {
        this.rate = rate;
    }

    public void setTaker_fee(Object taker_fee) {
        this.taker_fee = taker_fee;
    }

    public void setVolume(Object volume) {
        this.volume = volume;
    }
}
