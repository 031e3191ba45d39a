/*
 * Handles clicks on the sub-broker screen, with the action chosen by the type given at
 * construction: toggling either of two terms checkboxes, looking up a sub-broker by mobile number,
 * enabling or disabling the broker, or opening the terms page. Each branch reads and writes fields
 * of the SubBrokerActivity it holds, so the activity's flags, broker id and name, and permission
 * count decide what a click sends. Both network branches set FLAG_NOT_TOUCHABLE on the window and
 * hand the reply to SubBrokerCallback, using mode 0 for the lookup and mode 1 for the status
 * update.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.BrokerStatusRequest;

import java.util.HashMap;

import formhelpers.InputUtils;

public final class SubBrokerClickListener implements View.OnClickListener
    {
        public final SubBrokerActivity activity;
        /**
         * Selects the branch in onClick: 0 and 1 toggle the first and second terms checkboxes, 2
         * searches by mobile number, 3 changes the broker status, and any other value opens the
         * terms page.
         */
        public final int type;

        public SubBrokerClickListener(SubBrokerActivity activity, int type) {
            this.type = type;
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            SubBrokerActivity activity = this.activity;
            switch (type) {
                case 0:
                    activity.vibrate();
                    // The flag is flipped before updateEnableState runs, so that call sees
                    // the new value.
                    if(activity.isFirstTncChecked) {
                        activity.isFirstTncChecked = false;
                        activity.tncCheckbox2.setBackgroundResource(R.drawable.ic_baseline_check_box_blank);
                    } else {
                        activity.isFirstTncChecked = true;
                        activity.tncCheckbox2.setBackgroundResource(R.drawable.ic_baseline_check_box);
                    }
                    activity.updateEnableState();
                    break;
                case 1:
                    activity.vibrate();
                    // Same toggle as case 0, but for the second flag and tncCheckbox3.
                    if(activity.isSecondTncChecked) {
                        activity.isSecondTncChecked = false;
                        activity.tncCheckbox3.setBackgroundResource(R.drawable.ic_baseline_check_box_blank);
                    } else {
                        activity.isSecondTncChecked = true;
                        activity.tncCheckbox3.setBackgroundResource(R.drawable.ic_baseline_check_box);
                    }
                    activity.updateEnableState();
                    break;
                case 2:
                    activity.vibrate();
                    BaseActivity.hideKeyboard(activity);
                    activity.vibrate();
                    // Starts empty, so when the input has null text the number stays empty and the
                    // mandatory-number error is shown.
                    String mobileNumber = "";
                    if (activity.searchEditText.getText() != null) {
                        mobileNumber = UiUtils.INSTANCE.getTrimmedText(activity.searchEditText);
                    }
                    if (mobileNumber.isEmpty()) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.staticMobileMandatory_error));
                    } else if (androidx.datastore.preferences.protobuf.FormatUtils.hasWrongMobileNumberLength(mobileNumber, activity.countryCode)) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.staticMobileNoDigit_error));
                    } else {
                        // The error on the input layout is cleared only after the number has
                        // passed both checks.
                        activity.searchInputLayout.setErrorEnabled(false);
                        if (activity.searchEditText.getText() != null) {
                            mobileNumber = UiUtils.INSTANCE.getTrimmedText(activity.searchEditText);
                        } else {
                            mobileNumber = "";
                        }
                        // Block touches while the request is running
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        activity.loaderView.setVisibility(View.VISIBLE);
                        // The Authorization value is built by passing a "Bearer " builder and the
                        // stored key authorized_oauth_token to appendStoredValue. "SUBBROKER" goes
                        // as the third argument.
                        activity.apiService.getSubBrokerDetails(UiUtils.INSTANCE.appendStoredValue(activity.sessionStore, "authorized_oauth_token", new StringBuilder("Bearer ")), mobileNumber, "SUBBROKER").enqueue(new SubBrokerCallback(activity, 0));
                    }
                    break;
                case 3:
                    activity.vibrate();
                    BrokerStatusRequest brokerStatusRequest = activity.brokerStatusRequest;
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    HashMap brokerStatusHashMap = InputUtils.showAndCreateMap(activity.loaderView, 0);
                    // When isInfoLoaded is true the request disables the broker. Otherwise it
                    // enables the broker and also sends tnc_accepted=1. For example, with
                    // isInfoLoaded false and two permissions selected, the map gets action=Enable,
                    // tnc_accepted=1 and permission="2", plus the broker id and name.
                    if (activity.isInfoLoaded) {
                        brokerStatusHashMap.put("action", "Disable");
                    } else {
                        brokerStatusHashMap.put("action", "Enable");
                        brokerStatusHashMap.put("tnc_accepted", "1");
                    }
                    brokerStatusHashMap.put("broker_id", activity.brokerId);
                    brokerStatusHashMap.put("broker_name", activity.brokerName);
                    brokerStatusHashMap.put("permission", String.valueOf(activity.selectedPermissionCount));
                    brokerStatusRequest.setBrokerActionMap(brokerStatusHashMap);
                    // The request body is the map read back from brokerStatusRequest, so
                    // setBrokerActionMap must run first.
                    activity.apiService.updateSubBroker(UiUtils.INSTANCE.appendStoredValue(activity.sessionStore, "authorized_oauth_token", new StringBuilder("Bearer ")), brokerStatusRequest.getBrokerActionMap()).enqueue(new SubBrokerCallback(activity, 1));
                    break;
                default:
                    activity.vibrate();
                    activity.openTermsPage();
                    break;
            }
        }
    }
