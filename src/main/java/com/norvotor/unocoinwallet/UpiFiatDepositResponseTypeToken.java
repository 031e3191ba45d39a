/*
 * A Gson TypeToken subclass that captures UPIFiatDepositResponse as its type argument, so Gson can
 * read that type at runtime.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.UPIFiatDepositResponse;

import com.google.gson.reflect.TypeToken;

class UpiFiatDepositResponseTypeToken extends TypeToken<UPIFiatDepositResponse> {
    public UpiFiatDepositResponseTypeToken() {
    }
}
