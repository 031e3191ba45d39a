/*
 * Caches the views of one order row for HistoryAdapter2, resolving every id once in the
 * constructor so later binding only touches fields. A row has a header, a collapsible details
 * section made of labelled LinearLayouts, a delete button and an expand indicator. Six lookups go
 * into locals and are not kept: the order id container, the fiat equivalent and trigger price
 * labels, and the fiat equivalent, fee and tax values. Code outside the constructor cannot reach
 * those through this holder.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;

public final class OrderViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter that created this holder, kept with the views as a public field.
     */
    public final HistoryAdapter2 adapter;
    public final TextView orderTypeText;
    public final TextView orderDateText;
    public final TextView orderStatusText;
    public final TextView orderCoinSymbolText;
    public final TextView orderTypeValueText;
    public final TextView parentIdText;
    public final TextView rateLabel;
    public final TextView triggerPriceText;
    public final TextView totalLabel;
    public final TextView orderAmountText;
    public final TextView orderIdText;
    public final TextView placedIdText;
    public final TextView rateText;
    public final TextView orderTotalText;
    public final TextView viewAllText;
    public final TextView baseCoinName;
    public final TextView placedByText;
    public final ImageView baseCoinImage;
    public final ConstraintLayout headerLayout;
    public final ImageView deleteOrderButton;
    public final ImageView detailIndicator;
    public final LinearLayout orderTypeLayout;
    public final LinearLayout parentIdLayout;
    public final LinearLayout detailsLayout;
    public final LinearLayout rateLayout;
    public final LinearLayout triggerPriceLayout;
    public final LinearLayout totalLayout;
    public final LinearLayout placedIdLayout;
    public final LinearLayout placedByLayout;
    /**
     * Kept as a field even though its text views are not, so only the section's visibility can be
     * changed from outside.
     */
    public final LinearLayout fiatEquivalentLayout;
    public final LinearLayout feeLayout;
    /**
     * feeLayout and taxLayout are kept while their value views are discarded, so only their
     * visibility can be controlled from outside.
     */
    public final LinearLayout taxLayout;

    public OrderViewHolder(HistoryAdapter2 historyAdapter2, View view) {
        super(view);
        this.adapter = historyAdapter2;
        this.headerLayout = view.findViewById(R.id.headerViewForOrderItem);
        this.viewAllText = view.findViewById(R.id.viewAllTextView);
        this.orderTypeText = view.findViewById(R.id.orderType);
        this.orderDateText = view.findViewById(R.id.orderDate);
        this.orderAmountText = view.findViewById(R.id.orderAmount);
        this.orderCoinSymbolText = view.findViewById(R.id.orderCoinSymbol);
        this.detailsLayout = view.findViewById(R.id.detailedInfo);
        this.orderStatusText = view.findViewById(R.id.orderStatus);
        this.rateLayout = view.findViewById(R.id.lytRate);
        this.triggerPriceLayout = view.findViewById(R.id.layoutTriggerPrice);
        this.baseCoinImage = view.findViewById(R.id.baseCoinImage);
        this.baseCoinName = view.findViewById(R.id.baseCoinName);
        this.deleteOrderButton = view.findViewById(R.id.deleteOrder);
        this.detailIndicator = view.findViewById(R.id.detailIndicator);
        // Looked up into a local only; orderIdText inside it is still kept as a field.
        LinearLayout lytOrderId = view.findViewById(R.id.lytOrderId);
        this.orderTypeLayout = view.findViewById(R.id.layoutOrderType);
        this.parentIdLayout = view.findViewById(R.id.lytParentID);
        this.fiatEquivalentLayout = view.findViewById(R.id.layoutFiatEquivalent);
        this.feeLayout = view.findViewById(R.id.lytFee);
        this.taxLayout = view.findViewById(R.id.lytTax);
        this.totalLayout = view.findViewById(R.id.layoutTotalLyt);
        this.placedByLayout = view.findViewById(R.id.lytPlacedBy);
        this.rateLabel = view.findViewById(R.id.rateLbl);
        // This label is not stored; only fiatEquivalentLayout survives the constructor.
        TextView fiatEquivalentLabel = view.findViewById(R.id.fiatEquivalentLbl);
        TextView triggerPriceLabel = view.findViewById(R.id.triggerPriceLbl);
        this.placedIdLayout = view.findViewById(R.id.lytPlacedId);
        this.triggerPriceText = view.findViewById(R.id.triggerPriceTV);
        // feeText and taxText stay local, so their values cannot be changed through this holder.
        TextView feeText = view.findViewById(R.id.feeTV);
        TextView taxText = view.findViewById(R.id.taxTV);
        this.totalLabel = view.findViewById(R.id.totalLbl);
        this.orderIdText = view.findViewById(R.id.orderIdTV);
        this.orderTypeValueText = view.findViewById(R.id.orderTypeTxt);
        this.parentIdText = view.findViewById(R.id.parentIDTV);
        this.rateText = view.findViewById(R.id.rateTV);
        TextView fiatEquivalentText = view.findViewById(R.id.fiatEquivalentTV);
        this.placedByText = view.findViewById(R.id.placedByTV);
        this.placedIdText = view.findViewById(R.id.placedIdTV);
        // CoinChangeOrderViewHolder also uses the id totalTV. Each lookup searches only its own
        // holder's item view, so the two do not clash.
        this.orderTotalText = view.findViewById(R.id.totalTV);
        // Row taps go to ClickHandler2 with this holder and the code 5.
        view.setOnClickListener(new ClickHandler2(this, 5));
    }
}
