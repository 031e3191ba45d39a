package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.exchange.SplitOrderResponse;

class SplitOrderResponseTypeToken extends xf.a_2<SplitOrderResponse> {
    public SplitOrderResponseTypeToken() {}
}
