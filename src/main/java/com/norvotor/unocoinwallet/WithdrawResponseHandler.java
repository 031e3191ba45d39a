/*
 * Gson TypeToken subclass that captures WithdrawResponse as a full type for Gson to deserialize
 * into.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

class WithdrawResponseHandler extends com.google.gson.reflect.TypeToken<WithdrawResponse> {
    public WithdrawResponseHandler() {
    }
}
