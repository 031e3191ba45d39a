/*
 * One listener class serves four dialog buttons. The action code fixed at construction picks the
 * branch, and each branch works through the owning BaseActivity's dialog, preferences, dialog
 * callback or result launcher.
 */
package com.norvotor.unocoinwallet.app;

import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.TdsDeclaration;
import com.norvotor.unocoinwallet.WebPageActivity;

/**
 * Buttons of the general dialog every screen builds in createGeneralDialog. 0: "No" closes the
 * dialog. 1: "Yes" runs the screen's dialog action. 2: "Read more" opens the TDS article.
 * 3: "Change slab" opens the TDS declaration.
 */
public final class ActivityActionListener implements View.OnClickListener {
    /**
     * Any code other than 0, 1 or 2 reaches the default branch, so it behaves like 3.
     */
    public final int action;
    public final BaseActivity activity;

    public ActivityActionListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.bottomSheetDialog.dismiss();
                return;
            case 1:
                // This branch does not dismiss the dialog itself; what happens next is left to the
                // screen's onDialogAction.
                activity.onDialogAction();
                return;
            case 2: {
                activity.vibrate();
                // Both branches that open another screen store this flag before launching it.
                activity.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent = new Intent(activity, WebPageActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.staticNews));
                intent.putExtra("link", "https://blog.cryptowallet.example/2022/07/27/indian-crypto-market-after-tds-implications/");
                // Launching through the screen's ActivityResultLauncher sends the returned result
                // to the callback that launcher was registered with.
                activity.activityLauncher.launch(intent);
                return;
            }
            default: {
                // 3: the TDS slab.
                activity.vibrate();
                activity.getPrefs().putString("goingToOtherActivity", "1");
                activity.activityLauncher.launch(new Intent(activity, TdsDeclaration.class));
                return;
            }
        }
    }
}
