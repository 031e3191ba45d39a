/*
 * A Gson TypeToken subclass that fixes WithdrawResponse as the captured type, for reading that
 * response at runtime.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

import com.google.gson.reflect.TypeToken;

class WithdrawResponseCallback2 extends TypeToken<WithdrawResponse> {
    public WithdrawResponseCallback2() {
    }
}
