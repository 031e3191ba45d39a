/*
 * Wraps the wallet list reply: Gson fills the snake_case fields from keys of the same names, and
 * the wallets array becomes a List of Wallet beside the top-level limits, rate and trading user
 * texts. It implements Serializable, and Wallet is Serializable too, which Java serialization
 * needs for the list's elements.
 */
package com.norvotor.unocoinwallet.responses.wallet_response;

import java.io.Serializable;
import java.util.List;

public class WalletResponse implements Serializable {
    private String airtm_max_usdt_deposit;
    private String airtm_max_usdt_withdraw;
    private String airtm_min_usdt_deposit;
    private String airtm_min_usdt_withdraw;
    private String trading_user_image;
    private String trading_user_image_url;
    private String trading_user_msg;
    /**
     * The field keeps the upper-case name USD_INR, so with default naming Gson reads the JSON key
     * "USD_INR". The rate is text and must be parsed, turning "83.25" into 83.25, before any
     * conversion.
     */
    private String USD_INR;
    /**
     * Null when the reply has no wallets key and empty when the array is empty, so a caller must
     * check for null before iterating.
     */
    private List<Wallet> wallets = null;

    public String getAirtm_max_usdt_deposit() {
        return airtm_max_usdt_deposit;
    }

    public String getAirtm_max_usdt_withdraw() {
        return airtm_max_usdt_withdraw;
    }

    public String getAirtm_min_usdt_deposit() {
        return airtm_min_usdt_deposit;
    }

    public String getAirtm_min_usdt_withdraw() {
        return airtm_min_usdt_withdraw;
    }

    public String getTrading_user_image() {
        return trading_user_image;
    }

    public String getTrading_user_image_url() {
        return trading_user_image_url;
    }

    public String getTrading_user_msg() {
        return trading_user_msg;
    }

    public String getUSD_INR() {
        return USD_INR;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * response.
     */
    public List<Wallet> getWallets() {
        return wallets;
    }

    public void setAirtm_max_usdt_deposit(String airtm_max_usdt_deposit) {
        this.airtm_max_usdt_deposit = airtm_max_usdt_deposit;
    }

    public void setAirtm_max_usdt_withdraw(String airtm_max_usdt_withdraw) {
        this.airtm_max_usdt_withdraw = airtm_max_usdt_withdraw;
    }

    public void setAirtm_min_usdt_deposit(String airtm_min_usdt_deposit) {
        this.airtm_min_usdt_deposit = airtm_min_usdt_deposit;
    }

    public void setAirtm_min_usdt_withdraw(String airtm_min_usdt_withdraw) {
        this.airtm_min_usdt_withdraw = airtm_min_usdt_withdraw;
    }

    public void setTrading_user_image(String trading_user_image) {
        this.trading_user_image = trading_user_image;
    }

    public void setTrading_user_image_url(String trading_user_image_url) {
        this.trading_user_image_url = trading_user_image_url;
    }

    public void setTrading_user_msg(String trading_user_msg) {
        this.trading_user_msg = trading_user_msg;
    }

    public void setUSD_INR(String USD_INR) {
        this.USD_INR = USD_INR;
    }

    public void setWallets(List<Wallet> wallets) {
        this.wallets = wallets;
    }
}
