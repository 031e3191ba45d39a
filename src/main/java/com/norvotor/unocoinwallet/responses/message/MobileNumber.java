package com.norvotor.unocoinwallet.responses.message;

import java.io.Serializable;

/**
 * The mobile number a message button acts on, as text.
 */
public class MobileNumber implements Serializable {

    private String mobile_number;

    public String getMobile_number() {
        return mobile_number;
    }
}
