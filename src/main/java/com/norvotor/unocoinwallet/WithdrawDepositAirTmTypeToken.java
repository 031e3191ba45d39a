package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawDepositAirTmResponse;

import xf.a_2;

/**
 * Empty subclass that fixes a_2's type argument to WithdrawDepositAirTmResponse.
 */
class WithdrawDepositAirTmTypeToken extends a_2<WithdrawDepositAirTmResponse> {
    public WithdrawDepositAirTmTypeToken() {
    }
}
