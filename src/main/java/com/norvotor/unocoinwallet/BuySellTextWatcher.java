/*
 * Reacts to edits on the buy/sell screen, and the mode fixed at construction picks the job: 0
 * filters the coin list from the search box, and any other mode recomputes the equivalent-value
 * label from the amount and the rate. Only onTextChanged does work; the other two callbacks just
 * read the mode. Both jobs work on the activity's fields directly: the filter rebuilds
 * exchangeCoins from allCoins and notifies coinAdapter, and the conversion writes formatted HTML
 * into equivalentValueView.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import formhelpers.InputUtils;

import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import java.util.ArrayList;
import java.util.Locale;

public final class BuySellTextWatcher implements TextWatcher {
    /**
     * 0 means search filtering; every other value means amount conversion.
     */
    public final int mode;
    public final BuySellStackActivity activity;

    public BuySellTextWatcher(BuySellStackActivity buySellStackActivity, int i) {
        this.mode = i;
        this.activity = buySellStackActivity;
    }

    private final void onSequenceAfter(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onSequenceBefore(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onEditableReset(Editable editable) {
    }

    private final void onEditableUpdated(Editable editable) { }

    @Override
    public final void afterTextChanged(Editable editable) {
        int mode = this.mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int mode = this.mode;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {

            case 0:
                BuySellStackActivity activitySearch = this.activity;
                ArrayList<ExchangeCoinModel> coins = activitySearch.allCoins;
                ArrayList<ExchangeCoinModel> exchangeCoins = activitySearch.exchangeCoins;

                // The size before clearing is kept for notifyItemRemovedFrom. An empty query
                // restores the full list.
                int mExchangeCoinsSize = exchangeCoins.size();
                exchangeCoins.clear();
                if (InputUtils.isEmpty(activitySearch.searchEditText)) {
                    exchangeCoins.addAll(coins);
                    // Reporting the whole old range as removed and the whole new range as inserted
                    // avoids working out which rows changed between the two lists.
                    activitySearch.coinAdapter.notifyItemRangeRemoved(0, mExchangeCoinsSize);
                    activitySearch.coinAdapter.notifyItemRangeInserted(0, exchangeCoins.size());
                    activitySearch.noCoinsMessage.setVisibility(View.GONE);
                } else {

                    // Matching ignores case under English locale rules: a coin is kept if the
                    // trimmed query is a substring of its symbol or its name, so "bt" keeps a coin
                    // whose symbol is BTC.
                    String lowercaseCoin = UiUtils.INSTANCE.getTrimmedText(activitySearch.searchEditText).toLowerCase(Locale.ENGLISH);
                    for (int i4 = 0; i4 < coins.size(); i4++) {
                        if (coins.get(i4).getCoin().toLowerCase(Locale.ENGLISH).contains(lowercaseCoin) || coins.get(i4).getCoinName().toLowerCase(Locale.ENGLISH).contains(lowercaseCoin)) {
                            exchangeCoins.add(coins.get(i4));
                        }
                    }
                    // The no-coins message is shown only when a non-empty query matched nothing.
                    if (exchangeCoins.isEmpty())
                        activitySearch.noCoinsMessage.setVisibility(View.VISIBLE);
                    else
                        activitySearch.noCoinsMessage.setVisibility(View.GONE);

                    activitySearch.coinAdapter.notifyItemRangeRemoved(0, mExchangeCoinsSize);
                    activitySearch.coinAdapter.notifyItemRangeInserted(0, exchangeCoins.size());
                }
                return;

            default:
                BuySellStackActivity screen = this.activity;
                Double zero = 0.0d;

                // Any exception from parsing or formatting, such as amount or rate text that isn't
                // a number, is swallowed and leaves the label as it was.
                try {
                    // Nothing is shown until a rate exists; a BUY amount is treated as fiat and
                    // converted to coin, and any other order type converts coin to fiat.
                    if (screen.orderType.equals("BUY")) {
                        if (screen.rate != null) {
                            if (screen.amountValueView.getText().toString().isEmpty()) {
                                TextView equivalentValueView = screen.equivalentValueView;
                                String coin = screen.selectedCoin.getCoin();
                                String fiat = screen.fiat;
                                // Html.fromHtml turns the &thickapprox; entity into an
                                // approximately-equal sign before the formatted zero.
                                equivalentValueView.setText(Html.fromHtml("&thickapprox;" + androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(screen.selectedCoin.getPair_scale(), zero, coin, fiat)));
                            } else {
                                // Commas are dropped from both values before dividing, so an
                                // amount of "1,000" at a rate of "50,000" gives 0.02 coin,
                                // formatted with the coin's pair_scale.
                                double coinAmount = Double.parseDouble(screen.amountValueView.getText().toString().replace(",", "")) / Double.parseDouble(screen.rate.replace(",", ""));
                                TextView equivalentValueView2 = screen.equivalentValueView;
                                String coin2 = screen.selectedCoin.getCoin();

                                String fiat2 = screen.fiat;
                                equivalentValueView2.setText(Html.fromHtml("&thickapprox;" + androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(screen.selectedCoin.getPair_scale(), coinAmount, coin2, fiat2)));
                            }
                        }
                    } else if (screen.rate != null) {
                        if (screen.amountValueView.getText().toString().isEmpty()) {
                            // Fiat amounts always use 2 decimals, and the fiat code is passed in
                            // both currency slots.
                            screen.equivalentValueView.setText(Html.fromHtml("&thickapprox;" + androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, zero, screen.fiat, screen.fiat)));
                        } else {
                            // Amount times rate, commas dropped: 0.5 coin at a rate of "50,000"
                            // gives 25000.0 in fiat.
                            double fiatAmount = Double.parseDouble(screen.rate.replace(",", "")) * Double.parseDouble(screen.amountValueView.getText().toString().replace(",", ""));
                            TextView equivalentValueView3 = screen.equivalentValueView;
                            String fiatCode = screen.fiat;
                            equivalentValueView3.setText(Html.fromHtml("&thickapprox;" + androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, fiatAmount, fiatCode, screen.fiat)));
                        }
                    }
                } catch (Exception e) {

                }

                return;
        }
    }
}
