/*
 * Has the fields of AddDeleteUPIRequest plus destination_type, all set through setters after
 * default construction.
 */
package com.norvotor.unocoinwallet.requests.user;

import com.norvotor.unocoinwallet.requests.GenericRequest;

import java.io.Serializable;
import java.util.Map;

public class WithdrawRequest extends GenericRequest implements Serializable {

    private String destination_type;
    private Map<String, String> request;
    /**
     * Defaults to 0, and destination_type to null, until their setters run, so a request built
     * without both carries those defaults.
     */
    private int type;

    public String getDestination_type() {
        return destination_type;
    }

    public Map<String, String> getRequest() {
        return request;
    }

    public int getType() {
        return type;
    }

    public void setDestination_type(String destination_type) {
        this.destination_type = destination_type;
    }

    public void setRequest(Map<String, String> request) {
        this.request = request;
    }

    public void setType(int type) {
        this.type = type;
    }
}
