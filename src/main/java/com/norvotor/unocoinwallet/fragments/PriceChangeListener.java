package com.norvotor.unocoinwallet.fragments;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Price-socket listener of the dashboard (kind 1): each "PriceChange/<coin>-<fiat>" event, whose
 * first argument is the channel and whose second is the JSON payload, goes to the dashboard's
 * onPriceChange.
 */
public final class PriceChangeListener implements io.socket.emitter.Emitter.Listener {
    public final int kind;
    public final DashboardFragment fragment;

    public PriceChangeListener(DashboardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void call(Object... args) {
        try {
            this.fragment.onPriceChange(args[0].toString(), new JSONObject(args[1].toString()));
        } catch (JSONException e) {
            // a payload that is no JSON leaves the values as they are
        }
    }
}
