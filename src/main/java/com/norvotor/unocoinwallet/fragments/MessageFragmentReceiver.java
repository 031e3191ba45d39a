/*
 * Passes a local broadcast to the HomeLiteFragment given at construction. The action is chosen by
 * the type fixed at construction, and nothing happens unless the intent carries a "statusCode"
 * extra. Type 0 loads pairs, type 1 updates top gainers, and every other type passes the
 * "MSG_RESPONSE" extra to updateMessageCount.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.responses.message.MessageReadResponse;

public final class MessageFragmentReceiver extends BroadcastReceiver {

    public final int type;
    public final HomeLiteFragment fragment;

    public MessageFragmentReceiver(HomeLiteFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0:
                if (intent.hasExtra("statusCode")) {
                    // Pairs are loaded only while the fragment has no coins, so repeated
                    // broadcasts don't reload a filled list.
                    if (fragment.coinModels.isEmpty())
                        fragment.loadPairs();
                }
                return;
            case 1:
                if (intent.hasExtra("statusCode"))
                    fragment.updateTopGainers();
                return;
            default:
                if (intent.hasExtra("statusCode"))
                    fragment.updateMessageCount((MessageReadResponse) intent.getSerializableExtra("MSG_RESPONSE"));
                return;
        }
    }
}
