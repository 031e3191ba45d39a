/*
 * Extends GenericResponse with two strings, required and url, stored and returned unchanged.
 * Because required is kept as text, the caller must parse any yes or no meaning itself.
 */
package com.norvotor.unocoinwallet.responses.wallet_response.token_actions;

import com.norvotor.unocoinwallet.responses.GenericResponse;

public class WithdrawDepositAirTmResponse extends GenericResponse {

    private String required;
    private String url;

    public String getRequired() {
        return required;
    }

    public String getUrl() {
        return url;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
