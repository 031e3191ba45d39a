/*
 * Gson type token for WithdrawDepositAirTmResponse: the empty subclass keeps the generic type at
 * runtime.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawDepositAirTmResponse;

class WithdrawDepositAirTmCallback extends com.google.gson.reflect.TypeToken<WithdrawDepositAirTmResponse>  {
    public WithdrawDepositAirTmCallback() {}
}
