/*
 * Gives Gson the SplitOrderResponse type through this subclass's generic superclass.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.exchange.SplitOrderResponse;

class SplitOrderResponseTypeToken extends com.google.gson.reflect.TypeToken<SplitOrderResponse> {
    public SplitOrderResponseTypeToken() {}
}
