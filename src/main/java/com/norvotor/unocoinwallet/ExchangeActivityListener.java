/*
 * Reacts to two kinds of change on the exchange screen: switching between market and limit order
 * entry, and a favourite-coin lookup. A mode switch clears the quantity, sets orderType and the
 * visibility and keyboard action for each field, resets the stop-loss state for both modes, and
 * then reapplies the input filters. A non-null FavouriteCoin marks the coin as a favourite and
 * rebuilds the options menu.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.lifecycle.Observer;

import com.norvotor.unocoinwallet.pojos.FavouriteCoin;

import listeners.OrderModeListener;

public final class ExchangeActivityListener implements OrderModeListener, Observer<FavouriteCoin> {
    public final ExchangeActivity activity;

    public ExchangeActivityListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrderModeChanged(boolean isMarketSelected) {
        activity.vibrate();
        // The quantity is cleared first, so a value typed under the old mode is not carried into
        // fields with different meanings and filters.
        activity.quantityField.setText("");
        if (isMarketSelected) {
            activity.orderType = "MARKET";
            activity.isFirstLoad = false;
            activity.stopLimitText.setText(activity.getResources().getString(R.string.staticStopLoss));
            activity.priceParentLayout.setVisibility(View.GONE);
            activity.totalLayout.setVisibility(View.GONE);
            // Market mode hides the price and total fields, which makes quantity the last input,
            // so the keyboard shows Done. Limit mode uses Next to move on to the price.
            activity.quantityField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // In market mode a BUY order is entered as a total in the base coin, so the hint names
            // the base coin. Any other side is entered as a quantity in the coin itself.
            if (activity.side.equals("BUY")) {
                activity.quantityLayout.setHint(Html.fromHtml(activity.getResources().getString(R.string.hintTotal) + " [" + activity.coinModel.getBase_coin() + "]"));
            } else {
                activity.quantityLayout.setHint(Html.fromHtml(activity.getResources().getString(R.string.hintQuantity) + " [" + activity.coinModel.getCoin() + "]"));
            }
        } else {
            activity.orderType = "LIMIT";
            activity.isFirstLoad = true;
            activity.stopLimitText.setText(activity.getResources().getString(R.string.staticStopLimit));
            activity.priceParentLayout.setVisibility(View.VISIBLE);
            activity.totalLayout.setVisibility(View.VISIBLE);
            activity.quantityLayout.setHint(Html.fromHtml(activity.getResources().getString(R.string.hintQuantity) + " [" + activity.coinModel.getCoin() + "]"));
            activity.quantityField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        // Both modes end with stop-loss off: the trigger field is hidden and the checkbox is drawn
        // empty, so applyInputFilters runs against the non-stop state.
        activity.isStopLoss = false;
        activity.triggerPriceLayout.setVisibility(View.GONE);
        activity.stopLimitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
        activity.applyInputFilters();
    }

    @Override
    public void onChanged(FavouriteCoin coin) {
        // A null coin leaves isFavorite untouched; this observer only ever sets it to true.
        if (coin != null) {
            activity.isFavorite = true;
            activity.invalidateOptionsMenu();
        }
    }
}
