/*
 * Carries the sign-up fields of SignUpRequest with otp in place of recaptcha_code, as a separate
 * mutable holder that neither extends SignUpRequest nor implements Serializable. Values come in
 * through the six-argument constructor and can be replaced later through the setters.
 */
package com.norvotor.unocoinwallet.requests.auth;

import com.norvotor.unocoinwallet.requests.GenericRequest;

public class SignUpRequestWithOTP extends GenericRequest {

    private String mobile_number;

    private String password;

    private String tnc_accepted;

    private String coupon_code;

    private String referral_code;

    /**
     * Not checked; null or empty text is stored as given.
     */
    private String otp;

    /**
     * Parameter order mirrors SignUpRequest except that the last argument is otp; since every
     * argument is a String, a misordered call compiles and stores values in the wrong fields.
     */
    public SignUpRequestWithOTP(String mobile_number,String password,String tnc_accepted,String coupon_code,String referral_code,String otp){

        this.mobile_number = mobile_number;
        this.password = password;
        this.tnc_accepted = tnc_accepted;
        this.coupon_code = coupon_code;
        this.referral_code = referral_code;
        this.otp = otp;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getOtp() {
        return otp;
    }

    public String getPassword() {
        return password;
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

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public void setTnc_accepted(String tnc_accepted) {
        this.tnc_accepted = tnc_accepted;
    }
}
