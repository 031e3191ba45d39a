/*
 * Runnable that acts on an item picked from a dashboard bottom sheet; `type` 0 serves the main
 * drop-down menu and any other value the sub-broker sheet. It always dismisses its sheet first,
 * then dispatches on the item's slug. Depending on the slug, it launches a screen through the
 * activity's `activityLauncher`, opens a web page, starts a mail or dial intent, or calls a
 * `DashboardActivity` method. Screens built with `putAndCreateIntent` get the activity's prefs
 * plus a "goingToOtherActivity" value of "1". An unknown slug does nothing beyond the dismissal.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.net.Uri;

import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import java.util.HashMap;
import java.util.Locale;

import androidx.activity.result.ActivityResultLauncher;

public final class DashboardMenuClickHandler implements Runnable {
    /**
     * A value of 0 means the main menu sheet; any other value means the sub-broker sheet.
     */
    public final int type;
    public final DashboardActivity activity;
    public final DropDownDataModel model;

    public DashboardMenuClickHandler(DashboardActivity dashboardActivity, DropDownDataModel dropDownDataModel, int i) {
        this.type = i;
        this.activity = dashboardActivity;
        this.model = dropDownDataModel;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                int i = DashboardActivity.DEFAULT_FLAG;
                DashboardActivity dashboardActivity = this.activity;
                ActivityResultLauncher launcher = dashboardActivity.activityLauncher;
                // Dismissing before the slug switch closes the sheet even when the slug matches no
                // case.
                dashboardActivity.dropDownSheet.dismiss();
                DropDownDataModel dropDownDataModel = this.model;
                String slug = dropDownDataModel.getSlug();
                // The string switch compares with `equals`, so slugs must match exactly, including
                // case (for example "SC" but "tc").
                switch (slug) {
                    case "ask_me":
                        Intent putAndCreateIntent = UiUtils.INSTANCE.putAndCreateIntent(dashboardActivity.getPrefs(), "goingToOtherActivity", "1", dashboardActivity, AskMe.class);
                        putAndCreateIntent.putExtra("title", dashboardActivity.getResources().getString(R.string.staticUnoBuddy));
                        putAndCreateIntent.putExtra("link", "https://www.wallet.example/chatbot");
                        launcher.launch(putAndCreateIntent);
                        return;
                    // The three tax slugs share one screen, and the slug itself goes in the "type"
                    // extra to tell that screen which summary to show.
                    case "CTS":
                    case "F16":
                    case "TDSS":
                        String taxSlug = dropDownDataModel.getSlug();
                        Intent putAndCreateIntent2 = UiUtils.INSTANCE.putAndCreateIntent(dashboardActivity.getPrefs(), "goingToOtherActivity", "1", dashboardActivity, CumulativeTaxSummary.class);
                        putAndCreateIntent2.putExtra("type", taxSlug);
                        launcher.launch(putAndCreateIntent2);
                        return;
                    // Completed orders reuse the exchange order screen, with `type` set to
                    // "all_completed" and the primary fiat passed along.
                    case "completed":
                        Intent putAndCreateIntent4 = UiUtils.INSTANCE.putAndCreateIntent(dashboardActivity.getPrefs(), "goingToOtherActivity", "1", dashboardActivity, ExchangeOrderActivity.class);
                        putAndCreateIntent4.putExtra("fiat", dashboardActivity.primaryFiat);
                        putAndCreateIntent4.putExtra("type", "all_completed");
                        launcher.launch(putAndCreateIntent4);
                        return;
                    // Deposit needs a selected wallet coin; when `walletCoin` is null, the tap
                    // only closes the sheet.
                    case "deposit":
                        WalletCoinModel walletCoinModel = dashboardActivity.walletCoin;
                        if (walletCoinModel != null) {
                            dashboardActivity.openDepositChannel(walletCoinModel);
                            return;
                        }
                        return;
                    case "fees":
                        // The country code is lower-cased with `Locale.ENGLISH`, so "IN" always
                        // becomes "in" whatever the device language.
                        dashboardActivity.openWebPage(dashboardActivity.getResources().getString(R.string.staticFees), "https://www.wallet.example/" + dashboardActivity.countryCode.toLowerCase(Locale.ENGLISH) + "/support/fees?platform=mobile");
                        return;
                    // The choice is logged as a "Reach us" event before the chooser opens. This
                    // intent uses `startActivity`, not the launcher, so no result comes back.
                    case "mail":
                        HashMap hashMap = new HashMap();
                        hashMap.put("opted_for", "MAIL");
                        dashboardActivity.trackEventWithParams("Reach us", hashMap);
                        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@wallet.example", null));
                        intent.putExtra("android.intent.extra.SUBJECT", "Write a subject");
                        intent.putExtra("android.intent.extra.TEXT", "Compose your mail");
                        dashboardActivity.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                        return;
                    case "open":
                        Intent putAndCreateIntent5 = UiUtils.INSTANCE.putAndCreateIntent(dashboardActivity.getPrefs(), "goingToOtherActivity", "1", dashboardActivity, AllOpenOrdersActivity.class);
                        putAndCreateIntent5.putExtra("fiat", dashboardActivity.primaryFiat);
                        launcher.launch(putAndCreateIntent5);
                        return;
                    // `ACTION_DIAL` only opens the dialer with the number filled in, so no
                    // call-phone permission is needed; the event is tracked with `opted_for` set
                    // to "CALL".
                    case "contact":
                        HashMap hashMap2 = new HashMap();
                        hashMap2.put("opted_for", "CALL");
                        dashboardActivity.trackEventWithParams("Reach us", hashMap2);
                        Intent intent2 = new Intent("android.intent.action.DIAL");
                        intent2.setData(Uri.parse("tel:5550100100"));
                        dashboardActivity.startActivity(intent2);
                        return;
                    case "privacy":
                        dashboardActivity.openWebPage(dashboardActivity.getResources().getString(R.string.staticPrivacy), "https://www.wallet.example/" + dashboardActivity.countryCode.toLowerCase(Locale.ENGLISH) + "/policy/privacy-policy?platform=mobile");
                        return;
                    case "SAE":
                        dashboardActivity.openRewards();
                        return;
                    case "SC":
                        Intent putAndCreateIntent6 = UiUtils.INSTANCE.putAndCreateIntent(dashboardActivity.getPrefs(), "goingToOtherActivity", "1", dashboardActivity, ScratchCardListActivity.class);
                        putAndCreateIntent6.putExtra("fiat", dashboardActivity.primaryFiat);
                        launcher.launch(putAndCreateIntent6);
                        return;
                    case "tc":
                        dashboardActivity.openWebPage(dashboardActivity.getResources().getString(R.string.staticTermsAndConditions), "https://www.wallet.example/" + dashboardActivity.countryCode.toLowerCase(Locale.ENGLISH) + "/policy/termsofuse?platform=mobile");
                        return;
                    // Like deposit, withdraw does nothing past the dismissal when no wallet coin
                    // is selected.
                    case "withdraw":
                        WalletCoinModel walletCoinModel2 = dashboardActivity.walletCoin;
                        if (walletCoinModel2 != null) {
                            dashboardActivity.openWithdrawChannel(walletCoinModel2);
                            return;
                        }
                        return;
                    default:
                        // Every branch above returns, so control never falls through into the
                        // sub-broker branch below.
                        return;
                }
            // Sub-broker sheet: the "ASB" slug opens `SubBrokerActivity`, and every other slug
            // opens `BecomeSubBroker`.
            default:
                int i2 = DashboardActivity.DEFAULT_FLAG;
                DashboardActivity dashboardActivity2 = this.activity;
                ActivityResultLauncher launcher2 = dashboardActivity2.activityLauncher;
                dashboardActivity2.subBrokerSheet.dismiss();
                if (this.model.getSlug().equals("ASB")) {
                    launcher2.launch(UiUtils.INSTANCE.putAndCreateIntent(dashboardActivity2.getPrefs(), "goingToOtherActivity", "1", dashboardActivity2, SubBrokerActivity.class));
                    return;
                } else {
                    launcher2.launch(UiUtils.INSTANCE.putAndCreateIntent(dashboardActivity2.getPrefs(), "goingToOtherActivity", "1", dashboardActivity2, BecomeSubBroker.class));
                    return;
                }
        }
    }
}
