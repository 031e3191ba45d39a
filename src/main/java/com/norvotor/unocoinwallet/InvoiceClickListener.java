/*
 * Click listener for the Lightning invoice screen, with kind picking one of six actions on the
 * wrapped LightningInvoice. Kind 0 validates the amount and sends an invoice-creation request
 * whose result goes to SubmitResponseCallback. Kinds 1 and 2 copy or share the shown address, and
 * kind 3 opens the QR bitmap in a non-cancelable dialog. Kind 4 shows the edit-amount dialog and
 * any other kind dismisses it. The handlers keep no state of their own; they read and overwrite
 * fields on the invoice screen such as amount, toast and appBarState.
 */
package com.norvotor.unocoinwallet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;

public final class InvoiceClickListener implements View.OnClickListener {
    public final int kind;
    public final LightningInvoice invoice;

    public InvoiceClickListener(LightningInvoice lightningInvoice, int i) {
        this.kind = i;
        this.invoice = lightningInvoice;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                LightningInvoice lightningInvoice = this.invoice;
                int resultCode = LightningInvoice.NONE;
                BaseActivity.hideKeyboard(lightningInvoice);
                String amountText = UiUtils.INSTANCE.getTrimmedText(lightningInvoice.amountInput);
                // Empty and negative amounts get the error snackbar; zero passes this check. Text
                // that is not a number also gets the error snackbar.
                if (isNonNegativeAmount(amountText)) {
                    lightningInvoice.amount = UiUtils.INSTANCE.getTrimmedText(lightningInvoice.amountInput);
                    // The request body carries amount and coin as strings, for example amount
                    // "0.5" with coin "BTC".
                    HashMap body = new HashMap();
                    body.put("amount", lightningInvoice.amount);
                    body.put("coin", lightningInvoice.coin);
                    // The loader and the untouchable window stay set after this method returns;
                    // nothing in this handler clears them.
                    lightningInvoice.loaderIcon.setVisibility(View.VISIBLE);
                    // Block touches while the request is running
                    lightningInvoice.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // These values go only to SubmitResponseCallback, not into the request. volume
                    // is the amount as a float, so "0.5" becomes 0.5f, and channel is the channel
                    // model's name uppercased.
                    HashMap params = new HashMap();
                    params.put("date_time", BaseActivity.currentTimestamp());
                    params.put("channel", lightningInvoice.channelModel.getName().toUpperCase());
                    params.put("volume", Float.parseFloat(lightningInvoice.amount));
                    // The bearer token comes from stored preferences under
                    // "authorized_oauth_token"; enqueue runs the call asynchronously and hands the
                    // result to SubmitResponseCallback built with kind 22.
                    lightningInvoice.apiService.createLightningInvoice("Bearer " + lightningInvoice.prefs25.getString("authorized_oauth_token"), body).enqueue(new SubmitResponseCallback(lightningInvoice, params, 22));
                    return;
                }
                lightningInvoice.showErrorSnackbar(lightningInvoice.getResources().getString(R.string.staticAmount_error));
                return;
            }
            case 1: {
                LightningInvoice lightningInvoice = this.invoice;
                int resultCode = LightningInvoice.NONE;
                lightningInvoice.vibrate();
                String address = lightningInvoice.addressText.getText().toString().trim();
                // A blank address ends the copy with nothing but the vibration; the share handler
                // below behaves the same way.
                if (!address.isEmpty()) {
                    ClipboardManager clipboardManager = (ClipboardManager) lightningInvoice.getSystemService("clipboard");
                    ClipData clipData = ClipData.newPlainText("Copied text", address);
                    // Without a clipboard service nothing is copied and no toast appears.
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                        int[] location = {0, 0};
                        lightningInvoice.qrLayout.getLocationOnScreen(location);
                        // The toast's top edge goes 124 px above the bottom of the QR layout on
                        // screen: a layout at y=400 that is 600 px tall gives 876.
                        int yOffset = (location[1] + lightningInvoice.qrLayout.getHeight()) - 124;
                        Toast currentToast = lightningInvoice.toast;
                        // Don't stack a new toast over one still showing
                        if (currentToast == null || currentToast.getView().getWindowVisibility() != View.VISIBLE) {
                            // A fresh custom view is inflated each time, and the new Toast is
                            // stored on the screen so the next tap can check whether it is still
                            // visible.
                            View toastView = lightningInvoice.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) lightningInvoice.findViewById(R.id.custom_toast_container));
                            Toast toast = new Toast(lightningInvoice.getApplicationContext());
                            lightningInvoice.toast = toast;
                            // With Gravity.TOP, yOffset is measured from the top of the
                            // screen.
                            toast.setGravity(Gravity.TOP, 0, yOffset);
                            lightningInvoice.toast.setDuration(Toast.LENGTH_LONG);
                            lightningInvoice.toast.setView(toastView);
                            lightningInvoice.toast.show();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                LightningInvoice lightningInvoice = this.invoice;
                int resultCode = LightningInvoice.NONE;
                lightningInvoice.vibrate();
                String address = lightningInvoice.addressText.getText().toString().trim();
                if (!address.isEmpty()) {
                    // The same subject string is passed to trackShare and put into the share
                    // intent's subject.
                    lightningInvoice.trackShare("My " + lightningInvoice.coin + "Wallet Address!");
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    // The body text comes from UiUtils.appendThreeStrings, given the prefix, the
                    // coin, the connector " invoice address is " and the trimmed address.
                    String shareText = UiUtils.INSTANCE.appendThreeStrings(new StringBuilder("Hey! Hi my "), lightningInvoice.coin, " invoice address is ", address);
                    intent.putExtra("android.intent.extra.SUBJECT", "My " + lightningInvoice.coin + "Wallet Address!");
                    intent.putExtra("android.intent.extra.TEXT", shareText);
                    // The chooser, titled "Wallet Address", lets the user pick the target app.
                    lightningInvoice.startActivity(Intent.createChooser(intent, "Wallet Address"));
                    return;
                }
                return;
            }
            case 3: {
                Bitmap bitmap = this.invoice.qrBitmap;
                com.google.android.material.dialog.MaterialAlertDialogBuilder dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(this.invoice, R.style.MyDialogTheme);
                View dialogView = ((LayoutInflater) this.invoice.getSystemService("layout_inflater")).inflate(R.layout.qr_code_zoomed, (ViewGroup) this.invoice.findViewById(R.id.layout_root));
                dialogBuilder.setView(dialogView);
                ((ImageView) dialogView.findViewById(R.id.fullImage)).setImageBitmap(bitmap);
                dialogBuilder.setPositiveButton(this.invoice.getResources().getString(R.string.lblClose), new DialogDismissListener(3));
                LightningInvoice lightningInvoice = this.invoice;
                // The dialog is kept in appBarState. With setCancelable(false), back presses and
                // outside taps do not close it, so the Close button is the way out.
                lightningInvoice.appBarState = dialogBuilder.create();
                this.invoice.appBarState.setCancelable(false);
                this.invoice.appBarState.show();
                return;
            }
            // Kind 4 and the default share one editAmountDialog; one opens it and the other closes
            // it.
            case 4:
                this.invoice.editAmountDialog.show();
                return;
            default:
                this.invoice.editAmountDialog.dismiss();
                return;
        }
    }

    /**
     * Returns true only for non-empty text that parses as a double of zero or more: "12.5" and "0"
     * pass, while "-1", "" and "abc" fail, with the NumberFormatException caught here.
     */
    private static boolean isNonNegativeAmount(String text) {
        try {
            return !text.isEmpty() && !(Double.parseDouble(text) < 0.0d);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
