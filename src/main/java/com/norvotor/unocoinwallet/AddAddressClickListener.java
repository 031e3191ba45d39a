/*
 * Handles the taps of the add-address screen, one listener per control, with the int action chosen
 * at construction deciding which branch runs. Every branch works on fields of the shared
 * AddAddressActivity. It opens or closes the coin and network sheets, launches the QR scanner, or
 * validates the form and sends a new address-book entry. Submission checks coin, name and address
 * in that order, blocks touches on the window, builds a string map body and enqueues the call with
 * an ApiResponseHandler that takes action 1. Any action outside 0 to 4 falls to the default
 * branch, which closes the coin sheet.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;
import java.util.List;

public final class AddAddressClickListener implements View.OnClickListener {

    /**
     * Activity whose views, sheets, selected coin, session store and API client every branch reads
     * or changes.
     */
    public final AddAddressActivity activity;
    /**
     * Branch selector fixed at construction; 0 to 4 pick their own case, and any other value, such
     * as 5 or -1, runs the default.
     */
    public final int action;

    public AddAddressClickListener(AddAddressActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        switch (action) {
            case 0: { activity.vibrate();
            activity.networkSheet.dismiss();
            return;
            }
            case 1: { activity.vibrate();
            Dialog dialog = activity.coinSheet;
            // When the coin sheet was never created, an error snackbar is shown in place of the
            // dialog.
            if (dialog == null) {
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
            } else {
                dialog.show();
            }
            return;
            }
            case 2: { HashMap coinNetworks = activity.coinNetworks;
            String key = activity.selectedCoin;
            // The network sheet opens only for a selected coin whose list in coinNetworks has more
            // than one entry; a coin with a list of size 1 does nothing, and a sheet that is
            // already visible is not shown again.
            if (key != null) {
                if (coinNetworks.containsKey(key)) {
                    List networkList = (List) coinNetworks.get(activity.selectedCoin);
                    if (networkList.size() > 1) {
                        if (!activity.networkSheet.isShowing()) {
                            activity.networkSheet.show();
                        }
                    }
                }
            }
            return;
            }
            case 3: { BaseActivity.hideKeyboard(activity);
            activity.vibrate();

            Editable text = activity.coinText.getText();
            // Fields are checked in the order coin, name, address; the first empty one shows its
            // own snackbar and stops the branch. A null Editable ends the branch with no message
            // at all.
            if (text != null) {
                if (InputUtils.isEmpty(activity.coinText)) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticSelectCoin_error));
                } else {
                    activity.coinLayout.setErrorEnabled(false);

                    Editable name = activity.nameText.getText();
                    if (name != null) {
                        if (InputUtils.isEmpty(activity.nameText)) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.staticEnterName_error));
                        } else {
                            activity.nameLayout.setErrorEnabled(false);

                            Editable address = activity.addressText.getText();
                            if (address != null) {
                                if (InputUtils.isEmpty(activity.addressText)) {
                                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticScanOrEnterAddress_error));
                                } else {
                                    activity.addressLayout.setErrorEnabled(false);
                                    // From here the window ignores touches so the entry cannot be
                                    // submitted twice while the call runs; nothing in this
                                    // listener clears the flag again.
                                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    HashMap<String, String> body = InputUtils.showAndCreateMap(activity.loaderIcon, 0);
                                    if (activity.nameText.getText() != null) {
                                        InputUtils.putText(activity.nameText, body, "nick_name");
                                    }
                                    if (activity.addressText.getText() != null) {
                                        InputUtils.putText(activity.addressText, body, "address");
                                    }
                                    if (activity.coinText.getText() != null) {
                                        // The coin value sent is selectedCoin, not the text of
                                        // coinText, which is only checked for null here.
                                        body.put("coin", activity.selectedCoin);
                                    }
                                    // network_type is sent only when a supporting network has been
                                    // chosen; otherwise the key is absent from the body.
                                    if (activity.supportingNetworkType != null) {
                                        body.put("network_type", activity.supportingNetworkType.getName());
                                    }
                                    // The stored OAuth token is sent with a "Bearer " prefix, and
                                    // the reply is handled asynchronously by ApiResponseHandler
                                    // with action 1.
                                    activity.walletClient.addAddressBookEntry(
                                            "Bearer " + activity.sessionStore.getString("authorized_oauth_token"),
                                            body).enqueue(new ApiResponseHandler(activity, 1));
                                }
                            }
                        }
                    }
                }
            }

            return;
            }
            case 4: { activity.vibrate();
            // The flag is written to the session store before the launch, so it is already stored
            // when the scanner activity starts.
            activity.sessionStore.putString("goingToOtherActivity", "1");
            Intent qrIntent = new Intent(activity, ScannerActivity.class);
            activity.activityLauncher.launch(qrIntent);
            return;
            }
            default: { // case 5
            activity.vibrate();
            activity.coinSheet.dismiss();
            return;
            }
        }
    }
}
