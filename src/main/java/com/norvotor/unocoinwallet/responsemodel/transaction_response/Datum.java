/*
 * Models one entry of a paged transaction list. It combines common order fields with optional
 * nested records for bank, crypto, fiat, interest-deposit, pg, phaze and recharge detail. Each
 * nested record is its own Serializable type, so the whole entry can go through Java serialization
 * as long as its list and uuid values are serializable too. The accessors read and write fields
 * directly, and only the sub_status setter changes its input.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import java.io.Serializable;
import java.util.List;

public class Datum implements Serializable
{

    /**
     * Each nested detail reference stays null unless the payload carries that object, so readers
     * must check which ones are present before using them.
     */
    private BankTransactions bank_transaction;
    private String channel;
    private String coin;
    private String comments;
    /**
     * created_at, updated_at and deleted_at are plain strings, and no date parsing happens in this
     * class.
     */
    private String created_at;
    private CryptoTransaction crypto_transaction;
    /**
     * custom_status_text is an Integer, unlike the String status_text. They are separate fields
     * and nothing here links them.
     */
    private Integer custom_status_text;
    private String deleted_at;
    private EarnInterestDepositOrder earn_interest_deposit_order;
    private FiatTransactions fiat_transactions;
    private String hash;
    private Integer id;
    private String order_type;
    private String other_address;
    private String payment_coin;
    /**
     * pg_transactions is the only list-valued detail. It starts null and stays null when the key
     * is absent, so callers should check it before iterating.
     */
    private List<PgTransaction> pg_transactions = null;
    private PhazeTransactions phaze_transaction;
    private String price;
    private RechargeTransaction recharge_transaction;
    /**
     * status is held as text and sub_status as an Integer. The setter below turns a null
     * sub_status into 0.
     */
    private String status;
    private String status_text;
    private Integer sub_status;
    private String updated_at;
    private Integer user_id;
    /**
     * uuid is typed Object, so a Gson parse fills it with the type that matches the JSON value,
     * such as a String or a Double. Callers must check its type before casting.
     */
    private Object uuid;
    /**
     * price and volume are text as received. Nothing here multiplies them or checks their format.
     */
    private String volume;
    private Integer wallet_id;

    public BankTransactions getBank_transaction() {
        return bank_transaction;
    }

    public String getChannel() {
        return channel;
    }

    public String getCoin() {
        return coin;
    }

    public String getComments() {
        return comments;
    }

    public String getCreated_at() {
        return created_at;
    }

    public CryptoTransaction getCrypto_transaction() {
        return crypto_transaction;
    }

    public Integer getCustom_status_text() {
        return custom_status_text;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public EarnInterestDepositOrder getEarn_interest_deposit_order() {
        return earn_interest_deposit_order;
    }

    public FiatTransactions getFiat_transactions() {
        return fiat_transactions;
    }

    public String getHash() {
        return hash;
    }

    public Integer getId() {
        return id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getOther_address() {
        return other_address;
    }

    public String getPayment_coin() {
        return payment_coin;
    }

    public List<PgTransaction> getPg_transactions() {
        return pg_transactions;
    }

    public PhazeTransactions getPhaze_transaction() {
        return phaze_transaction;
    }

    public String getPrice() {
        return price;
    }

    public RechargeTransaction getRecharge_transaction() {
        return recharge_transaction;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public Integer getSub_status() {
        return sub_status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public Object getUuid() {
        return uuid;
    }

    public String getVolume() {
        return volume;
    }

    public Integer getWallet_id() {
        return wallet_id;
    }

    public void setBank_transaction(BankTransactions bank_transaction) {
        this.bank_transaction = bank_transaction;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCrypto_transaction(CryptoTransaction crypto_transaction) {
        this.crypto_transaction = crypto_transaction;
    }

    public void setCustom_status_text(Integer custom_status_text) {
        this.custom_status_text = custom_status_text;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void setEarn_interest_deposit_order(EarnInterestDepositOrder earn_interest_deposit_order) {
        this.earn_interest_deposit_order = earn_interest_deposit_order;
    }

    public void setFiat_transactions(FiatTransactions fiat_transactions) {
        this.fiat_transactions = fiat_transactions;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setOther_address(String other_address) {
        this.other_address = other_address;
    }

    public void setPayment_coin(String payment_coin) {
        this.payment_coin = payment_coin;
    }

    public void setPg_transactions(List<PgTransaction> pg_transactions) {
        this.pg_transactions = pg_transactions;
    }

    public void setPhaze_transaction(PhazeTransactions phaze_transaction) {
        this.phaze_transaction = phaze_transaction;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRecharge_transaction(RechargeTransaction recharge_transaction) {
        this.recharge_transaction = recharge_transaction;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    /**
     * Maps null to 0, so a value set through this method is never null: setSub_status(null)
     * followed by getSub_status() returns 0. When Gson parses, it writes fields by reflection
     * without calling setters, so a parsed entry can still hold null here.
     */
    public void setSub_status(Integer sub_status) {
        if(sub_status == null)
            sub_status = 0;

        this.sub_status = sub_status;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setUuid(Object uuid) {
        this.uuid = uuid;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setWallet_id(Integer wallet_id) {
        this.wallet_id = wallet_id;
    }
}
