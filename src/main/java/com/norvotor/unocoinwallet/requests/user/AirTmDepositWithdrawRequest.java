/*
 * Same shape as AddDeleteUPIRequest, a string map plus a type, except that type here is a String
 * and so starts as null rather than 0.
 */
package com.norvotor.unocoinwallet.requests.user;

import com.norvotor.unocoinwallet.requests.GenericRequest;

import java.io.Serializable;
import java.util.Map;

public class AirTmDepositWithdrawRequest extends GenericRequest implements Serializable {

    private Map<String, String> request;
    private String type;

    public Map<String, String> getRequest() {
        return request;
    }

    public String getType() {
        return type;
    }

    public void setRequest(Map<String, String> request) {
        this.request = request;
    }

    public void setType(String type) {
        this.type = type;
    }
}
