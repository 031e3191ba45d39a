/*
 * Receives broadcasts that tell a SplitOrderFragment to copy fresh data from its host
 * AdvanceActivity. The type picks what is copied: 0 for aotSettings with the min/max label
 * refreshed, 1 for walletResponse with the balance refreshed, and any other value for three pair
 * fields. Each type acts only when the intent has a "received" extra and the fragment is attached.
 * Type 1 also ends the loader that ResponseCallback showed, by clearing popupHidden after a trade.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.AdvanceActivity;

/**
 * One receiver instance per data kind, each registered with its own type.
 */
public final class TradeBroadcastReceiver extends BroadcastReceiver {

    /**
     * 0 for settings, 1 for the wallet, and any other value for pair details.
     */
    public final int type;
    public final SplitOrderFragment fragment;

    public TradeBroadcastReceiver(SplitOrderFragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                // Only the presence of the "received" extra is tested, not its value; intents
                // without it are ignored.
                if (intent.hasExtra("received")) {
                    SplitOrderFragment splitOrderFragment = this.fragment;
                    if (splitOrderFragment.getActivity() != null) {
                        // The activity holds the data and the fragment keeps a reference to it, so
                        // the label refresh must come after this copy.
                        splitOrderFragment.aotSettings = ((AdvanceActivity) splitOrderFragment.getActivity()).aotSettings;
                        splitOrderFragment.updateMinMaxLabel();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (intent.hasExtra("received")) {
                    SplitOrderFragment splitOrderFragment2 = this.fragment;
                    if (splitOrderFragment2.getActivity() != null) {
                        splitOrderFragment2.walletResponse = ((AdvanceActivity) splitOrderFragment2.getActivity()).walletResponse;
                        splitOrderFragment2.updateAvailableBalance();
                        // popupHidden is set TRUE by the split-order success path just before
                        // fetchWallet; here the loader is hidden and the flag reset, so later
                        // wallet updates leave the loader alone.
                        if (splitOrderFragment2.popupHidden) {
                            ((AdvanceActivity) splitOrderFragment2.getActivity()).setLoaderVisible(false);
                            splitOrderFragment2.popupHidden = Boolean.FALSE;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                if (intent.hasExtra("received")) {
                    SplitOrderFragment splitOrderFragment3 = this.fragment;
                    if (splitOrderFragment3.getActivity() != null) {
                        // Copies the activity's three extra fields into the fragment's pair
                        // symbol, name and label, with no view refresh done here.
                        splitOrderFragment3.pairSymbol = ((AdvanceActivity) splitOrderFragment3.getActivity()).extraFieldX;
                        splitOrderFragment3.pairName = ((AdvanceActivity) splitOrderFragment3.getActivity()).extraFieldY;
                        splitOrderFragment3.pairLabel = ((AdvanceActivity) splitOrderFragment3.getActivity()).extraFieldZ;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
