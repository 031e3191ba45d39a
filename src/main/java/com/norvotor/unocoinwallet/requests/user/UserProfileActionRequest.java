package com.norvotor.unocoinwallet.requests.user;

import com.norvotor.unocoinwallet.requests.GenericRequest;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A profile action body (password, email, 2FA, nominee, KYC document) and its type code ("CP",
 * "CE", "E2FA", "D2FA", "NOMINEE", "DOC_UPLOAD"), kept so the OTP screen can resend it with the
 * code added. The map is raw because the callers fill it with String or Object values.
 */
public class UserProfileActionRequest extends GenericRequest implements Serializable {

    private HashMap request;
    private String type;

    public HashMap getRequest() {
        return request;
    }

    public String getType() {
        return type;
    }

    public void setRequest(HashMap request) {
        this.request = request;
    }

    public void setType(String type) {
        this.type = type;
    }
}
