/*
 * Handles the buttons of the SBP screen. Index 0 passes the clicked view to
 * SBPActivity.onPeriodSelected, index 1 disables the plan, and every other index submits an
 * investment. The disable request sends only the token, coin and fiat; the amount and plan map
 * goes to SbpStatusCallback in mode 1.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import api.WalletApi;
import formhelpers.InputUtils;

import java.util.HashMap;

public final class SbpClickListener implements View.OnClickListener {
    public final int index;
    public final SBPActivity activity;

    public SbpClickListener(SBPActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                // The clicked view is passed on so the activity can tell which period button was
                // pressed.
                SBPActivity.onPeriodSelected(activity, v);
                return;
            case 1:
                BaseActivity.hideKeyboard(activity);
                activity.vibrate();
                // Block touches while the request runs
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                HashMap<String, Object> values = InputUtils.showAndCreateMap(activity.loaderIcon, 0);
                // Commas are stripped before parsing; for example "2,000" becomes 2000.0f.
                values.put("amount", Float.parseFloat(activity.sipDetails.getData().getAmount().replace(",", "")));
                // The selected period is sent upper-cased as the plan.
                values.put("plan", activity.period.toUpperCase());
                WalletApi apiService = activity.apiService;
                StringBuilder sb = new StringBuilder("Bearer ");
                // The header is built by adding the stored token to the "Bearer " builder; the
                // values map goes to the callback rather than to disableSbp.
                apiService.disableSbp(UiUtils.INSTANCE.appendStoredValue(activity.prefs, "authorized_oauth_token", sb), activity.coin, activity.fiat).enqueue(new SbpStatusCallback(activity, values, 1));
                return;
            // Index 2 and every other index both call submitInvestment.
            case 2:
                activity.submitInvestment();
                return;
            default:
                activity.submitInvestment();
        }
    }
}
