package com.norvotor.unocoinwallet.responses.wallet_response;

import com.norvotor.unocoinwallet.responses.GenericResponse;

/**
 * Reply to a UPI deposit: the payment page the verification screen opens. It travels to that
 * screen as an intent extra, hence Serializable through GenericResponse.
 */
public class UPIFiatDepositResponse extends GenericResponse {
    private String redirect_url;

    public String getRedirect_url() {
        return redirect_url;
    }
}
