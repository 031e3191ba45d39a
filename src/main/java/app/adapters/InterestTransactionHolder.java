/*
 * Caches the views of one interest-order row so binding code can write into them without searching
 * the view tree again. The constructor stores the OrderListAdapter passed in, resolves every view
 * by resource ID from the given row view, and last attaches one click listener to the whole row.
 * The public final fields split into a summary line, a detail panel with its indicator view, label
 * and value views for rate, maturity amount and maturity date, the transaction ID and auto-renewal
 * values, and a close button. Because lookups run only here, the row view must already hold these
 * IDs when the holder is built.
 */
package app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;


/**
 * Views are looked up once per holder, so binding reuses these references and does not repeat
 * findViewById.
 */
public final class InterestTransactionHolder extends RecyclerView.ViewHolder {
        /**
         * detailIndicator and detailedInfo use the same resource IDs as the matching fields of the
         * loan and transaction-history holders.
         */
        public final ImageView detailIndicator;
        public final LinearLayout detailedInfo;
        public final TextView coinSymbolText;
        public final TextView statusText;
        public final TextView dateText;
        public final TextView amountText;
        public final TextView typeText;
        /**
         * Labels are held apart from their values (interestRateText, maturityAmountText,
         * maturityDateText), so a bind can set caption and value separately.
         */
        public final TextView interestRateLabel;
        public final TextView maturityAmountLabel;
        public final TextView maturityDateLabel;
        public final TextView transactionIdText;
        public final TextView interestRateText;
        public final TextView autoRenewalText;
        public final TextView maturityDateText;
        public final TextView maturityAmountText;
        public final Button closeButton;
        public final OrderListAdapter adapter;
        /**
         * Keeps a reference to the owning adapter so the row's click handling can reach it.
         */
        public InterestTransactionHolder(OrderListAdapter adapter, View rootView) {
            // ViewHolder keeps rootView as itemView, and the listener set at the end goes on this
            // same view.
            super(rootView);
            this.adapter = adapter;
            typeText = rootView.findViewById(R.id.transactionType);
            coinSymbolText = rootView.findViewById(R.id.transactionCoinSymbol);
            dateText = rootView.findViewById(R.id.transactionDate);
            statusText = rootView.findViewById(R.id.transactionStatus);
            amountText = rootView.findViewById(R.id.transactionAmount);
            detailedInfo = rootView.findViewById(R.id.detailedInfo);
            detailIndicator = rootView.findViewById(R.id.detailIndicator);
            final LinearLayout lytTransactionId = rootView.findViewById(R.id.lytTransactionId);
            transactionIdText = rootView.findViewById(R.id.transactionIdTV);
            final LinearLayout paymentSrcLyt = rootView.findViewById(R.id.paymentSrcLyt);
            final LinearLayout autoRenewalLyt = rootView.findViewById(R.id.autoRenewalLyt);
            final LinearLayout maturityAmountLyt = rootView.findViewById(R.id.maturityAmountLyt);
            final LinearLayout interestRateLyt = rootView.findViewById(R.id.interestRateLyt);
            final LinearLayout maturityDateLyt = rootView.findViewById(R.id.maturityDateLyt);
            interestRateLabel = rootView.findViewById(R.id.interestRateLbl);
            maturityAmountLabel = rootView.findViewById(R.id.maturityAmountLbl);
            maturityDateLabel = rootView.findViewById(R.id.maturityDateLbl);
            interestRateText = rootView.findViewById(R.id.interestRateTV);
            maturityDateText = rootView.findViewById(R.id.maturityDateTV);
            maturityAmountText = rootView.findViewById(R.id.maturityAmountTV);
            autoRenewalText = rootView.findViewById(R.id.autoRenewalTV);
            // No listener is set on closeButton here; in this constructor only the row root
            // receives one.
            closeButton = rootView.findViewById(R.id.earn_interest_close);
            // The listener is attached once per holder, not per bound item. It receives this
            // holder, and the action code 4 selects its behaviour.
            rootView.setOnClickListener(new ClickHandler2(this, 4));
        }
    }
