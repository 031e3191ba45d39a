/*
 * Copies data that AdvanceActivity already holds into a LadderOrderFragment when a broadcast
 * arrives, choosing which data by the kind fixed at construction. Each branch acts only while the
 * fragment is attached and the intent carries a "received" extra. It copies the activity's field
 * into the fragment, and for settings and balance it then asks the fragment to refresh its views.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.AdvanceActivity;

public final class AdvanceStateReceiver extends BroadcastReceiver {
    public final int kind;
    public final LadderOrderFragment fragment;

    public AdvanceStateReceiver(LadderOrderFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    // Receives the settings, wallet balance or extra-field broadcast, depending on kind
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                LadderOrderFragment f0 = this.fragment;
                // The activity field must be set before the broadcast is sent, because it is read
                // here; the "received" extra only has to be present, and its value is never read.
                if (f0.getActivity() != null && intent.hasExtra("received")) {
                    f0.aotSettings = ((AdvanceActivity) f0.getActivity()).aotSettings;

                    //Try updating values in views if possible
                    f0.updateLimits();
                }
                break;
            case 1:
                LadderOrderFragment f1 = this.fragment;
                if (f1.getActivity() != null && intent.hasExtra("received")) {

                    f1.walletResponse = ((AdvanceActivity) f1.getActivity()).walletResponse;

                    //Try updating values in views if possible
                    f1.updateBalance();

                    // popupFlag makes the loader hide once per flagged request: it is cleared
                    // right after hiding, so a later balance broadcast leaves the loader alone.
                    if (f1.popupFlag) {
                        ((AdvanceActivity) f1.getActivity()).setLoaderVisible(false);
                        f1.popupFlag = false;
                    }
                }
                break;
            default:
                // Any kind other than 0 or 1 lands here, and these values are only stored, with no
                // view refresh.
                LadderOrderFragment f2 = this.fragment;
                if (f2.getActivity() != null && intent.hasExtra("received")) {
                    f2.settingOne = ((AdvanceActivity) f2.getActivity()).extraFieldX;
                    f2.settingTwo = ((AdvanceActivity) f2.getActivity()).extraFieldY;
                    f2.settingThree = ((AdvanceActivity) f2.getActivity()).extraFieldZ;
                }
                break;
        }
    }
}
