/*
 * Click handler for the address home screen, with the action fixed per instance. Action 0
 * registers a new address when the user has none, and otherwise looks up the address typed in the
 * search field. Both requests block touches, show the loader and pass the reply to
 * UmaHomeCallback, with action 1 for register and 2 for lookup. Any other action copies the user's
 * address to the clipboard and shows a custom centred toast, unless one is already visible.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;


import java.util.HashMap;
import java.util.Objects;

public final class UmaHomeClickListener implements View.OnClickListener {
    //final field
    public final int action;
    /**
     * Activity whose inputs, API client, loader and toast field are used on each click.
     */
    public final UMAHomeActivity umaActivity;

    //0 = register_lookup
    //1 = copy
    public UmaHomeClickListener(UMAHomeActivity activity, int action) {
        this.action = action;
        this.umaActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // An empty umaAddress means the user has no UMA yet, so the same button submits a
                // registration. A failed check shows its message and returns, as a submitted
                // registration does, so the lookup checks below don't run.
                if (this.umaActivity.umaAddress.isEmpty()) {
                    //first time - Register request
                    Boolean proceedForRegister = false;
                    // The name is checked before the coin, so an empty name is reported even when
                    // no coin is selected.
                    if (UiUtils.INSTANCE.isTextEmpty(this.umaActivity.addressInput)) {
                        this.umaActivity.showErrorSnackbar("Enter a valid name for UMA.");
                        return;
                    }
                    else if (this.umaActivity.umaCoin.isEmpty()) {
                        this.umaActivity.showErrorSnackbar("Select any coin.");
                        return;
                    } else {
                        proceedForRegister = true;
                    }

                    // Register the new UMA
                    if (proceedForRegister) {
                        umaActivity.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // The helper is given the loader and View.VISIBLE and returns the params
                        // map. The address input text is added under "name" and the selected coin
                        // under "coin".
                        HashMap<String, String> params = InputUtils.showAndCreateMap(
                                umaActivity.loaderIcon, View.VISIBLE);
                        InputUtils.putText(
                                umaActivity.addressInput, params,
                                "name");
                        params.put("coin", umaActivity.umaCoin);

                        // The token is read straight from the prefs here, while the lookup below
                        // builds its header through appendStoredValue.
                        this.umaActivity.apiClient.registerUma(
                                "Bearer " + this.umaActivity.getPrefs()
                                        .getString("authorized_oauth_token"), params).enqueue(new UmaHomeCallback(
                                                umaActivity, 1));
                        // This return keeps the lookup from also being sent on the same click.
                        return;
                    }
                }

                //requesting uma look up
                if (UiUtils.INSTANCE.isTextEmpty(this.umaActivity.searchInput)) {
                    this.umaActivity.showErrorSnackbar("Enter a valid UMA");
                } else {
                    umaActivity.getWindow()
                            .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    umaActivity.loaderIcon.setVisibility(View.VISIBLE);

                    StringBuilder builder = new StringBuilder("Bearer ");
                    this.umaActivity.apiClient.lookupUma(
                            UiUtils.INSTANCE.appendStoredValue(this.umaActivity.getPrefs(),
                                    "authorized_oauth_token", builder),
                            this.umaActivity.searchInput.getText().toString().trim())
                            .enqueue(new UmaHomeCallback(
                                    umaActivity, 2));
                }
                break;
            default:
                // Any action other than 0 copies the shown address. If the clipboard service is
                // null, nothing is copied and no toast is shown.
                ClipboardManager clipboardManager
                        = (ClipboardManager) this.umaActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData
                        .newPlainText("Copied text",
                                this.umaActivity.umaAddressText.getText().toString().trim());
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);

                    //Custom toast message
                    if (this.umaActivity.toast != null && Objects.requireNonNull(
                            this.umaActivity.toast.getView()).getWindowVisibility()
                            == View.VISIBLE) {
                        return;
                    }
                    View layout = this.umaActivity.getLayoutInflater()
                            .inflate(R.layout.custom_toast,
                                    this.umaActivity.findViewById(R.id.custom_toast_container));
                    // A new toast is stored on the activity, which is what lets the next click
                    // detect that it is still visible.
                    this.umaActivity.toast = new Toast(this.umaActivity.getApplicationContext());
                    this.umaActivity.toast.setGravity(Gravity.CENTER, 0, 0);
                    this.umaActivity.toast.setDuration(Toast.LENGTH_LONG);
                    this.umaActivity.toast.setView(layout);
                    this.umaActivity.toast.show();
                }
                break;
        }
    }
}
