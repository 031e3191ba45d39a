/*
 * Shows each OperatorResponse's operator name in an item_operator row and reports taps to
 * RechargeOperatorSelectorActivity with the row's current position.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.RechargeOperatorSelectorActivity;
import com.norvotor.unocoinwallet.responsemodel.OperatorResponse;

import java.util.List;

/**
 * Recharge operators; a tap picks one.
 */
public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.ViewHolder> {

    /**
     * Kept as given, so the position passed on a tap indexes this same list.
     */
    private final List<OperatorResponse> items;
    private final RechargeOperatorSelectorActivity activity;

    public OperatorAdapter(List<OperatorResponse> items, RechargeOperatorSelectorActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operator, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OperatorResponse item = items.get(position);
        holder.operatorName.setText(item.getOperator_name());
        // The position is read when the row is tapped, so it reflects moves since binding. It is
        // -1 (NO_POSITION) if the row is no longer in the adapter.
        holder.itemView.setOnClickListener(v -> activity.onOperatorSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView operatorName;

        /**
         * operatorName is looked up once per created row and reused on each rebind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            operatorName = itemView.findViewById(R.id.operatorName);
        }
    }
}
