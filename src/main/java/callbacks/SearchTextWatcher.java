/*
 * Works only in `afterTextChanged`; the other two watcher methods are empty. The typed text is
 * trimmed and lowercased before use. `kind` decides whether the owner is cast to `CountrySelector`
 * (3) or `SearchGiftVouchers` (any other value). For countries, the visible list is rebuilt from
 * the full list. For vouchers, the list, `currentPage` and `loadMore` that the search reply
 * callback reads are reset, then the static loader is called.
 */
package callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norvotor.unocoinwallet.CountrySelector;
import com.norvotor.unocoinwallet.SearchGiftVouchers;

import java.util.Locale;

/**
 * Search fields of the older voucher screens. kind 3: CountrySelector filters its loaded countries
 * by the typed text. kind 21: SearchGiftVouchers starts a new search from page 1 for the typed
 * text, dropping the previous results and the request still running.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final Object owner;

    public SearchTextWatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // `Locale.ENGLISH` keeps lowercasing independent of the device locale, so "  India "
        // becomes "india".
        String query = editable.toString().trim().toLowerCase(Locale.ENGLISH);
        switch (this.kind) {
            case 3: {
                CountrySelector selector = (CountrySelector) this.owner;
                selector.countries.clear();
                // Each item matches on its `String.valueOf` text, so the item's `toString` decides
                // what matches. An empty query matches every item, because `contains("")` is true.
                for (Object country : selector.allCountries) {
                    if (String.valueOf(country).toLowerCase(Locale.ENGLISH).contains(query)) {
                        selector.countries.add(country);
                    }
                }
                selector.countryAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                // 21: the voucher search.
                SearchGiftVouchers vouchers = (SearchGiftVouchers) this.owner;
                // The clear button shows only while the trimmed text is non-empty.
                vouchers.clearSearchButton.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
                if (vouchers.searchCall != null) {
                    // Cancelling makes a reply still in flight arrive as a cancelled failure,
                    // which the search callback does not report as an error.
                    vouchers.searchCall.cancel();
                }
                vouchers.vouchers.clear();
                vouchers.voucherAdapter.notifyDataSetChanged();
                vouchers.noResultsText.setVisibility(View.GONE);
                // Paging starts again at page 1, and `loadMore` stays true until the first reply
                // compares its current and last page.
                vouchers.currentPage = 1;
                vouchers.loadMore = true;
                // Blank text leaves the list empty with "no results" hidden, and makes no request.
                if (!query.isEmpty()) {
                    SearchGiftVouchers.loadSearchResults(vouchers);
                }
                return;
            }
        }
    }
}
