/*
 * Handles clicks on the recharge page. Action 0 opens plan viewing for the known operator and
 * circle. Action 1 either requests bill details for a postpaid connection or asks the user to
 * confirm a typed amount. Any other value opens the vendor list for the page's category and fiat.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;

import formhelpers.InputUtils;

public final class RechargePageClickListener implements View.OnClickListener {
    public final int action;
    public final RechargePage page;

    public RechargePageClickListener(RechargePage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                page.vibrate();
                // Without connection info nothing opens, although the vibration has already
                // happened.
                if (page.connectionInfo != null) {
                    page.session.putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(page, ViewPlan.class);
                    intent.putExtra("operator_id", page.connectionInfo.getOperatorId());
                    intent.putExtra("circle_id", page.connectionInfo.getCircleId());
                    page.activityLauncher.launch(intent);
                }
                break;
            case 1:
                // The keyboard is hidden first, so it does not cover the loader, the dialog or the
                // snackbar that follows.
                BaseActivity.hideKeyboard(page);
                page.vibrate();
                if (page.categoryType.equals("Postpaid")) {
                    // Touches are blocked while the bill request is in flight, so a second request
                    // cannot be started. RechargePageCallback with action 0 receives the result.
                    page.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    HashMap<String, String> params = InputUtils.showAndCreateMap(page.loaderIcon, 0);
                    params.put("category_type", page.categoryType);
                    params.put("id", String.valueOf(page.operatorResponse.getId()));
                    params.put("connection_number", page.mobileNumber);
                    // The stored OAuth token is sent as a Bearer authorization value.
                    page.apiService.getBillDetails("Bearer " + page.session.getString("authorized_oauth_token"), params).enqueue(new RechargePageCallback(page, 0));
                } else {
                    // A null text skips validation and shows nothing at all.
                    if (page.amountEditText.getText() != null) {
                        if (InputUtils.isEmpty(page.amountEditText)) {
                            page.showErrorSnackbar(page.getResources().getString(R.string.staticEnterINR_error));
                        } else {
                            page.amountLayout.setErrorEnabled(false);
                            // Commas are removed before parsing, so "1,500" becomes 1500.0, which
                            // is formatted to 2 decimals and followed by the fiat code. Text that
                            // is still not a number after this makes parseDouble throw.
                            String quantity = FormatUtils.formatAmount(2, Double.parseDouble(page.amountEditText.getText().toString().replace(",", "")), page.fiat, page.fiat) + " " + page.fiat;
                            // A count of 1 selects the singular plural form and inserts the
                            // formatted amount.
                            String message = page.getResources().getQuantityString(R.plurals.staticRechargeMsg, 1, quantity);
                            page.showTdsDialog(page.getResources().getString(R.string.app_name), message, page.getResources().getString(R.string.btnOk), page.getResources().getString(R.string.lblNotNow), false);
                            page.pendingAction = -2099;
                        }
                    }
                }
                break;
            default:
                page.vibrate();
                page.session.putString("goingToOtherActivity", "1");
                Intent intent1 = new Intent(page, VendorList.class);
                intent1.putExtra("category", page.category);
                intent1.putExtra("fiat", page.fiat);
                page.activityLauncher.launch(intent1);
                break;
        }
    }
}
