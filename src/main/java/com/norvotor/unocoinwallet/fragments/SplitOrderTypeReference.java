package com.norvotor.unocoinwallet.fragments;

import com.norvotor.unocoinwallet.responses.exchange.SplitOrderResponse;
import com.google.gson.reflect.TypeToken;

/**
 * The concrete type argument is recorded in this class's generic superclass, where reflection can
 * read SplitOrderResponse at runtime.
 */
class SplitOrderTypeReference extends TypeToken<SplitOrderResponse> {

    public SplitOrderTypeReference() {
    }

}
