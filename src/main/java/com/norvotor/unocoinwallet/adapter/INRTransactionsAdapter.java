/*
 * Binds a list of Datum rows into item_transaction rows that have four text fields each. The list
 * is kept as given, so the owning screen changes it in place and notifies the adapter before new
 * rows appear. Rows take no clicks.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.INRTransactionsHistory;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum;

import java.util.List;

/**
 * Fiat transactions of INRTransactionsHistory.
 */
public class INRTransactionsAdapter extends RecyclerView.Adapter<INRTransactionsAdapter.ViewHolder> {

    /**
     * Not copied: getItemCount and onBindViewHolder read this list live, so its current size is
     * always the row count.
     */
    private final List<Datum> items;
    private final INRTransactionsHistory activity;

    public INRTransactionsAdapter(List<Datum> items, INRTransactionsHistory activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be built for that parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Datum item = items.get(position);
        holder.txnType.setText(item.getOrder_type());
        // Volume and coin are joined by one space, so 0.5 and BTC give "0.5 BTC". String
        // concatenation turns a null part into the text "null".
        holder.txnAmount.setText(item.getVolume() + " " + item.getCoin());
        holder.txnDate.setText(item.getCreated_at());
        holder.txnStatus.setText(item.getStatus_text());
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
         * The views are looked up once, when a row is created, and every later bind of this holder
         * reuses them.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txnType = itemView.findViewById(R.id.txnType);
            txnAmount = itemView.findViewById(R.id.txnAmount);
            txnDate = itemView.findViewById(R.id.txnDate);
            txnStatus = itemView.findViewById(R.id.txnStatus);
        }
    }
}
