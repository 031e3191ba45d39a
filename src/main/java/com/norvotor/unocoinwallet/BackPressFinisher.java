/*
 * Handles the system back press for many screens from one callback class, choosing each screen's
 * behaviour by `kind`. Most kinds build a result intent through ExtrasBuilder from the screen's
 * prefs, with the pairs goingToOtherActivity=1 and message=do_nothing. They hand that intent back
 * with a result code specific to the screen and then finish. A few kinds instead call a method on
 * the screen, start another screen, or post a delayed runnable. The stored activity is cast to the
 * class that matches `kind`, so each kind must be registered only on that class or the cast fails.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.norvotor.unocoinwallet.app.BaseActivity;

import androidx.activity.OnBackPressedCallback;


public final class BackPressFinisher extends OnBackPressedCallback {
   /**
    * Index into the switch in handleOnBackPressed. Values 0 to 28 each map to one screen, and any
    * other value falls through to the referral screen.
    */
   public final int kind;
   public final BaseActivity activity;

   public BackPressFinisher(BaseActivity activity, int kind) {
      // Passing true registers the callback as enabled, so it intercepts back presses as soon as
      // it is added.
      super(true);
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void handleOnBackPressed() {
      int kind = this.kind;
      BaseActivity activity;
      Intent intent;
      switch (kind) {
      case 0:
         activity = this.activity;
         // Every result-returning case pairs the same extras with its own result code: 102 here,
         // and 101, 103, 104, 98, 1099 or 2099 elsewhere. Changing a code means matching whatever
         // starts that screen for a result.
         intent = ExtrasBuilder.build(((LightningInvoice) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((LightningInvoice) activity).setResult(102, intent);
         ((LightningInvoice) activity).finish();
         break;
      case 1:
         activity = this.activity;
         intent = ExtrasBuilder.build(((LoanDetailActivity) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((LoanDetailActivity) activity).setResult(103, intent);
         ((LoanDetailActivity) activity).finish();
         break;
      case 2: {
         // The login screen only finishes, with no result intent and no prefs update.
         Activity login = (LoginActivity) this.activity;
         login.finish();
         break;
      }
      case 3:
         activity = this.activity;
         intent = ExtrasBuilder.build(((LoginHistory) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((LoginHistory) activity).setResult(103, intent);
         ((LoginHistory) activity).finish();
         break;
      case 4:
         ((MaintenancePage) this.activity).finish();
         break;
      case 5:
         ((MessageDetail) this.activity).finishWithItem();
         break;
      case 6:
         activity = this.activity;
         intent = ExtrasBuilder.build(((MessageList) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((MessageList) activity).setResult(101, intent);
         ((MessageList) activity).finish();
         break;
      case 7:
         activity = this.activity;
         intent = ExtrasBuilder.build(((MobikwikFiatDeposit) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((MobikwikFiatDeposit) activity).setResult(102, intent);
         ((MobikwikFiatDeposit) activity).finish();
         break;
      case 8:
         activity = this.activity;
         intent = ExtrasBuilder.build(((MobikwikVerificationActivity) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((MobikwikVerificationActivity) activity).setResult(2099, intent);
         ((MobikwikVerificationActivity) activity).finish();
         break;
      case 9:
         activity = this.activity;
         intent = ExtrasBuilder.build(((MobileNumberChange) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((MobileNumberChange) activity).setResult(103, intent);
         ((MobileNumberChange) activity).finish();
         break;
      case 10:
         activity = this.activity;
         ((ModeChangeActivity) activity).prefs.putString("goingToOtherActivity", "1");
         intent = new Intent(((ModeChangeActivity) activity).getApplicationContext(), VisualStory.class);
         ((ModeChangeActivity) activity).startActivity(intent);
         ((ModeChangeActivity) activity).finish();
         ((ModeChangeActivity) activity).finish();
         break;
      case 11: {
         Activity monthly = (MonthlyActivity) this.activity;
         // Reads the DAY extra, defaulting to 1 when it is absent. After 200 ms it posts a
         // DispatchRunnable with that day and the constant 3, using a Handler bound to the calling
         // thread's looper.
         int day = monthly.getIntent().getIntExtra("DAY", 1);
         (new Handler()).postDelayed(new DispatchRunnable(day, 3, monthly), 200L);
         break;
      }
      case 12:
         activity = this.activity;
         intent = ExtrasBuilder.build(((MyLoans) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((MyLoans) activity).setResult(102, intent);
         ((MyLoans) activity).finish();
         break;
      case 13:
         activity = this.activity;
         intent = ExtrasBuilder.build(((NetkiActivity) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((NetkiActivity) activity).setResult(101, intent);
         ((NetkiActivity) activity).finish();
         break;
      case 14:
         ((NotificationSettings) this.activity).saveSettings();
         break;
      case 15:
         activity = this.activity;
         intent = ExtrasBuilder.build(((NumberOfEMIs) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         // Adds an empty EMI extra next to the common extras, and this screen returns result code
         // 98.
         intent.putExtra("EMI", "");
         ((NumberOfEMIs) activity).setResult(98, intent);
         ((NumberOfEMIs) activity).finish();
         break;
      case 16:
         activity = this.activity;
         intent = ExtrasBuilder.build(((OTPActivity) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((OTPActivity) activity).setResult(1099, intent);
         ((OTPActivity) activity).finish();
         break;
      case 17:
         ((PaperWallet) this.activity).handleBackPress();
         break;
      case 18:
         activity = this.activity;
         intent = ExtrasBuilder.build(((PayBill) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((PayBill) activity).setResult(103, intent);
         ((PayBill) activity).finish();
         break;
      case 19:
         activity = this.activity;
         intent = ExtrasBuilder.build(((PayLoanInstallment) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((PayLoanInstallment) activity).setResult(103, intent);
         ((PayLoanInstallment) activity).finish();
         break;
      case 20:
         activity = this.activity;
         intent = ExtrasBuilder.build(((PersonalizeSettings) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((PersonalizeSettings) activity).setResult(101, intent);
         ((PersonalizeSettings) activity).finish();
         break;
      case 21:
         activity = this.activity;
         intent = ExtrasBuilder.build(((PreCloseLoan) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((PreCloseLoan) activity).setResult(103, intent);
         ((PreCloseLoan) activity).finish();
         break;
      case 22:
         activity = this.activity;
         intent = ExtrasBuilder.build(((PriceAlertActivity) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((PriceAlertActivity) activity).setResult(103, intent);
         ((PriceAlertActivity) activity).finish();
         break;
      case 23:
         activity = this.activity;
         intent = ExtrasBuilder.build(((PriceAlertForCoin) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((PriceAlertForCoin) activity).setResult(102, intent);
         ((PriceAlertForCoin) activity).finish();
         break;
      case 24:
         // A static helper on the profile screen does the close; no intent is built in this class.
         ProfileActivity.closeWithoutAction((ProfileActivity) this.activity);
         break;
      case 25:
         activity = this.activity;
         intent = ExtrasBuilder.build(((PurchaseVoucherPage) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((PurchaseVoucherPage) activity).setResult(104, intent);
         ((PurchaseVoucherPage) activity).finish();
         break;
      case 26:
         activity = this.activity;
         intent = ExtrasBuilder.build(((RechargePage) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((RechargePage) activity).setResult(103, intent);
         ((RechargePage) activity).finish();
         break;
      case 27:
         activity = this.activity;
         intent = ExtrasBuilder.build(((ReferenceGuide) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((ReferenceGuide) activity).setResult(104, intent);
         ((ReferenceGuide) activity).finish();
         break;
      case 28:
         activity = this.activity;
         intent = ExtrasBuilder.build(((ReferenceListActivity) activity).prefs, "goingToOtherActivity", "1", "message", "do_nothing");
         ((ReferenceListActivity) activity).setResult(102, intent);
         ((ReferenceListActivity) activity).finish();
         break;
      // Every kind not named above, not only the referral screen's own value, lands here and is
      // cast to ReferralActivity. That class keeps its prefs in a field named `preferences` rather
      // than `prefs`.
      default:
         activity = this.activity;
         intent = ExtrasBuilder.build(((ReferralActivity) activity).preferences, "goingToOtherActivity", "1", "message", "do_nothing");
         ((ReferralActivity) activity).setResult(101, intent);
         ((ReferralActivity) activity).finish();
      }

   }
}
