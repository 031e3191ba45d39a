package com.norvotor.unocoinwallet.requests.user;

import com.norvotor.unocoinwallet.requests.GenericRequest;

import java.io.Serializable;
import java.util.Map;

/**
 * The altcoin conversion body, kept so the OTP screen can resend it with the otp added.
 */
public class CoinConversionRequest extends GenericRequest implements Serializable {

    private Map<String, String> request;

    public Map<String, String> getRequest() {
        return request;
    }

    public void setRequest(Map<String, String> request) {
        this.request = request;
    }
}
