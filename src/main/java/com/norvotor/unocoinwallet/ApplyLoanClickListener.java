/*
 * Handles every tappable control on the loan application screen with one listener class. The
 * integer action code, fixed at construction, picks the branch that runs on each click. Each
 * branch reads and writes ApplyLoan's fields directly, so the checkbox flags, the liquidation
 * popup, the option and coin bottom sheets and their backing lists all live on the activity.
 * Action 10 checks the form and asks the wallet API to calculate collateral. Action 12 places the
 * lending order and passes the response to SubmitResponseCallback. Navigation branches set
 * goingToOtherActivity to "1" in the session before launching another screen through the
 * activity's launcher.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public final class ApplyLoanClickListener implements View.OnClickListener {

    public final int action;
    public final ApplyLoan applyLoan;
    /**
     * The action code is not range-checked; any value that matches no case below runs the default
     * branch.
     */
    public ApplyLoanClickListener(ApplyLoan applyLoan, int action) {
        this.action = action;
        this.applyLoan = applyLoan;
    }

    @Override
    public void onClick(View v) {

        switch (action) {

            // termsAccepted and the checkbox image are flipped together, so the icon always
            // matches the flag that action 10 checks before submitting; action 15 runs the same
            // toggle.
            case 0 -> {
                applyLoan.vibrate();
                if (applyLoan.termsAccepted) {
                    applyLoan.termsAccepted = false;
                    applyLoan.termsCheckImage.setImageResource(R.drawable.ic_baseline_check_box_blank);
                } else {
                    applyLoan.termsAccepted = true;
                    applyLoan.termsCheckImage.setImageResource(R.drawable.ic_baseline_check_box);
                }
            }

            // liquidationChecked records whether the liquidation popup is showing, so a second tap
            // on this control dismisses it instead of opening another.
            case 1 -> {
                applyLoan.vibrate();
                if (applyLoan.liquidationChecked) {
                    applyLoan.popUp.dismiss();
                    applyLoan.liquidationChecked = false;
                } else {
                    applyLoan.liquidationChecked = true;
                    // A new PopupWindow is built around the same popUpView on every open, anchored
                    // under chargesText with no offset.
                    applyLoan.popUp = new PopupWindow(applyLoan.popUpView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The popup's own close control is wired to action 5, so closing it that way
                    // also clears liquidationChecked.
                    applyLoan.popup_dismiss.setOnClickListener(new ApplyLoanClickListener(applyLoan,5));
                    applyLoan.popUp.showAsDropDown(applyLoan.chargesText, 0, 0);

                }
            }

            // The popup is dismissed only while liquidationChecked is true; before the first open
            // popUp has not been created by action 1.
            case 2 -> {
                applyLoan.vibrate();
                if (applyLoan.liquidationChecked) {
                    applyLoan.popUp.dismiss();
                    applyLoan.liquidationChecked = false;
                }
            }

            // The option sheet reuses the activity's optionList, refilled with a deposit and a
            // withdraw entry, each labelled with the collateral coin followed by the localized
            // word, e.g. "BTC " plus the lblDeposit text when collateralCoin is BTC.
            case 3 -> {
                ArrayList<DropDownDataModel> dataList = applyLoan.optionList;
                applyLoan.vibrate();
                // Nothing opens until a lending product has been chosen into selectedLending.
                if (applyLoan.selectedLending != null) {
                    BaseActivity.hideKeyboard(applyLoan);
                    dataList.clear();
                    dataList.add(new DropDownDataModel(applyLoan.collateralCoin+" "+applyLoan.getResources().getString(R.string.lblDeposit), R.drawable.ic_icon_deposit, "deposit", false));
                    dataList.add(new DropDownDataModel(applyLoan.collateralCoin+" "+applyLoan.getResources().getString(R.string.lblWithdraw), R.drawable.ic_icon_withdraw, "withdraw", false));
                    applyLoan.adapter.notifyItemRangeChanged(0, dataList.size());
                    applyLoan.sheet.show();
                }
            }

            case 4 -> {
                applyLoan.vibrate();
                applyLoan.sheet.dismiss();
            }

            // Resets liquidationChecked along with the dismiss, so the next tap on action 1 opens
            // the popup again.
            case 5 -> {
                applyLoan.vibrate();
                applyLoan.popUp.dismiss();
                applyLoan.liquidationChecked = false;
            }

            case 6 -> {
                applyLoan.vibrate();
                applyLoan.coinSheet.dismiss();
            }

            // Actions 7 and 8 show a non-cancelable explanation dialog, so it can only be left
            // through its OK button; AlertButtonListener gets code 1 here and code 0 in action 8.
            case 7 -> {
                applyLoan.vibrate();
                AlertDialog.Builder builder = new AlertDialog.Builder(applyLoan);
                builder.setMessage(applyLoan.getResources().getString(R.string.staticLtvRatioAnswer));
                builder.setCancelable(false);
                builder.setPositiveButton(applyLoan.getResources().getString(R.string.btnOk), new AlertButtonListener(1));
                builder.create().show();
            }

            case 8 -> {
                applyLoan.vibrate();
                AlertDialog.Builder builder = new AlertDialog.Builder(applyLoan);
                builder.setMessage(applyLoan.getResources().getString(R.string.staticLiquidationRateAnswer));
                builder.setCancelable(false);
                builder.setPositiveButton(applyLoan.getResources().getString(R.string.btnOk), new AlertButtonListener(0));
                builder.create().show();
            }

            // pendingFlag drives the liquidation acknowledgement checkbox; yesButton2 is enabled
            // with the green background only while it is ticked, and grey and disabled otherwise.
            case 9 -> {
                applyLoan.vibrate();
                if (applyLoan.pendingFlag) {
                    applyLoan.pendingFlag = false;
                    applyLoan.liquidationCheckImage.setImageResource(R.drawable.ic_baseline_check_box_blank);
                    applyLoan.yesButton2.setBackground(androidx.core.content.ContextCompat.getDrawable(applyLoan, R.drawable.custom_grey_button));
                    applyLoan.yesButton2.setEnabled(false);
                } else {
                    applyLoan.pendingFlag = true;
                    applyLoan.liquidationCheckImage.setImageResource(R.drawable.ic_baseline_check_box);
                    applyLoan.yesButton2.setBackground(androidx.core.content.ContextCompat.getDrawable(applyLoan, R.drawable.custom_green_button));
                    applyLoan.yesButton2.setEnabled(true);
                }
            }

            // Validation runs in a fixed order and reports only the first failure: amount present,
            // amount above zero, then for EMI loans the EMI count and repayment day, then the
            // terms checkbox.
            case 10 -> {
                BaseActivity.hideKeyboard(applyLoan);
                applyLoan.vibrate();
                if (InputUtils.isEmpty(applyLoan.loanAmountInput)) {
                    applyLoan.showErrorSnackbar(applyLoan.getResources().getString(R.string.staticLoanAmount_error));
                } else if (InputUtils.parseAmount(applyLoan.loanAmountInput.getText().toString().replace(",","")) <= 0) {
                    applyLoan.showErrorSnackbar(applyLoan.getResources().getString(R.string.staticLoanAmount_error));
                } else {
                    applyLoan.loanAmountLayout.setErrorEnabled(false);
                    // The EMI fields are required only when repaymentType is "EMI"; other
                    // repayment types go straight to the terms check.
                    if (applyLoan.repaymentType.equals("EMI") && InputUtils.isEmpty(applyLoan.emiCountInput)) {
                        applyLoan.showErrorSnackbar(applyLoan.getResources().getString(R.string.staticEMI_error));
                    } else if (applyLoan.repaymentType.equals("EMI") && InputUtils.isEmpty(applyLoan.repayDayInput)) {
                        applyLoan.showErrorSnackbar(applyLoan.getResources().getString(R.string.staticRepaymentDate_error));
                    } else if (!applyLoan.termsAccepted) {
                        applyLoan.showErrorDialog(R.drawable.ic_notification_message, applyLoan.getResources().getString(R.string.app_name), applyLoan.getResources().getString(R.string.staticAcceptTerms_error), applyLoan.getResources().getString(R.string.btnOk));
                        applyLoan.returnCode = 422;
                    } else {
                        // loan_amount is sent as the comma-free text and auto_deduct is fixed to
                        // "0"; number_of_emi and repayment_date come from the emiAmount and
                        // repayDay fields, not from the input boxes checked above.
                        HashMap<String, String> body = new HashMap<>();
                        body.put("coin", applyLoan.selectedLending.getCoin());
                        body.put("base_coin", applyLoan.selectedLending.getBaseCoin());
                        body.put("loan_type", applyLoan.repaymentType);
                        body.put("loan_amount", Objects.requireNonNull(applyLoan.loanAmountInput.getText()).toString().replace(",",""));
                        body.put("auto_deduct", "0");
                        if (applyLoan.repaymentType.equals("EMI")) {
                            body.put("number_of_emi", applyLoan.emiAmount);
                            body.put("repayment_date", applyLoan.repayDay);
                        }
                        // Block touches while the request is running
                        applyLoan.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        applyLoan.loaderView.setVisibility(View.VISIBLE);
                        // The OAuth token stored in the session is sent as a Bearer header, and
                        // ApplyLoanCollateralCallback receives the activity to handle the
                        // response.
                        retrofit2.Call walApplyLoanInput = applyLoan.walletApi.calculateCollateral("Bearer "+applyLoan.session.getString("authorized_oauth_token"), body);
                        walApplyLoanInput.enqueue(new ApplyLoanCollateralCallback(applyLoan));
                    }
                }
            }

            case 11 -> applyLoan.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

            // Builds the same base fields as action 10 and adds payment_coin from tempText before
            // placing the lending order.
            case 12 -> {
                applyLoan.vibrate();
                HashMap<String, String> body = new HashMap<>();
                body.put("coin", applyLoan.selectedLending.getCoin());
                body.put("base_coin", applyLoan.selectedLending.getBaseCoin());
                body.put("loan_type", applyLoan.repaymentType);
                body.put("loan_amount", Objects.requireNonNull(applyLoan.loanAmountInput.getText()).toString().replace(",",""));
                body.put("auto_deduct", "0");
                if (applyLoan.repaymentType.equals("EMI")) {
                    body.put("number_of_emi", applyLoan.emiAmount);
                    body.put("repayment_date", applyLoan.repayDay);
                }
                body.put("payment_coin", applyLoan.tempText);
                HashMap<String, Object> dataBody = new HashMap<>();
                dataBody.put("loan_type", applyLoan.repaymentType);
                // dataBody carries the amount as a Float, parsed separately from the string in
                // body, and goes to SubmitResponseCallback with action code 12.
                dataBody.put("loan_amount", Float.parseFloat(applyLoan.loanAmountInput.getText().toString().replace(",","")));
                // While the order request runs, touches are blocked and dialogLoaderView is shown,
                // rather than the loaderView used by action 10.
                applyLoan.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                applyLoan.dialogLoaderView.setVisibility(View.VISIBLE);
                retrofit2.Call payCall = applyLoan.walletApi.placeLendingOrder("Bearer "+applyLoan.session.getString("authorized_oauth_token"), body);
                payCall.enqueue(new SubmitResponseCallback(applyLoan, dataBody, 12));
            }

            // Actions 13 and 14 open WebPageActivity with a title and a page address that embeds
            // the region in lower case; Locale.ENGLISH keeps that lowercasing the same under any
            // device locale.
            case 13 -> {
                applyLoan.vibrate();
                applyLoan.session.putString("goingToOtherActivity", "1");
                Intent i = new Intent(applyLoan, WebPageActivity.class);
                i.putExtra("title", applyLoan.getResources().getString(R.string.staticLendingFAQ));
                i.putExtra("link", "https://www.cryptoexchange.example/"+applyLoan.region.toLowerCase(Locale.ENGLISH)+"/additional/faqs/?type=lending&platform=mobile");
                applyLoan.activityLauncher.launch(i);
            }

            case 14 -> {
                applyLoan.vibrate();
                applyLoan.session.putString("goingToOtherActivity", "1");
                Intent i = new Intent(applyLoan, WebPageActivity.class);
                i.putExtra("title", applyLoan.getResources().getString(R.string.lblTerms));
                i.putExtra("link", "https://www.cryptoexchange.example/"+applyLoan.region.toLowerCase(Locale.ENGLISH)+"/policy/termsofuse?platform=mobile");
                applyLoan.activityLauncher.launch(i);
            }

            case 15 -> {
                applyLoan.vibrate();
                if (applyLoan.termsAccepted) {
                    applyLoan.termsAccepted = false;
                    applyLoan.termsCheckImage.setImageResource(R.drawable.ic_baseline_check_box_blank);
                } else {
                    applyLoan.termsAccepted = true;
                    applyLoan.termsCheckImage.setImageResource(R.drawable.ic_baseline_check_box);
                }
            }

            // Opens the coin picker for the loan coin; when loanCoins holds exactly one entry, the
            // tap does nothing.
            case 16 -> {
                ArrayList<CoinModel> coinList = applyLoan.coinList;
                ArrayList<WalletCoinModel> walletList = applyLoan.walletCoinList;
                applyLoan.vibrate();
                ArrayList<String> loanCoins = applyLoan.loanCoins;
                if (loanCoins.size() != 1) {
                    coinList.clear();
                    // Rows follow walletList order and include only wallet coins found in
                    // loanCoins; e.g. wallet BTC, USDT, ETH with loanCoins [ETH, BTC] gives rows
                    // BTC then ETH, and a listed coin absent from the wallet gets no row.
                    for (int i = 0; i < walletList.size(); i++) {
                        if (loanCoins.contains(walletList.get(i).getCoin())) {
                            CoinModel temp = new CoinModel();
                            temp.setCoin(walletList.get(i).getCoin());
                            temp.setCurrency_name(walletList.get(i).getCoinName());
                            temp.setIcon(walletList.get(i).getCoin().toLowerCase(Locale.ENGLISH));
                            temp.setEnabled(false);
                            temp.setScale(walletList.get(i).getScale());
                            // Only rows whose coin equals the current loanCoin are marked
                            // selected.
                            if (applyLoan.loanCoin.equals(temp.getCoin())) {
                                temp.setSelected(true);
                            } else {
                                temp.setSelected(false);
                            }
                            coinList.add(temp);
                        }
                    }
                    applyLoan.coinAdapter.notifyDataSetChanged();
                    // coinSheet and coinList serve both the loan-coin and the collateral-coin
                    // picker; selectingLoanCoin records which one filled them, true here and false
                    // in action 17.
                    applyLoan.selectingLoanCoin = true;
                    applyLoan.coinSheet.show();
                }
            }

            // Mirrors action 16 but lists coins from reserveList and marks collateralCoin as the
            // selected row.
            case 17 -> {
                ArrayList<CoinModel> coinList = applyLoan.coinList;
                ArrayList<WalletCoinModel> walletList = applyLoan.walletCoinList;
                applyLoan.vibrate();
                ArrayList<String> reserveCoins = applyLoan.reserveList;
                if (reserveCoins.size() != 1) {
                    coinList.clear();
                    for (int i = 0; i < walletList.size(); i++) {
                        if (reserveCoins.contains(walletList.get(i).getCoin())) {
                            CoinModel temp = new CoinModel();
                            temp.setCoin(walletList.get(i).getCoin());
                            temp.setCurrency_name(walletList.get(i).getCoinName());
                            temp.setIcon(walletList.get(i).getCoin().toLowerCase(Locale.ENGLISH));
                            temp.setEnabled(false);
                            temp.setScale(walletList.get(i).getScale());
                            if (applyLoan.collateralCoin.equals(temp.getCoin())) {
                                temp.setSelected(true);
                            } else {
                                temp.setSelected(false);
                            }
                            coinList.add(temp);
                        }
                    }
                    applyLoan.coinAdapter.notifyDataSetChanged();
                    applyLoan.selectingLoanCoin = false;
                    applyLoan.coinSheet.show();
                }
            }

            case 18 -> {
                applyLoan.vibrate();
                applyLoan.session.putString("goingToOtherActivity", "1");
                Intent i = new Intent(applyLoan, NumberOfEMIs.class);
                applyLoan.activityLauncher.launch(i);

            }

            // Any code not matched above opens RepaymentDateActivity.
            default -> {
                applyLoan.vibrate();
                applyLoan.session.putString("goingToOtherActivity", "1");
                Intent i = new Intent(applyLoan, RepaymentDateActivity.class);
                applyLoan.activityLauncher.launch(i);
            }
        }
    }
}
