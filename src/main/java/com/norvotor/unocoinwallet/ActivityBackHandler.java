/*
 * Handles the system back press for many activities through one callback, with the constructor's
 * action number picking which activity type the stored activity is cast to. Most branches build a
 * result Intent from that activity's preference object plus the pairs goingToOtherActivity=1 and
 * message=do_nothing, set a fixed result code and finish. The other branches hand off to a method
 * of the activity: a dialog, page reset or delayed dispatch. The cast in each branch must match
 * the real activity type, or it throws ClassCastException on the first back press.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Handler;

import androidx.activity.OnBackPressedCallback;

import com.norvotor.unocoinwallet.app.BaseActivity;

import intents.ExtrasBuilder;

// Back-press handling shared by several activities; action selects the activity.
public final class ActivityBackHandler extends OnBackPressedCallback {
    /**
     * Selects the branch in handleOnBackPressed; 0 to 28 name specific activities and any other
     * value falls to the InvoiceActivity branch.
     */
    public final int action;
    /**
     * Held as the base type and cast per branch, so the caller must pair each action number with
     * the matching activity class.
     */
    public final BaseActivity activity;

    public ActivityBackHandler(BaseActivity activity, int action) {
        // Passing true enables the callback at once, so it takes over the back press as soon as it
        // is registered.
        super(true);
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        // Each case returns right after its work, so no branch falls through into the next one.
        switch (action) {
            case 0:
                CumulativeTaxSummary act0 = (CumulativeTaxSummary) activity;
                // The result Intent comes from ExtrasBuilder with the activity's prefs plus the
                // two key/value pairs; the same call shape is repeated in most branches below,
                // with only the preference field name and result code changing.
                Intent returnIntent0 = ExtrasBuilder.build(act0.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                // Result code 101 is also used by actions 6, 21, 22, 25 and 27, so the caller
                // cannot tell these screens apart by code alone.
                act0.setResult(101, returnIntent0);
                act0.finish();
                return;
            case 1:
                DashboardActivity act1 = (DashboardActivity) activity;
                // Back first returns the pager to page 0; for example, on page 2 one press goes to
                // page 0 and a second press reaches the exit checks.
                if (act1.viewPager.getCurrentItem() != 0) {
                    act1.viewPager.setCurrentItem(0);
                } else if (!act1.prefStore.getString("authorized_oauth_token").equals("0")) {
                    act1.showUpdateDialog(act1.getResources().getString(R.string.app_name), act1.getResources().getString(R.string.staticWannaExit), R.drawable.ic_notification_message, act1.getResources().getString(R.string.btnYes), act1.getResources().getString(R.string.btnNo));
                    // Set after the dialog is shown so the dialog's answer handler can see which
                    // prompt is pending.
                    act1.pendingAction = -998;
                } else {
                    act1.finish();
                }
                return;
            case 2:
                DeclarationFormActivity act2 = (DeclarationFormActivity) activity;
                Intent returnIntent2 = ExtrasBuilder.build(act2.sessionPrefs, "goingToOtherActivity", "1", "message", "do_nothing");
                act2.setResult(102, returnIntent2);
                act2.finish();
                return;
            case 3:
                DeclarationFormListActivity act3 = (DeclarationFormListActivity) activity;
                Intent returnIntent3 = ExtrasBuilder.build(act3.sessionPrefs, "goingToOtherActivity", "1", "message", "do_nothing");
                act3.setResult(103, returnIntent3);
                act3.finish();
                return;
            case 4:
                DeclarationWebActivity act4 = (DeclarationWebActivity) activity;
                // This activity does not finish here; it only shows its cancel dialog, and
                // finishing is left to that dialog.
                act4.showCancelDialog();
                return;
            case 5:
                DepositMoneyToCoinChange act5 = (DepositMoneyToCoinChange) activity;
                Intent returnIntent5 = ExtrasBuilder.build(act5.storage, "goingToOtherActivity", "1", "message", "do_nothing");
                // Uses 103, the same code as actions 3, 9, 11, 17, 23 and 24.
                act5.setResult(103, returnIntent5);
                act5.finish();
                return;
            case 6:
                DepositWithdrawChannel act6 = (DepositWithdrawChannel) activity;
                Intent returnIntent6 = ExtrasBuilder.build(act6.preferences, "goingToOtherActivity", "1", "message", "do_nothing");
                act6.setResult(101, returnIntent6);
                act6.finish();
                return;
            case 7:
                DepositWithdrawForLendingAccount act7 = (DepositWithdrawForLendingAccount) activity;
                Intent returnIntent7 = ExtrasBuilder.build(act7.storage, "goingToOtherActivity", "1", "message", "do_nothing");
                act7.setResult(102, returnIntent7);
                act7.finish();
                return;
            case 8:
                EarnInterest act8 = (EarnInterest) activity;
                Intent returnIntent8 = ExtrasBuilder.build(act8.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                act8.setResult(102, returnIntent8);
                act8.finish();
                return;
            case 9:
                EarnInterestOrders act9 = (EarnInterestOrders) activity;
                Intent returnIntent9 = ExtrasBuilder.build(act9.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                act9.setResult(103, returnIntent9);
                act9.finish();
                return;
            case 10:
                EditProfile act10 = (EditProfile) activity;
                Intent returnIntent10 = ExtrasBuilder.build(act10.session, "goingToOtherActivity", "1", "message", "do_nothing");
                act10.setResult(102, returnIntent10);
                act10.finish();
                return;
            case 11:
                EmailChange act11 = (EmailChange) activity;
                Intent returnIntent11 = ExtrasBuilder.build(act11.session, "goingToOtherActivity", "1", "message", "do_nothing");
                act11.setResult(103, returnIntent11);
                act11.finish();
                return;
            case 12:
                Enable2FA act12 = (Enable2FA) activity;
                // Enable2FA decides for itself whether to step back or close.
                act12.goBackOrFinish();
                return;
            case 13:
                ExchangeActivity act13 = (ExchangeActivity) activity;
                // ExchangeActivity handles the back logic in its own method.
                act13.handleBack();
                return;
            case 14:
                ExchangeOrderActivity act14 = (ExchangeOrderActivity) activity;
                act14.finishWithDoNothing();
                return;
            case 15:
                ExchangeOrderViewPagerActivity act15 = (ExchangeOrderViewPagerActivity) activity;
                act15.finishWithDoNothing();
                return;
            case 16:
                FiatBankDeposit act16 = (FiatBankDeposit) activity;
                Intent returnIntent16 = ExtrasBuilder.build(act16.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                act16.setResult(102, returnIntent16);
                act16.finish();
                return;
            case 17:
                FiatWalletTransactionHistory act17 = (FiatWalletTransactionHistory) activity;
                Intent returnIntent17 = ExtrasBuilder.build(act17.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                act17.setResult(103, returnIntent17);
                act17.finish();
                return;
            case 18:
                FiatWithdrawActivity act18 = (FiatWithdrawActivity) activity;
                Intent returnIntent18 = ExtrasBuilder.build(act18.preferences, "goingToOtherActivity", "1", "message", "do_nothing");
                act18.setResult(102, returnIntent18);
                act18.finish();
                return;
            case 19:
                ForceResetPassword act19 = (ForceResetPassword) activity;
                act19.closeWithoutChanges();
                return;
            case 20:
                ForgotPasswordActivity act20 = (ForgotPasswordActivity) activity;
                // Unlike the other finishing branches, this Intent is built directly and carries
                // only message=do_nothing, without the goingToOtherActivity flag or any prefs.
                Intent returnIntent20 = new Intent();
                returnIntent20.putExtra("message", "do_nothing");
                // 1098 is used by no other branch here.
                act20.setResult(1098, returnIntent20);
                act20.finish();
                return;
            case 21:
                GiftCoinActivity act21 = (GiftCoinActivity) activity;
                Intent returnIntent21 = ExtrasBuilder.build(act21.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                act21.setResult(101, returnIntent21);
                act21.finish();
                return;
            case 22:
                GiftVouchers act22 = (GiftVouchers) activity;
                Intent returnIntent22 = ExtrasBuilder.build(act22.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                act22.setResult(101, returnIntent22);
                act22.finish();
                return;
            case 23:
                GstInDetails act23 = (GstInDetails) activity;
                Intent returnIntent23 = ExtrasBuilder.build(act23.session, "goingToOtherActivity", "1", "message", "do_nothing");
                act23.setResult(103, returnIntent23);
                act23.finish();
                return;
            case 24:
                HistoryForCoinChange act24 = (HistoryForCoinChange) activity;
                Intent returnIntent24 = ExtrasBuilder.build(act24.session, "goingToOtherActivity", "1", "message", "do_nothing");
                act24.setResult(103, returnIntent24);
                act24.finish();
                return;
            case 25:
                ImportAddress act25 = (ImportAddress) activity;
                Intent returnIntent25 = ExtrasBuilder.build(act25.session, "goingToOtherActivity", "1", "message", "do_nothing");
                act25.setResult(101, returnIntent25);
                act25.finish();
                return;
            case 26:
                InstantBuySellActivity act26 = (InstantBuySellActivity) activity;
                act26.finishWithDoNothing();
                return;
            case 27:
                InstantBuySellSummary act27 = (InstantBuySellSummary) activity;
                Intent returnIntent27 = ExtrasBuilder.build(act27.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                act27.setResult(101, returnIntent27);
                act27.finish();
                return;
            case 28:
                IntervalActivity act28 = (IntervalActivity) activity;
                // The interval is read before any delay, so the posted runnable gets the value
                // selected at the moment of the press.
                int previousInterval = act28.selectedInterval;
                act28.vibrate();
                // The Handler binds to the calling thread's looper, so the DispatchRunnable
                // (previous interval, mode 2, activity) runs on that thread 200 ms after the
                // vibration.
                new Handler().postDelayed(new DispatchRunnable(previousInterval, 2, act28), 200L);
                return;
            default:
                // Any action outside 0 to 28 ends up here, so an unknown number is treated as
                // InvoiceActivity.
                InvoiceActivity act29 = (InvoiceActivity) activity;
                Intent returnIntent29 = ExtrasBuilder.build(act29.prefs, "goingToOtherActivity", "1", "message", "do_nothing");
                // 104 is used by this branch only.
                act29.setResult(104, returnIntent29);
                act29.finish();
        }
    }
}
