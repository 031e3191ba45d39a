/*
 * Describes one message action: a label, a URL, a method string and its ApiData. Nothing here
 * performs a request.
 */
package com.norvotor.unocoinwallet.responsemodel.message_response;

import java.io.Serializable;

public class MessageButton implements Serializable {

    private ApiData apiData;
    private String apiUrl;
    private String label;
    /**
     * The setter assigns this field without this because the lowercase parameter does not shadow
     * it; a name-matching mapper would expect the key Method.
     */
    private String Method;

    public ApiData getApiData() {
        return apiData;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getMethod() {
        return Method;
    }

    public void setApiData(ApiData apiData) {
        this.apiData = apiData;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMethod(String method) {
        Method = method;
    }
}
