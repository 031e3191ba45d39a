/*
 * Carries the same login fields as LoginRequest plus an otp value. It neither extends LoginRequest
 * nor implements Serializable, so the two types share nothing beyond the empty base.
 */
package com.norvotor.unocoinwallet.requests.auth;

import com.norvotor.unocoinwallet.requests.GenericRequest;

public class LoginRequestWithOTP extends GenericRequest {

    private String mobile_number;

    private String password;

    /**
     * Left null by the three-argument constructor; only the four-argument constructor or setMobile
     * fills it.
     */
    private String mobile;

    private String otp;

    /**
     * Argument order is mobile_number, password, otp; the four-argument overload inserts mobile
     * before otp, so the trailing strings shift position between the two.
     */
    public LoginRequestWithOTP(String mobile_number, String password, String otp) {
        this.mobile_number = mobile_number;
        this.password = password;
        this.otp = otp;
    }

    public String getMobile() {
        return mobile;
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public LoginRequestWithOTP(String mobile_number, String password, String mobile, String otp) {
        this.mobile_number = mobile_number;
        this.password = password;
        this.mobile = mobile;
        this.otp = otp;
    }
}
