/*
 * Each instance is bound to one fragment, and every event is cast to that fragment's class before
 * the price update is passed on.
 */
package com.norvotor.unocoinwallet.fragments;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import io.socket.emitter.Emitter;

/**
 * Socket listener that forwards price events. args[0] is passed on as a string and args[1] is
 * parsed as a JSON object. caseId 0 targets HomeFragment, 1 targets DashboardFragment, and any
 * other value targets WalletFragment.
 */
public final class SocketEventHandler implements Emitter.Listener {

    /**
     * Must agree with the class of target; a mismatch throws ClassCastException out of call, since
     * each cast sits outside its try.
     */
    public final int caseId;
    public final Fragment target;
    public SocketEventHandler(Fragment target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void call(Object[] args) {
        switch (caseId) {
            case 0:
                HomeFragment homeFragment = (HomeFragment) target;
                try {
                    // Fewer than two arguments, unparseable JSON, or any exception inside
                    // onPriceChange is swallowed, so a bad event is dropped without notice.
                    JSONObject response = new JSONObject(args[1].toString());
                    homeFragment.onPriceChange(args[0].toString(), response);
                } catch (Exception e) {
                }
                break;
            case 1:
                DashboardFragment hLF = (DashboardFragment) target;
                try {
                    JSONObject response = new JSONObject(args[1].toString());
                    hLF.onPriceChange(args[0].toString(), response);
                } catch (Exception e) {
                }
                break;
            default:
                WalletFragment wFragment = (WalletFragment) target;
                try {
                    JSONObject response = new JSONObject(args[1].toString());
                    wFragment.onPriceChange(args[0].toString(), response);
                } catch (Exception e) {
                }
                break;
        }
    }
}
