/*
 * Wraps one response: a list of Wallet entries plus response-wide text values, each read and
 * written through plain accessors with no checks or conversion.
 */
package com.norvotor.unocoinwallet.responsemodel.wallet_response;

import java.io.Serializable;
import java.util.List;

public class WalletResponse implements Serializable {

    /**
     * Explicitly null rather than an empty list until setWallets runs, so callers must null-check
     * before iterating.
     */
    private List<Wallet> wallets = null;
    /**
     * Kept as text exactly as set; no parsing happens here.
     */
    private String USD_INR;
    /**
     * Separate from the same-named fields on each Wallet; nothing copies values between them.
     */
    private String airtm_min_usdt_deposit;
    private String airtm_max_usdt_deposit;
    private String airtm_min_usdt_withdraw;
    private String airtm_max_usdt_withdraw;

    private String trading_user_msg;

    private String trading_user_image;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this response.
     */
    public List<Wallet> getWallets() {
        return wallets;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setWallets(List<Wallet> wallets) {
        this.wallets = wallets;
    }

    public String getUSD_INR() {
        return USD_INR;
    }

    public void setUSD_INR(String USD_INR) {
        this.USD_INR = USD_INR;
    }

    public String getAirtm_min_usdt_deposit() {
        return airtm_min_usdt_deposit;
    }

    public void setAirtm_min_usdt_deposit(String airtm_min_usdt_deposit) {
        this.airtm_min_usdt_deposit = airtm_min_usdt_deposit;
    }

    public String getAirtm_max_usdt_deposit() {
        return airtm_max_usdt_deposit;
    }

    public void setAirtm_max_usdt_deposit(String airtm_max_usdt_deposit) {
        this.airtm_max_usdt_deposit = airtm_max_usdt_deposit;
    }

    public String getAirtm_min_usdt_withdraw() {
        return airtm_min_usdt_withdraw;
    }

    public void setAirtm_min_usdt_withdraw(String airtm_min_usdt_withdraw) {
        this.airtm_min_usdt_withdraw = airtm_min_usdt_withdraw;
    }

    public String getAirtm_max_usdt_withdraw() {
        return airtm_max_usdt_withdraw;
    }

    public void setAirtm_max_usdt_withdraw(String airtm_max_usdt_withdraw) {
        this.airtm_max_usdt_withdraw = airtm_max_usdt_withdraw;
    }

    public String getTrading_user_msg() {
        return trading_user_msg;
    }

    public void setTrading_user_msg(String trading_user_msg) {
        this.trading_user_msg = trading_user_msg;
    }

    public String getTrading_user_image() {
        return trading_user_image;
    }

    public void setTrading_user_image(String trading_user_image) {
        this.trading_user_image = trading_user_image;
    }
}
