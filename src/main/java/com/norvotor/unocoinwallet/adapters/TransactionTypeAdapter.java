/*
 * Lists plain strings in item_transaction_type rows. A tap hands the row's position to
 * TransactionSelectorActivity, which picks the history to open from it. Because only an index
 * crosses over, the screen's own list must keep the same order as the one given here.
 */
package com.norvotor.unocoinwallet.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.TransactionSelectorActivity;

import java.util.List;

/**
 * Transaction kinds of TransactionSelectorActivity; a tap opens that history.
 */
public class TransactionTypeAdapter extends RecyclerView.Adapter<TransactionTypeAdapter.ViewHolder> {

    /**
     * Kept as given; each string is shown verbatim as the label.
     */
    private final List<String> items;
    private final TransactionSelectorActivity activity;

    public TransactionTypeAdapter(List<String> items, TransactionSelectorActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String item = items.get(position);
        holder.typeName.setText(item);
        // The position is read at tap time. It is -1 (NO_POSITION) if the row has been removed
        // since it was bound.
        holder.itemView.setOnClickListener(v -> activity.openTransactionHistory(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView typeName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.typeName);
        }
    }
}
