/*
 * Aggregates one user's account data: scalar account fields plus nested models for auto-sell, bank
 * details, nominees, profile, address and several lists, each exposed by a plain getter and
 * setter. Nothing here derives or validates values, so the object reflects exactly what was set,
 * and nested objects and lists are shared by reference with the caller.
 */
package com.norvotor.unocoinwallet.responsemodel.user_response;

import java.util.List;
import com.norvotor.unocoinwallet.responses.user_details.ProfileStatus;
import com.norvotor.unocoinwallet.responses.user_details.UserAddress;

/**
 * Not Serializable, unlike AutoSell, NomineeDetails and UserProfile, so a User cannot go through
 * Java serialization even though some of its parts can.
 */
public class User {
    /** Kept so that the profile stored from this model under "user_profile" still carries it for the dashboard. */
    private String account_type;
    private AutoSell auto_sell;
    /**
     * List fields start as null, not empty, so their getters return null until a setter runs, and
     * callers must check before iterating.
     */
    private List<BankDetail> bank_detail = null;
    /**
     * Boxed Boolean, so three states are possible: true, false, and null when never set.
     */
    private Boolean can_change_email;
    private String email;
    private Integer email_verified;
    private Integer ga_enabled;
    private Integer id;
    private List<KycDoc> kyc_doc = null;
    /**
     * The buy and sell limits are strings, so arithmetic or comparison needs parsing first;
     * compared as strings, "10" sorts before "9" because characters are compared, not values.
     */
    private String max_buy_limit;
    private String max_buy_limit_eth;
    private String max_buy_limit_usdt;
    private String max_sell_limit;
    private String max_sell_limit_eth;
    private String max_sell_limit_usdt;
    private String mobile_number;
    private String name;
    private List<Netki> netki_status = null;
    private List<NomineeDetails> nominee_details = null;
    private List<ProfileStatus> profile_status = null;
    private String referral_code;
    private Integer security_questions;
    private Integer status;
    private List<Twitter> twitter_details = null;
    private UserAddress user_address;
    private UserProfile user_profile;
    private Integer user_type;
    private Integer verification_status;

    /**
     * Returns the nested AutoSell object as set, or null when none was set; it is not copied.
     */
    public AutoSell getAuto_sell() {
        return auto_sell;
    }

    /**
     * Returns the stored list directly, so a caller that adds or removes items changes this User's
     * state.
     */
    public List<BankDetail> getBank_detail() {
        return bank_detail;
    }

    public Boolean getCan_change_email() {
        return can_change_email;
    }

    public String getEmail() {
        return email;
    }

    public Integer getEmail_verified() {
        return email_verified;
    }

    public Integer getGa_enabled() {
        return ga_enabled;
    }

    public Integer getId() {
        return id;
    }

    public List<KycDoc> getKyc_doc() {
        return kyc_doc;
    }

    public String getMax_buy_limit() {
        return max_buy_limit;
    }

    public String getMax_buy_limit_eth() {
        return max_buy_limit_eth;
    }

    public String getMax_buy_limit_usdt() {
        return max_buy_limit_usdt;
    }

    public String getMax_sell_limit() {
        return max_sell_limit;
    }

    public String getMax_sell_limit_eth() {
        return max_sell_limit_eth;
    }

    public String getMax_sell_limit_usdt() {
        return max_sell_limit_usdt;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getName() {
        return name;
    }

    public List<Netki> getNetki_status() {
        return netki_status;
    }

    public List<NomineeDetails> getNominee_details() {
        return nominee_details;
    }

    public List<ProfileStatus> getProfile_status() {
        return profile_status;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public Integer getSecurity_questions() {
        return security_questions;
    }

    public Integer getStatus() {
        return status;
    }

    public List<Twitter> getTwitter_details() {
        return twitter_details;
    }

    /**
     * Returns the UserAddress reference as stored, or null if setUser_address was never called.
     */
    public UserAddress getUser_address() {
        return user_address;
    }

    /**
     * May return null when no profile was set; the returned UserProfile is the same instance, so
     * edits to it are edits to this User.
     */
    public UserProfile getUser_profile() {
        return user_profile;
    }

    public Integer getUser_type() {
        return user_type;
    }

    public Integer getVerification_status() {
        return verification_status;
    }

    public void setAuto_sell(AutoSell auto_sell) {
        this.auto_sell = auto_sell;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up through
     * getBank_detail.
     */
    public void setBank_detail(List<BankDetail> bank_detail) {
        this.bank_detail = bank_detail;
    }

    public void setCan_change_email(Boolean can_change_email) {
        this.can_change_email = can_change_email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_verified(Integer email_verified) {
        this.email_verified = email_verified;
    }

    public void setGa_enabled(Integer ga_enabled) {
        this.ga_enabled = ga_enabled;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKyc_doc(List<KycDoc> kyc_doc) {
        this.kyc_doc = kyc_doc;
    }

    public void setMax_buy_limit(String max_buy_limit) {
        this.max_buy_limit = max_buy_limit;
    }

    public void setMax_buy_limit_eth(String max_buy_limit_eth) {
        this.max_buy_limit_eth = max_buy_limit_eth;
    }

    public void setMax_buy_limit_usdt(String max_buy_limit_usdt) {
        this.max_buy_limit_usdt = max_buy_limit_usdt;
    }

    public void setMax_sell_limit(String max_sell_limit) {
        this.max_sell_limit = max_sell_limit;
    }

    public void setMax_sell_limit_eth(String max_sell_limit_eth) {
        this.max_sell_limit_eth = max_sell_limit_eth;
    }

    public void setMax_sell_limit_usdt(String max_sell_limit_usdt) {
        this.max_sell_limit_usdt = max_sell_limit_usdt;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetki_status(List<Netki> netki_status) {
        this.netki_status = netki_status;
    }

    public void setNominee_details(List<NomineeDetails> nominee_details) {
        this.nominee_details = nominee_details;
    }

    /**
     * Any List implementation is accepted, including an unmodifiable one or null, so code that
     * later mutates the result of getProfile_status must allow for that.
     */
    public void setProfile_status(List<ProfileStatus> profile_status) {
        this.profile_status = profile_status;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public void setSecurity_questions(Integer security_questions) {
        this.security_questions = security_questions;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTwitter_details(List<Twitter> twitter_details) {
        this.twitter_details = twitter_details;
    }

    public void setUser_address(UserAddress user_address) {
        this.user_address = user_address;
    }

    public void setUser_profile(UserProfile user_profile) {
        this.user_profile = user_profile;
    }

    public void setUser_type(Integer user_type) {
        this.user_type = user_type;
    }

    /**
     * Integer fields such as this one, status and user_type take null when unset, and setters
     * accept null without complaint.
     */
    public void setVerification_status(Integer verification_status) {
        this.verification_status = verification_status;
    }
}
