/*
 * Runs a countdown that fires once per second, and `kind` decides what it shows. Kind 0 writes the
 * time left into an OTP screen's link view and swaps in a resend prompt when time runs out. Kind 1
 * writes a styled mm:ss counter into a UPI waiting screen; when it finishes, it stops that
 * screen's status timer and shows a waiting message. Any other kind does nothing on ticks and only
 * sets a field on the scanner activity at the end. The stored activity is cast to the class that
 * matches `kind`, so each kind must be paired with that class or the cast throws
 * ClassCastException.
 */
package com.norvotor.unocoinwallet;

import android.os.CountDownTimer;
import android.text.Html;

import co.belrabex.hypersnapsdk.activities.HVQRScannerActivityInternal;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class ActivityCountDownTimer extends CountDownTimer {
   /**
    * Chooses the branch in onTick and onFinish. Only 0 and 1 are named; every other value takes
    * the fallback branch.
    */
   public final int kind;
   public final AppCompatActivity activity;

   private final void ignoreTick(long millisUntilFinished) {
   }

   public ActivityCountDownTimer(AppCompatActivity activity, long millisInFuture, int kind) {
      // The tick interval is fixed at one second, so the displayed seconds drop by one on each
      // tick.
      super(millisInFuture, 1000L);
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onFinish() {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            ((HVQRScannerActivityInternal) this.activity).p = true;
         } else {
            UpiWaitingActivity upiActivity = (UpiWaitingActivity) this.activity;
            // Each tick sets this back to false, so it reads true only after the countdown has run
            // out.
            upiActivity.isPaused = true;
            // Stops the screen's separate status timer before the counter text is replaced with
            // the waiting message.
            upiActivity.statusTimer.cancel();
            upiActivity.timerText.setText(Html.fromHtml("Don't worry! We are checking with the bank and will update the status within few minutes."));
            upiActivity.cancelButton.setText(upiActivity.getResources().getString(R.string.lblClose));
         }
      } else {
         OTPActivity otpActivity = (OTPActivity) this.activity;
         // Replaces the countdown with the resend prompt, followed by an underlined, coloured
         // click-here label rendered from HTML.
         otpActivity.otpLinkView.setText(Html.fromHtml(otpActivity.getResources().getString(R.string.staticResendOTP)
               + " <font color='#3DBFB8'><u>" + otpActivity.getResources().getString(R.string.lblClickHere)
               + "</u></font>"));
      }

   }

   @Override
   public final void onTick(long millisUntilFinished) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            return;
         }

         UpiWaitingActivity upiActivity = (UpiWaitingActivity) this.activity;
         upiActivity.isPaused = false;
         Locale locale = Locale.ENGLISH;
         Object[] args = new Object[2];
         TimeUnit unit = TimeUnit.MILLISECONDS;
         // minutes and seconds left, without the hours part
         args[0] = unit.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(unit.toHours(millisUntilFinished));
         args[1] = unit.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(millisUntilFinished));
         // Example: 3,725,000 ms gives 62 minutes minus 60, which is 2, and 3725 seconds minus
         // 3720, which is 5, so the counter reads 02:05.
         String remaining = String.format(locale, "%02d:%02d", args);
         StringBuilder builder = new StringBuilder();
         builder.append(upiActivity.getResources().getString(R.string.staticUpiCounter));
         builder.append("  <font color='#3DBFB8'><b>");
         builder.append(remaining);
         builder.append("</b></font>");
         String text = builder.toString();
         upiActivity.timerText.setText(Html.fromHtml(text));
      } else {
         OTPActivity otpActivity = (OTPActivity) this.activity;
         String label = otpActivity.getResources().getString(R.string.staticTimeRemaining);
         Locale locale = Locale.ENGLISH;
         Object[] args = new Object[2];
         TimeUnit unit = TimeUnit.MILLISECONDS;
         args[0] = unit.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(unit.toHours(millisUntilFinished));
         args[1] = unit.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(millisUntilFinished));
         // Unlike kind 1, this text is set as plain text, so 90 seconds left reads as the label,
         // then " : 01:30".
         String text = label + " : " + String.format(locale, "%02d:%02d", args);
         otpActivity.otpLinkView.setText(text);
      }

   }

   /**
    * Shortcut constructor for the OTP case: a 90-second countdown with kind 0.
    */
   public ActivityCountDownTimer(OTPActivity activity) {
      super(90000L, 1000L);
      this.kind = 0;
      this.activity = activity;
   }
}
