/*
 * Backs two different RecyclerView lists, chosen by which constructor is called and fixed in
 * viewType. Variant 0 shows coin change transactions as expandable rows with status colour, dates,
 * amounts, ids and hash. Variant 1 shows split order preview rows: serial number, rate, quantity
 * and total. The fields extra and selectedPosition mean different things in each variant.
 * onCreateViewHolder and onBindViewHolder must branch the same way, and they do because both read
 * the final viewType field.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.HistoryForCoinChange;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.responses.coin_change_transaction.Result;
import com.norvotor.unocoinwallet.responses.exchange.OrderInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class HistoryAdapter extends RecyclerView.Adapter {
    public final List items;
    /**
     * Variant 0 stores the HistoryForCoinChange screen here, used as the Context for drawables.
     * Variant 1 stores the coin symbol string. Each bind branch casts extra to the type its own
     * variant stored.
     */
    public final Object extra;
    /**
     * In variant 0 this is the index of the expanded row, where -1 means none. In variant 1 it
     * carries the rate decimals instead and is never compared to a position.
     */
    public int selectedPosition;
    public final int decimals;
    // 0: coin change transactions, 1: split order preview rows
    public final int viewType;

    /**
     * Variant 0 starts with no row expanded.
     */
    public HistoryAdapter(ArrayList items, HistoryForCoinChange context, int decimals) {
        viewType = 0;
        selectedPosition = -1;
        this.items = items;
        this.extra = context;
        this.decimals = decimals;
    }

    /**
     * rateDecimals is stored in selectedPosition, and coinSymbol in extra, for the rate and total
     * formatting in the bind step.
     */
    public HistoryAdapter(ArrayList orderInfos, int rateDecimals, int decimals, String coinSymbol) {
        viewType = 1;
        this.items = orderInfos;
        this.selectedPosition = rateDecimals;
        this.decimals = decimals;
        this.extra = coinSymbol;
    }

    @Override
    public final int getItemCount() {
        // Both branches return the list size; the cast in the default branch does not change the
        // count.
        switch (viewType) {
            case 0: return items.size();
            default: return ((ArrayList<?>) items).size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 0: {
                CoinChangeOrderViewHolder orderHolder = (CoinChangeOrderViewHolder) holder;
                HistoryForCoinChange context = (HistoryForCoinChange) extra;
                Result result = (Result) items.get(position);

                TextView typeText = orderHolder.typeText;
                View detailIndicator = orderHolder.detailIndicator;
                View detailsLayout = orderHolder.detailsLayout;
                View hashLayout = orderHolder.hashLayout;
                TextView hashText = orderHolder.hashText;
                View transactionIdLayout = orderHolder.transactionIdLayout;
                TextView dateText = orderHolder.dateText;
                TextView statusText = orderHolder.statusText;

                typeText.setText(result.getTransactionType());
                // The status badge is green for "SUCCESS", red for "FAILED" and orange for any
                // other status string.
                switch (result.getStatus()) {
                    case "SUCCESS": {
                        Drawable bg = ContextCompat.getDrawable(context, R.drawable.rounded_corners_green);
                        statusText.setBackground(bg);
                        break;
                    }
                    case "FAILED": {
                        Drawable bg2 = ContextCompat.getDrawable(context, R.drawable.rounded_corners_red);
                        statusText.setBackground(bg2);
                        break;
                    }
                    default: {
                        Drawable bg3 = ContextCompat.getDrawable(context, R.drawable.rounded_corners_orange);
                        statusText.setBackground(bg3);
                        break;
                    }
                }

                statusText.setText(result.getStatus());
                // EARN rows hide the status badge and show effectiveDate through formatExpiryDate.
                // All other rows show the badge and reformat createdAt from "yyyy-MM-dd HH:mm:ss"
                // to "dd MMM yyyy h:mm a".
                if (result.getTransactionType().equalsIgnoreCase("EARN")) {
                    statusText.setVisibility(View.GONE);
                    String formattedDate = FormatUtils.formatExpiryDate(result.getEffectiveDate());
                    dateText.setText(formattedDate);
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    String createdAt = result.getCreatedAt();
                    try {
                        Date parsedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(createdAt);
                        createdAt = new SimpleDateFormat("dd MMM yyyy h:mm a", Locale.ENGLISH).format(parsedDate);
                    } catch (ParseException ignored) {}
                    dateText.setText(createdAt);
                }

                orderHolder.coinSymbolText.setText(result.getAssetId());
                // Null amounts set an empty string rather than skipping the call. Rows are
                // recycled, so skipping would leave the previous row's text in place.
                if (result.getNetAmount() != null) {
                    orderHolder.amountText.setText(FormatUtils.formatAmount(decimals, result.getNetAmount(), result.getAssetId(), null));
                } else {
                    orderHolder.amountText.setText("");
                }

                String transactionId;
                // A row shows its external transaction id when it has one. Otherwise the internal
                // id is still written to the text, but its layout is hidden.
                if (result.getExternalTxId() == null) {
                    transactionId = result.getId();
                    transactionIdLayout.setVisibility(View.GONE);
                } else {
                    transactionId = result.getExternalTxId();
                    transactionIdLayout.setVisibility(View.VISIBLE);
                }
                orderHolder.transactionIdText.setText(transactionId);
                // Tapping the hash passes this row's Result to ActionClickListener with the code
                // 6.
                hashText.setOnClickListener(new ActionClickListener(this, result, 6));

                if (result.getGrossAmount() != null) {
                    // Total and fee add the asset id after the number. The main amount does not,
                    // because coinSymbolText shows the symbol next to it.
                    orderHolder.totalText.setText(FormatUtils.formatAmount(decimals, result.getGrossAmount(), result.getAssetId(), null) + " " + result.getAssetId());
                } else {
                    orderHolder.totalText.setText("");
                }
                if (result.getFeeAmount() != null) {
                    orderHolder.feeText.setText(FormatUtils.formatAmount(decimals, result.getFeeAmount(), result.getAssetId(), null) + " " + result.getAssetId());
                } else {
                    orderHolder.feeText.setText("");
                }

                // With no hash, the hash layout is hidden and hashText keeps whatever it held, out
                // of sight.
                if (result.getTxhash() == null) {
                    hashLayout.setVisibility(View.GONE);
                } else {
                    hashLayout.setVisibility(View.VISIBLE);
                    hashText.setText(result.getTxhash());
                }

                // Only the row whose index equals selectedPosition is expanded with a down arrow;
                // every other row shows a right chevron. A change to selectedPosition shows only
                // when rows are bound again.
                if (position == selectedPosition) {
                    detailsLayout.setVisibility(View.VISIBLE);
                    Drawable indicator = ContextCompat.getDrawable(context, R.drawable.ic_baseline_keyboard_arrow_down);
                    detailIndicator.setBackground(indicator);
                } else {
                    detailsLayout.setVisibility(View.GONE);
                    Drawable indicator2 = ContextCompat.getDrawable(context, R.drawable.ic_baseline_chevron_right_24);
                    detailIndicator.setBackground(indicator2);
                }
                break;
            }
            default: {
                StatViewHolder statHolder = (StatViewHolder) holder;
                OrderInfo orderInfo = (OrderInfo) ((ArrayList<?>) items).get(position);

                // The serial number is position + 1, so the first row shows 1.
                statHolder.primaryText.setText(Html.fromHtml(String.valueOf(position + 1)));
                // Rate, volume and total arrive as strings. Double.parseDouble throws
                // NumberFormatException if a value is not numeric.
                Double rate = Double.parseDouble(orderInfo.getRate());
                // Rate and total are formatted with the rate decimals kept in selectedPosition,
                // plus the coin symbol and the order's base coin. Volume uses decimals only.
                statHolder.secondaryText.setText(FormatUtils.formatBaseCoinAmount(selectedPosition, rate, (String) extra, orderInfo.getBase_coin()));
                statHolder.tertiaryText.setText(FormatUtils.formatPlainAmount(Double.parseDouble(orderInfo.getVolume()), decimals));
                Double total = Double.parseDouble(orderInfo.getTotal());
                statHolder.quaternaryText.setText(FormatUtils.formatBaseCoinAmount(selectedPosition, total, (String) extra, orderInfo.getBase_coin()));
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // This class does not override getItemViewType, so RecyclerView passes 0 as the second
        // parameter. The layout is chosen by the adapter-wide viewType instead.
        switch (viewType) {
            case 0: {
                View itemView = UiUtils.INSTANCE.inflateLayout(parent, R.layout.coin_change_order_item, parent, false);
                return new CoinChangeOrderViewHolder(this, itemView);
            }
            default: {
                // StatViewHolder's text fields are assigned here right after construction; the
                // bind step relies on them being non-null.
                View itemView = UiUtils.INSTANCE.inflateLayout(parent, R.layout.split_preview_row, parent, false);
                StatViewHolder statHolder = new StatViewHolder(itemView);
                statHolder.primaryText = itemView.findViewById(R.id.split_slNo);
                statHolder.secondaryText = itemView.findViewById(R.id.split_rate);
                statHolder.tertiaryText = itemView.findViewById(R.id.split_quantity);
                statHolder.quaternaryText = itemView.findViewById(R.id.split_total);
                return statHolder;
            }
        }
    }
}
