/*
 * Handles clicks on the service details screen. Action 0 registers the user with the service
 * through the API, once the terms have loaded. Actions 1 to 3 and any other value dismiss the info
 * sheet: 1 does nothing more, 2 opens deposit, 3 opens withdraw, and any other value opens
 * history.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

public final class ServiceDetailsClickListener implements View.OnClickListener {
    public final int action;
    public final ServiceDetails details;

    public ServiceDetailsClickListener(ServiceDetails details, int action) {
        this.action = action;
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                // While loaded is false, no request is made and the user is asked to accept the
                // terms.
                if (!details.loaded) {
                    details.showErrorDialog(R.drawable.ic_notification_message, details.getResources().getString(R.string.app_name), details.getResources().getString(R.string.staticAcceptTerms_error), details.getResources().getString(R.string.btnOk));
                } else {
                    //first, show the loader icon, then disable touch.
                    details.termsLoader.setVisibility(View.VISIBLE);
                    // Touches stay blocked while the request runs. ServiceDetailsCallback with
                    // action 0 handles the result.
                    details.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    HashMap<String, String> map = new HashMap<>();
                    // The service and vendor ids are sent as strings, together with the Bearer
                    // token taken from prefs.
                    map.put("service_id", String.valueOf(details.service.getServiceId()));
                    map.put("vendor_id", String.valueOf(details.service.getEarnYieldVendorId()));
                    details.apiService.createCoinChangeUser("Bearer " + details.getPrefs().getString("authorized_oauth_token"), map).enqueue(new ServiceDetailsCallback(details, 0));
                }
                break;
            case 1:
                details.infoSheet.dismiss();
                break;
            case 2:
                details.infoSheet.dismiss();
                // The sheet is dismissed before opening deposit, so it is not left showing;
                // withdraw and history do the same.
                details.openDeposit();
                break;
            case 3:
                details.infoSheet.dismiss();
                details.openWithdraw();
                break;
            default:
                details.infoSheet.dismiss();
                details.openHistory();
                break;
        }
    }
}
