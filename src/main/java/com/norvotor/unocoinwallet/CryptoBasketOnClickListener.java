/*
 * Handles the two buttons of the crypto basket coin split screen: mode 0 flips every coin in the
 * activity's coinList between checked and unchecked, and any other mode starts a basket order. The
 * order path reads and writes the activity's fields directly. It checks account verification
 * first, then investmentAmount against balance, then looks for checked coins that cannot be
 * bought. Only after all three pass does it build one CryptoBasketOrderModel for each checked coin
 * with a positive share. Each blocked path shows a dialog, and most of them store a code in
 * pendingAction; the success path fills the activity's orders list and opens a summary dialog.
 */
package com.norvotor.unocoinwallet;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ClickHandler2;
import app.adapters.MultiViewAdapter;
import com.norvotor.unocoinwallet.pojos.CoinsInCMCModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketOrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class CryptoBasketOnClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 is the select-all toggle, and every other value is the
     * order button.
     */
    public final int mode;
    public final CryptoBasketCoinsSplit activity;

    public CryptoBasketOnClickListener(final CryptoBasketCoinsSplit activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both branches vibrate before doing anything else, so each tap gives feedback even when
        // it is then rejected.
        switch (mode) {
            case 0: {
                ArrayList<CoinsInCMCModel> coins = this.activity.coinList;
                this.activity.vibrate();
                // allChecked is read and flipped together with the coins, so repeated taps
                // alternate: all coins checked, then all unchecked, whatever their earlier mix.
                if (this.activity.allChecked) {
                    this.activity.allChecked = false;
                    for (int i = 0; i < coins.size(); ++i) {
                        CoinsInCMCModel coin = coins.get(i);
                        coin.setChecked(false);
                    }
                } else {
                    this.activity.allChecked = true;
                    for (int i = 0; i < coins.size(); ++i) {
                        CoinsInCMCModel coin = coins.get(i);
                        coin.setChecked(true);
                    }
                }
                // Redraws the list after the flags change; without this call the checkboxes would
                // show the old state.
                this.activity.refreshSelection();
            }
            break;
            // The checks below run in a fixed order, and the first one that fails stops the order:
            // verification, then balance, then unbuyable coins, then an empty selection.
            default: {
                ArrayList<CoinsInCMCModel> coins = this.activity.coinList;
                int counter = 0;
                int i;
                ArrayList<CoinsInCMCModel> selectedCoin = this.activity.selectedCoins;
                // selectedCoins is cleared on every tap, so it only ever lists the unbuyable coins
                // found by this tap.
                selectedCoin.clear();
                CoinsInCMCModel coin;
                CryptoBasketOrderModel cryptoBasketOrderModel;

                this.activity.vibrate();
                // The dialog text depends on why the account is unverified: level one, KYC
                // rejected, or neither. All three use the same icon and buttons.
                if (!this.activity.verified) {
                    if (this.activity.isLevelOne) {
                        this.activity.showUpdateDialog(this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getString(R.string.staticGetAccCompletelyVerified), R.drawable.ic_notification_message,
                                this.activity.getResources().getString(R.string.btnProceed), this.activity.getResources().getString(R.string.lblNotNow));
                    } else {
                        if (this.activity.kycRejected) {
                            this.activity.showUpdateDialog(this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getString(R.string.msgForPendingUser), R.drawable.ic_notification_message,
                                    this.activity.getResources().getString(R.string.btnProceed), this.activity.getResources().getString(R.string.lblNotNow));

                        } else {
                            this.activity.showUpdateDialog(this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getString(R.string.staticGetAccVerified), R.drawable.ic_notification_message,
                                    this.activity.getResources().getString(R.string.btnProceed), this.activity.getResources().getString(R.string.lblNotNow));
                        }

                    }
                    // The same code is stored for all three unverified cases.
                    this.activity.pendingAction = -997;

                } else if (this.activity.investmentAmount > this.activity.balance) {
                    // counter is still 0 here, so the plural quantity is always 1 and the message
                    // always uses the singular form, with the fiat symbol filled in.
                    String fiatBal = this.activity.getResources().getQuantityString(R.plurals.cbNoSufficientBalError, counter + 1, this.activity.fiat);
                    this.activity.showUpdateDialog(this.activity.getResources().getString(R.string.app_name), fiatBal, R.drawable.ic_notification_message,
                            this.activity.getResources().getString(R.string.lblDeposit), this.activity.getResources().getString(R.string.lblNotNow));
                    this.activity.pendingAction = -777;
                } else {

                    // Checked coins that cannot be bought block the order
                    for (i = 0; i < coins.size(); ++i) {
                        // This loop covers the whole list, whether or not the earlier loop ran.
                        coin = coins.get(i);
                        if (coin.isChecked() && (!coin.isCanBuy())) {
                            selectedCoin.add(coins.get(i));
                        }
                    }
                    // One or more blocking coins opens a dialog that lists them, and no orders are
                    // built on this tap.
                    if (!selectedCoin.isEmpty()) {
                        final Dialog dialog = new Dialog(this.activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.crypto_basket_min_orders_dialog);
                        dialog.setTitle("");
                        RecyclerView minOrderRecycler = dialog.findViewById(R.id.cb_min_orderRecycler);
                        Button okBtn = dialog.findViewById(R.id.cb_min_order_ok_btn);
                        // The OK button closes this dialog through CryptoBasketDialogClickListener
                        // in mode 0.
                        okBtn.setOnClickListener(new CryptoBasketDialogClickListener(this.activity, dialog, 0));
                        String fiatCoin = this.activity.fiat;
                        // View type 5 receives the blocking coins as items and the fiat symbol in
                        // its context field.
                        MultiViewAdapter multiViewAdapter = new MultiViewAdapter(5);
                        multiViewAdapter.items = selectedCoin;
                        multiViewAdapter.context = fiatCoin;
                        minOrderRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        minOrderRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                        minOrderRecycler.setNestedScrollingEnabled(false);
                        minOrderRecycler.setAdapter(multiViewAdapter);
                        dialog.setOnKeyListener(new DialogKeyListener(dialog, 0));
                        // The dialog cannot be cancelled, and back key presses go to
                        // DialogKeyListener, so it closes through the OK button.
                        dialog.setCancelable(false);
                        dialog.show();
                        this.activity.pendingAction = 422;
                    } else {
                        // orders and totalAmount are reset first, so a second tap rebuilds them
                        // from scratch rather than appending.
                        ArrayList<CryptoBasketOrderModel> orders = this.activity.orders;
                        orders.clear();
                        this.activity.totalAmount = 0.0;
                        // counter is 0, so this scans the list from its start.
                        for (i = counter; i < coins.size(); ++i) {
                            coin = coins.get(i);
                            // Because of short-circuiting, the percentage is parsed only for
                            // checked coins and the money split only when the percentage is
                            // positive. A non-numeric string in either throws
                            // NumberFormatException.
                            if (coin.isChecked() && Double.parseDouble(coin.getPercentageOfMoney()) > 0.0 && Double.parseDouble(coin.getMoneyDist()) > 0.0) {
                                // amountScale only grows, ending at the largest base scale among
                                // the ordered coins. For example, coins with scales 2, 8 and 4
                                // leave it at 8 if it started lower.
                                if (this.activity.amountScale < coin.getBaseScale()) {
                                    this.activity.amountScale = coin.getBaseScale();
                                }
                                cryptoBasketOrderModel = new CryptoBasketOrderModel();
                                cryptoBasketOrderModel.setAdvance_order_type("LIMIT");
                                cryptoBasketOrderModel.setOrder_type("BID");
                                cryptoBasketOrderModel.setCoin(coins.get(i).getSymbol());
                                cryptoBasketOrderModel.setBase_coin("INR");
                                // Commas are removed before parsing, so a price of "1,234.50"
                                // becomes 1234.5.
                                cryptoBasketOrderModel.setRate(Double.parseDouble(coins.get(i).getLast_traded_price_uno().replace(",", "")));
                                cryptoBasketOrderModel.setPercentage(coins.get(i).getPercentageOfMoney());
                                cryptoBasketOrderModel.setAmount(coins.get(i).getMoneyDist());
                                cryptoBasketOrderModel.setVolume(coins.get(i).getVolumeDist());
                                // totalAmount is the sum of the order amounts as they were parsed.
                                // For example, "500" and "250.5" give 750.5.
                                this.activity.totalAmount += Double.parseDouble(cryptoBasketOrderModel.getAmount());
                                orders.add(cryptoBasketOrderModel);
                            }
                        }

                        // An empty list here means no checked coin had a positive share, which is
                        // reported as an error instead.
                        if (!orders.isEmpty()) {
                            Dialog dialogSum = new Dialog(this.activity);
                            dialogSum.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            Objects.requireNonNull(dialogSum.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialogSum.setContentView(R.layout.cb_summary_dialog);
                            dialogSum.setTitle("");
                            TextView sumHeading = dialogSum.findViewById(R.id.cb_summary_confirmation_text);
                            RecyclerView summaryRecycler = dialogSum.findViewById(R.id.cd_summary_coin_recycler);
                            Button proceedBtn = dialogSum.findViewById(R.id.cb_summary_proceed);
                            Button cancelBtn = dialogSum.findViewById(R.id.cb_summary_cancel);
                            // The heading shows investmentAmount, formatted to 2 decimals and then
                            // followed by the fiat symbol.
                            String formattedAmount = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, activity.investmentAmount, activity.fiat, activity.fiat);
                            sumHeading.setText(this.activity.getResources().getQuantityString(R.plurals.cryptoBasAgreement, counter + 1, UiUtils.INSTANCE.newBuilderFromThree(" ", formattedAmount, " ").append(activity.fiat).toString()));
                            // View type 8 receives the activity as items and the order list as its
                            // context.
                            MultiViewAdapter multiViewAdapter = new MultiViewAdapter(8);
                            multiViewAdapter.items = this.activity;
                            multiViewAdapter.context = orders;
                            summaryRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                            summaryRecycler.setAdapter(multiViewAdapter);
                            dialogSum.setCanceledOnTouchOutside(false);
                            // Cancel goes to ClickHandler2 in mode 19, and Proceed goes to
                            // CryptoBasketDialogClickListener in mode 2 with this dialog.
                            cancelBtn.setOnClickListener(new ClickHandler2(dialogSum, 19));
                            proceedBtn.setOnClickListener(new CryptoBasketDialogClickListener(this.activity, dialogSum, 2));
                            // An event is logged with an empty property map before the summary is
                            // shown.
                            this.activity.putBasketDetails("Crypto basket initiated", new HashMap<>());
                            dialogSum.show();
                        } else {
                            this.activity.showErrorDialog(R.drawable.ic_notification_message, this.activity.getResources().getString(R.string.app_name),
                                    this.activity.getResources().getString(R.string.selectCoins_error), this.activity.getResources().getString(R.string.btnOk));
                            this.activity.pendingAction = 422;
                        }
                    }

                }
            }
            break;
        }
    }
}
