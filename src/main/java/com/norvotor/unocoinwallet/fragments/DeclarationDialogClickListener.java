/*
 * Handles the two buttons of the KYC declaration bottom sheet built by
 * UploadDocumentsClickListener, keyed by the declaration field's "name". Action 0 (close) drops
 * that key from declarationValues and formValues, then cancels the dialog. Any other code (submit)
 * cancels the dialog, turns on loading, copies the checked declaration values into formValues and
 * calls submitDocuments.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;

import com.norvotor.unocoinwallet.UploadDocuments;

import org.json.JSONObject;

public final class DeclarationDialogClickListener implements View.OnClickListener {
    public final int action;
    public final KycDocumentFragment fragment;
    public final JSONObject declaration;

    public DeclarationDialogClickListener(KycDocumentFragment kycDocumentFragment, JSONObject declaration, int i) {
        this.action = i;
        this.fragment = kycDocumentFragment;
        this.declaration = declaration;
    }

    @Override
    public final void onClick(View view) {
        JSONObject declaration = this.declaration;
        KycDocumentFragment kycDocumentFragment = this.fragment;
        switch (this.action) {
            case 0:
                // A JSONException from a missing "name" is swallowed, so the dialog is still
                // cancelled.
                try {
                    kycDocumentFragment.declarationValues.remove(declaration.getString("name"));
                    kycDocumentFragment.formValues.remove(declaration.getString("name"));
                } catch (Exception e) {
                }
                kycDocumentFragment.declarationDialog.cancel();
                return;
            default:
                try {
                    kycDocumentFragment.declarationDialog.cancel();
                    ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(true);
                    // The copy has to happen before submitDocuments, because opening the sheet
                    // stored null under this key in formValues.
                    kycDocumentFragment.formValues.put(declaration.getString("name"), kycDocumentFragment.declarationValues.get(declaration.getString("name")));
                    kycDocumentFragment.submitDocuments();
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }
}
