/*
 * Subclasses Gson's TypeToken so that WithdrawResponse is kept as a runtime type for parsing.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

class WithdrawResponseTypeToken extends com.google.gson.reflect.TypeToken<WithdrawResponse> {
    public WithdrawResponseTypeToken() {
    }
}
