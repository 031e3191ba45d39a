package com.norvotor.unocoinwallet.fragments;

import com.norvotor.unocoinwallet.responses.exchange.SplitOrderResponse;

/**
 * The concrete type argument is recorded in this class's generic superclass, where reflection can
 * read SplitOrderResponse at runtime.
 */
class SplitOrderTypeReference extends xf.a_2<SplitOrderResponse> {

    public SplitOrderTypeReference() {
    }

}
