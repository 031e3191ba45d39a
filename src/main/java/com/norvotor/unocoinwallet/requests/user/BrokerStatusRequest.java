/*
 * Wraps one HashMap of string entries; the setter stores and the getter returns that same map
 * instance, so later edits to it change the request.
 */
package com.norvotor.unocoinwallet.requests.user;

import com.norvotor.unocoinwallet.requests.GenericRequest;

import java.io.Serializable;
import java.util.HashMap;

public class BrokerStatusRequest extends GenericRequest implements Serializable {

    HashMap<String,String> brokerActionMap;

    public HashMap<String, String> getBrokerActionMap() {
        return brokerActionMap;
    }

    public void setBrokerActionMap(HashMap<String, String> brokerActionMap) {
        this.brokerActionMap = brokerActionMap;
    }
}
