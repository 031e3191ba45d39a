/*
 * Runnable that performs one of two updates on a HomeLiteFragment, chosen by kind: kind 0
 * refreshes market data and picks up the activity's socket subscription, and any other kind shows
 * the mascot image.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;

public final class DashboardRefreshTask implements Runnable {
    public final int kind;
    public final HomeLiteFragment fragment;

    public DashboardRefreshTask(HomeLiteFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                HomeLiteFragment f0 = fragment;
                try {
                    // An empty coin list means the pairs have not been loaded, so they are fetched
                    // in full; otherwise only the top gainers are recomputed from the existing
                    // list.
                    if (f0.coinModels.isEmpty()) {
                        f0.loadPairs();
                    } else {
                        f0.updateTopGainers();
                    }


                    // This runs after the load, so an exception thrown by loadPairs or
                    // updateTopGainers skips it and the socket keeps its old value.
                    if (f0.getActivity() != null) {
                        f0.socket = ((DashboardActivity) f0.getActivity()).subscription;
                    }

                } catch (Exception ignored) {
                }
                break;
            default:
                HomeLiteFragment f1 = this.fragment;
                if (f1.getActivity() != null) {
                    try {
                        f1.mascotImage.setVisibility(View.VISIBLE);
                        Glide.with(f1.getActivity()).load(R.drawable.mascot).into(f1.mascotImage);
                    } catch (Exception ignored) {
                    }
                }
                break;
        }
    }
}
