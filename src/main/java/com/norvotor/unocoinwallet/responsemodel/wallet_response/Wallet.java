/*
 * Holds one wallet entry as plain data: each private field has a matching getter and setter that
 * read or write it directly, with no validation, conversion or defaults. Amounts, limits,
 * addresses and timestamps are kept as text, while identifiers, flags and status codes use boxed
 * Integer. Instances appear as the elements of the wallet list held by WalletResponse.
 */
package com.norvotor.unocoinwallet.responsemodel.wallet_response;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the class
 * shape; adding, removing or retyping a field changes it and makes previously serialized instances
 * fail to read back.
 */
public class Wallet implements java.io.Serializable {

    /**
     * Every field starts as null and stays null until its setter runs, so any getter can return
     * null.
     */
    private String deleted_at;
    /**
     * Balances and totals are stored as the raw text given to the setter; nothing here parses
     * them, so callers doing arithmetic must handle null, empty or non-numeric strings themselves.
     */
    private String balance;
    private String total_deposits;
    private String min_withdraw_limit;
    private String canonical_address;
    private String created_at;
    private String deposit_popup_msg;
    /**
     * Boxed Integer rather than int, so an unset id reads as null, and unboxing it into an int
     * throws NullPointerException.
     */
    private Integer id;
    private String total_credits;
    private String locked_balance;
    private String network_fee;
    private String updated_at;
    private String last_audited_on;
    /**
     * Status-style codes are kept exactly as given; this class defines no meaning or allowed range
     * for their values.
     */
    private Integer last_audit_status;
    private String total_debits;
    private String coin;
    private String last_successful_audit_date;
    private Integer user_id;
    /**
     * address, canonical_address and secondary_address are independent fields; setting one never
     * changes the others.
     */
    private String address;
    private String withdraw_popup_msg;
    private Integer lending_flag;
    private String lending_balance;
    private Integer status;

    private String secondary_address;


    /**
     * These four airtm limits share names with fields on WalletResponse, but the objects are
     * separate: values set on the response are not copied into its wallets or back.
     */
    private String airtm_min_usdt_deposit;
    private String airtm_max_usdt_deposit;
    private String airtm_min_usdt_withdraw;
    private String airtm_max_usdt_withdraw;

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    /**
     * Returns the stored reference unchanged, with no formatting, so setBalance("0.50") followed
     * by getBalance() gives "0.50", not "0.5".
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotal_deposits() {
        return total_deposits;
    }

    public void setTotal_deposits(String total_deposits) {
        this.total_deposits = total_deposits;
    }

    public String getMin_withdraw_limit() {
        return min_withdraw_limit;
    }

    public void setMin_withdraw_limit(String min_withdraw_limit) {
        this.min_withdraw_limit = min_withdraw_limit;
    }

    public String getCanonical_address() {
        return canonical_address;
    }

    public void setCanonical_address(String canonical_address) {
        this.canonical_address = canonical_address;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDeposit_popup_msg() {
        return deposit_popup_msg;
    }

    public void setDeposit_popup_msg(String deposit_popup_msg) {
        this.deposit_popup_msg = deposit_popup_msg;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Accepts null, which puts the id back into the unset state.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getTotal_credits() {
        return total_credits;
    }

    public void setTotal_credits(String total_credits) {
        this.total_credits = total_credits;
    }

    public String getLocked_balance() {
        return locked_balance;
    }

    public void setLocked_balance(String locked_balance) {
        this.locked_balance = locked_balance;
    }

    public String getNetwork_fee() {
        return network_fee;
    }

    public void setNetwork_fee(String network_fee) {
        this.network_fee = network_fee;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getLast_audited_on() {
        return last_audited_on;
    }

    public void setLast_audited_on(String last_audited_on) {
        this.last_audited_on = last_audited_on;
    }

    public Integer getLast_audit_status() {
        return last_audit_status;
    }

    public void setLast_audit_status(Integer last_audit_status) {
        this.last_audit_status = last_audit_status;
    }

    public String getTotal_debits() {
        return total_debits;
    }

    public void setTotal_debits(String total_debits) {
        this.total_debits = total_debits;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getLast_successful_audit_date() {
        return last_successful_audit_date;
    }

    public void setLast_successful_audit_date(String last_successful_audit_date) {
        this.last_successful_audit_date = last_successful_audit_date;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWithdraw_popup_msg() {
        return withdraw_popup_msg;
    }

    public void setWithdraw_popup_msg(String withdraw_popup_msg) {
        this.withdraw_popup_msg = withdraw_popup_msg;
    }

    public Integer getLending_flag() {
        return lending_flag;
    }

    public void setLending_flag(Integer lending_flag) {
        this.lending_flag = lending_flag;
    }

    public String getLending_balance() {
        return lending_balance;
    }

    public void setLending_balance(String lending_balance) {
        this.lending_balance = lending_balance;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSecondary_address() {
        return secondary_address;
    }

    public void setSecondary_address(String secondary_address) {
        this.secondary_address = secondary_address;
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
        // Last accessor; equals, hashCode and toString are not overridden, so two wallets with the
        // same field values are still unequal and collections compare them by identity.
        this.airtm_max_usdt_withdraw = airtm_max_usdt_withdraw;
    }

}
