/*
 * Binds a mixed list of wallet rows (Datum) and exchange orders (TransactionDatum) to the same
 * item_transaction layout. The item's class decides which fields fill the four texts, and the
 * screen's class decides which click actions are set. The txnShare view has two roles: the share
 * button on a DepositHistory row with a hash, and the delete button on a MyAOTTradeHistory order.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.DepositHistory;
import com.norvotor.unocoinwallet.MyAOTTradeHistory;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responsemodel.exchange_trans_history.TransactionDatum;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.Datum;

import java.util.List;

/**
 * History rows of DepositHistory and InrDepositMobikwikActivity (wallet transactions, Datum) and of
 * MyAOTTradeHistory (exchange orders, TransactionDatum). On DepositHistory the hash opens or shares
 * the transaction link; on MyAOTTradeHistory an open order can be deleted.
 */
public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.ViewHolder> {

    /**
     * Elements of other types bind no text and keep the button hidden and the row unclickable.
     */
    private final List<?> items;
    /**
     * Compared with instanceof against DepositHistory and MyAOTTradeHistory; any other screen,
     * such as InrDepositMobikwikActivity, gets plain rows.
     */
    private final Object activity;

    public TransactionHistoryAdapter(List<?> items, Object activity) {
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
        Object item = items.get(position);
        // Reset first because holders are recycled. Without these two lines a row reused from a
        // hash row or an order would keep its visible button and its old tap action.
        holder.txnShare.setVisibility(View.GONE);
        // txnShare keeps its last listener, but it stays hidden until a branch below sets it
        // visible again along with a new listener.
        holder.itemView.setOnClickListener(null);
        if (item instanceof Datum) {
            Datum datum = (Datum) item;
            holder.txnType.setText(datum.getOrder_type());
            // Volume and coin joined by a space, so 0.5 and BTC give "0.5 BTC".
            holder.txnAmount.setText(datum.getVolume() + " " + datum.getCoin());
            holder.txnDate.setText(datum.getCreated_at());
            holder.txnStatus.setText(datum.getStatus_text());
            // A hash is needed for both actions. Rows without one, and every Datum row on other
            // screens, stay unclickable with the button hidden.
            if (activity instanceof DepositHistory && datum.getHash() != null) {
                DepositHistory history = (DepositHistory) activity;
                holder.itemView.setOnClickListener(v -> history.openHashCode(datum.getHash()));
                holder.txnShare.setVisibility(View.VISIBLE);
                holder.txnShare.setOnClickListener(v -> history.shareTransaction(datum.getHash()));
            }
        } else if (item instanceof TransactionDatum) {
            TransactionDatum order = (TransactionDatum) item;
            // Order type and coin joined by a space, so "buy" and "BTC" give "buy BTC". It is kept
            // in a local so the delete dialog gets the same title the row shows.
            String title = order.getOrder_type() + " " + order.getCoin();
            holder.txnType.setText(title);
            // Volume and rate joined by " @ ", so 0.5 and 2500000 give "0.5 @ 2500000".
            holder.txnAmount.setText(order.getVolume() + " @ " + order.getRate());
            holder.txnDate.setText(order.getCreated_at());
            holder.txnStatus.setText(order.getStatus_text());
            // On MyAOTTradeHistory the button is shown for every TransactionDatum row; the tap on
            // the row itself stays cleared.
            if (activity instanceof MyAOTTradeHistory) {
                MyAOTTradeHistory history = (MyAOTTradeHistory) activity;
                holder.txnShare.setVisibility(View.VISIBLE);
                // Id and total reach the dialog as strings via String.valueOf. The order is
                // captured at bind time, so the button acts on the order this row shows.
                holder.txnShare.setOnClickListener(v -> history.confirmDeleteOrder(String.valueOf(order.getId()),
                        order.getCreated_at(), title, String.valueOf(order.getTotal())));
            }
        }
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
         * A plain View, so any clickable widget with id txnShare fits. It serves as the share
         * button or the delete button, depending on the screen.
         */
        public final View txnShare;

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
