/*
 * Routes taps on the split order screen to one of six behaviours, picked by the integer action
 * fixed at construction. Codes 0 and 3 go through the hosting AdvanceActivity: 0 returns to the
 * wallet and 3 opens the interval picker. Codes 1, 2 and the default branch open or close the
 * owner's charges popup, and 4 checks the form fields before confirming. The popup branches share
 * the owner's popupShowing flag and infoPopup, so these two have to be kept in step. Case 2
 * installs a new instance with code 5 on the popup's dismiss button, which reaches the default
 * branch.
 */
package com.norvotor.unocoinwallet.fragments;

import formhelpers.InputUtils;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.AdvanceActivity;
import com.norvotor.unocoinwallet.IntervalActivity;
import com.norvotor.unocoinwallet.R;

/**
 * Click handling for the split order screen; the action chosen at construction selects the handling.
 */
public final class AdvanceClickListener implements View.OnClickListener {
    /**
     * Branch selector. Values 0 to 4 have their own cases, and any other value (such as the 5 set
     * in case 2) falls through to the default dismissal.
     */
    public final int action;
    public final SplitOrderFragment owner;

    public AdvanceClickListener(SplitOrderFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                SplitOrderFragment splitFragment = this.owner;
                Fragment context = splitFragment;
                // getActivity() returns null once the fragment is detached, so the tap is ignored
                // then rather than casting a null host.
                if (context.getActivity() != null) {
                    ((AdvanceActivity) context.getActivity()).vibrate();
                    ((AdvanceActivity) context.getActivity()).navigateToWallet();
                }
                break;
            case 1:
                SplitOrderFragment advanceFragment = this.owner;
                // Dismisses only while the flag says a popup is up, and clears the flag so the
                // next charges tap opens a fresh one.
                if (advanceFragment.popupShowing) {
                    advanceFragment.infoPopup.dismiss();
                    advanceFragment.popupShowing = false;
                }
                break;
            case 2:
                SplitOrderFragment splitFragment1 = this.owner;
                SplitOrderFragment context1 = splitFragment1;
                // Makes the charges control a toggle: a tap while the popup is open closes it, and
                // a tap while it is closed fills and shows it.
                if (splitFragment1.popupShowing) {
                    context1.infoPopup.dismiss();
                    context1.popupShowing = false;
                } else {
                    // Fill the charges popup with the fee and tax percentages, or "--" when missing
                    if (context1.pairSymbol != null) {
                        context1.makerFeeView.setText(InputUtils.appendStrings(new StringBuilder(": "), context1.pairSymbol, "%"));
                    } else {
                        context1.makerFeeView.setText(": --");
                    }
                    if (context1.pairName != null) {
                        context1.takerFeeView.setText(InputUtils.appendStrings(new StringBuilder(": "), context1.pairName, "%"));
                    } else {
                        context1.takerFeeView.setText(": --");
                    }
                    if (context1.pairLabel != null) {
                        context1.taxValueView.setText(": " + context1.pairLabel + "% " + context1.getResources().getString(R.string.staticOnFee));
                    } else {
                        context1.taxValueView.setText(": --");
                    }
                    context1.popupShowing = true;
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height. A new
                    // window is built on every open, and the previous one was dismissed by the
                    // toggle's other branch.
                    context1.infoPopup = new PopupWindow(context1.popupView, -2, -2);
                    // Code 5 matches no case, so the dismiss button reaches the default branch,
                    // which closes infoPopup without checking the flag.
                    context1.dismissButton.setOnClickListener(new AdvanceClickListener(context1, 5));
                    // Anchors the popup directly below chargesView with no x or y offset.
                    context1.infoPopup.showAsDropDown(context1.chargesView, 0, 0);
                }
                break;
            case 3:
                SplitOrderFragment advanceFragment1 = this.owner;
                SplitOrderFragment context2 = advanceFragment1;
                // The tap does nothing until the fragment is attached and aotSettings is loaded,
                // because the interval bounds come from aotSettings.
                if (advanceFragment1.getActivity() != null && context2.aotSettings != null) {
                    ((AdvanceActivity) context2.getActivity()).vibrate();
                    AdvanceActivity advanceActivity = (AdvanceActivity) context2.getActivity();
                    String minInterval = context2.aotSettings.getMin_interval();
                    String maxInterval = context2.aotSettings.getMax_interval();
                    // The flag is written to prefs4 before the launch, so it is already stored
                    // when the new activity starts.
                    advanceActivity.prefs4.putString("goingToOtherActivity", "1");
                    Intent intent = new Intent(advanceActivity, IntervalActivity.class);
                    intent.putExtra("min", minInterval);
                    intent.putExtra("max", maxInterval);
                    // Launches through the activity's registered launcher, so the picked interval
                    // comes back to AdvanceActivity, not to this listener.
                    advanceActivity.activityLauncher.launch(intent);
                }
                break;
            case 4:
                // Validate the split order inputs step by step before confirming the order
                SplitOrderFragment advanceFragment2 = this.owner;
                SplitOrderFragment context3 = advanceFragment2;
                // Checks run in a fixed order: lowest price, high price, its range against the buy
                // or sell limits, lowest below high, amount, then interval. The first failure
                // shows one snackbar and stops, and each passed field has its layout error turned
                // off.
                if (advanceFragment2.getActivity() != null && context3.aotSettings != null) {
                    ((AdvanceActivity) context3.getActivity()).vibrate();
                    if (context3.getActivity() != null && context3.lowestEditText.getText() != null) {
                        if (InputUtils.isEmpty(context3.lowestEditText)) {
                            ((AdvanceActivity) context3.getActivity()).showErrorSnackbar(context3.getResources().getString(R.string.staticEnterLBP_error));
                        } else {
                            context3.lowestLayout.setErrorEnabled(false);
                            if (context3.getActivity() != null && context3.highEditText.getText() != null) {
                                // After this emptiness check, the high value is compared with the
                                // bid limits for "buy" and the ask limits for "sell", with commas
                                // stripped first. For example, with min_bid_amount 100 and
                                // max_bid_amount 5000, a buy high of "6,000" parses as 6000 and is
                                // rejected with the range shown in the message.
                                if (InputUtils.isEmpty(context3.highEditText)) {
                                    ((AdvanceActivity) context3.getActivity()).showErrorSnackbar(context3.getResources().getString(R.string.staticEnterHBP_error));
                                } else if (context3.orderType.equals("buy") && (Double.parseDouble(context3.highEditText.getText().toString().replace(",", "")) < Double.parseDouble(context3.aotSettings.getMin_bid_amount()) || Double.parseDouble(context3.highEditText.getText().toString().replace(",", "")) > Double.parseDouble(context3.aotSettings.getMax_bid_amount()))) {
                                    ((AdvanceActivity) context3.getActivity()).showErrorSnackbar(context3.getResources().getString(R.string.staticEnterLBPRange_error, context3.getResources().getString(R.string.staticBuyLbl) + " (" + context3.aotSettings.getMin_bid_amount() + " - " + context3.aotSettings.getMax_bid_amount() + ")"));
                                } else if (context3.orderType.equals("sell") && (Double.parseDouble(context3.highEditText.getText().toString().replace(",", "")) < Double.parseDouble(context3.aotSettings.getMin_ask_amount()) || Double.parseDouble(context3.highEditText.getText().toString().replace(",", "")) > Double.parseDouble(context3.aotSettings.getMax_ask_amount()))) {
                                    ((AdvanceActivity) context3.getActivity()).showErrorSnackbar(context3.getResources().getString(R.string.staticEnterLBPRange_error, context3.getResources().getString(R.string.staticSellLbl) + " (" + context3.aotSettings.getMin_ask_amount() + " - " + context3.aotSettings.getMax_ask_amount() + ")"));
                                } else {
                                    // Reached only when the high value is inside the limits for
                                    // the order type, or when orderType is neither "buy" nor
                                    // "sell", which skips the range check.
                                    context3.highLayout.setErrorEnabled(false);
                                    // The lowest value must be strictly below the high one. Lowest
                                    // "500" and high "500" are rejected because 500 >= 500.
                                    if (Double.parseDouble(context3.lowestEditText.getText().toString().replace(",", "")) >= Double.parseDouble(context3.highEditText.getText().toString().replace(",", ""))) {
                                        ((AdvanceActivity) context3.getActivity()).showErrorSnackbar(context3.getResources().getString(R.string.staticCompareLBPAndHBP_error));
                                    } else if (context3.getActivity() != null && context3.amountEditText.getText() != null) {
                                        if (InputUtils.isEmpty(context3.amountEditText)) {
                                            ((AdvanceActivity) context3.getActivity()).showErrorSnackbar(context3.getResources().getString(R.string.staticEnterINR_error));
                                        } else {
                                            context3.amountLayout.setErrorEnabled(false);
                                            if (context3.getActivity() != null && context3.intervalEditText.getText() != null) {
                                                if (InputUtils.isEmpty(context3.intervalEditText)) {
                                                    ((AdvanceActivity) context3.getActivity()).showErrorSnackbar(context3.getResources().getString(R.string.staticSelectInterval_error));
                                                } else {
                                                    // All fields have passed. The second argument to
                                                    // showAdvanceMessage is false only for a buy whose
                                                    // baseCoin equals quoteCurrency, and true in every
                                                    // other case.
                                                    context3.intervalLayout.setErrorEnabled(false);
                                                    ((AdvanceActivity) context3.getActivity()).showAdvanceMessage("Split Order", !context3.orderType.equals("buy") || !context3.baseCoin.equals(context3.quoteCurrency));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                // Reached for code 5 from the popup's dismiss button and for any other unlisted
                // code. It dismisses infoPopup without checking popupShowing first.
                SplitOrderFragment advanceFragment3 = this.owner;
                advanceFragment3.infoPopup.dismiss();
                advanceFragment3.popupShowing = false;
        }
    }
}
