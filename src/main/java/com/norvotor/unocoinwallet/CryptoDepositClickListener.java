/*
 * Handles clicks on the crypto deposit page; the action number, fixed at construction, chooses
 * which control it serves. Every action except the default one vibrates first. Copy and share take
 * the address from page.qrModels: a single model is used as it is, otherwise the first model
 * marked enabled. The other actions step the QR pager, show a zoomed QR, dismiss or open the
 * network bottom sheet, or finish the page with result code 102.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.pojos.QRImageModel;

import java.util.ArrayList;


public final class CryptoDepositClickListener implements View.OnClickListener {
    public final CryptoDepositPage page;
    public final int action;

    public CryptoDepositClickListener(CryptoDepositPage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                ArrayList<QRImageModel> qrModels = page.qrModels;
                page.vibrate();
                // The button doubles as a generate button: while its text equals the
                // lblGenerateAddress string, a click requests a deposit address instead of copying
                // one.
                if (page.copyAddressButton.getText().toString().trim().equals(page.getResources().getString(R.string.lblGenerateAddress))) {
                    page.requestDepositAddress();
                } else if (!qrModels.isEmpty()) {
                    String address = "";
                    // With one model, its address is copied even if the model is not marked
                    // enabled. With several, the first enabled one is used; if none is enabled the
                    // address stays empty and nothing is copied.
                    if (qrModels.size() == 1) {
                        address = qrModels.get(0).getAddress();
                    } else {
                        for (int i = 0; i < qrModels.size(); i++) {
                            if (qrModels.get(i).isEnable()) {
                                address = qrModels.get(i).getAddress();
                                break;
                            }
                        }
                    }
                    if (!address.isEmpty()) {
                        ClipboardManager clipBoard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied text", address);
                        // If the clipboard service comes back null, both the copy and the toast
                        // are skipped.
                        if (clipBoard != null) {
                            clipBoard.setPrimaryClip(clip);
                            page.showCustomToast();
                        }
                    }
                }
                break;
            }
            case 1: {
                page.vibrate();
                ArrayList<QRImageModel> qrModels1 = page.qrModels;
                String address = null;
                if (qrModels1.size() == 1) {
                    address = qrModels1.get(0).getAddress();
                } else {
                    for (int n = 0; n < qrModels1.size(); n++) {
                        if (qrModels1.get(n).isEnable()) {
                            address = qrModels1.get(n).getAddress();
                            break;
                        }
                    }
                }

                // An empty list, or several models with none enabled, leaves address null, so
                // nothing is tracked or shared.
                if (address == null) break;
                page.trackShare("My " + page.coin + "Wallet Address!");
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                String shareBody = UiUtils.INSTANCE.appendThreeStrings(new StringBuilder("Hey! Hi my "), page.coin, " address is ", address);

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My " + page.coin + "Wallet Address!");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                // createChooser shows the system app picker titled "Wallet Address" instead of
                // sending straight to one app.
                Intent shareIntent = Intent.createChooser(sendIntent, "Wallet Address");
                page.startActivity(shareIntent);
                break;
            }
            case 2:
                page.vibrate();
                page.networkBottomSheet.dismiss();
                break;
            case 3:
                page.vibrate();
                // Copies whatever address text oldVersionAddress shows; blank text copies nothing
                // and shows no toast.
                String address = page.oldVersionAddress.getText().toString().trim();
                if (!address.isEmpty()) {
                    ClipboardManager clipBoard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied text", address);
                    if (clipBoard != null) {
                        clipBoard.setPrimaryClip(clip);
                        page.showCustomToast();
                    }
                }
                break;
            case 4:
                page.vibrate();
                // The zoomed view opens only after qrBitmap has been produced; before that the
                // click only vibrates.
                if (page.qrBitmap != null) page.showZoomedQrCode(page.qrBitmap);
                break;
            case 5:
                page.vibrate();
                // Returns result code 102 with goingToOtherActivity=1 and
                // message=navigate_to_wallet, built by ExtrasBuilder with prefs11, then finishes
                // the page.
                page.setResult(102, ExtrasBuilder.build(
                        page.prefs11,
                        "goingToOtherActivity", "1",
                        "message", "navigate_to_wallet"));
                page.finish();
                break;
            case 6:
                page.vibrate();
                // Steps the pager back or forward by one page; ViewPager2 clamps an index outside
                // its range to the first or last page.
                page.qrCodePager.setCurrentItem(page.qrCodePager.getCurrentItem() - 1);
                break;
            case 7:
                page.vibrate();
                page.qrCodePager.setCurrentItem(page.qrCodePager.getCurrentItem() + 1);
                break;
            default:
                // The network picker opens only when there is more than one network type, and it
                // is never shown a second time while already open.
                if (page.networkTypes.size() > 1) {
                    if (!page.networkBottomSheet.isShowing())
                        page.networkBottomSheet.show();
                }
                break;
        }
    }
}
