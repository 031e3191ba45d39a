/*
 * Holds one wallet record from the API as flat fields whose snake_case names match the JSON keys,
 * so Gson's default naming fills them without annotations. Balances, totals, limits and dates stay
 * as the strings that were sent, and the per-key notes, limits, fees and addresses arrive as
 * Map<String, String>. The two fiat notes are typed Object, so they accept any JSON shape. It
 * implements Serializable so it can travel inside the WalletResponse that lists it, and every
 * accessor only reads or writes its field.
 */
package com.norvotor.unocoinwallet.responses.wallet_response;

import java.util.Map;

public class Wallet implements java.io.Serializable {
    /**
     * The single address string is stored apart from canonical_address, secondary_address and the
     * wallet_address map; nothing here keeps them in step, so setting one leaves the others
     * unchanged.
     */
    private String address;
    /**
     * These four limits repeat keys that also sit on WalletResponse. Each object keeps its own
     * copy, and nothing here reconciles the two if they differ.
     */
    private String airtm_max_usdt_deposit;
    private String airtm_max_usdt_withdraw;
    private String airtm_min_usdt_deposit;
    private String airtm_min_usdt_withdraw;
    /**
     * Balances arrive as text, for example "0.00150000". new BigDecimal on that string keeps all
     * eight digits, while Double.parseDouble rounds to the nearest binary value. An absent key
     * leaves null, not zero, and the same holds for lending_balance and locked_balance.
     */
    private String balance;
    private String canonical_address;
    private String coin;
    private String created_at;
    private String deleted_at;
    /**
     * Gson builds this map from a JSON object, one entry per key. A number or boolean value is
     * turned into its text form, so {"x": 0.5} gives the entry "0.5", while a nested object or
     * array as a value makes Gson throw; the other Map<String, String> fields behave the same.
     */
    private Map<String, String> deposit_note;
    private String deposit_popup_msg;
    /**
     * Typed Object, so Gson picks the runtime class from the JSON: a string stays a String, an
     * object becomes a Map, an array a List and a number a Double. Callers must test with
     * instanceof before casting, and fiat_withdraw_note works the same way.
     */
    private Object fiat_deposit_note;
    private String fiat_deposit_popup;
    private Object fiat_withdraw_note;
    private String fiat_withdraw_popup;
    /**
     * id, last_audit_status, lending_flag, status and user_id are boxed Integers and become null
     * when their keys are absent.
     */
    private Integer id;
    private Integer last_audit_status;
    private String last_audited_on;
    private String last_successful_audit_date;
    private String lending_balance;
    /**
     * Declared Integer rather than Boolean, so Gson expects a JSON number here; a JSON true or
     * false fails to decode.
     */
    private Integer lending_flag;
    private String locked_balance;
    /**
     * A limit or fee must be looked up by key and then parsed from text; get returns null for a
     * key the map lacks, not zero.
     */
    private Map<String, String> min_withdraw_limit;
    private Map<String, String> network_fee;
    private String secondary_address;
    private Integer status;
    private String total_credits;
    private String total_debits;
    private String total_deposits;
    private String updated_at;
    private Integer user_id;
    /**
     * Addresses are looked up by key in this map, and get returns null for any key the reply did
     * not include.
     */
    private Map<String, String> wallet_address;
    private Map<String, String> withdraw_note;
    private String withdraw_popup_msg;

    public String getAddress() {
        return address;
    }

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

    public String getBalance() {
        return balance;
    }

    public String getCanonical_address() {
        return canonical_address;
    }

    public String getCoin() {
        return coin;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public Map<String, String> getDeposit_note() {
        return deposit_note;
    }

    public String getDeposit_popup_msg() {
        return deposit_popup_msg;
    }

    public Object getFiat_deposit_note() {
        return fiat_deposit_note;
    }

    public String getFiat_deposit_popup() {
        return fiat_deposit_popup;
    }

    public Object getFiat_withdraw_note() {
        return fiat_withdraw_note;
    }

    public String getFiat_withdraw_popup() {
        return fiat_withdraw_popup;
    }

    public Integer getId() {
        return id;
    }

    public Integer getLast_audit_status() {
        return last_audit_status;
    }

    public String getLast_audited_on() {
        return last_audited_on;
    }

    public String getLast_successful_audit_date() {
        return last_successful_audit_date;
    }

    public String getLending_balance() {
        return lending_balance;
    }

    public Integer getLending_flag() {
        return lending_flag;
    }

    public String getLocked_balance() {
        return locked_balance;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it are seen by every
     * holder of this Wallet.
     */
    public Map<String, String> getMin_withdraw_limit() {
        return min_withdraw_limit;
    }

    public Map<String, String> getNetwork_fee() {
        return network_fee;
    }

    public String getSecondary_address() {
        return secondary_address;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTotal_credits() {
        return total_credits;
    }

    public String getTotal_debits() {
        return total_debits;
    }

    public String getTotal_deposits() {
        return total_deposits;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public Map<String, String> getWallet_address() {
        return wallet_address;
    }

    public Map<String, String> getWithdraw_note() {
        return withdraw_note;
    }

    public String getWithdraw_popup_msg() {
        return withdraw_popup_msg;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCanonical_address(String canonical_address) {
        this.canonical_address = canonical_address;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void setDeposit_note(Map<String, String> deposit_note) {
        this.deposit_note = deposit_note;
    }

    public void setDeposit_popup_msg(String deposit_popup_msg) {
        this.deposit_popup_msg = deposit_popup_msg;
    }

    public void setFiat_deposit_note(Object fiat_deposit_note) {
        this.fiat_deposit_note = fiat_deposit_note;
    }

    public void setFiat_deposit_popup(String fiat_deposit_popup) {
        this.fiat_deposit_popup = fiat_deposit_popup;
    }

    public void setFiat_withdraw_note(Object fiat_withdraw_note) {
        this.fiat_withdraw_note = fiat_withdraw_note;
    }

    public void setFiat_withdraw_popup(String fiat_withdraw_popup) {
        this.fiat_withdraw_popup = fiat_withdraw_popup;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLast_audit_status(Integer last_audit_status) {
        this.last_audit_status = last_audit_status;
    }

    public void setLast_audited_on(String last_audited_on) {
        this.last_audited_on = last_audited_on;
    }

    public void setLast_successful_audit_date(String last_successful_audit_date) {
        this.last_successful_audit_date = last_successful_audit_date;
    }

    public void setLending_balance(String lending_balance) {
        this.lending_balance = lending_balance;
    }

    public void setLending_flag(Integer lending_flag) {
        this.lending_flag = lending_flag;
    }

    public void setLocked_balance(String locked_balance) {
        this.locked_balance = locked_balance;
    }

    /**
     * Stores the caller's map reference, so later changes to that map show through this wallet.
     */
    public void setMin_withdraw_limit(Map<String, String> min_withdraw_limit) {
        this.min_withdraw_limit = min_withdraw_limit;
    }

    public void setNetwork_fee(Map<String, String> network_fee) {
        this.network_fee = network_fee;
    }

    public void setSecondary_address(String secondary_address) {
        this.secondary_address = secondary_address;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotal_credits(String total_credits) {
        this.total_credits = total_credits;
    }

    public void setTotal_debits(String total_debits) {
        this.total_debits = total_debits;
    }

    public void setTotal_deposits(String total_deposits) {
        this.total_deposits = total_deposits;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setWallet_address(Map<String, String> wallet_address) {
        this.wallet_address = wallet_address;
    }

    public void setWithdraw_note(Map<String, String> withdraw_note) {
        this.withdraw_note = withdraw_note;
    }

    public void setWithdraw_popup_msg(String withdraw_popup_msg) {
        this.withdraw_popup_msg = withdraw_popup_msg;
    }
}
