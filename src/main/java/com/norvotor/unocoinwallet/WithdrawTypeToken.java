package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Fixes WithdrawResponse as the type argument of TypeToken.
 */
class WithdrawTypeToken extends TypeToken<WithdrawResponse> {
    public WithdrawTypeToken() {
    }
}
