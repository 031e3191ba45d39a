/*
 * Caches the views of one interest (earn) transaction row: header labels for type, date, amount,
 * coin and status, an expandable detail block, and maturity, rate and auto-renewal values. The
 * holder keeps a reference to the OrderListAdapter that created it. In the constructor it
 * registers a ClickHandler2, built with this holder and the code 0, as the click listener of the
 * whole row view. The listener is attached once per holder rather than on every bind, and all
 * lookups happen in the constructor, so binding code only sets text and visibility.
 */
package app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;


public final class InterestHolder extends RecyclerView.ViewHolder {
     public final TextView transactionIdValue;
     public final TextView amountLabel;
     public final TextView interestRateLabel;
     public final TextView maturityAmountLabel;
     public final TextView maturityDateLabel;
     public final TextView interestRateValue;
     public final TextView maturityDateValue;
     public final TextView maturityAmountValue;
     public final TextView autoRenewalValue;
     public final TextView typeLabel;
     public final TextView dateLabel;
     public final TextView coinLabel;
     public final TextView statusLabel;
     public final ImageView detailIndicator;
     public final LinearLayout detailedInfoLayout;
     public final Button closeButton;
     /**
      * Kept final so the row's click handling, given this holder, always relates to the adapter
      * that created it.
      */
     public final OrderListAdapter parentAdapter;

    public InterestHolder(OrderListAdapter parentAdapter, View v) {
        super(v);
        this.parentAdapter = parentAdapter;
        typeLabel = v.findViewById(R.id.transactionType);
        dateLabel = v.findViewById(R.id.transactionDate);
        amountLabel = v.findViewById(R.id.transactionAmount);
        coinLabel = v.findViewById(R.id.transactionCoinSymbol);
        detailedInfoLayout = v.findViewById(R.id.detailedInfo);
        statusLabel = v.findViewById(R.id.transactionStatus);
        detailIndicator = v.findViewById(R.id.detailIndicator);
        LinearLayout transactionIdLayout = v.findViewById(R.id.lytTransactionId);
        transactionIdValue = v.findViewById(R.id.transactionIdTV);
        LinearLayout paymentSourceLayout = v.findViewById(R.id.paymentSrcLyt);
        LinearLayout autoRenewalLayout = v.findViewById(R.id.autoRenewalLyt);
        LinearLayout maturityAmountLayout = v.findViewById(R.id.maturityAmountLyt);
        LinearLayout interestRateLayout = v.findViewById(R.id.interestRateLyt);
        LinearLayout maturityDateLayout = v.findViewById(R.id.maturityDateLyt);

        interestRateLabel = v.findViewById(R.id.interestRateLbl);
        maturityAmountLabel = v.findViewById(R.id.maturityAmountLbl);
        maturityDateLabel = v.findViewById(R.id.maturityDateLbl);
        interestRateValue = v.findViewById(R.id.interestRateTV);
        maturityDateValue = v.findViewById(R.id.maturityDateTV);
        maturityAmountValue = v.findViewById(R.id.maturityAmountTV);
        autoRenewalValue = v.findViewById(R.id.autoRenewalTV);
        closeButton = v.findViewById(R.id.earn_interest_close);
        // Registered on the root view, so a tap anywhere on the row reaches this listener. Because
        // it is set once per holder, it stays in place as the holder is rebound to different
        // items.
        v.setOnClickListener(new ClickHandler2(this, 0));
    }
}
