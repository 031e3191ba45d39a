/*
 * Holds one coin's market figures as untyped Objects and hands most of them back as text. Every
 * getter except getBase_coin and getCoin runs String.valueOf. So a number set as 12.5 reads back
 * as "12.5", and an unset or null field reads back as the four-letter string "null" rather than
 * null.
 */
package com.norvotor.unocoinwallet.pojos;

public class CoinData {
    /**
     * Setters take any Object, and no type check happens until a caller parses the text the
     * getters produce.
     */
    private Object change;
    private Object taker_fee;
    private Object maker_fee;
    private Object base_coin;
    private Object low;
    private Object high;
    private Object exchange_tax;
    private Object volume;
    private Object rate;
    private Object coin;

    public String getChange() {
        return String.valueOf(change);
    }

    public void setChange(Object change) {
        this.change = change;
    }

    public String getTaker_fee() {
        return String.valueOf(taker_fee);
    }

    public void setTaker_fee(Object taker_fee) {
        this.taker_fee = taker_fee;
    }

    public String getMaker_fee() {
        return String.valueOf(maker_fee);
    }

    public void setMaker_fee(Object maker_fee) {
        this.maker_fee = maker_fee;
    }

    /**
     * Unlike the figures, this is returned as stored, so null stays null and callers get whatever
     * type was set.
     */
    public Object getBase_coin() {
        return base_coin;
    }

    public void setBase_coin(Object base_coin) {
        this.base_coin = base_coin;
    }

    public String getLow() {
        return String.valueOf(low);
    }

    public void setLow(Object low) {
        this.low = low;
    }

    public String getHigh() {
        return String.valueOf(high);
    }

    public void setHigh(Object high) {
        this.high = high;
    }

    public String getExchange_tax() {
        return String.valueOf(exchange_tax);
    }

    public void setExchange_tax(Object exchange_tax) {
        this.exchange_tax = exchange_tax;
    }

    public String getVolume() {
        return String.valueOf(volume);
    }

    public void setVolume(Object volume) {
        this.volume = volume;
    }

    public String getRate() {
        return String.valueOf(rate);
    }

    public void setRate(Object rate) {
        this.rate = rate;
    }

    public Object getCoin() {
        return coin;
    }

    public void setCoin(Object coin) {
        this.coin = coin;
    }
}
