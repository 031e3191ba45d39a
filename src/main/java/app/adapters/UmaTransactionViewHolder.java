/*
 * Row holder for one UMA transaction; its constructor sets none of the view fields, and
 * TransactionListAdapter.onCreateViewHolder assigns each of them right after building it, before
 * returning it.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class UmaTransactionViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout detailsLayout;
    public TextView currencyText;
    public TextView umaIdText;
    public TextView dateText;
    public TextView amountText;
    public TextView statusText;
    public ImageView detailIndicator;
    public TextView typeText;
    public TextView transactionIdText;

    public UmaTransactionViewHolder(View itemView) {
        super(itemView);
    }
}
