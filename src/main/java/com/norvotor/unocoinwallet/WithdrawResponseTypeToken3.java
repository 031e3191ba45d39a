/*
 * Captures WithdrawResponse as a Gson type token, so Gson can deserialize JSON into that exact
 * type.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

// Type token for WithdrawResponse.
class WithdrawResponseTypeToken3 extends com.google.gson.reflect.TypeToken<WithdrawResponse> {
  public WithdrawResponseTypeToken3() {
  }
}
