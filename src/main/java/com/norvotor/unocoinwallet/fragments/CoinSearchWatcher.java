/*
 * A TextWatcher shared by several screens, where mode decides what happens. Modes 0 and 1 clear
 * the input errors on a KycDocumentFragment after every change. Any other mode filters the coin
 * list of the first child fragment of a HomeLiteFragment by the search text. Only onTextChanged
 * acts; the other callbacks do nothing.
 */
package com.norvotor.unocoinwallet.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import java.util.ArrayList;
import java.util.Locale;

public final class CoinSearchWatcher implements TextWatcher {
    /**
     * The mode also fixes which fragment type host must be; pairing a mode with the wrong fragment
     * throws ClassCastException.
     */
    public final int mode;
    public final Fragment host;

    public CoinSearchWatcher(Fragment fragment, int i) {
        this.mode = i;
        this.host = fragment;
    }

    private void onEditableChanged(Editable editable) {
    }

    private void onEditableCleared(Editable editable) {
    }

    private void onEditableFinished(Editable editable) {
    }

    private void onRangeReplaced(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void onRangeDeleted(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void onRangeInserted(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.mode;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.mode;
        if (i4 == 0) {
            KycDocumentFragment.clearInputErrors((KycDocumentFragment) this.host);
        } else if (i4 == 1) {
            KycDocumentFragment.clearInputErrors((KycDocumentFragment) this.host);
        } else {
            HomeLiteFragment homeLiteFragment = (HomeLiteFragment) this.host;
            // Filtering runs once the pager holds its child fragment. The first child is taken as
            // the ExchangeCoinsFragment (the INR page).
            if (homeLiteFragment.getChildFragmentManager().getFragments().size() > 0) {
                ExchangeCoinsFragment exchangeCoinsFragment = (ExchangeCoinsFragment) homeLiteFragment.getChildFragmentManager().getFragments().get(0);
                String trimmedText = UiUtils.INSTANCE.getTrimmedText(homeLiteFragment.coinSearchField);
                ArrayList<ExchangeCoinModel> arrayList = exchangeCoinsFragment.allCoins;
                ArrayList<ExchangeCoinModel> arrayList2 = exchangeCoinsFragment.visibleCoins;
                // The row count is taken before clearing so that the adapter can be told how many
                // rows went away.
                int size = arrayList2.size();
                arrayList2.clear();
                // An empty or whitespace-only query restores the full list with a full refresh.
                if (trimmedText.isEmpty()) {
                    exchangeCoinsFragment.recyclerView.setVisibility(View.VISIBLE);
                    arrayList2.addAll(arrayList);
                    exchangeCoinsFragment.adapter.notifyDataSetChanged();
                    return;
                }
                // Case folding uses Locale.ENGLISH so that matching does not depend on the device
                // locale.
                String toLowerCase = trimmedText.toLowerCase(Locale.ENGLISH);
                for (int i5 = 0; i5 < arrayList.size(); i5++) {
                    // A coin matches when its code or its name contains the query, for example
                    // "eth" matches code "ETH" and any name containing "eth".
                    if (arrayList.get(i5).getCoin().toLowerCase(Locale.ENGLISH).contains(toLowerCase) || arrayList.get(i5).getCoinName().toLowerCase(Locale.ENGLISH).contains(toLowerCase)) {
                        arrayList2.add(arrayList.get(i5));
                    }
                }
                if (!arrayList2.isEmpty()) {
                    exchangeCoinsFragment.recyclerView.setVisibility(View.VISIBLE);
                    // notifyItemRangeRemoved receives the count before filtering and notifyItemRangeInserted the count after. An empty result
                    // hides the list instead.
                    exchangeCoinsFragment.adapter.notifyItemRangeRemoved(0, size);
                    exchangeCoinsFragment.adapter.notifyItemRangeInserted(0, arrayList2.size());
                    return;
                }
                // No match: the old rows are removed and the list is hidden.
                exchangeCoinsFragment.adapter.notifyItemRangeRemoved(0, size);
                exchangeCoinsFragment.recyclerView.setVisibility(View.GONE);
            }
        }
    }
}
