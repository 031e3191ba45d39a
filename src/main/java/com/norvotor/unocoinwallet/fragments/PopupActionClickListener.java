/*
 * Handles clicks for a LadderOrderFragment, with the action number fixed at construction choosing
 * what a click does. Action 0 goes to the wallet, 1 and the default close the info popup, and 2
 * toggles the fee info popup. Action 3 validates the price and quantity fields and appends a
 * ladder order, and 4 checks the order count before handing the ladder to the activity. Every
 * branch reads and writes the fragment's fields directly. popupShowing is set true when action 2
 * shows infoPopup and back to false whenever these branches dismiss it. The host activity is cast
 * to AdvanceActivity.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.AdvanceActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.OrderDetailModel;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;

public final class PopupActionClickListener implements View.OnClickListener {
    public final int action;
    public final LadderOrderFragment owner;

    public PopupActionClickListener(LadderOrderFragment outer, int type) {
        this.action = type;
        this.owner = outer;
    }

    @Override
    public final void onClick(View v) {
        switch(action) {
            case 0:
                Fragment thisInstance = this.owner;
                // The activity is cast and used only while one is attached.
                if (thisInstance.getActivity() != null) {
                    ((AdvanceActivity) thisInstance.getActivity()).clearErrors();
                    ((AdvanceActivity) thisInstance.getActivity()).navigateToWallet();
                }
                break;
            case 1:
                // Checking the flag first means dismiss is called only on a popup that action 2
                // opened and that has not been closed since.
                if (this.owner.popupShowing) {
                    this.owner.infoPopup.dismiss();
                    this.owner.popupShowing = false;
                }
                break;
            case 2:
                LadderOrderFragment instance3 = this.owner;
                // A second click on the same control closes the popup instead of opening another
                // one.
                if (instance3.popupShowing) {
                    instance3.infoPopup.dismiss();
                    instance3.popupShowing = false;
                } else {
                    // Each fee line shows its setting with a percent sign: for example, settingOne
                    // "0.2" gives ": 0.2%", and the line reads ": --" while the setting is null.
                    if (instance3.settingOne != null) {
                        String makerFee = ": " + instance3.settingOne + "%";
                        instance3.makerFeeText.setText(makerFee);
                    } else {
                        instance3.makerFeeText.setText(": --");
                    }

                    if (instance3.settingTwo != null) {
                        String takerFee = ": " + instance3.settingTwo + "%";
                        instance3.takerFeeText.setText(takerFee);
                    } else {
                        instance3.takerFeeText.setText(": --");
                    }

                    if (instance3.settingThree != null) {
                        String taxValue = ": " + instance3.settingThree + "% " + instance3.getResources().getString(R.string.staticOnFee);
                        instance3.taxValueText.setText(taxValue);
                    } else {
                        instance3.taxValueText.setText(": --");
                    }

                    instance3.popupShowing = true;
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to
                    // popupView; a new PopupWindow is created on every open.
                    instance3.infoPopup = new PopupWindow(instance3.popupView, -2, -2);
                    // Action 5 has no case of its own and falls to default, which dismisses the
                    // popup and clears the flag.
                    instance3.dismissButton.setOnClickListener(new PopupActionClickListener(instance3, 5));
                    instance3.infoPopup.showAsDropDown(instance3.chargesLabel, 0, 0);
                }
                break;
            case 3:
                LadderOrderFragment instance4 = this.owner;
                ((AdvanceActivity) instance4.getActivity()).clearErrors();

                ArrayList<OrderDetailModel> orderList = instance4.orders;
                // Without aotSettings the order limits below can't be read, so the click is
                // ignored.
                if (instance4.getActivity() == null || instance4.aotSettings == null) {
                    return;
                }
                ((AdvanceActivity) instance4.getActivity()).clearErrors();
                BaseActivity.hideKeyboard((AdvanceActivity) instance4.getActivity());

                if (instance4.inrEditText.getText() != null) {
                    if (instance4.getActivity() == null) {
                        return;
                    }

                    if (formhelpers.InputUtils.isEmpty(instance4.inrEditText)) {
                        String errorString = instance4.getResources().getQuantityString(R.plurals.staticEnterCoinPrice_error,
                                1, instance4.baseCoin);
                        ((AdvanceActivity) instance4.getActivity()).showErrorSnackbar(errorString);
                        return;
                    }

                    // Commas are removed before parsing, so "1,250.50" is read as 1250.5; a zero
                    // or negative price is rejected with a message naming baseCoin.
                    if (Double.parseDouble(instance4.inrEditText.getText().toString().trim().replace(",", "").trim()) <= 0) {
                        String zeroErrorString = instance4.getResources().getQuantityString(R.plurals.staticEnterCorrectCoinPrice_error,
                                1, instance4.baseCoin);
                        ((AdvanceActivity) instance4.getActivity()).showErrorSnackbar(zeroErrorString);
                        return;
                    } else
                        instance4.inrLayout.setErrorEnabled(false);

                    if (instance4.coinEditText.getText() != null) {
                        if (instance4.getActivity() == null) {
                            return;
                        }

                        if (formhelpers.InputUtils.isEmpty(instance4.coinEditText)) {
                            ((AdvanceActivity) instance4.getActivity()).showErrorSnackbar(instance4.getResources().getString(R.string.staticEnterQty_error));
                            return;
                        }

                        if (Double.parseDouble(instance4.coinEditText.getText().toString().trim().replace(",", "")) <= 0) {
                            ((AdvanceActivity) instance4.getActivity()).showErrorSnackbar(instance4.getResources().getString(R.string.staticEnterCorrectQty_error));
                            return;
                        } else
                            instance4.coinLayout.setErrorEnabled(false);

                        // max_interval is parsed from a string. With a limit of "5" and five
                        // orders already listed, a sixth is refused, so this path never grows the
                        // list past the limit.
                        if (orderList.size() >= Double.parseDouble(instance4.aotSettings.getMax_interval())) {
                            ((AdvanceActivity) instance4.getActivity()).showErrorSnackbar(instance4.getResources().getString(R.string.staticOrderLimit));
                            return;
                        }

                        if (instance4.getActivity() == null) {
                            return;
                        }

                        OrderDetailModel orderDetails = new OrderDetailModel();

                        // Any orderSide other than exactly "buy" produces an "ASK" order.
                        if (instance4.orderSide.equals("buy")) {
                            orderDetails.setOrder_type("BID");
                        } else {
                            orderDetails.setOrder_type("ASK");
                        }
                        if (instance4.inrEditText.getText() != null) {
                            // The rate is stored with commas removed but, unlike the volume, is
                            // not trimmed.
                            orderDetails.setRate(instance4.inrEditText.getText().toString().replace(",", ""));
                        }

                        if (instance4.coinEditText.getText() != null) {
                            // A volume typed as ".5" is stored as "0.5".
                            if (instance4.coinEditText.getText().toString().startsWith(".")) {
                                orderDetails.setVolume("0" + instance4.coinEditText.getText().toString().trim().replace(",", ""));
                            } else {
                                orderDetails.setVolume(instance4.coinEditText.getText().toString().trim().replace(",", ""));
                            }
                        }

                        if (instance4.amountEditText.getText() != null) {
                            orderDetails.setTotal(instance4.amountEditText.getText().toString().replace(",", ""));
                        }

                        orderDetails.setBase_coin(instance4.baseCoin);
                        orderDetails.setCoin(instance4.coin);
                        orderList.add(orderDetails);
                        // ladderAdapter.notifyItemInserted receives the index of the order just appended.
                        instance4.ladderAdapter.notifyItemInserted(orderList.size() - 1);
                        // The three fields are cleared only after the order has been stored, ready
                        // for the next entry.
                        instance4.inrEditText.setText("");
                        instance4.coinEditText.setText("");
                        instance4.amountEditText.setText("");

                        // After the add, the list holds at least one order, so the preview and the
                        // list become visible.
                        if (!orderList.isEmpty()) {
                            instance4.previewLayout.setVisibility(View.VISIBLE);
                            instance4.recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            instance4.previewLayout.setVisibility(View.GONE);
                            instance4.recyclerView.setVisibility(View.GONE);
                        }
                        // Submit stays disabled and grey until the count reaches min_interval; for
                        // example, with "3" it turns green when the third order is added.
                        if (orderList.size() < Double.parseDouble(instance4.aotSettings.getMin_interval())) {
                            instance4.submitButton.setEnabled(false);
                            instance4.submitButton.setBackground(ContextCompat.getDrawable(instance4.getActivity(), R.drawable.custom_grey_button));
                        } else {
                            instance4.submitButton.setEnabled(true);
                            instance4.submitButton.setBackground(ContextCompat.getDrawable(instance4.getActivity(), R.drawable.custom_green_button));
                        }
                    }
                }
                break;
            case 4:
                LadderOrderFragment instance5 = this.owner;
                ArrayList<OrderDetailModel> orderListDataLayer = instance5.orders;
                if (instance5.getActivity() == null) {
                    return;
                }
                ((AdvanceActivity) instance5.getActivity()).clearErrors();
                BaseActivity.hideKeyboard((AdvanceActivity) instance5.getActivity());

                if (orderListDataLayer.size() < Integer.parseInt(instance5.aotSettings.getMin_interval())) {
                    // The message joins lblMinimum, the raw min_interval text and staticOrders
                    // with spaces, for example "Minimum 3 orders" if the strings read that way.
                    String minMessage = instance5.getResources().getString(R.string.lblMinimum) + " " + instance5.aotSettings.getMin_interval() + " "
                            + instance5.getResources().getString(R.string.staticOrders);
                    ((AdvanceActivity) instance5.getActivity()).showErrorSnackbar(minMessage);
                    return;
                }

                // The check uses >, so exactly max_interval orders pass, which matches the count
                // at which action 3 stops adding.
                if (orderListDataLayer.size() > Integer.parseInt(instance5.aotSettings.getMax_interval())) {
                    String maxMessage = instance5.getResources().getString(R.string.lblMaximum) + " " + instance5.aotSettings.getMax_interval() + " "
                            + instance5.getResources().getString(R.string.staticOrders);
                    ((AdvanceActivity) instance5.getActivity()).showErrorSnackbar(maxMessage);
                    return;
                }

                ((AdvanceActivity) instance5.getActivity()).showAdvanceMessage("Ladder Order", true);
                break;
            default:
                // Reached through action 5 from the popup's dismiss button and through any other
                // unlisted number; infoPopup must already have been created by action 2.
                this.owner.infoPopup.dismiss();
                this.owner.popupShowing = false;
                break;
        }
    }
}
