/*
 * Mutable, serializable holder of string values for a buy or sell calculation: rates, taxes, fees,
 * user amounts, balances and a payment type. Every field is a String and starts null, so callers
 * parse any numbers themselves. Accessors only read and write fields, except the two balance
 * getters, which return "0" in place of null so callers can parse them without a null check. No
 * method depends on another, so they can be called in any order.
 */
package com.norvotor.unocoinwallet.requestmodel;

import java.io.Serializable;

/**
 * Serializable works because every field is a String; adding a field of a non-serializable type
 * would make Java serialization of this object throw NotSerializableException.
 */
public class BuySellPriceModel implements Serializable {
    private String buytax;
    private String buyOrSell;
    private String selltax;
    private String buyfees;
    private String sellfee;
    private String netbankingfees;
    private String payu_wallet_fee;
    private String buybtc;
    private String sellbtc;

    /**
     * The four user_ fields have no default, so their getters return null until set.
     */
    private String user_fee_calu;
    private String user_tax_calu;
    private String user_inr_buy_value;
    private String user_btc_buy_value;

    /**
     * Declared among the fields but behaves like the other accessors: it returns null until
     * setUser_totalInr_value is called.
     */
    public String getUser_totalInr_value() {
        return user_totalInr_value;
    }

    public void setUser_totalInr_value(String user_totalInr_value) {
        this.user_totalInr_value = user_totalInr_value;
    }

    private String user_totalInr_value;
    private String btc_balance;
    private String inr_converted_btc_balance;




    private String inr_balance;
    private String paymentType;

    public String getInr_converted_btc_balance() {
        return inr_converted_btc_balance;
    }

    public void setInr_converted_btc_balance(String inr_converted_btc_balance) {
        this.inr_converted_btc_balance = inr_converted_btc_balance;
    }




    public String getBuyOrSell() {
        return buyOrSell;
    }

    /**
     * While btc_balance is null this returns "0", so an unset balance reads as zero; an empty
     * string set earlier is returned as is, not replaced.
     */
    public String getBtc_balance() {
        if(btc_balance==null){
            return "0";
        }
        else {
            return btc_balance;
        }
    }

    /**
     * Passing null here makes getBtc_balance report "0" again.
     */
    public void setBtc_balance(String btc_balance) {
        this.btc_balance = btc_balance;
    }

    public void setBuyOrSell(String buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    /**
     * Same null rule as getBtc_balance: after setInr_balance(null) this returns "0", and after
     * setInr_balance("250") it returns "250".
     */
    public String getInr_balance() {
        if(inr_balance==null){
            return "0";
        }
        else {
            return inr_balance;
        }

    }

    public void setInr_balance(String inr_balance) {
        this.inr_balance = inr_balance;
    }

    public String getPayu_wallet_fee() {
        return payu_wallet_fee;
    }

    public void setPayu_wallet_fee(String payu_wallet_fee) {
        this.payu_wallet_fee = payu_wallet_fee;
    }


    public String getUser_fee_calu() {
        return user_fee_calu;
    }

    public void setUser_fee_calu(String user_fee_calu) {
        this.user_fee_calu = user_fee_calu;
    }

    public String getUser_tax_calu() {
        return user_tax_calu;
    }

    public void setUser_tax_calu(String user_tax_calu) {
        this.user_tax_calu = user_tax_calu;
    }

    public String getUser_inr_buy_value() {
        return user_inr_buy_value;
    }

    public void setUser_inr_buy_value(String user_inr_buy_value) {
        this.user_inr_buy_value = user_inr_buy_value;
    }

    public String getUser_btc_buy_value() {
        return user_btc_buy_value;
    }

    public void setUser_btc_buy_value(String user_btc_buy_value) {
        this.user_btc_buy_value = user_btc_buy_value;
    }



    public String getSellbtc() {
        return sellbtc;
    }

    public void setSellbtc(String sellbtc) {
        this.sellbtc = sellbtc;
    }

    public String getBuybtc() {
        return buybtc;
    }

    public void setBuybtc(String buybtc) {
        this.buybtc = buybtc;
    }




    /**
     * Free text; nothing here checks it against a fixed set of values.
     */
    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getNetbankingfees() {
        return netbankingfees;
    }

    public void setNetbankingfees(String netbankingfees) {
        this.netbankingfees = netbankingfees;
    }

    public String getBuytax() {
        return buytax;
    }

    public void setBuytax(String buytax) {
        this.buytax = buytax;
    }

    public String getSelltax() {
        return selltax;
    }

    public void setSelltax(String selltax) {
        this.selltax = selltax;
    }

    public String getBuyfees() {
        return buyfees;
    }

    public void setBuyfees(String buyfees) {
        this.buyfees = buyfees;
    }

    public String getSellfee() {
        return sellfee;
    }

    public void setSellfee(String sellfee) {
        this.sellfee = sellfee;
    }
}
