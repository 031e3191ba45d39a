/*
 * Copies one bank detail shown in BankDetailsFragment to the clipboard when clicked, with index
 * choosing the field: 0 account name, 1 bank name, 2 account number, 3 IFSC code, and any other
 * value account type. Each branch does nothing when the fragment is detached. Otherwise it
 * vibrates through the FiatBankDeposit host, trims the field text, stores it as a plain-text clip
 * labelled "Copied text", and shows the fragment's toast only when a clipboard manager is
 * available.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.norvotor.unocoinwallet.FiatBankDeposit;

public final class CopyClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so each copy button gets its own listener instance.
     */
    public final int index;
    public final BankDetailsFragment fragment;

    public CopyClickListener(BankDetailsFragment bankDetailsFragment, int i) {
        this.index = i;
        this.fragment = bankDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                BankDetailsFragment bankDetailsFragment = this.fragment;
                // Detached fragment: the click is ignored and there is no vibration.
                if (bankDetailsFragment.getActivity() != null) {
                    ((FiatBankDeposit) bankDetailsFragment.getActivity()).vibrate();
                    // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                    ClipboardManager clipboardManager = (ClipboardManager) bankDetailsFragment.getActivity().getSystemService("clipboard");
                    // Trimming drops surrounding whitespace, so " Savings " is copied as
                    // "Savings".
                    ClipData newPlainText = ClipData.newPlainText("Copied text", bankDetailsFragment.accountNameText.getText().toString().trim());
                    // With no clipboard manager nothing is copied and no toast is shown, although
                    // the vibration has already happened.
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(newPlainText);
                        bankDetailsFragment.showToast();
                        return;
                    }
                    return;
                }
                return;
            // Same steps as case 0, copying the bank name.
            case 1:
                BankDetailsFragment bankDetailsFragment2 = this.fragment;
                if (bankDetailsFragment2.getActivity() != null) {
                    ((FiatBankDeposit) bankDetailsFragment2.getActivity()).vibrate();
                    ClipboardManager clipboardManager2 = (ClipboardManager) bankDetailsFragment2.getActivity().getSystemService("clipboard");
                    ClipData newPlainText2 = ClipData.newPlainText("Copied text", bankDetailsFragment2.bankNameText.getText().toString().trim());
                    if (clipboardManager2 != null) {
                        clipboardManager2.setPrimaryClip(newPlainText2);
                        bankDetailsFragment2.showToast();
                        return;
                    }
                    return;
                }
                return;
            // Copies the account number.
            case 2:
                BankDetailsFragment bankDetailsFragment3 = this.fragment;
                if (bankDetailsFragment3.getActivity() != null) {
                    ((FiatBankDeposit) bankDetailsFragment3.getActivity()).vibrate();
                    ClipboardManager clipboardManager3 = (ClipboardManager) bankDetailsFragment3.getActivity().getSystemService("clipboard");
                    ClipData newPlainText3 = ClipData.newPlainText("Copied text", bankDetailsFragment3.accountNumberText.getText().toString().trim());
                    if (clipboardManager3 != null) {
                        clipboardManager3.setPrimaryClip(newPlainText3);
                        bankDetailsFragment3.showToast();
                        return;
                    }
                    return;
                }
                return;
            // Copies the IFSC code.
            case 3:
                BankDetailsFragment bankDetailsFragment4 = this.fragment;
                if (bankDetailsFragment4.getActivity() != null) {
                    ((FiatBankDeposit) bankDetailsFragment4.getActivity()).vibrate();
                    ClipboardManager clipboardManager4 = (ClipboardManager) bankDetailsFragment4.getActivity().getSystemService("clipboard");
                    ClipData newPlainText4 = ClipData.newPlainText("Copied text", bankDetailsFragment4.ifscCodeText.getText().toString().trim());
                    if (clipboardManager4 != null) {
                        clipboardManager4.setPrimaryClip(newPlainText4);
                        bankDetailsFragment4.showToast();
                        return;
                    }
                    return;
                }
                return;
            // Index 4 and any other unlisted value copy the account type.
            default:
                BankDetailsFragment bankDetailsFragment5 = this.fragment;
                if (bankDetailsFragment5.getActivity() != null) {
                    ((FiatBankDeposit) bankDetailsFragment5.getActivity()).vibrate();
                    ClipboardManager clipboardManager5 = (ClipboardManager) bankDetailsFragment5.getActivity().getSystemService("clipboard");
                    ClipData newPlainText5 = ClipData.newPlainText("Copied text", bankDetailsFragment5.accountTypeText.getText().toString().trim());
                    if (clipboardManager5 != null) {
                        clipboardManager5.setPrimaryClip(newPlainText5);
                        bankDetailsFragment5.showToast();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
