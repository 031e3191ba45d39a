/*
 * Defers one UI step until run is called, with the kind code choosing both the type that target is
 * cast to and what value means: a page index, a list position, a chosen day or interval, an
 * amount, a failure reason or a sheet state. Some kinds finish an activity with a result intent,
 * while others refresh one adapter row, load a form tab or recompute the wallet totals. The target
 * must have the type that its kind expects, or the cast throws ClassCastException.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.norvotor.unocoinwallet.fragments.DeclarationFormCallback;
import com.norvotor.unocoinwallet.fragments.DeclarationFormFragment;
import com.norvotor.unocoinwallet.fragments.ExchangeCoinsFragment;
import com.norvotor.unocoinwallet.fragments.FavoriteCoinsFragment;
import com.norvotor.unocoinwallet.fragments.KycDocumentFragment;
import com.norvotor.unocoinwallet.fragments.PortfolioUpdateTask;
import com.norvotor.unocoinwallet.fragments.WalletFragment;

import intents.ExtrasBuilder;

import java.util.List;
import java.util.Locale;

// Runs one of several deferred actions on the target, selected by kind.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run and fixes the type that target is cast to.
     */
    public final int kind;
    public final Object target;
    /**
     * Holds an index, position, day, amount or state, depending on kind.
     */
    public final int value;

    public DispatchRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DashboardActivity dashboardActivity = (DashboardActivity) this.target;
                // Passing false switches the page without the smooth-scroll animation.
                dashboardActivity.viewPager.setCurrentItem(this.value, false);
                return;
            case 1:
                DeclarationFormFragment fragment = (DeclarationFormFragment) ((DeclarationPageChangeCallback) this.target).activity.pagerAdapter.fragments.get(this.value);
                // The fragment at index value loads its tabs only while it is attached to an
                // activity; a detached fragment is skipped, because requireActivity would throw.
                if (fragment.getActivity() != null) {
                    ((DeclarationFormActivity) fragment.requireActivity()).setLoaderVisible(true);
                    // Sends the saved OAuth token as a Bearer header together with the form id;
                    // DeclarationFormCallback mode 0 handles the reply.
                    fragment.apiService.getTrustDeclarationTabs("Bearer " + fragment.prefs.getString("authorized_oauth_token"), ((DeclarationFormActivity) fragment.requireActivity()).formId, fragment.header).enqueue(new DeclarationFormCallback(fragment, 0));
                }
                return;
            case 2:
                IntervalActivity intervalActivity = (IntervalActivity) this.target;
                int interval = this.value;
                Intent intervalIntent = ExtrasBuilder.build(intervalActivity.prefs, "goingToOtherActivity", "1", "message", "success");
                // INTERVAL is put as a String, while the monthly and weekly branches put DAY as an
                // int, so the receiver must use the matching getter.
                intervalIntent.putExtra("INTERVAL", String.valueOf(interval));
                // Result code 105 is shared with the monthly branch; the weekly branch uses 104.
                intervalActivity.setResult(105, intervalIntent);
                intervalActivity.finish();
                return;
            case 3:
                MonthlyActivity monthlyActivity = (MonthlyActivity) this.target;
                int monthDay = this.value;
                Intent monthlyIntent = ExtrasBuilder.build(monthlyActivity.prefs, "goingToOtherActivity", "1", "message", "success");
                monthlyIntent.putExtra("DAY", monthDay);
                monthlyActivity.setResult(105, monthlyIntent);
                monthlyActivity.finish();
                return;
            case 4:
                PurchaseVoucherPage purchaseVoucherPage = (PurchaseVoucherPage) this.target;
                // The value becomes the denomination text, grouped for the fiat currency, and the
                // sheet closes after the choice.
                purchaseVoucherPage.denominationInput.setText(Html.fromHtml(FormatUtils.groupTypedAmount(String.valueOf(this.value), purchaseVoucherPage.fiatCurrency)));
                purchaseVoucherPage.denominationSheet.dismiss();
                return;
            case 5:
                SearchExchangeCoins searchExchangeCoins = (SearchExchangeCoins) this.target;
                searchExchangeCoins.exchangeAdapter.notifyItemChanged(this.value);
                return;
            case 6:
                UploadDocuments uploadDocuments = ((UploadDocumentsPageListener) this.target).documents;
                int position = this.value;
                // currentPosition is stored first because the fragment call below reads it back to
                // pick the path and the saved page.
                uploadDocuments.currentPosition = position;
                // The first entry of the path list at this position sets the title.
                uploadDocuments.setTitleForType((String) ((List) uploadDocuments.imagePaths.get(position)).get(0));
                ((KycDocumentFragment) ((UploadDocumentsPagerAdapter) uploadDocuments.documentPager.getAdapter()).fragments.get(position)).onKycDataLoaded((String) ((List) uploadDocuments.imagePaths.get(uploadDocuments.currentPosition)).get(0), uploadDocuments.savedPages.get(uploadDocuments.currentPosition));
                return;
            case 7:
                WeeklyActivity weeklyActivity = (WeeklyActivity) this.target;
                int weekDay = this.value;
                Intent weeklyIntent = ExtrasBuilder.build(weeklyActivity.prefs, "goingToOtherActivity", "1", "message", "success");
                weeklyIntent.putExtra("DAY", weekDay);
                weeklyActivity.setResult(104, weeklyIntent);
                weeklyActivity.finish();
                return;
            case 8:
                ExchangeCoinsFragment exchangeCoinsFragment = (ExchangeCoinsFragment) this.target;
                exchangeCoinsFragment.adapter.notifyItemChanged(this.value);
                return;
            case 9:
                FavoriteCoinsFragment favoriteCoinsFragment = (FavoriteCoinsFragment) this.target;
                favoriteCoinsFragment.adapter.notifyItemChanged(this.value);
                return;
            case 10:
                WalletFragment walletFragment = (WalletFragment) this.target;
                int walletPosition = this.value;
                walletFragment.coinListAdapter.notifyItemChanged(walletPosition);
                double totalValue = walletFragment.fiatNetWorth;
                if (totalValue > 0.0d) {
                    walletFragment.totalNetWorth.setText(FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(FormatUtils.formatPercentage(String.valueOf(totalValue)), walletFragment.primaryFiat)));
                    if (walletFragment.btcPrice != null) {
                        // If the fragment has become detached, the method returns here, before the
                        // portfolio update is scheduled.
                        if (walletFragment.getActivity() == null) {
                            return;
                        }
                        // Approximate BTC is the net worth divided by the BTC price string, shown
                        // with eight decimals in the English locale: 150000 / 3000000 gives
                        // "0.05000000".
                        double btcAmount = walletFragment.fiatNetWorth / Double.parseDouble(walletFragment.btcPrice);
                        TextView textView = walletFragment.totalNetWorthBTC;
                        textView.setText(Html.fromHtml(walletFragment.getActivity().getResources().getString(R.string.lblApprox) + " " + String.format(Locale.ENGLISH, "%.8f", Double.valueOf(btcAmount))));
                    }
                    // Runs 300 ms later on the Looper of the thread that executes run; a null
                    // btcPrice skips only the BTC text and not this update.
                    new Handler().postDelayed(new PortfolioUpdateTask(walletFragment, 1), 300L);
                    return;
                }
                // A net worth of zero or less shows the formatted zero amount and 0.00000000 BTC,
                // and schedules no portfolio update.
                walletFragment.totalNetWorth.setText(FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(FormatUtils.formatPercentage("0.00"), walletFragment.primaryFiat)));
                walletFragment.totalNetWorthBTC.setText(Html.fromHtml(walletFragment.requireActivity().getResources().getString(R.string.lblApprox) + " " + String.format(Locale.ENGLISH, "%.8f", Double.valueOf(0.0d))));
                return;
            case 11:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.value);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                // Settles the sheet into the state in value (the sheet's own deferred settle).
                sideSheetBehavior.setState(this.value);
                return;
        }
    }
}
