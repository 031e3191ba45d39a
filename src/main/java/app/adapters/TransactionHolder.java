/*
 * Holder for a transaction history row. The constructor looks up the type, status, date, amount,
 * coin symbol, ID, counterpart, expandable details layout, indicator and share icon, and keeps a
 * reference to the owning adapter. The row's click handling is attached here once, not in a bind
 * step.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;


public final class TransactionHolder extends RecyclerView.ViewHolder {
    public final HistoryAdapter2 adapter;
    public final TextView transactionId;
    public final TextView fromTo;
    public final TextView date;
    public final TextView amount;
    public final TextView coinSymbol;
    public final TextView type;
    public final TextView status;
    public final LinearLayout details;
    public final ImageView detailIndicator;
    public final ImageView fromToShare;

    public TransactionHolder(HistoryAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        type = itemView.findViewById(R.id.transactionType);
        status = itemView.findViewById(R.id.transactionStatus);
        date = itemView.findViewById(R.id.transactionDate);
        amount = itemView.findViewById(R.id.transactionAmount);
        coinSymbol = itemView.findViewById(R.id.transactionCoinSymbol);
        transactionId = itemView.findViewById(R.id.transactionIdTV);
        fromTo = itemView.findViewById(R.id.fromToTV);
        detailIndicator = itemView.findViewById(R.id.detailIndicator);
        details = itemView.findViewById(R.id.detailsLyt);
        fromToShare = itemView.findViewById(R.id.fromToShareImg);
        // The listener is created before any row is bound, so it receives only this holder and
        // code 3, not a position or an item; when clicked, it must work out the current row from
        // the holder.
        itemView.setOnClickListener(new ClickHandler2(this, 3));
    }
}
