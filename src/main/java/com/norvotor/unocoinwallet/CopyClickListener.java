/*
 * Click handler for the virtual fiat deposit screen, with the action fixed per instance. Action 0
 * vibrates, returns result code 102 with extras asking to navigate to the wallet, and closes the
 * activity. Actions 1 to 4 and any other value each copy the trimmed text of one account detail
 * view to the clipboard and show the activity's custom toast. Every branch vibrates first.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;


public final class CopyClickListener implements View.OnClickListener {
    //class fields
    public final int action;
    /**
     * Activity whose detail views, vibration, toast and result are used. It is read on every
     * click.
     */
    public final VirtualInstantFiatDeposit depositActivity;

    //initialize class fields here
    //0 = back to wallet, otherwise one of the account details is copied
    public CopyClickListener(VirtualInstantFiatDeposit activity, int action) {
        this.action = action;
        this.depositActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                this.depositActivity.vibrate();
                // The extras are built from the session with goingToOtherActivity set to "1" and
                // message set to "navigate_to_wallet", so the caller can tell what to do next.
                this.depositActivity.setResult(102,
                        ExtrasBuilder.build(this.depositActivity.session, "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                this.depositActivity.finish();
                break;
            case 1:
                this.depositActivity.vibrate();
                // If the clipboard service is not available (null), nothing is copied and no toast
                // appears.
                ClipboardManager clipboardManager = (ClipboardManager) this.depositActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Trimming drops surrounding whitespace, so " ABC Bank " is copied as "ABC Bank".
                // The label "Copied text" is the clip description, not the content.
                ClipData clipData = ClipData.newPlainText("Copied text", this.depositActivity.accountNameText.getText().toString().trim());
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);
                    this.depositActivity.showCustomToast();
                }
                break;
            case 2:
                this.depositActivity.vibrate();
                ClipboardManager clipboardManager2 = (ClipboardManager) this.depositActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Action 2 copies the bank name, the same way as action 1.
                ClipData clipData2 = ClipData.newPlainText("Copied text", this.depositActivity.bankNameText.getText().toString().trim());
                if (clipboardManager2 != null) {
                    clipboardManager2.setPrimaryClip(clipData2);
                    this.depositActivity.showCustomToast();
                }
                break;
            case 3:
                this.depositActivity.vibrate();
                ClipboardManager clipboardManager3 = (ClipboardManager) this.depositActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Action 3 copies the account number.
                ClipData clipData3 = ClipData.newPlainText("Copied text", this.depositActivity.accountNumberText.getText().toString().trim());
                if (clipboardManager3 != null) {
                    clipboardManager3.setPrimaryClip(clipData3);
                    this.depositActivity.showCustomToast();
                }
                break;
            case 4:
                this.depositActivity.vibrate();
                ClipboardManager clipboardManager4 = (ClipboardManager) this.depositActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Action 4 copies the IFSC code.
                ClipData clipData4 = ClipData.newPlainText("Copied text", this.depositActivity.ifscCodeText.getText().toString().trim());
                if (clipboardManager4 != null) {
                    clipboardManager4.setPrimaryClip(clipData4);
                    this.depositActivity.showCustomToast();
                }
                break;
            default:
                // Any unlisted action value, such as 5 or -1, copies the account type.
                this.depositActivity.vibrate();
                ClipboardManager clipboardManager5 = (ClipboardManager) this.depositActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData5 = ClipData.newPlainText("Copied text", this.depositActivity.accountTypeText.getText().toString().trim());
                if (clipboardManager5 != null) {
                    clipboardManager5.setPrimaryClip(clipData5);
                    this.depositActivity.showCustomToast();
                }
                break;
        }
    }
}
