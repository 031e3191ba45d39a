/*
 * Handles the taps of the voucher purchase screen, each listener tied to one action fixed at
 * construction. Action 0 renders the voucher card into a PNG in the cache directory and shares it
 * through a FileProvider URI, and actions 1 and 2 copy the trimmed card id or pin. Action 3
 * validates the coin and amount, blocks touches and asks the API for an estimate, and action 4
 * closes the estimate dialog. Every other action closes that dialog if it is open and sends either
 * a purchase or a reload, depending on purchaseType, reporting to UCVoucherPurchaseCallback with
 * its own action number.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class VoucherClickListener implements View.OnClickListener {

    public final UCVoucherPurchaseActivity activity;
    /**
     * 0 to 4 select their own case; any other value, for example 5, confirms the purchase or
     * reload.
     */
    public final int action;

    public VoucherClickListener(UCVoucherPurchaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                UCVoucherPurchaseActivity purchaseActivity = activity;
                // Capture the voucher card view as a bitmap
                View cardView = purchaseActivity.voucherCard;
                // The bitmap matches the view's current size, so the card must already be laid
                // out; createBitmap rejects a width or height of 0.
                Bitmap bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Drawable background = cardView.getBackground();
                if (background != null) {
                    // The background is drawn first, or white fills the canvas when the view has
                    // none, so the card is not drawn over an empty transparent bitmap; the view
                    // then draws over it.
                    background.draw(canvas);
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                cardView.draw(canvas);

                // Save the bitmap to the cache directory
                File cacheDir = purchaseActivity.getCacheDir();
                // The folder path is created inside the app's cache directory, not on external
                // storage.
                File imagePath = new File(cacheDir, "Android/data/com.norvotor.unocoinwallet/files/Vouchers");
                Uri imageUri = null;
                try {
                    imagePath.mkdirs();
                    // The file name is fixed, so each share overwrites the previous image.
                    File imageFile = new File(imagePath, "shared_voucher.png");
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    // PNG is lossless, so the compressor ignores the quality value 90.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    // Get a content URI for the file using FileProvider
                    imageUri = FileProvider.getUriForFile(purchaseActivity, "com.norvotor.unocoinwallet.fileprovider", imageFile);

                } catch (IOException e) {
                    // The share intent is still sent, without a stream
                }

                // Share the image
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The read grant lets the chosen app open the content URI without needing its own
                // storage permission.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.setType("image/png");
                purchaseActivity.startActivity(sharingIntent);
                return;
            }
            case 1: {
                // Text is trimmed before copying, so surrounding spaces are not put on the
                // clipboard; case 2 does the same for the pin.
                activity.copyToClipboard(activity.cardIdText.getText().toString().trim());
                return;
            }
            case 2: {
                activity.copyToClipboard(activity.cardPinText.getText().toString().trim());
                return;
            }
            case 3: {
                UCVoucherPurchaseActivity purchaseActivity = activity;
                // pendingAmount is sent as the coin below; when it is null or empty, the
                // select-coin error is shown before the amount is checked.
                if (purchaseActivity.pendingAmount == null || purchaseActivity.pendingAmount.isEmpty()) {
                    purchaseActivity.showErrorSnackbar(purchaseActivity.getResources().getString(R.string.staticSelectCoin_error));
                } else {
                    // Check if the amount input is empty
                    if (UiUtils.INSTANCE.isTextEmpty(purchaseActivity.amountText)) {
                        purchaseActivity.showErrorSnackbar(purchaseActivity.getString(R.string.errorValidAmount));
                    } else {
                        // Disable the screen and show a loading indicator
                        purchaseActivity.loaderIcon.setVisibility(View.VISIBLE);
                        // Touches are blocked so a second request cannot
                        // start while this one runs.
                        purchaseActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // Create a map of parameters for the API call
                        HashMap<String, String> params = new HashMap<>();
                        InputUtils.putText(purchaseActivity.amountText, params, "requested_amount");
                        params.put("coin", purchaseActivity.pendingAmount);
                        // type carries purchaseType, the same field the confirm branch later tests
                        // to choose between purchase and reload.
                        params.put("type", purchaseActivity.purchaseType);

                        // The estimate reply goes to UCVoucherPurchaseCallback with action 0; this
                        // listener does not restore touches or hide the loader.
                        purchaseActivity.apiService
                                .getUcVoucherEstimate("Bearer " + purchaseActivity.sessionPrefs.getString("authorized_oauth_token"), params)
                                .enqueue(new UCVoucherPurchaseCallback(purchaseActivity, 0));
                    }
                }
                return;
            }
            case 4: {
                // Dismiss the voucher estimate dialog
                activity.estimateDialog.dismiss();
                return;
            }
            default: { // case 5
                UCVoucherPurchaseActivity purchaseActivity = activity;
                // Dismiss the estimate dialog
                if (purchaseActivity.estimateDialog.isShowing()) {
                    purchaseActivity.estimateDialog.dismiss();
                }
                // Process the purchase or reload based on the current purchase type
                String purchaseType = purchaseActivity.purchaseType;
                // Only the exact string PURCHASE sends a purchase; any other purchaseType,
                // including a different letter case, sends a reload of selectedVoucher.
                if (purchaseType.equals("PURCHASE")) {
                    // Show loading indicator and disable touch interactions
                    purchaseActivity.loaderIcon.setVisibility(View.VISIBLE);
                    purchaseActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Prepare the request parameters
                    HashMap<String, String> params = new HashMap<>();
                    // Commas are removed and the text is trimmed, so " 1,000 " becomes "1000".
                    params.put("requested_amount", purchaseActivity.amountText.getText().toString().replace(",", "").trim());
                    params.put("coin", purchaseActivity.pendingAmount);
                    // The purchase reply goes to UCVoucherPurchaseCallback with action 2.
                    purchaseActivity.apiService.purchaseUcVoucher(
                            "Bearer " + purchaseActivity.sessionPrefs.getString("authorized_oauth_token"),
                            params).enqueue(new UCVoucherPurchaseCallback(purchaseActivity, 2));
                } else {
                    // Show loading indicator and disable touch interactions
                    purchaseActivity.loaderIcon.setVisibility(View.VISIBLE);
                    purchaseActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Prepare the request parameters
                    HashMap<String, String> params = new HashMap<>();
                    // card_number and card_pin come from selectedVoucher, which has to be set
                    // whenever purchaseType is not PURCHASE.
                    params.put("card_number", purchaseActivity.selectedVoucher.getCardId());
                    params.put("card_pin", purchaseActivity.selectedVoucher.getCardPin());
                    // The amount goes in through putReplacedText, given ',' and '' as the pair the
                    // purchase branch applies inline.
                    UiUtils.INSTANCE.putReplacedText(purchaseActivity.amountText, ",", "", (HashMap) params, "requested_amount");
                    params.put("coin", purchaseActivity.pendingAmount);
                    // The reload reply goes to UCVoucherPurchaseCallback with action 1.
                    purchaseActivity.apiService.reloadUcVoucher(
                            "Bearer " + purchaseActivity.sessionPrefs.getString("authorized_oauth_token"),
                            params).enqueue(new UCVoucherPurchaseCallback(purchaseActivity, 1));
                }
                return;
            }
        }
    }
}
