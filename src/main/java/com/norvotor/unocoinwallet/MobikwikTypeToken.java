package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.MobikwikResponse;

import xf.a_2;

/**
 * Fixes MobikwikResponse as the type argument of a_2.
 */
class MobikwikTypeToken extends a_2<MobikwikResponse> {
    public MobikwikTypeToken() {
    }
}
