/*
 * Handles clicks on the voucher purchase page; the action number, fixed at construction, chooses
 * the control. The actions close or submit the confirmation sheet, check the amount and coin
 * before asking for a gift-card estimate, and step the voucher count between 1 and 4. Others open
 * or close the denomination sheet, or launch the terms and stores pages through
 * page.activityLauncher after storing goingToOtherActivity=1 in prefs41. The estimate reply goes
 * to VoucherPurchaseCallback with action 0.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.content.Intent;
import android.view.View;


import java.util.HashMap;

public final class PurchaseVoucherClickListener implements View.OnClickListener {
    public final PurchaseVoucherPage page;
    public final int action;

    public PurchaseVoucherClickListener(PurchaseVoucherPage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                page.bottomSheet.dismiss();
                break;
            case 1:
                // isBusy gates submission here: when it is true the purchase is submitted and the
                // sheet closed; otherwise the accept-terms error shows and the sheet stays open.
                if (page.isBusy) {
                    page.submitPurchase();
                    page.bottomSheet.dismiss();
                } else {
                    page.showErrorSnackbar(page.getResources().getString(R.string.staticAcceptTermsVouchers_error));
                }
                break;
            case 2:
                // Does nothing while the confirmation sheet is already showing.
                if (!page.bottomSheet.isShowing()) {
                    // An empty amount shows the denomination error. An empty or all-whitespace
                    // coin falls through the loop to "Select a payment coin".
                    if (page.denominationInput.getText() != null && !UiUtils.INSTANCE.isTextEmpty(page.denominationInput)) {
                        if (!page.selectedCoin.isEmpty()) {
                            String string = page.selectedCoin;
                            int length = string.length();
                            int i = 0;
                            // Proceed only when the selected coin has at least one non-whitespace character
                            while (i < length) {
                                // Walks the coin by code point. The first non-whitespace one leads
                                // to the checks and the request, and both end with return, so at
                                // most one estimate is requested per click.
                                int codePoint = string.codePointAt(i);
                                if (!Character.isWhitespace(codePoint)) {
                                    // Only Variable brands are checked against bounds. Commas are
                                    // removed before parsing, e.g. "1,500" becomes 1500.0.
                                    if (page.brandItem.getBrandType().equals("Variable")) {
                                        double txtSelectedAmount = Double.parseDouble(page.denominationInput.getText().toString().replace(",", "").trim());
                                        // Bounds are compared with intValue() of the prices, so
                                        // fractional limits are truncated: with a minimum of 99.5
                                        // the check uses 99 and 99.2 passes, while the message
                                        // still shows 99.5.
                                        if (txtSelectedAmount < page.brandItem.getMinPrice().intValue()) {
                                            page.showErrorSnackbar("Minimum value for voucher is " + page.brandItem.getMinPrice() + " " + page.fiatCurrency);
                                            return;
                                        } else if (txtSelectedAmount > page.brandItem.getMaxPrice().intValue()) {
                                            page.showErrorSnackbar("Maximum value for voucher is " + page.brandItem.getMaxPrice() + " " + page.fiatCurrency);
                                            return;
                                        }
                                    }
                                    // The map receives coin, brand_id, the amount without commas
                                    // and no_of_cards. It is sent with "Bearer " plus the
                                    // authorized_oauth_token stored in prefs41.
                                    HashMap<String, String> objectHashMap = InputUtils.showAndCreateMap(page.loaderIcon, 0);

                                    objectHashMap.put("coin", page.selectedCoin);
                                    objectHashMap.put("brand_id", page.brandItem.getId().toString());
                                    String enteredAmount = page.denominationInput.getText().toString().replace(",", "");
                                    objectHashMap.put("amount", enteredAmount.trim());
                                    objectHashMap.put("no_of_cards", page.voucherCount + "");

                                    String token = "Bearer " + page.prefs41.getString("authorized_oauth_token");
                                    page.apiService.getGiftCardEstimate(token, objectHashMap).enqueue(new VoucherPurchaseCallback(page, 0));
                                    return;
                                }
                                i += Character.charCount(codePoint);
                            }
                        }
                        page.showErrorSnackbar("Select a payment coin");
                    } else {
                        page.showErrorSnackbar(page.getResources().getString(R.string.staticEnterDenomination_error));
                    }
                }
                break;
            case 3:
                page.minusButton.setEnabled(true);
                page.minusButton.setTextColor(androidx.core.content.ContextCompat.getColor(page, R.color.green_700));
                // The count goes up only while it is below 4, so it tops out at 4. The plus button
                // is disabled by the click made at 4, not by the click that reaches 4. Every plus
                // click re-enables minus.
                int MAX_VOUCHER_COUNT = 4;
                if (page.voucherCount < MAX_VOUCHER_COUNT) {
                    page.plusButton.setEnabled(true);
                    page.plusButton.setTextColor(androidx.core.content.ContextCompat.getColor(page, R.color.green_700));
                    page.voucherCount++;
                } else {
                    page.plusButton.setEnabled(false);
                    page.plusButton.setTextColor(androidx.core.content.ContextCompat.getColor(page, R.color.text_700));
                }
                // The plural resource picks its wording from voucherCount, which is also passed as
                // the format argument.
                String giftCardCountText = page.getResources().getQuantityString(R.plurals.giftCardCount, page.voucherCount, page.voucherCount);
                page.voucherCountText.setText(giftCardCountText);
                break;
            case 4:
                page.plusButton.setEnabled(true);
                page.plusButton.setTextColor(androidx.core.content.ContextCompat.getColor(page, R.color.green_700));
                // Mirror of plus: the count never drops below 1, and minus is disabled by the
                // click made at 1. Every minus click re-enables plus.
                if (page.voucherCount > 1) {
                    page.minusButton.setEnabled(true);
                    page.minusButton.setTextColor(androidx.core.content.ContextCompat.getColor(page, R.color.green_700));
                    page.voucherCount--;
                } else {
                    page.minusButton.setEnabled(false);
                    page.minusButton.setTextColor(androidx.core.content.ContextCompat.getColor(page, R.color.text_700));
                }
                String giftCardCountText1 = page.getResources().getQuantityString(R.plurals.giftCardCount, page.voucherCount, page.voucherCount);
                page.voucherCountText.setText(giftCardCountText1);
                break;
            case 5:
                page.vibrate();
                page.denominationSheet.dismiss();
                break;
            case 6:
                page.vibrate();
                page.prefs41.putString("goingToOtherActivity", "1");
                Intent voucherTermsPage = new Intent(page, VoucherTermsPage.class);
                voucherTermsPage.putExtra("brand", page.pageTitle);
                voucherTermsPage.putExtra("page", "voucher_terms");
                voucherTermsPage.putExtra("brand", page.brandItem);
                page.activityLauncher.launch(voucherTermsPage);
                break;
            case 7:
                page.vibrate();
                page.denominationSheet.show();
                break;
            case 8:
                page.prefs41.putString("goingToOtherActivity", "1");
                Intent voucherStoresActivity = new Intent(page, VoucherStoresActivity.class);
                voucherStoresActivity.putExtra("brand_code", page.brandItem.getBrandCode());
                voucherStoresActivity.putExtra("brand_name", page.brandItem.getBrandName());
                page.activityLauncher.launch(voucherStoresActivity);
                break;
            default:
                page.vibrate();
                page.prefs41.putString("goingToOtherActivity", "1");
                Intent termsIntent = new Intent(page, VoucherTermsPage.class);
                // This also opens VoucherTermsPage, but it passes the fiat currency rather than
                // the page title, alongside the brand item.
                termsIntent.putExtra("page", "voucher_terms");
                termsIntent.putExtra("fiat", page.fiatCurrency);
                termsIntent.putExtra("brand", page.brandItem);
                page.activityLauncher.launch(termsIntent);
                break;
        }
    }
}
