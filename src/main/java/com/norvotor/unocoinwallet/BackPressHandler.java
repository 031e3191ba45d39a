/*
 * Routes the system back press for twenty-one screens through one callback class, with the index
 * given at construction choosing the behaviour. Most branches cast the stored activity to the
 * screen their index stands for, set a result code with extras built from that screen's own store,
 * and finish it. The codes vary by screen: 101 to 105 or 2099. Index 17 reselects a day and leaves
 * its screen open. Every index above 19, and every negative one, goes to the web-view branch,
 * which steps back through browsing history before finishing. The index must match the activity's
 * real class, or the cast throws ClassCastException.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import androidx.activity.OnBackPressedCallback;

import com.norvotor.unocoinwallet.app.BaseActivity;


public final class BackPressHandler extends OnBackPressedCallback {

    /**
     * Values 0 to 19 each have their own case; any other value falls to the default web-view
     * branch.
     */
    public final int index;
    /**
     * Held as the base type and downcast inside each branch, so it must be an instance of the
     * class that this handler's index expects.
     */
    public final BaseActivity activity;

    public BackPressHandler(BaseActivity activity, int index) {
        // Passing true creates the callback enabled, so it intercepts back presses as soon as it
        // is added to a dispatcher.
        super(true);
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (index) {
            case 0 -> {
                var activity = (UMASendActivity) this.activity;
                // Each branch passes its screen's store and the pairs goingToOtherActivity=1 and
                // message=...; only the store field, the result code and the message value change
                // between branches.
                activity.setResult(101, ExtrasBuilder.build(activity.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 1 -> {
                var activity = (UMASummaryActivity) this.activity;
                // Same result code 101 as index 0, but the message is call_uma_lookup instead of
                // do_nothing, so the receiver can tell these two screens' back presses apart.
                activity.setResult(101, ExtrasBuilder.build(activity.sessionStore, "goingToOtherActivity", "1", "message", "call_uma_lookup"));
                activity.finish();
            }
            case 2 -> {
                var activity = (UPIFiatDeposit) this.activity;
                activity.setResult(102, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 3 -> {
                var activity = (UPIFiatDepositPS) this.activity;
                activity.setResult(102, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 4 -> {
                var activity = (UPIVerificationActivity) this.activity;
                // 2099 is shared only with index 16; every other finishing branch uses a code from
                // 101 to 105.
                activity.setResult(2099, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 5 -> {
                var activity = (UmaTransactionHistoryActivity) this.activity;
                activity.setResult(101, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 6 -> {
                var activity = (UpdateKYC) this.activity;
                activity.setResult(103, ExtrasBuilder.build(activity.preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 7 -> {
                var activity = (UpiWaitingActivity) this.activity;
                // The status timer is cancelled before finishing, so none of its scheduled tasks
                // run after the screen closes.
                activity.statusTimer.cancel();
                activity.setResult(105, ExtrasBuilder.build(activity.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 8 -> {
                var activity = (UploadDocuments) this.activity;
                activity.setResult(102, ExtrasBuilder.build(activity.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 9 -> {
                var activity = (VendorList) this.activity;
                activity.setResult(102, ExtrasBuilder.build(activity.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 10 -> {
                var activity = (ViewPlan) this.activity;
                activity.setResult(104, ExtrasBuilder.build(activity.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 11 -> {
                var activity = (ViewVoucherPurchased) this.activity;
                activity.setResult(104, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 12 -> {
                var activity = (VirtualInstantFiatDeposit) this.activity;
                activity.setResult(102, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 13 -> {
                var activity = (VoucherStoresActivity) this.activity;
                activity.setResult(104, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 14 -> {
                var activity = (VoucherTermsPage) this.activity;
                activity.setResult(105, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 15 -> {
                var activity = (WalletTransactionHistory) this.activity;
                activity.setResult(103, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 16 -> {
                var activity = (WebPageActivity) this.activity;
                activity.setResult(2099, ExtrasBuilder.build(activity.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 17 -> {
                var activity = (WeeklyActivity) this.activity;
                // Reads the DAY extra and falls back to 1 when it is absent. This branch sets no
                // result and does not finish, so a back press keeps the screen open and only
                // reselects that day.
                int dayIndex = activity.getIntent().getIntExtra("DAY", 1);
                int currentValue = WeeklyActivity.UNSET_VALUE;
                activity.selectDayDelayed(dayIndex);
            }
            case 18 -> {
                var activity = (WithdrawMoneyFromCoinChange) this.activity;
                // This screen exposes its store through getPrefs() rather than through a field.
                activity.setResult(103, ExtrasBuilder.build(activity.getPrefs(), "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            case 19 -> {
                var activity = (WithdrawMoneyFromLoanAccount) this.activity;
                activity.setResult(104, ExtrasBuilder.build(activity.preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity.finish();
            }
            default -> {
                // Handle back navigation in the WebView history first
                var activity = (YouTubeCustomActivity) this.activity;
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    // Reached only once the web view has no history left; this is the only branch
                    // that sends message quit.
                    activity.setResult(101, ExtrasBuilder.build(activity.preferences, "goingToOtherActivity", "1", "message", "quit"));
                    activity.finish();
                }
            }
        }
    }
}
