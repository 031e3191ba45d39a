/*
 * Each instance carries one mode and the HomeFragment it acts on, and run() switches on that mode.
 * Modes 0 and 1 advance a pager and then post a runnable stored on the owner: mode 0 posts
 * newsRunnable after 5 seconds and mode 1 posts brokerageRunnable after 25 seconds. When those
 * owner fields hold instances of this class with modes 1 and 0, the two pagers advance in
 * alternation without end. Mode 3 only redraws values already held by the owner.
 */
package com.norvotor.unocoinwallet.fragments;

import android.text.Html;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;

import java.util.Locale;

/**
 * Timed step for HomeFragment: mode 0 advances the brokerage pager, mode 1 the news pager, mode 3
 * shows a price tick's holdings total, and any other mode refreshes the dashboard.
 */
public final class CarouselRunnable implements Runnable {
    public final int mode;
    public final HomeFragment owner;
    public CarouselRunnable(HomeFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public void run() {
        switch(this.mode) {
            case 0:
                HomeFragment newsVal = owner;
                // The brokerage pager cycles through pages 0, 1, 2, so page 2 wraps back to 0.
                if (newsVal.brokeragePage == 2) {
                    newsVal.brokeragePage = 0;
                } else {
                    ++newsVal.brokeragePage;
                }

                newsVal.brokeragePager.setCurrentItem(newsVal.brokeragePage, true);
                // The news runnable is posted here, not the brokerage one; the two modes hand
                // control to each other.
                newsVal.newsHandler.postDelayed(newsVal.newsRunnable, 5000L);
                return;
            case 1:
                HomeFragment hTooltipText = owner;
                int newsIndex = hTooltipText.newsPage;
                // Wraps to the first announcement after the last, for example with 4 announcements
                // index 3 goes back to 0.
                if (newsIndex == hTooltipText.announcements.size() - 1) {
                    hTooltipText.newsPage = 0;
                } else {
                    ++hTooltipText.newsPage;
                }

                hTooltipText.newsPager.setCurrentItem(hTooltipText.newsPage, true);
                hTooltipText.brokerageHandler.postDelayed(hTooltipText.brokerageRunnable, 25000L);
                return;
            case 3:
                // The total onPriceChange just adjusted goes to the holdings lines and the chart, as
                // DashboardTask 0 shows DashboardFragment's; nothing is fetched again.
                HomeFragment home = owner;
                // Nothing is redrawn unless the total is positive, so a zero total leaves the
                // previous text and chart in place.
                if (home.getTotalFiatValue() > 0) {
                    home.getHoldingFiatText().setText(FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(FormatUtils.formatPercentage(String.valueOf(home.getTotalFiatValue())), home.getFiatCurrency())));
                    if (home.getBtcPrice() != null) {
                        // The BTC line is total fiat divided by BTC price, printed with eight
                        // decimals in English locale so the separator is a dot; for example 50000
                        // / 2500000 shows 0.02000000 BTC. A price that is not numeric makes
                        // parseDouble throw.
                        home.getHoldingBtcText().setText(Html.fromHtml(home.getResources().getString(R.string.lblApprox) + " " + String.format(Locale.ENGLISH, "%.8f", home.getTotalFiatValue() / Double.parseDouble(home.getBtcPrice())) + " BTC"));
                    }
                    home.updateChart();
                }
                return;
            default:
                Fragment fragment = owner;
                // The dashboard is refreshed only while the fragment is attached and its activity
                // is not finishing; otherwise the step does nothing.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    ((DashboardActivity)fragment.requireActivity()).refreshDashboard();
                    break;
                }

                return;
        }
    }
}
