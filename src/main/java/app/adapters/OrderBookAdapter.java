/*
 * Binds buy/sell orders into order-book rows, using one fixed layout per adapter instance chosen
 * by the constructor's viewType: 0 gives bid rows and anything else gives ask rows. Each bound row
 * shows formatted volume and price, a marker when the price equals one of the highlightedRates
 * strings, a bar scaled against max, and a click listener that carries the row's order.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.ExchangeActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.pojos.BuySellOrderModel;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;


/**
 * Order book adapter: view type 0 shows bid rows, any other value shows ask rows.
 */
public final class OrderBookAdapter extends RecyclerView.Adapter {

    /**
     * Fixed for the adapter's life; this field, not RecyclerView's per-item view type, picks the
     * layout, the holder class and the binding branch.
     */
    public final int viewType;
    public final int rateDecimals;
    public final int volumeDecimals;
    public final String coinCode;
    public final ExchangeActivity activity;
    /**
     * Rates held as decimal strings; each one is parsed on every bind and compared exactly with an
     * order's rate.
     */
    public final List<String> highlightedRates;
    public final List<BuySellOrderModel> orders;

    public OrderBookAdapter(ArrayList<BuySellOrderModel> orderList, ArrayList<String> highlightedRates, ExchangeActivity exchangeActivity, int rateDecimals, int volumeDecimals, String coinCode, int viewType) {
        this.viewType = viewType;
        this.orders = orderList;
        this.activity = exchangeActivity;
        this.rateDecimals = rateDecimals;
        this.volumeDecimals = volumeDecimals;
        this.coinCode = coinCode;
        this.highlightedRates = highlightedRates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Switches on the field and ignores the parameter, which is always 0 because
        // getItemViewType isn't overridden; every row of one adapter gets the same holder class,
        // which the casts in onBindViewHolder rely on.
        switch (this.viewType) {
            case 0:
                View view2 = UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.bid_item, viewGroup, false);
                return new OrderBookRowHolder(view2);
            default:
                View view = UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.ask_item, viewGroup, false);
                return new OrderRowHolder(view);
        }
    }

    /**
     * Upper bound for every row's volume bar. It starts at 0 and is read on each bind, so a new
     * value reaches only rows bound afterwards.
     */
    public int max = 0;

    @Override
    public int getItemCount() {
        switch (this.viewType) {
            case 0:
                return orders.size();
            default:
                return orders.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.viewType) {
            case 0: {
                OrderBookRowHolder bookRowHolder = (OrderBookRowHolder) viewHolder;
                BuySellOrderModel order2 = orders.get(i);
                // A null volume shows "--". Otherwise the string is parsed, so "0.25" becomes 0.25
                // and is formatted with volumeDecimals; a non-numeric string throws
                // NumberFormatException.
                if (order2.getVolume() != null) {
                    bookRowHolder.volumeText.setText(FormatUtils.formatPlainAmount(Double.parseDouble(order2.getVolume()), volumeDecimals));
                } else {
                    bookRowHolder.volumeText.setText("--");
                }
                // The marker is reset first because holders are recycled: a row marked earlier
                // would otherwise stay marked, for instance when highlightedRates is empty and the
                // loop never runs.
                bookRowHolder.bidMarker.setVisibility(View.INVISIBLE);
                if (order2.getRate() != null) {
                    bookRowHolder.priceText.setText(FormatUtils.formatBaseCoinAmount(rateDecimals, order2.getRate(), coinCode, order2.getBase_coin()));
                    // Mark the row when its rate is one of the highlighted rates
                    for (int k = 0; k < highlightedRates.size(); k++) {
                        // With highlightedRates ["101.5", "102"] and a rate of 102.0, the first
                        // entry leaves the marker hidden, then the second shows it and breaks, so
                        // a match anywhere in the list wins.
                        if (Double.parseDouble(highlightedRates.get(k)) == order2.getRate()) {
                            bookRowHolder.bidMarker.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            bookRowHolder.bidMarker.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    bookRowHolder.priceText.setText("--");
                    bookRowHolder.bidMarker.setVisibility(View.INVISIBLE);
                }
                bookRowHolder.volumeBar.setMax(max);
                bookRowHolder.volumeBar.setProgress(order2.getProgressSumVolume());
                // The listener is rebuilt on every bind, so it always holds the row's current
                // order and not one from before recycling.
                bookRowHolder.itemView.setOnClickListener(new ActionClickListener(this, order2, 4));
                break;
            }
            default: {
                OrderRowHolder holder = (OrderRowHolder) viewHolder;
                BuySellOrderModel order = orders.get(i);
                if (order.getVolume() != null) {
                    holder.volumeText.setText(FormatUtils.formatPlainAmount(Double.parseDouble(order.getVolume()), volumeDecimals));
                } else {
                    holder.volumeText.setText("--");
                }
                holder.askMarker.setVisibility(View.INVISIBLE);
                if (order.getRate() != null) {
                    holder.priceText.setText(FormatUtils.formatBaseCoinAmount(rateDecimals, order.getRate(), coinCode, order.getBase_coin()));
                    // Mark the row when its rate is one of the highlighted rates
                    for (int k = 0; k < highlightedRates.size(); k++) {
                        if (Double.parseDouble(highlightedRates.get(k)) == order.getRate()) {
                            holder.askMarker.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            holder.askMarker.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    holder.priceText.setText("--");
                    holder.askMarker.setVisibility(View.INVISIBLE);
                }
                holder.volumeBar.setMax(max);
                holder.volumeBar.setProgress(order.getProgressSumVolume());
                holder.itemView.setOnClickListener(new ClickDispatcher(1, this, order));
                break;
            }
        }
    }
}
