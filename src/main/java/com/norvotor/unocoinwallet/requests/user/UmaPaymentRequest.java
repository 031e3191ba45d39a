/*
 * Holds one HashMap of string entries as a Serializable object, without the GenericRequest base
 * that the other map-holding requests extend.
 */
package com.norvotor.unocoinwallet.requests.user;

import java.io.Serializable;
import java.util.HashMap;

public class UmaPaymentRequest implements Serializable {

    HashMap<String,String> umaPaymentMap;

    public HashMap<String, String> getUmaPaymentMap() {
        return umaPaymentMap;
    }

    public void setUmaPaymentMap(HashMap<String, String> umaPaymentMap) {
        this.umaPaymentMap = umaPaymentMap;
    }
}
