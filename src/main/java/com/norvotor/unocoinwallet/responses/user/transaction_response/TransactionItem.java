/*
 * Models one transaction row: flat values such as amount, coin, status and timestamps, plus
 * optional nested records for bank, crypto, fiat, payment-gateway, recharge, voucher, Phaze and
 * earn-interest details. No field carries @SerializedName, so under reflective parsing each JSON
 * key must match the field spelling exactly. Every accessor simply reads or replaces its field,
 * except setSub_status, which turns null into 0. Because the class is Serializable, serializing an
 * instance also needs every nested object it holds, including whatever sits in uuid, to be
 * serializable.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;
import java.util.List;

public class TransactionItem implements Serializable {

    /**
     * Amount, price, volume and the earned values are strings, so they keep whatever text was
     * received, and callers must parse them before doing arithmetic.
     */
    private String amount;
    /**
     * Each nested transaction reference is null when its key is absent, so a caller reading one,
     * such as getRecharge_transaction(), needs a null check first.
     */
    private BankTransactions bank_transaction;
    /**
     * channel, coin, order_type, status and status_text are free strings, and nothing here limits
     * them to a fixed set of values.
     */
    private String channel;
    private String coin;
    private String comments;
    /**
     * The timestamps created_at, updated_at and deleted_at are raw strings, with no parsing or
     * format check in this class.
     */
    private String created_at;
    private CryptoTransaction crypto_transaction;
    private Integer custom_status_text;
    private String deleted_at;
    private String earned_sathoshi;
    private String earned_volume;
    private Integer esign_doc_req_id;
    private Integer esign_doc_status;
    private FiatTransactions fiat_transactions;
    private String hash;
    /**
     * Integer wrappers such as id, user_id and wallet_id are null when absent, and unboxing one to
     * int then throws NullPointerException.
     */
    private Integer id;
    private String note;
    private String order_type;
    private String other_address;
    private String payment_coin;
    /**
     * The explicit null means an absent list comes back as null, not as an empty list, so loops
     * over getPg_transactions() must guard against it.
     */
    private List<PgTransaction> pg_transactions = null;
    private String price;
    private RechargeTransaction recharge_transaction;
    private String status;
    private String status_text;
    private Integer sub_broker_id;
    /**
     * sub_status is the only field that gets a default in code, and only when it is set through
     * its setter.
     */
    private Integer sub_status;
    private String updated_at;
    private Integer user_id;
    /**
     * uuid is typed Object, so its runtime type depends on what the parser produced, and callers
     * must check it before casting.
     */
    private Object uuid;
    private String volume;
    private Integer wallet_id;
    private VoucherTransaction voucher_transaction;
    private PhazeTransactions phaze_transaction;

    /**
     * reward_type and earn_interest_deposit_order sit apart from the other fields but are bound
     * and accessed the same way.
     */
    private String reward_type;

    private EarnInterestDepositOrder earn_interest_deposit_order;

    public String getAmount() {
        return amount;
    }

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

    public String getEarned_sathoshi() {
        return earned_sathoshi;
    }

    public String getEarned_volume() {
        return earned_volume;
    }

    public Integer getEsign_doc_req_id() {
        return esign_doc_req_id;
    }

    public Integer getEsign_doc_status() {
        return esign_doc_status;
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

    public String getNote() {
        return note;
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

    /**
     * Returns the very list held in the field, so any change a caller makes to it shows up in this
     * object.
     */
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

    public String getReward_type() {
        return reward_type;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public Integer getSub_broker_id() {
        return sub_broker_id;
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

    public VoucherTransaction getVoucher_transaction() {
        return voucher_transaction;
    }

    public Integer getWallet_id() {
        return wallet_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public void setEarned_sathoshi(String earned_sathoshi) {
        this.earned_sathoshi = earned_sathoshi;
    }

    public void setEarned_volume(String earned_volume) {
        this.earned_volume = earned_volume;
    }

    public void setEsign_doc_req_id(Integer esign_doc_req_id) {
        this.esign_doc_req_id = esign_doc_req_id;
    }

    public void setEsign_doc_status(Integer esign_doc_status) {
        this.esign_doc_status = esign_doc_status;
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

    public void setNote(String note) {
        this.note = note;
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

    public void setReward_type(String reward_type) {
        this.reward_type = reward_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public void setSub_broker_id(Integer sub_broker_id) {
        this.sub_broker_id = sub_broker_id;
    }

    /**
     * Maps a null argument to 0 so that later reads through getSub_status() can be unboxed. For
     * example, setSub_status(null) makes getSub_status() return 0, while setSub_status(2) stores
     * 2. A parser that fills the field reflectively, as Gson does, skips this setter, so an absent
     * key still leaves the field null.
     */
    public void setSub_status(Integer sub_status) {
        if (sub_status == null) {
            this.sub_status = 0;
        } else {
            this.sub_status = sub_status;
        }
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    /**
     * Accepts any object, with no type check.
     */
    public void setUuid(Object uuid) {
        this.uuid = uuid;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setVoucher_transaction(VoucherTransaction voucher_transaction) {
        this.voucher_transaction = voucher_transaction;
    }

    public void setWallet_id(Integer wallet_id) {
        this.wallet_id = wallet_id;
    }

}
