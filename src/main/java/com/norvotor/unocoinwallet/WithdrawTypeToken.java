package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

import xf.a_2;

/**
 * Fixes WithdrawResponse as the type argument of a_2.
 */
class WithdrawTypeToken extends a_2<WithdrawResponse> {
    public WithdrawTypeToken() {
    }
}
