package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.MobikwikResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Fixes MobikwikResponse as the type argument of TypeToken.
 */
class MobikwikTypeToken extends TypeToken<MobikwikResponse> {
    public MobikwikTypeToken() {
    }
}
