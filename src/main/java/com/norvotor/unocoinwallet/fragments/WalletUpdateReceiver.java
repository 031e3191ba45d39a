/*
 * Relays three kinds of broadcast to an InstantFragment, with the mode given at construction
 * choosing which one an instance handles. Mode 0 stores the wallet response and refreshes the
 * balance, mode 1 shows or hides the graph loader, and any other mode reloads the graph.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.Objects;

public final class WalletUpdateReceiver extends BroadcastReceiver {
    public final int mode;
    public final InstantFragment fragment;

    public WalletUpdateReceiver(InstantFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                // Only "statusCode" is checked for. The response is read from "WALLET_RESPONSE",
                // which gives null when that extra is absent, and it is stored before
                // updateWalletBalance runs.
                if(intent.hasExtra("statusCode")) {
                    WalletV2Response response = (WalletV2Response) intent.getSerializableExtra("WALLET_RESPONSE");
                    fragment.walletResponse = response;
                    fragment.updateWalletBalance();
                }
                break;
            case 1:
                if (intent.hasExtra("spinner_status")) {
                    String status = intent.getStringExtra("spinner_status");
                    // Objects.equals accepts a null status: only "stop" hides the loader and loads
                    // the price ticker, and any other value shows the loader.
                    if (Objects.equals(status, "stop")) {
                        fragment.graphLoader.setVisibility(View.GONE);
                        fragment.loadPriceTicker();
                    }else{
                        fragment.graphLoader.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                // Only the presence of the "loaded" key is checked, not its value.
                if (intent.hasExtra("loaded") )
                    fragment.loadGraph();
                break;
        }
    }
}
