/*
 * Handles taps on the maintenance page's contact buttons, with mode picking the action: open the
 * social page in the in-app web view, dial the support number, start a support email, or close the
 * page.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class MaintenanceClickListener implements View.OnClickListener {
    public final int mode;
    public final MaintenancePage page;

    public MaintenanceClickListener(MaintenancePage page, int mode) {
        this.mode = mode;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        MaintenancePage page = this.page;
        switch (this.mode) {
            case 0: {
                // The flag is written to the page's preferences before the web page activity is
                // launched through activityLauncher.
                page.prefs.putString("goingToOtherActivity", "1");
                Intent i = new Intent(page, WebPageActivity.class);
                i.putExtra("title", "Example Wallet Twitter");
                i.putExtra("link", "https://twitter.com/ExampleWallet");
                page.activityLauncher.launch(i);
                return;
            }
            case 1: {
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:5550100100"));
                page.startActivity(intent);
                return;
            }
            case 2: {
                // SENDTO with a mailto URI limits the chooser to email apps, and the subject and
                // text extras prefill the draft.
                Intent intent1 = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@wallet.example", null));
                intent1.putExtra("android.intent.extra.SUBJECT", "Write a subject");
                intent1.putExtra("android.intent.extra.TEXT", "Compose your mail");
                page.startActivity(Intent.createChooser(intent1, "Choose an Email client :"));
                return;
            }
            default: {
                // Any other mode closes the page.
                page.finish();
            }
        }
    }
}
