/*
 * Holds a mobile_number and password for a login as plain mutable fields, plus an optional mobile
 * value that only the longer constructor or setMobile fills.
 */
package com.norvotor.unocoinwallet.requests.auth;

import com.norvotor.unocoinwallet.requests.GenericRequest;

import java.io.Serializable;

public class LoginRequest extends GenericRequest implements Serializable {

    private String mobile_number;
    private String password;

    /**
     * Kept apart from mobile_number; the two-argument constructor leaves it null, so it has a
     * value only after the three-argument constructor or setMobile.
     */
    private String mobile;

    public LoginRequest(String mobile_number, String password){
        this.mobile_number = mobile_number;
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile_number() {
        return mobile_number;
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

    public void setPassword(String password) {
        this.password = password;
    }

    public LoginRequest(String mobile_number, String password, String mobile){
        this.mobile_number = mobile_number;
        this.password = password;
        this.mobile = mobile;
    }
}
