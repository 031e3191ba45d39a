/*
 * Handles two buttons on UMASummaryActivity. Mode 0 submits the UMA payment. Any other mode
 * finishes the screen with result code 101 and extras built by ExtrasBuilder from the session
 * store and the pairs goingToOtherActivity 1 and message call_uma_lookup.
 */
package com.norvotor.unocoinwallet;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

import android.view.View;

import java.util.HashMap;

public final class UmaSummaryClickListener implements View.OnClickListener {

    public final int mode;
    public final UMASummaryActivity activity;

    public UmaSummaryClickListener(UMASummaryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                onClick0(view);
                break;
            default:
                onClick1(view);
                break;
        }
    }


    private void onClick1(View view) {
        activity.setResult(101, intents.ExtrasBuilder.build(activity.sessionStore, "goingToOtherActivity", "1", "message", "call_uma_lookup"));
        activity.finish();
    }


    private void onClick0(View view) {
        // Blocks touches before the request is sent. The reply goes to a SubmitResponseCallback
        // built with the same body map and code 29.
        final int flags = FLAG_NOT_TOUCHABLE;
        activity.getWindow().setFlags(flags, flags);
        final HashMap bodyParams = formhelpers.InputUtils.showAndCreateMap(activity.loaderIcon, 0);
        // The transaction id is the callback UUID of the earlier pay request response; the bearer
        // token is read from sessionStore.
        bodyParams.put("transaction_id", activity.payReqResponse.getCallbackUuid());
        activity.apiService.sendUmaPayment("Bearer " + activity.sessionStore.getString("authorized_oauth_token"), bodyParams).enqueue(new SubmitResponseCallback(activity, bodyParams, 29));

    }
}
