/*
 * Holds the views of one coin change transaction row so that HistoryAdapter can fill them when it
 * runs in its first variant. The constructor looks up each view by id once, so later binding only
 * reads fields. It also makes the whole row clickable.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;

public final class CoinChangeOrderViewHolder extends RecyclerView.ViewHolder {
    public final HistoryAdapter adapter;
    public final TextView typeText;
    public final TextView dateText;
    public final TextView statusText;
    public final TextView amountText;
    public final TextView coinSymbolText;
    public final TextView totalText;
    public final TextView feeText;
    public final LinearLayout detailsLayout;
    public final LinearLayout transactionIdLayout;
    public final LinearLayout hashLayout;
    public final TextView transactionIdText;
    public final TextView hashText;
    public final ImageView detailIndicator;

    public CoinChangeOrderViewHolder(HistoryAdapter historyAdapter, View view) {
        super(view);
        this.adapter = historyAdapter;
        this.typeText = view.findViewById(R.id.transactionType);
        this.dateText = view.findViewById(R.id.transactionDate);
        this.amountText = view.findViewById(R.id.transactionAmount);
        this.coinSymbolText = view.findViewById(R.id.transactionCoinSymbol);
        // detailsLayout, detailIndicator, hashLayout and transactionIdLayout are the parts
        // HistoryAdapter shows, hides or restyles on each bind, so they must stay non-null for
        // every inflated row.
        this.detailsLayout = view.findViewById(R.id.detailedInfo);
        this.statusText = view.findViewById(R.id.transactionStatus);
        this.detailIndicator = view.findViewById(R.id.detailIndicator);
        this.transactionIdLayout = view.findViewById(R.id.lytTransactionId);
        this.transactionIdText = view.findViewById(R.id.transactionIdTV);
        this.hashLayout = view.findViewById(R.id.hashLyt);
        this.totalText = view.findViewById(R.id.totalTV);
        this.feeText = view.findViewById(R.id.feeAmountTV);
        this.hashText = view.findViewById(R.id.hashTV);
        // ClickHandler2 gets this holder and the code 1. The coin list holder builds the same
        // class with 11 and the order holder with 5.
        view.setOnClickListener(new ClickHandler2(this, 1));
    }
}
