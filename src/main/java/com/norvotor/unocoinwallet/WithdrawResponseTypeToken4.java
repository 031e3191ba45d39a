/*
 * Gives Gson the WithdrawResponse type through this subclass's generic superclass.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

class WithdrawResponseTypeToken4 extends com.google.gson.reflect.TypeToken<WithdrawResponse> {
    public WithdrawResponseTypeToken4() {}
}
