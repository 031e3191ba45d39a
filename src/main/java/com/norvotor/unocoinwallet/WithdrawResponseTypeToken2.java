package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

class WithdrawResponseTypeToken2 extends xf.a_2<WithdrawResponse> {
    public WithdrawResponseTypeToken2() {}
}
