/*
 * Holds one user's account record as Gson decodes it from JSON: Gson matches each SerializedName
 * key to the private field below it and sets that field by reflection, not through the setters.
 * Single nested objects and lists of model types from the same package hang off it, so one parse
 * builds the whole tree. Every field is a boxed or reference type, so a key absent from the JSON
 * leaves its field null, and callers must null-check before unboxing or iterating. Implementing
 * Serializable lets a User go through Java serialization, which works only if each non-null nested
 * object is Serializable as well.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes that value, and User objects serialized earlier then fail to read
 * back with InvalidClassException.
 */
public class User implements Serializable {
    /**
     * The lower-case e after get and set follows the field name eSignRequest, so callers must
     * spell geteSignRequest and seteSignRequest exactly this way.
     */
    public ESignRequest geteSignRequest() {
        return eSignRequest;
    }

    public void seteSignRequest(ESignRequest eSignRequest) {
        this.eSignRequest = eSignRequest;
    }

    @SerializedName("esign_request")
    private ESignRequest eSignRequest;

    @SerializedName("bank_code_label")
    private String bankCodeLabel;
    /**
     * The field name differs from the JSON key kyc_required, and Gson goes by the annotation, so
     * the field can be renamed as long as the annotation string stays the same. The explicit null
     * initializer matches the default, so an absent key leaves null, not an empty list.
     */
    @SerializedName("kyc_required")
    private List<KycRequiredModel> kycRequiredModelList = null;
    @SerializedName("kyc_doc")
    private List<KycDoc> kycDoc = null;

    @SerializedName("id")
    private Integer id;

    /**
     * The buy and sell limits, here and in the _eth and _usdt variants below, are kept as Strings.
     * Any comparison against an amount must parse them first, and parsing a null or non-numeric
     * value throws.
     */
    @SerializedName("max_buy_limit")
    private String maxBuyLimit;
    @SerializedName("max_sell_limit")
    private String maxSellLimit;
    @SerializedName("account_type")
    private String accountType;
    @SerializedName("user_type")
    private Integer userType;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    /**
     * status and the other Integer fields are boxed, so a missing key leaves null. Writing
     * user.getStatus() == 1 unboxes and throws NullPointerException in that case, whereas
     * Integer.valueOf(1).equals(user.getStatus()) simply yields false.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("mobile_number")
    private String mobileNumber;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("security_questions")
    private Integer securityQuestions;
    @SerializedName("user_level")
    private Integer userLevel;
    /**
     * isSubBrokerRequested and is_subbroker are filled from two separate keys, subbroker_requested
     * and is_subbroker, and setting one never changes the other.
     */
    @SerializedName("subbroker_requested")
    private Integer isSubBrokerRequested;
    @SerializedName("is_subbroker")
    private Integer is_subbroker;
    @SerializedName("re_kyc")
    private Integer reKyc;
    @SerializedName("ga_enabled")
    private Integer gaEnabled;
    @SerializedName("email_verified")
    private Integer emailVerified;
    /**
     * canChangeEmail is the only Boolean field. An absent key leaves null rather than false, so
     * test it with Boolean.TRUE.equals before using it in a condition.
     */
    @SerializedName("can_change_email")
    private Boolean canChangeEmail;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("verification_status")
    private Integer verificationStatus;
    @SerializedName("max_sell_limit_eth")
    private String maxSellLimitEth;
    @SerializedName("max_sell_limit_usdt")
    private String maxSellLimitUsdt;
    @SerializedName("max_buy_limit_eth")
    private String maxBuyLimitEth;
    @SerializedName("max_buy_limit_usdt")
    private String maxBuyLimitUsdt;
    /**
     * autoSell is a single nested object rather than a list, as are eSignRequest, sbpEnabled,
     * userProfile and userAddress. Gson builds it from a JSON object and leaves null when the key
     * is missing or null.
     */
    @SerializedName("auto_sell")
    private AutoSell autoSell;
    @SerializedName("org_id")
    private Integer orgId;

    @SerializedName("netki_status")
    private List<NetkiStatus> netkiStatus = null;

    @SerializedName("nominee_details")
    private List<NomineeDetail> nomineeDetails = null;

    @SerializedName("twitter_details")
    private List<TwitterDetail> twitterDetails = null;

    public SbpEnabled getSbpEnabled() {
        return sbpEnabled;
    }

    public void setSbpEnabled(SbpEnabled sbpEnabled) {
        this.sbpEnabled = sbpEnabled;
    }

    /**
     * sbpEnabled carries no SerializedName annotation, unlike the fields around it, and being private it
     * changes only through setSbpEnabled.
     */
    private SbpEnabled sbpEnabled;

    @SerializedName("profile_status")
    private List<ProfileStatus> profileStatus = null;

    /**
     * Unlike the neighbouring lists this field has no initializer, which has the same effect: it
     * starts as null.
     */
    @SerializedName("subbroker")
    private List<UserSubBrokerModel> subbroker;
    @SerializedName("bank_detail")
    private List<BankDetail> bankDetail = null;

    /**
     * These five fields also have no SerializedName annotation; being private, they change only through their
     * setters.
     */
    private UserProfile userProfile;
    /**
     * The underscore names carry through to the accessors, for example getProfile_verified_image,
     * so renaming one of these fields means renaming its getter and setter by hand.
     */
    private String profile_verified_image;
    private String profile_unverified_image;
    private String profile_lite_image;
    private UserAddress userAddress;

    public String getAccountType() {
        return accountType;
    }

    public AutoSell getAutoSell() {
        return autoSell;
    }

    public String getBankCodeLabel() {
        return bankCodeLabel;
    }

    /**
     * Returns the stored list itself, as every list getter in this class does, so a caller that
     * adds to or clears it changes this User's data too.
     */
    public List<BankDetail> getBankDetail() {
        return bankDetail;
    }

    public Boolean getCanChangeEmail() {
        return canChangeEmail;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public Integer getEmailVerified() {
        return emailVerified;
    }

    public Integer getGaEnabled() {
        return gaEnabled;
    }

    public Integer getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getIsSubBrokerRequested() {
        return isSubBrokerRequested;
    }

    /**
     * Returns the value read from the is_subbroker key; getIsSubBrokerRequested above returns a
     * different key's value.
     */
    public Integer getIs_subbroker() {
        return is_subbroker;
    }

    public List<KycDoc> getKycDoc() {
        return kycDoc;
    }

    public List<KycRequiredModel> getKycRequiredModelList() {
        return kycRequiredModelList;
    }

    public String getMaxBuyLimit() {
        return maxBuyLimit;
    }

    public String getMaxBuyLimitEth() {
        return maxBuyLimitEth;
    }

    public String getMaxBuyLimitUsdt() {
        return maxBuyLimitUsdt;
    }

    public String getMaxSellLimit() {
        return maxSellLimit;
    }

    public String getMaxSellLimitEth() {
        return maxSellLimitEth;
    }

    public String getMaxSellLimitUsdt() {
        return maxSellLimitUsdt;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public List<NetkiStatus> getNetkiStatus() {
        return netkiStatus;
    }

    public List<NomineeDetail> getNomineeDetails() {
        return nomineeDetails;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public List<ProfileStatus> getProfileStatus() {
        return profileStatus;
    }

    public String getProfile_lite_image() {
        return profile_lite_image;
    }

    public String getProfile_unverified_image() {
        return profile_unverified_image;
    }

    public String getProfile_verified_image() {
        return profile_verified_image;
    }

    public Integer getReKyc() {
        return reKyc;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public Integer getSecurityQuestions() {
        return securityQuestions;
    }

    public Integer getStatus() {
        return status;
    }

    public List<UserSubBrokerModel> getSubbroker() {
        return subbroker;
    }

    public List<TwitterDetail> getTwitterDetails() {
        return twitterDetails;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public Integer getUserType() {
        return userType;
    }

    public Integer getVerificationStatus() {
        return verificationStatus;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAutoSell(AutoSell autoSell) {
        this.autoSell = autoSell;
    }

    public void setBankCodeLabel(String bankCodeLabel) {
        this.bankCodeLabel = bankCodeLabel;
    }

    /**
     * Stores the list reference it is given, so later changes the caller makes to that list show
     * through getBankDetail.
     */
    public void setBankDetail(List<BankDetail> bankDetail) {
        this.bankDetail = bankDetail;
    }

    public void setCanChangeEmail(Boolean canChangeEmail) {
        this.canChangeEmail = canChangeEmail;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setGaEnabled(Integer gaEnabled) {
        this.gaEnabled = gaEnabled;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsSubBrokerRequested(Integer isSubBrokerRequested) {
        this.isSubBrokerRequested = isSubBrokerRequested;
    }

    public void setIs_subbroker(Integer is_subbroker) {
        this.is_subbroker = is_subbroker;
    }

    public void setKycDoc(List<KycDoc> kycDoc) {
        this.kycDoc = kycDoc;
    }

    public void setKycRequiredModelList(List<KycRequiredModel> kycRequiredModelList) {
        this.kycRequiredModelList = kycRequiredModelList;
    }

    public void setMaxBuyLimit(String maxBuyLimit) {
        this.maxBuyLimit = maxBuyLimit;
    }

    public void setMaxBuyLimitEth(String maxBuyLimitEth) {
        this.maxBuyLimitEth = maxBuyLimitEth;
    }

    public void setMaxBuyLimitUsdt(String maxBuyLimitUsdt) {
        this.maxBuyLimitUsdt = maxBuyLimitUsdt;
    }

    public void setMaxSellLimit(String maxSellLimit) {
        this.maxSellLimit = maxSellLimit;
    }

    public void setMaxSellLimitEth(String maxSellLimitEth) {
        this.maxSellLimitEth = maxSellLimitEth;
    }

    public void setMaxSellLimitUsdt(String maxSellLimitUsdt) {
        this.maxSellLimitUsdt = maxSellLimitUsdt;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetkiStatus(List<NetkiStatus> netkiStatus) {
        this.netkiStatus = netkiStatus;
    }

    public void setNomineeDetails(List<NomineeDetail> nomineeDetails) {
        this.nomineeDetails = nomineeDetails;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public void setProfileStatus(List<ProfileStatus> profileStatus) {
        this.profileStatus = profileStatus;
    }

    public void setProfile_lite_image(String profile_lite_image) {
        this.profile_lite_image = profile_lite_image;
    }

    public void setProfile_unverified_image(String profile_unverified_image) {
        this.profile_unverified_image = profile_unverified_image;
    }

    public void setProfile_verified_image(String profile_verified_image) {
        this.profile_verified_image = profile_verified_image;
    }

    public void setReKyc(Integer reKyc) {
        this.reKyc = reKyc;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setSecurityQuestions(Integer securityQuestions) {
        this.securityQuestions = securityQuestions;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubbroker(List<UserSubBrokerModel> subbroker) {
        this.subbroker = subbroker;
    }

    public void setTwitterDetails(List<TwitterDetail> twitterDetails) {
        this.twitterDetails = twitterDetails;
    }

    public void setUserAddress(UserAddress userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Replaces the whole nested profile object. Null is accepted, after which getUserProfile
     * returns null.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /**
     * Takes any Integer, including null. Neither this setter nor the others check range or value.
     */
    public void setVerificationStatus(Integer verificationStatus) {
        this.verificationStatus = verificationStatus;
    }
}
