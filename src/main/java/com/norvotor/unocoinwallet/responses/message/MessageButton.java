/*
 * One action button inside a message body: a label to show, plus an API URL, a method string and
 * an ApiData payload that together describe the request the button stands for.
 */
package com.norvotor.unocoinwallet.responses.message;

import java.io.Serializable;

public class MessageButton implements Serializable {
    private ApiData apiData;
    private String apiUrl;
    private String label;
    /**
     * The field name is capitalised, so setMethod assigns it without this. and any name-based
     * mapper would look for the capitalised key.
     */
    private String Method;

    /**
     * No args constructor for use in serialization
     *
     */
    public MessageButton() {
    }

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
