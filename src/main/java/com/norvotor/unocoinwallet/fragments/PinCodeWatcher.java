/*
 * Watches the pin-code field of KycDocumentFragment. Every edit clears the fragment's input
 * errors. Once the field holds exactly six characters, it shows the loading state and asks kycApi
 * for the matching state and city with the stored bearer token, and StateCityResponseHandler
 * handles the reply. At any other length the city and state fields are cleared.
 */
package com.norvotor.unocoinwallet.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.norvotor.unocoinwallet.UploadDocuments;
import com.norvotor.unocoinwallet.custom.EditTextViewWithOxygenFont;

import java.util.HashMap;

public final class PinCodeWatcher implements TextWatcher {
    public final KycDocumentFragment host;
    public final EditTextViewWithOxygenFont pinField;

    public PinCodeWatcher(KycDocumentFragment kycDocumentFragment, EditTextViewWithOxygenFont editTextViewWithOxygenFont) {
        this.host = kycDocumentFragment;
        this.pinField = editTextViewWithOxygenFont;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        EditTextViewWithOxygenFont editTextViewWithOxygenFont = this.pinField;
        // Acts only on the field tagged "pin_code"; a field with no tag throws
        // NullPointerException here.
        if (editTextViewWithOxygenFont.getTag().equals("pin_code") && editTextViewWithOxygenFont.getText() != null) {
            // Exactly six characters starts the lookup; five or seven characters clear city and
            // state instead.
            if (editTextViewWithOxygenFont.getText().toString().length() == 6) {
                String obj = editTextViewWithOxygenFont.getText().toString();
                KycDocumentFragment kycDocumentFragment = this.host;
                if (kycDocumentFragment.getActivity() != null) {
                    ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(true);
                    HashMap hashMap = new HashMap();
                    hashMap.put("pin_code", obj);
                    // The OAuth token is sent with a "Bearer " prefix, and the pin code goes in
                    // the request map under "pin_code".
                    kycDocumentFragment.kycApi.fetchStateCity("Bearer " + kycDocumentFragment.prefs.getString("authorized_oauth_token"), hashMap).enqueue(new StateCityResponseHandler(kycDocumentFragment, 0));
                    return;
                }
                return;
            }
            KycDocumentFragment.setFieldText(this.host, "city", "");
            KycDocumentFragment.setFieldText(this.host, "state", "");
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        KycDocumentFragment.clearInputErrors(this.host);
    }
}
