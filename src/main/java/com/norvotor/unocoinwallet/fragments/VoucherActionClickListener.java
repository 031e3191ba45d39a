/*
 * Handles clicks on a VoucherDetailsFragment, with the action number given at construction
 * choosing the result. Actions 0 and 1 copy the card number and the pin to the clipboard, 2 opens
 * the how-to-use guidance, 3 opens the store list, and any other value cancels the fragment's
 * dialog. The navigation branches require the fragment to be hosted by ViewVoucherPurchased, whose
 * session, brand data and activityLauncher they use. Each sets the session key
 * "goingToOtherActivity" to "1" before launching.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.ViewVoucherPurchased;
import com.norvotor.unocoinwallet.VoucherStoresActivity;
import com.norvotor.unocoinwallet.VoucherTermsPage;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;

public final class VoucherActionClickListener
        implements View.OnClickListener {

    public final int action;
    public final VoucherDetailsFragment owner;

    public VoucherActionClickListener(VoucherDetailsFragment outer, int type) {
        this.action = type;
        this.owner = outer;
    }

    @Override
    public final void onClick(View v) {
        switch(action) {
            case 0:
                VoucherDetailsFragment thisInstance = this.owner;
                ClipboardManager clipboardManager = (ClipboardManager) thisInstance.requireActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied text", thisInstance.cardNumber.getText().toString());
                // The confirmation toast is shown only when the clipboard service was found and
                // the copy was made.
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clip);
                    thisInstance.showToast();
                }
                break;
            case 1:
                VoucherDetailsFragment pinDetailsInstance = this.owner;
                ClipboardManager pinDetailsClipboardManager = (ClipboardManager) pinDetailsInstance.requireActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                ClipData pinDetailsClip = ClipData.newPlainText("Copied text", pinDetailsInstance.pin.getText().toString());
                if (pinDetailsClipboardManager != null) {
                    pinDetailsClipboardManager.setPrimaryClip(pinDetailsClip);
                    pinDetailsInstance.showToast();
                }
                break;
            case 2:
                VoucherDetailsFragment howToUseThisInstance = this.owner;
                // Old and new voucher details are checked separately, so if both are set, the
                // terms page is launched and the dialog is shown in the same click.
                if (howToUseThisInstance.oldVoucherCardDetails != null) {
                    ViewVoucherPurchased viewVouchers = (ViewVoucherPurchased)howToUseThisInstance.requireActivity();
                    viewVouchers.session.putString("goingToOtherActivity", "1");
                    Intent termsIntent = new Intent(viewVouchers, VoucherTermsPage.class);
                    BrandItem brandItem = viewVouchers.brandItem;

                    // Both putExtra calls use the key "brand", so the intent ends up carrying the
                    // BrandItem object from the later call, not the brand name string.
                    termsIntent.putExtra("brand", brandItem.getBrandName());
                    termsIntent.putExtra("page", "voucher_howToUse");
                    termsIntent.putExtra("brand", brandItem);
                    viewVouchers.activityLauncher.launch(termsIntent);
                }

                if (howToUseThisInstance.voucherCardDetails != null) {
                    if (howToUseThisInstance.dialog != null) {
                        howToUseThisInstance.dialog.show();
                    }
                }
                break;
            case 3:
                ViewVoucherPurchased locationsActivity = (ViewVoucherPurchased)this.owner.requireActivity();
                locationsActivity.session.putString("goingToOtherActivity", "1");
                Intent storesIntent = new Intent(locationsActivity, VoucherStoresActivity.class);

                // Only the first entry of getBrandDetails is used, for both the name and the code;
                // an empty list makes get(0) throw.
                storesIntent.putExtra("brand_name", locationsActivity.voucherDetails.getBrandDetails().get(0).getBrandName());
                storesIntent.putExtra("brand_code", locationsActivity.voucherDetails.getBrandDetails().get(0).getBrandCode());
                locationsActivity.activityLauncher.launch(storesIntent);
                break;
            default:
                // Any action number not listed above cancels the dialog, so the dialog must exist
                // before such a listener fires.
                this.owner.dialog.cancel();
                break;
        }
    }
}
