package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

import com.google.gson.reflect.TypeToken;

/** Subclass that fixes the generic type argument to {@link WithdrawResponse}. */
class WithdrawResponseType extends TypeToken<WithdrawResponse> {
    /**
     * This class has no fields or logic. It only binds WithdrawResponse as the type argument.
     */
    public WithdrawResponseType() {
    }
}
