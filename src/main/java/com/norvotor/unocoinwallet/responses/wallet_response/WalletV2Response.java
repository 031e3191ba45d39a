/*
 * Holds one wallet response as plain state: deposit and withdraw limits, trading user display
 * strings, the USD_INR value and a map of Wallet objects keyed by string. Each setter overwrites
 * its field with no check, so every field reads null until something sets it.
 */
package com.norvotor.unocoinwallet.responses.wallet_response;

import java.io.Serializable;
import java.util.Map;

/**
 * With no serialVersionUID declared, Java serialization derives one from the class shape, so
 * adding, removing or retyping a field makes earlier serialized bytes fail to read back.
 */
public class WalletV2Response implements Serializable {

    /**
     * The limits are strings, so parse them before comparing: as text "9" sorts after "10", which
     * would invert a min and max check.
     */
    private String airtm_max_usdt_deposit;
    private String airtm_max_usdt_withdraw;
    private String airtm_min_usdt_deposit;
    private String airtm_min_usdt_withdraw;

    private String trading_user_image;

    private String trading_user_image_url;

    private String trading_user_msg;

    private String USD_INR;

    private Map<String, Wallet> wallets;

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
     * Returns the stored map itself, so changes through it alter this response, and looking up an
     * absent key returns null. Writing this object through Java serialization needs every Wallet
     * in the map to be serializable at run time.
     */
    public Map<String, Wallet> getWallets() {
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

    public void setWallets(Map<String, Wallet> wallets) {
        this.wallets = wallets;
    }
}
