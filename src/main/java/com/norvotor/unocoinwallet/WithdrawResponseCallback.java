/*
 * Gson type token whose subclass captures WithdrawResponse as the target type for parsing.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

class WithdrawResponseCallback extends com.google.gson.reflect.TypeToken<WithdrawResponse> {
    public WithdrawResponseCallback() {
    }
}
