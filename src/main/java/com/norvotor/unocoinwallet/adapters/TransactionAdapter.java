/*
 * Binds the TransactionDatum rows of a loan into item_loan_transaction rows, each showing type,
 * amount with coin, date and status. Rows take no clicks, and the list is kept as given, so a
 * notify call on this adapter shows added pages.
 */
package com.norvotor.unocoinwallet.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.LoanDetail;
import com.norvotor.unocoinwallet.responsemodel.my_loans.TransactionDatum;

import java.util.List;

/**
 * Transactions of a loan on LoanDetail.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    /**
     * This TransactionDatum comes from the my_loans package, not the exchange one used by
     * TransactionHistoryAdapter.
     */
    private final List<TransactionDatum> items;
    private final LoanDetail activity;

    public TransactionAdapter(List<TransactionDatum> items, LoanDetail activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses its own layout, item_loan_transaction, which must hold the four ids looked up in
        // the ViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionDatum item = items.get(position);
        holder.txnType.setText(item.getTransactionType());
        // Amount and coin joined by a space, so 100 and BTC give "100 BTC".
        holder.txnAmount.setText(item.getAmount() + " " + item.getCoin());
        holder.txnDate.setText(item.getDate());
        // String.valueOf makes setText take text. With a numeric status, setText(int) would look
        // the number up as a string resource instead.
        holder.txnStatus.setText(String.valueOf(item.getStatus()));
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
         * The views are looked up once per created row and reused by later binds.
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
