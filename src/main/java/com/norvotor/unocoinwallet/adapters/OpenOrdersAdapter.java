/*
 * Binds open-order Transaction rows into item_open_order rows. Each row has a delete control,
 * which passes the order's volume, id and coin to the screen's delete dialog. A tap anywhere else
 * opens the trade screen for the order's coin. Both listeners capture the item at bind time and
 * are replaced on every bind.
 */
package com.norvotor.unocoinwallet.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.AllMyPendingOrders;
import com.norvotor.unocoinwallet.responsemodel.open_orders.Transaction;

import java.util.List;

/**
 * Pending exchange orders of AllMyPendingOrders; delete asks to cancel the order, a tap opens the trade screen of its coin.
 */
public class OpenOrdersAdapter extends RecyclerView.Adapter<OpenOrdersAdapter.ViewHolder> {

    /**
     * Kept as given; listeners hold their Transaction directly, so later list changes do not
     * redirect a bound row's actions.
     */
    private final List<Transaction> items;
    private final AllMyPendingOrders activity;

    public OpenOrdersAdapter(List<Transaction> items, AllMyPendingOrders activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Transaction item = items.get(position);
        // Order type, coin and base coin, so "sell", "BTC" and "INR" give "sell BTC/INR".
        holder.orderType.setText(item.getOrder_type() + " " + item.getCoin() + "/" + item.getBase_coin());
        // String.valueOf makes setText take text. TextView.setText(int) would instead read an int
        // as a string resource id.
        holder.orderVolume.setText(String.valueOf(item.getVolume()));
        holder.orderRate.setText(String.valueOf(item.getRate()));
        holder.orderDate.setText(item.getCreated_at());
        // The arguments go in the order volume, id, coin, with volume and id turned into strings
        // first.
        holder.orderDelete.setOnClickListener(v -> activity.showDeleteOrderDialog(String.valueOf(item.getVolume()), String.valueOf(item.getId()), item.getCoin()));
        // Only the coin is passed; the base coin of the order plays no part in which trade screen
        // opens.
        holder.itemView.setOnClickListener(v -> activity.openTradeScreen(item.getCoin()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView orderType;
        public final TextView orderVolume;
        public final TextView orderRate;
        public final TextView orderDate;
        /**
         * Any clickable View with id orderDelete fits here; it is looked up once per created row.
         */
        public final android.view.View orderDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            orderType = itemView.findViewById(R.id.orderType);
            orderVolume = itemView.findViewById(R.id.orderVolume);
            orderRate = itemView.findViewById(R.id.orderRate);
            orderDate = itemView.findViewById(R.id.orderDate);
            orderDelete = itemView.findViewById(R.id.orderDelete);
        }
    }
}
