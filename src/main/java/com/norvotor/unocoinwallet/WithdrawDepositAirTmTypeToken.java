package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawDepositAirTmResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Empty subclass that fixes TypeToken's type argument to WithdrawDepositAirTmResponse.
 */
class WithdrawDepositAirTmTypeToken extends TypeToken<WithdrawDepositAirTmResponse> {
    public WithdrawDepositAirTmTypeToken() {
    }
}
