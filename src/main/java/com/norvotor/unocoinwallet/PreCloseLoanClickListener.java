/*
 * Handles two buttons on the loan pre-closure screen, chosen by mode. Mode 0 returns result 103
 * with navigation extras to the caller and closes the screen. Any other mode blocks touches and
 * builds the request fields from loanData and coinMode. It also builds a map of event details,
 * then sends the pre-closure request with the stored OAuth token. Its response and the event map
 * go to SubmitResponseCallback in mode 25.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;

import intents.ExtrasBuilder;
import formhelpers.InputUtils;

public final class PreCloseLoanClickListener implements View.OnClickListener {
    public final int mode;
    public final PreCloseLoan activity;

    public PreCloseLoanClickListener(PreCloseLoan activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                activity.vibrate();

                // The extras carry goingToOtherActivity set to "1" and the message
                // "navigate_to_wallet" for the caller to act on.
                activity.setResult(103,
                        ExtrasBuilder.build(activity.settingsStore, "goingToOtherActivity", "1",
                                "message", "navigate_to_wallet"));
                activity.finish();

                break;

            default:
                activity.vibrate();

                // Blocks touches while the pre-closure request runs
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The map is built through InputUtils with the loader icon, and the request fields
                // are added to it below.
                HashMap<String, String> postParams = InputUtils.showAndCreateMap(activity.loaderIcon, 0);
                // coinMode picks the loan coin; otherwise the base coin is used. The same value is
                // reused below as preclosed_in.
                if (activity.coinMode)
                    postParams.put("close_result_amount_coin", activity.loanData.getCoin());
                else
                    postParams.put("close_result_amount_coin", activity.loanData.getBaseCoin());

                postParams.put("id", String.valueOf(activity.loanData.getId()));

                HashMap<String, Object> firebaseParams = new HashMap<>();
                firebaseParams.put("date_time", BaseActivity.currentTimestamp());
                firebaseParams.put("loan_type", activity.loanData.getLendingType().toUpperCase());
                firebaseParams.put("loan_coin", activity.loanData.getCoin());
                firebaseParams.put("collateral_coin", activity.loanData.getBaseCoin());
                // Both amounts are parsed as floats before the request is enqueued, so an
                // unparseable amount throws here and no request is sent.
                firebaseParams.put("loan_amount", Float.parseFloat(activity.loanData.getAmount()));
                firebaseParams.put("preclosed_in", postParams.get("close_result_amount_coin"));
                firebaseParams.put("preclosed_amount", Float.parseFloat(activity.loanDetails.getTotalToPay()));

                final retrofit2.Call errorResponseApiCall = activity.walletApi.requestLendingPreclosure("Bearer " + activity.settingsStore.getString("authorized_oauth_token"), postParams);
                // The event map is not sent with the request. It goes to the callback with mode
                // 25.
                errorResponseApiCall.enqueue(new SubmitResponseCallback(activity, firebaseParams, 25));

                break;

        }

    }

}
