/*
 * Handles back presses for many screens. Kind picks the screen, and the stored activity is cast to
 * that screen's class, so each callback must be built with the matching activity or the cast
 * throws ClassCastException when back is pressed. Most kinds set a result Intent, built by
 * ExtrasBuilder from the screen's preference or session store with the pairs
 * goingToOtherActivity=1 and message=do_nothing, and then finish. A few kinds call the screen's
 * own exit method instead, and one builds its result from the redeem outcome.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.content.Intent;

import com.norvotor.unocoinwallet.app.BaseActivity;

/**
 * Back-press handler shared by several activities; {@code kind} selects the activity it was created for.
 */
public final class BackPressCallback3 extends androidx.activity.OnBackPressedCallback {
    /**
     * Values 0 to 28 select explicit cases; every other value, 29 included, takes the default path
     * and needs a UMAHomeActivity.
     */
    public final int kind;
    public final com.norvotor.unocoinwallet.app.BaseActivity activity;

    public BackPressCallback3(BaseActivity activity, int kind) {
        // Passing true enables the callback from construction, so once registered it replaces the
        // default back behaviour of finishing without a result.
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 0:
                RepaymentDateActivity activity = (RepaymentDateActivity) this.activity;
                Intent intent = ExtrasBuilder.build(activity.preferences, "goingToOtherActivity", "1", "message", "do_nothing");
                // Only this screen adds DAY, as an empty string, so a caller reading DAY gets ""
                // rather than null.
                intent.putExtra("DAY", "");
                // Result codes differ per screen (99 here; 100, 101, 102, 103 or 2099 elsewhere),
                // so a shared caller can tell screens apart by code.
                activity.setResult(99, intent);
                activity.finish();
                return;
            case 1:
                RequestCryptoActivity activity2 = (RequestCryptoActivity) this.activity;
                // Code 102 is used by kinds 1, 5, 27 and 28.
                activity2.setResult(102, ExtrasBuilder.build(activity2.preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity2.finish();
                return;
            case 2:
                ((ResetPasswordForEmail) this.activity).finish();
                return;
            case 3:
                ((ResetPasswordForPhone) this.activity).finishDoNothing();
                return;
            case 4:
                RewardsActivity activity3 = (RewardsActivity) this.activity;
                activity3.setResult(101, ExtrasBuilder.build(activity3.preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity3.finish();
                return;
            case 5:
                SBPActivity activity4 = (SBPActivity) this.activity;
                // The store argument is whichever field or getPrefs() accessor the screen exposes;
                // every screen that uses ExtrasBuilder passes the same key/value pairs.
                activity4.setResult(102, ExtrasBuilder.build(activity4.getPrefs(), "goingToOtherActivity", "1", "message", "do_nothing"));
                activity4.finish();
                return;
            case 6:
                ((ScannerActivity) this.activity).finishDoNothing();
                return;
            case 7:
                ScratchCardActivity activity5 = (ScratchCardActivity) this.activity;
                // The flag is written to preferences directly because this Intent is built by hand
                // rather than by ExtrasBuilder.
                activity5.preferences.putString("goingToOtherActivity", "1");
                Intent intent2 = new Intent();
                // Only redeemStatus 200 reports success and attaches scratchCardModel under
                // scratch_card_details. Any other status, such as a failed redeem, sends
                // do_nothing without card details. Both outcomes use code 101, so only the message
                // extra tells them apart.
                if (activity5.redeemStatus == 200) {
                    intent2.putExtra("message", "success");
                    intent2.putExtra("scratch_card_details", activity5.scratchCardModel);
                } else {
                    intent2.putExtra("message", "do_nothing");
                }
                activity5.setResult(101, intent2);
                activity5.finish();
                return;
            case 8:
                ScratchCardDetailsActivity activity6 = (ScratchCardDetailsActivity) this.activity;
                activity6.setResult(101, ExtrasBuilder.build(activity6.preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity6.finish();
                return;
            case 9:
                ScratchCardListActivity activity7 = (ScratchCardListActivity) this.activity;
                activity7.setResult(101, ExtrasBuilder.build(activity7.sessionManager, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity7.finish();
                return;
            case 10:
                SearchCoinPage activity8 = (SearchCoinPage) this.activity;
                activity8.setResult(101, ExtrasBuilder.build(activity8.sessionManager, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity8.finish();
                return;
            case 11:
                SearchExchangeCoins activity9 = (SearchExchangeCoins) this.activity;
                // Code 100 is shared with kind 13, the wallet coin search.
                activity9.setResult(100, ExtrasBuilder.build(activity9.sessionManager, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity9.finish();
                return;
            case 12:
                SearchVouchersActivity activity10 = (SearchVouchersActivity) this.activity;
                activity10.setResult(101, ExtrasBuilder.build(activity10.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity10.finish();
                return;
            case 13:
                SearchWalletCoins activity11 = (SearchWalletCoins) this.activity;
                activity11.setResult(100, ExtrasBuilder.build(activity11.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity11.finish();
                return;
            case 14:
                ((SecretPin) this.activity).handleExit();
                return;
            case 15:
                SelectCoinActivity activity12 = (SelectCoinActivity) this.activity;
                activity12.setResult(101, ExtrasBuilder.build(activity12.getPrefs(), "goingToOtherActivity", "1", "message", "do_nothing"));
                activity12.finish();
                return;
            case 16:
                SelectLanguage activity13 = (SelectLanguage) this.activity;
                activity13.setResult(101, ExtrasBuilder.build(activity13.getPrefs(), "goingToOtherActivity", "1", "message", "do_nothing"));
                activity13.finish();
                return;
            case 17:
                ((ServiceDetails) this.activity).finishWithResult();
                return;
            case 18:
                ServiceList activity14 = (ServiceList) this.activity;
                activity14.setResult(101, ExtrasBuilder.build(activity14.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity14.finish();
                return;
            case 19:
                ShopActivity activity15 = (ShopActivity) this.activity;
                activity15.setResult(101, ExtrasBuilder.build(activity15.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity15.finish();
                return;
            case 20:
                ((SignUpActivity) this.activity).finishWithDashboardResult();
                return;
            case 21:
                SubBrokerActivity activity16 = (SubBrokerActivity) this.activity;
                activity16.setResult(101, ExtrasBuilder.build(activity16.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity16.finish();
                return;
            case 22:
                TdsDeclaration activity17 = (TdsDeclaration) this.activity;
                // Only this screen uses code 103.
                activity17.setResult(103, ExtrasBuilder.build(activity17.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity17.finish();
                return;
            case 23:
                TradingChartActivity activity18 = (TradingChartActivity) this.activity;
                // Code 2099 is shared with kind 25.
                activity18.setResult(2099, ExtrasBuilder.build(activity18.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity18.finish();
                return;
            case 24:
                TradingGuide activity19 = (TradingGuide) this.activity;
                activity19.setResult(101, ExtrasBuilder.build(activity19.getPrefs(), "goingToOtherActivity", "1", "message", "do_nothing"));
                activity19.finish();
                return;
            case 25:
                TwitterActivity activity20 = (TwitterActivity) this.activity;
                activity20.setResult(2099, ExtrasBuilder.build(activity20.getPrefs(), "goingToOtherActivity", "1", "message", "do_nothing"));
                activity20.finish();
                return;
            case 26:
                UCVoucherActivity activity21 = (UCVoucherActivity) this.activity;
                activity21.setResult(101, ExtrasBuilder.build(activity21.getPrefs(), "goingToOtherActivity", "1", "message", "do_nothing"));
                activity21.finish();
                return;
            case 27:
                UCVoucherPurchaseActivity activity22 = (UCVoucherPurchaseActivity) this.activity;
                activity22.setResult(102, ExtrasBuilder.build(activity22.sessionPrefs, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity22.finish();
                return;
            case 28:
                UCVoucherRedeemActivity activity23 = (UCVoucherRedeemActivity) this.activity;
                activity23.setResult(102, ExtrasBuilder.build(activity23.preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity23.finish();
                return;
            default:
                UMAHomeActivity activity24 = (UMAHomeActivity) this.activity;
                activity24.setResult(101, ExtrasBuilder.build(activity24.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                activity24.finish();
                return;
        }
    }
}
