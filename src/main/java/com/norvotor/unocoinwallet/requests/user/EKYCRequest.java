/*
 * Holds a client id string and a map of mixed-type values, each replaced wholesale through its
 * setter.
 */
package com.norvotor.unocoinwallet.requests.user;

import com.norvotor.unocoinwallet.requests.GenericRequest;

import java.io.Serializable;
import java.util.HashMap;

public class EKYCRequest extends GenericRequest implements Serializable {

    private String clientId;
    /**
     * Java serialization of this object succeeds only if every value put into this map is itself
     * serializable.
     */
    private HashMap<String,Object> request;

    public String getClientId() {
        return clientId;
    }

    public HashMap<String,Object> getRequest() {
        return request;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRequest(HashMap<String,Object> request) {
        this.request = request;
    }
}
