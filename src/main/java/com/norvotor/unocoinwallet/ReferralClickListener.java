/*
 * Handles clicks on the referral screen with two actions chosen by `kind`, and both start by
 * vibrating. Kind 0 builds a plain-text share message holding the user's referral code and opens
 * the system chooser. Any other kind opens the terms and conditions in WebPageActivity through the
 * screen's activity-result launcher.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

public final class ReferralClickListener implements View.OnClickListener {
   public final int kind;
   public final ReferralActivity activity;

   public ReferralClickListener(ReferralActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      ReferralActivity activity = this.activity;
      Intent intent;
      String text;
      if (kind != 0) {
         activity.vibrate();
         // The goingToOtherActivity flag is set only on the terms path, just before the in-app
         // page is launched.
         activity.preferences.putString("goingToOtherActivity", "1");
         intent = new Intent(activity, WebPageActivity.class);
         text = activity.getResources().getString(R.string.staticTermsAndConditions);
         intent.putExtra("title", text);
         intent.putExtra("link", "https://news.example/?p=682");
         activity.activityLauncher.launch(intent);
      } else {
         activity.vibrate();
         activity.trackShare("Refer your friend!");
         intent = new Intent("android.intent.action.SEND");
         intent.setType("text/plain");
         StringBuilder builder = new StringBuilder();
         builder.append("Just sign up with my referral code ");
         // The code is read from the displayed text view at click time, so the message carries
         // whatever that view shows at that moment.
         builder.append(activity.referralCodeText.getText().toString());
         builder.append(" by downloading the app from link below - \n http://app-link.example/app");
         text = builder.toString();
         intent.putExtra("android.intent.extra.SUBJECT", "Refer your friend!");
         intent.putExtra("android.intent.extra.TEXT", text);
         // createChooser always shows the app picker with this title, instead of opening a default
         // share target.
         activity.startActivity(Intent.createChooser(intent, "Sample Wallet"));
      }

   }
}
