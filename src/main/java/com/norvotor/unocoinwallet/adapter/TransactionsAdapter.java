/*
 * Binds Datum rows into item_transaction rows for TransactionsHistory and wires two actions per
 * row, both rebuilt on every bind. A tap on the row opens voucher details or the transaction link.
 * The txnShare button shares the link. Both links come from the item's hash.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.TransactionsHistory;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum;

import java.util.List;

/**
 * Transactions of TransactionsHistory; a voucher row opens its details, the hash opens or shares the transaction link.
 */
public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.ViewHolder> {

    /**
     * Kept as given; each listener captures its Datum directly, so the actions do not depend on
     * positions.
     */
    private final List<Datum> items;
    private final TransactionsHistory activity;

    public TransactionsAdapter(List<Datum> items, TransactionsHistory activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Datum item = items.get(position);
        holder.txnType.setText(item.getOrder_type());
        // Volume and coin joined by a space, so 0.5 and BTC give "0.5 BTC".
        holder.txnAmount.setText(item.getVolume() + " " + item.getCoin());
        holder.txnDate.setText(item.getCreated_at());
        holder.txnStatus.setText(item.getStatus_text());
        // Voucher data wins: a row with a phaze_transaction opens its details even if it also has
        // a hash. A row with neither does nothing when tapped.
        holder.itemView.setOnClickListener(v -> {
            if (item.getPhaze_transaction() != null) activity.openVoucherInfo(item);
            else if (item.getHash() != null) activity.openTransactionLink(item.getHash());
        });
        // Visibility is set in both directions, so a recycled row drops a button it showed for an
        // earlier item with a hash.
        holder.txnShare.setVisibility(item.getHash() != null ? View.VISIBLE : View.GONE);
        // Set for every row, but it can only be tapped while the button is visible, which is only
        // when the hash is not null.
        holder.txnShare.setOnClickListener(v -> activity.shareTransactionLink(item.getHash()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txnType;
        public final TextView txnAmount;
        public final TextView txnDate;
        public final TextView txnStatus;
        /**
         * Looked up once per created row, like the text views.
         */
        public final android.view.View txnShare;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txnType = itemView.findViewById(R.id.txnType);
            txnAmount = itemView.findViewById(R.id.txnAmount);
            txnDate = itemView.findViewById(R.id.txnDate);
            txnStatus = itemView.findViewById(R.id.txnStatus);
            txnShare = itemView.findViewById(R.id.txnShare);
        }
    }
}
