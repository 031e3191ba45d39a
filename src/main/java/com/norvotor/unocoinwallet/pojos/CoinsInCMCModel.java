/*
 * Holds market and trading data for one coin: id, name, symbol, rank, change values, low, high and
 * last traded price, volume, market cap, fees, minimum amounts and tax. It also holds integer
 * scales and several flags and distribution strings that callers set. Every quantity except the
 * three scales is stored as text, so callers parse it before arithmetic and format it afterwards.
 * Fields are declared in two groups, some after their accessors, but each field has exactly one
 * getter and one setter. The class is Serializable, so any field added must be serializable or
 * transient for Java serialization to succeed.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class CoinsInCMCModel implements Serializable {
    /**
     * Id and rank are strings, so sorting by rank compares text unless callers parse it first. For
     * example, "10" sorts before "9" as text.
     */
    private String id;
    /**
     * change and percent_change_24h are separate fields, and setting one never updates the other.
     */
    private String change;
    private String name;
    /**
     * The 24-hour change is text. Parsing a null value with Double.parseDouble throws
     * NullPointerException, and parsing a non-numeric value throws NumberFormatException.
     */
    private String percent_change_24h;
    private String symbol;
    private String rank;
    private String volume_uno;
    private String low_uno;
    private String exchange_min;
    private String high_uno;
    private String last_traded_price_uno;
    private String market_cap_inr;
    /**
     * The maker and taker fees are stored separately as unparsed strings, and this class never
     * combines them.
     */
    private String maker_fee;
    private String taker_fee;
    /**
     * The three scales are primitive ints, so an unset scale reads as 0 rather than null, unlike
     * the boxed Integer scale in CoinModel.
     */
    private int scale;
    private int pairScale;
    private int baseScale;
    /**
     * The accessors are named isCoinEnabled and setCoinEnabled, so JavaBeans introspection reports
     * a property called coinEnabled.
     */
    private boolean isCoinEnabled;

    public boolean isCoinEnabled() {
        return isCoinEnabled;
    }

    public void setCoinEnabled(boolean coinEnabled) {
        isCoinEnabled = coinEnabled;
    }

    public int getBaseScale() {
        return baseScale;
    }

    public void setBaseScale(int baseScale) {
        this.baseScale = baseScale;
    }


    public int getPairScale() {
        return pairScale;
    }

    public void setPairScale(int pairScale) {
        this.pairScale = pairScale;
    }


    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getPercent_change_24h() {
        return percent_change_24h;
    }

    public void setPercent_change_24h(String percent_change_24h) {
        this.percent_change_24h = percent_change_24h;
    }


    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }


    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }


    public String getVolume_uno() {
        return volume_uno;
    }

    public void setVolume_uno(String volume_uno) {
        this.volume_uno = volume_uno;
    }


    public String getLow_uno() {
        return low_uno;
    }

    public void setLow_uno(String low_uno) {
        this.low_uno = low_uno;
    }


    public String getExchange_min() {
        return exchange_min;
    }

    public void setExchange_min(String exchange_min) {
        this.exchange_min = exchange_min;
    }


    public String getHigh_uno() {
        return high_uno;
    }

    public void setHigh_uno(String high_uno) {
        this.high_uno = high_uno;
    }


    public String getLast_traded_price_uno() {
        return last_traded_price_uno;
    }

    public void setLast_traded_price_uno(String last_traded_price_uno) {
        this.last_traded_price_uno = last_traded_price_uno;
    }


    public String getMarket_cap_inr() {
        return market_cap_inr;
    }

    public void setMarket_cap_inr(String market_cap_inr) {
        this.market_cap_inr = market_cap_inr;
    }

    /**
     * The minimum ask and bid amounts stay unparsed strings, like the market values above.
     */
    private String min_ask_amount;
    private String min_bid_amount;
    /**
     * isChecked defaults to false. Nothing in the class derives it from other fields; it changes
     * only through setChecked.
     */
    private boolean isChecked;
    /**
     * percentageOfMoney, minBuyVal, moneyDist and volumeDist are all text. The class does not
     * check that they parse, agree with each other or add up across coins.
     */
    private String percentageOfMoney;

    /**
     * canBuy defaults to false, so an instance reads as not buyable until a caller sets it to
     * true.
     */
    private boolean  canBuy;

    public boolean isCanBuy() {
        return canBuy;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public String getPercentageOfMoney() {
        return percentageOfMoney;
    }

    public void setPercentageOfMoney(String percentageOfMoney) {
        this.percentageOfMoney = percentageOfMoney;
    }

    public String getMinBuyVal() {
        return minBuyVal;
    }

    public void setMinBuyVal(String minBuyVal) {
        this.minBuyVal = minBuyVal;
    }

    /**
     * This field is declared after its accessors. Java allows this because field position in a
     * class does not affect access from methods.
     */
    private String minBuyVal;

    public String getMoneyDist() {
        return moneyDist;
    }

    public void setMoneyDist(String moneyDist) {
        this.moneyDist = moneyDist;
    }

    private String moneyDist;

    public String getVolumeDist() {
        return volumeDist;
    }

    public void setVolumeDist(String volumeDist) {
        this.volumeDist = volumeDist;
    }

    private String volumeDist;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    /**
     * Tax is its own string, with no link to the maker or taker fee.
     */
    private String tax;

    public String getMin_ask_amount() {
        return min_ask_amount;
    }

    public void setMin_ask_amount(String min_ask_amount) {
        this.min_ask_amount = min_ask_amount;
    }

    public String getMin_bid_amount() {
        return min_bid_amount;
    }

    public void setMin_bid_amount(String min_bid_amount) {
        this.min_bid_amount = min_bid_amount;
    }


    public String getMaker_fee() {
        return maker_fee;
    }

    public void setMaker_fee(String maker_fee) {
        this.maker_fee = maker_fee;
    }

    public String getTaker_fee() {
        return taker_fee;
    }

    public void setTaker_fee(String taker_fee) {
        this.taker_fee = taker_fee;
    }

}
