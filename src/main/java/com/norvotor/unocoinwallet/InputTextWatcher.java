/*
 * Clears field errors as the user types and, for a pin-code field, starts a state and city lookup.
 * kind picks the screen: 0 expects a PayBill activity and a TextInputLayout view, and any other
 * value expects an UpdateKYC activity and an EditTextViewWithOxygenFont view. The casts throw
 * ClassCastException if these do not match.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.custom.EditTextViewWithOxygenFont;

import java.util.HashMap;

public final class InputTextWatcher implements TextWatcher {
    public final int kind;
    public final BaseActivity activity;
    public final View view;

    public InputTextWatcher(BaseActivity activity, View view, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0:
                // Runs on every keystroke, before afterTextChanged.
                PayBill.clearErrors((PayBill) activity);
                break;

            default:
                UpdateKYC.clearInputErrors((UpdateKYC) activity);
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
                ((TextInputLayout) view).setError(null);
                break;

            default:
                HashMap<String, String> params;
                UpdateKYC appCompatActivity = (UpdateKYC) activity;
                params = appCompatActivity.selectedValues;
                EditTextViewWithOxygenFont text = (EditTextViewWithOxygenFont) view;
                // The view must carry a tag, since getTag() is dereferenced; fields tagged with
                // anything other than pin_code are left alone here.
                if (text.getTag().equals("pin_code")) {
                    if (text.getText() != null) {
                        // Only an exact length of 6 starts the lookup: 12345 clears city and
                        // state, 123456 sends a request, and a seventh character clears them
                        // again.
                        if (text.getText().toString().length() == 6) {
                            String pincode = text.getText().toString();
                            // block touches while the pin code is looked up
                            appCompatActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            appCompatActivity.loaderIcon.setVisibility(View.VISIBLE);
                            HashMap<String, String> pinParams = new HashMap<>();
                            pinParams.put("pin_code", pincode);
                            // The reply is handled by UpdateKycResponseCallback with kind 2.
                            appCompatActivity.apiService.fetchStateCity("Bearer " + appCompatActivity.getPrefs().getString("authorized_oauth_token"), pinParams).enqueue(new UpdateKycResponseCallback(appCompatActivity, 2));
                        } else {
                            ((EditText) appCompatActivity.dynamicLayout.findViewWithTag("city")).setText("");
                            params.put("city", "");
                            ((EditText) appCompatActivity.dynamicLayout.findViewWithTag("state")).setText("");
                            params.put("state", "");
                        }
                    }
                }
                break;
        }
    }
}
