/*
 * Handles a tap on an exchange coin row by passing that row's ExchangeCoinModel to whichever
 * screen owns the ExchangeCoinAdapter. The adapter's variant string picks the target: the
 * dashboard's exchange view (reached from either of two hosting fragments), the coin search
 * screen, or the buy/sell stack activity. The listener keeps the adapter, the model and an int
 * fixed at construction. It reads the adapter's fields only when tapped, so it always sees the
 * adapter's state at tap time.
 */
package app.adapters;

import android.view.View;

import com.norvotor.unocoinwallet.BuySellStackActivity;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.SearchExchangeCoins;
import com.norvotor.unocoinwallet.fragments.ExchangeCoinsFragment;
import com.norvotor.unocoinwallet.fragments.FavoriteCoinsFragment;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

public final class ExchangeCoinClickListener implements View.OnClickListener {
    public final ExchangeCoinAdapter adapter;
    public final ExchangeCoinModel model;
    /**
     * Chooses between the two outer switch branches, but both branches run the same code.
     */
    public final int kind;

    public ExchangeCoinClickListener(ExchangeCoinAdapter adapterArg, ExchangeCoinModel model, int kind) {
        this.kind = kind;
        this.adapter = adapterArg;
        this.model = model;
    }

    // The adapter's kind ("1" to "4") selects the screen that opens the chosen coin.
    @Override
    public final void onClick(View view) {
        // Case 0 and default are line-for-line identical, so kind does not change what a tap does.
        // An edit to one branch must be copied to the other to keep that true.
        switch (kind) {
            case 0: {
                ExchangeCoinAdapter adapter = this.adapter;
                ExchangeCoinModel exchangeCoin = this.model;
                // Variant is compared as a string, so only the exact values "1" to "4" reach a
                // screen. Each one needs the adapter's fragment or context to be of the matching
                // type, or the cast throws ClassCastException.
                switch (adapter.variant) {
                    case "1": {
                        ExchangeCoinsFragment fragment = (ExchangeCoinsFragment) adapter.fragment;
                        // getActivity() returns null while the fragment is detached. In that case
                        // the tap is dropped rather than calling into a missing activity.
                        // Otherwise the phone vibrates first and then the exchange opens with the
                        // label "EXCHANGE LIST".
                        if (fragment.getActivity() != null) {
                            ((DashboardActivity) fragment.getActivity()).vibrate();
                            ((DashboardActivity) fragment.getActivity()).openExchange(exchangeCoin, "Exchange list".toUpperCase());
                            // Return here and break in the other cases end onClick the same way,
                            // because nothing follows the switches.
                            return;
                        } else {
                            return;
                        }
                    }
                    case "2": {
                        // Variant "2" does the same as "1", but through the favourites fragment.
                        // Its activity must also be a DashboardActivity.
                        FavoriteCoinsFragment fragment = (FavoriteCoinsFragment) adapter.fragment;
                        if (fragment.getActivity() != null) {
                            ((DashboardActivity) fragment.getActivity()).vibrate();
                            ((DashboardActivity) fragment.getActivity()).openExchange(exchangeCoin, "Exchange list".toUpperCase());
                            return;
                        } else {
                            return;
                        }
                    }
                    case "3": {
                        // Variant "3" uses the adapter's context rather than its fragment, and
                        // opens the coin with no vibration.
                        SearchExchangeCoins fragments = (SearchExchangeCoins) adapter.context;
                        fragments.openCoin(exchangeCoin);
                        break;
                    }
                    case "4": {
                        // Variant "4" passes the coin back to the buy/sell activity as its
                        // selection instead of opening a new view.
                        BuySellStackActivity activity = (BuySellStackActivity) adapter.context;
                        activity.selectCoin(exchangeCoin);
                        break;
                    }
                    // Any other variant string ignores the tap.
                    default: {
                        break;
                    }
                }
                break;
            }
            // Mirrors case 0 exactly; see the note on the outer switch.
            default: {
                ExchangeCoinAdapter adapter = this.adapter;
                ExchangeCoinModel exchangeCoin = this.model;
                switch (adapter.variant) {
                    case "1": {
                        ExchangeCoinsFragment fragment = (ExchangeCoinsFragment) adapter.fragment;
                        if (fragment.getActivity() != null) {
                            ((DashboardActivity) fragment.getActivity()).vibrate();
                            ((DashboardActivity) fragment.getActivity()).openExchange(exchangeCoin, "Exchange list".toUpperCase());
                            return;
                        } else {
                            return;
                        }
                    }
                    case "2": {
                        FavoriteCoinsFragment fragment = (FavoriteCoinsFragment) adapter.fragment;
                        if (fragment.getActivity() != null) {
                            ((DashboardActivity) fragment.getActivity()).vibrate();
                            ((DashboardActivity) fragment.getActivity()).openExchange(exchangeCoin, "Exchange list".toUpperCase());
                            return;
                        } else {
                            return;
                        }
                    }
                    case "3": {
                        SearchExchangeCoins fragments = (SearchExchangeCoins) adapter.context;
                        fragments.openCoin(exchangeCoin);
                        break;
                    }
                    case "4": {
                        BuySellStackActivity activity = (BuySellStackActivity) adapter.context;
                        activity.selectCoin(exchangeCoin);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
        }
    }
}
