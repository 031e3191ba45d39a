/*
 * Pairs a string-to-string map of request values with an int type code, both set only through
 * setters after default construction.
 */
package com.norvotor.unocoinwallet.requests.user;

import com.norvotor.unocoinwallet.requests.GenericRequest;

import java.io.Serializable;
import java.util.Map;

public class AddDeleteUPIRequest extends GenericRequest implements Serializable {

    private Map<String, String> request;
    /**
     * Reads 0 until setType is called.
     */
    private int type;

    public Map<String, String> getRequest() {
        return request;
    }

    public int getType() {
        return type;
    }

    public void setRequest(Map<String, String> request) {
        this.request = request;
    }

    public void setType(int type) {
        this.type = type;
    }
}
