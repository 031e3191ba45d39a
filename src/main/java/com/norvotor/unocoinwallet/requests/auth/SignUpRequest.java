/*
 * Holds six string inputs for a sign-up, mobile_number, password, tnc_accepted, coupon_code,
 * referral_code and recaptcha_code, all as mutable fields. The only constructor takes all six, so
 * a caller without a coupon or referral value must still pass something, such as null, in that
 * slot. Being Serializable, it can be written with Java serialization; its empty superclass adds
 * no state.
 */
package com.norvotor.unocoinwallet.requests.auth;

import com.norvotor.unocoinwallet.requests.GenericRequest;

import java.io.Serializable;

public class SignUpRequest extends GenericRequest implements Serializable {

    private String mobile_number;
    private String password;
    /**
     * Stored as a String rather than a boolean, so whatever text the caller passes is kept
     * unchanged.
     */
    private String tnc_accepted;
    private String coupon_code;
    private String referral_code;
    private String recaptcha_code;

    /**
     * All six parameters are Strings in a fixed order; swapping coupon_code and referral_code
     * still compiles and stores each in the other's field.
     */
    public SignUpRequest(String mobile_number, String password,String tnc_accepted,String coupon_code,String referral_code,String recaptcha_code){
        this.mobile_number = mobile_number;
        this.password = password;
        this.tnc_accepted = tnc_accepted;
        this.coupon_code = coupon_code;
        this.referral_code= referral_code;
        this.recaptcha_code = recaptcha_code;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getPassword() {
        return password;
    }

    public String getRecaptcha_code() {
        return recaptcha_code;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public String getTnc_accepted() {
        return tnc_accepted;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecaptcha_code(String recaptcha_code) {
        this.recaptcha_code = recaptcha_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public void setTnc_accepted(String tnc_accepted) {
        this.tnc_accepted = tnc_accepted;
    }
}
