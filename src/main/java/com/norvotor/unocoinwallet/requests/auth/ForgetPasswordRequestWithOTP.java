package com.norvotor.unocoinwallet.requests.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Password recovery by mobile number: the number alone asks for an OTP, with the OTP it verifies it.
 */
public class ForgetPasswordRequestWithOTP implements java.io.Serializable {
    @SerializedName("mobile_number")
    private String mobile_number;
    @SerializedName("otp")
    private String otp;

    public ForgetPasswordRequestWithOTP(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public ForgetPasswordRequestWithOTP(String mobile_number, String otp) {
        this.mobile_number = mobile_number;
        this.otp = otp;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
