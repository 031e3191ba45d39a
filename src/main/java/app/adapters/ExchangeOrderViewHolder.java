/*
 * Keeps every view of one exchange order row so an adapter can refill it for any order without new
 * lookups. The constructor resolves each id once into final fields, then attaches one row click
 * listener, ClickHandler2 with tag 6, which receives this holder and so can reach both the cached
 * views and the adapter. Fields are never reassigned, so a holder stays tied to the same row views
 * for its whole life while the order shown in them changes.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds every view of an order row, looked up once at creation. The adapter reference is kept for
 * the click handler.
 */
public final class ExchangeOrderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set before the listener is attached at the end of the constructor, so the handler never
     * meets a holder without its adapter.
     */
    public final ExchangeOrdersAdapter adapter;
    public final LinearLayout cancelByLyt;
    public final LinearLayout cancelIdLyt;
    public final TextView feeTV;
    public final LinearLayout fiatLyt;
    public final LinearLayout lytParentId;
    public final TextView triggerPriceTV;
    public final ImageView detailIndicator;
    public final LinearLayout placedByLyt;
    public final LinearLayout placedIdLyt;
    public final TextView cancelByTV;
    public final TextView placedByTV;
    public final TextView orderIdTV;
    public final TextView orderTypeTxt;
    public final LinearLayout lytFee;
    public final LinearLayout lytRate;
    public final TextView parentIdTV;
    public final TextView placedIdTV;
    public final TextView rateLbl;
    public final TextView rateTV;
    public final TextView totalLbl;
    public final TextView totalTV;
    public final TextView taxTV;
    public final LinearLayout lytTax;
    public final LinearLayout dynamicTaxLyt;
    public final LinearLayout triggerPriceLyt;
    public final LinearLayout layoutOrderType;
    public final LinearLayout totalLyt;
    public final TextView orderType;
    public final TextView orderDate;
    public final TextView orderAmount;
    public final TextView orderCoinSymbol;
    public final LinearLayout detailedInfo;
    public final TextView orderStatus;
    public final TextView cancelIdTV;
    public final ImageView deleteOrder;

    /**
     * A holder is built only when a new row is inflated and is then reused across orders, so all
     * lookups belong here rather than in binding.
     */
    public ExchangeOrderViewHolder(ExchangeOrdersAdapter adapter, View itemView) {
        // super stores the row as itemView, which RecyclerView uses to attach and recycle this
        // holder.
        super(itemView);
        this.adapter = adapter;
        // Each cast must match the view type in the layout, or construction throws
        // ClassCastException. An id missing from the layout leaves its field null.
        this.orderType = (TextView) itemView.findViewById(R.id.orderType);
        this.orderDate = (TextView) itemView.findViewById(R.id.orderDate);
        this.orderAmount = (TextView) itemView.findViewById(R.id.orderAmount);
        this.orderCoinSymbol = (TextView) itemView.findViewById(R.id.orderCoinSymbol);
        this.detailedInfo = (LinearLayout) itemView.findViewById(R.id.detailedInfo);
        this.orderStatus = (TextView) itemView.findViewById(R.id.orderStatus);
        this.detailIndicator = (ImageView) itemView.findViewById(R.id.detailIndicator);
        // Held only in a local, so the order-id container itself is not reachable through the
        // holder; only the TextView orderIdTV is kept.
        LinearLayout lytOrderId = (LinearLayout) itemView.findViewById(R.id.lytOrderId);
        this.layoutOrderType = (LinearLayout) itemView.findViewById(R.id.layoutOrderType);
        this.lytParentId = (LinearLayout) itemView.findViewById(R.id.lytParentID);
        this.lytRate = (LinearLayout) itemView.findViewById(R.id.lytRate);
        this.fiatLyt = (LinearLayout) itemView.findViewById(R.id.layoutFiatEquivalent);
        this.triggerPriceLyt = (LinearLayout) itemView.findViewById(R.id.layoutTriggerPrice);
        this.lytFee = (LinearLayout) itemView.findViewById(R.id.lytFee);
        this.totalLyt = (LinearLayout) itemView.findViewById(R.id.layoutTotalLyt);
        this.rateLbl = (TextView) itemView.findViewById(R.id.rateLbl);
        // fiatLbl, triggerPriceLbl and fiatTV stay local as well: the fiat-equivalent row is
        // reachable only through its container fiatLyt, and the trigger-price row through
        // triggerPriceLyt and triggerPriceTV.
        TextView fiatLbl = (TextView) itemView.findViewById(R.id.fiatEquivalentLbl);
        TextView triggerPriceLbl = (TextView) itemView.findViewById(R.id.triggerPriceLbl);
        this.totalLbl = (TextView) itemView.findViewById(R.id.totalLbl);
        this.orderIdTV = (TextView) itemView.findViewById(R.id.orderIdTV);
        this.orderTypeTxt = (TextView) itemView.findViewById(R.id.orderTypeTxt);
        this.parentIdTV = (TextView) itemView.findViewById(R.id.parentIDTV);
        this.rateTV = (TextView) itemView.findViewById(R.id.rateTV);
        TextView fiatTV = (TextView) itemView.findViewById(R.id.fiatEquivalentTV);
        this.triggerPriceTV = (TextView) itemView.findViewById(R.id.triggerPriceTV);
        this.feeTV = (TextView) itemView.findViewById(R.id.feeTV);
        this.totalTV = (TextView) itemView.findViewById(R.id.totalTV);
        // Only the row gets a listener in this constructor; deleteOrder and detailIndicator are
        // stored without one.
        this.deleteOrder = (ImageView) itemView.findViewById(R.id.deleteOrder);
        this.dynamicTaxLyt = (LinearLayout) itemView.findViewById(R.id.dynamicTaxLyt);
        this.placedByLyt = (LinearLayout) itemView.findViewById(R.id.layoutPlacedByLyt);
        this.placedIdLyt = (LinearLayout) itemView.findViewById(R.id.layoutPlacedIdLyt);
        this.cancelByLyt = (LinearLayout) itemView.findViewById(R.id.layoutCancelByLyt);
        this.cancelIdLyt = (LinearLayout) itemView.findViewById(R.id.layoutCancelIdLyt);
        this.placedIdTV = (TextView) itemView.findViewById(R.id.placedIdTV);
        this.placedByTV = (TextView) itemView.findViewById(R.id.placedByTV);
        this.cancelByTV = (TextView) itemView.findViewById(R.id.cancelByTV);
        this.cancelIdTV = (TextView) itemView.findViewById(R.id.cancelIdTV);
        this.lytTax = (LinearLayout) itemView.findViewById(R.id.lytTax);
        this.taxTV = (TextView) itemView.findViewById(R.id.taxTV);
        // The row click listener is set once here, so rebinding the holder to another order does
        // not replace it. 6 selects which action the shared handler runs.
        itemView.setOnClickListener(new ClickHandler2(this, 6));
    }
}
