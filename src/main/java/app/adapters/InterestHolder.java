package app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;

import recycler.BaseViewHolder;

/**
 * Holds the views of one interest or order row. Each is looked up once here so binding doesn't
 * search the tree again. A lookup gives null if its id is missing from the inflated layout.
 */
public final class InterestHolder extends BaseViewHolder {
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
     public final OrderListAdapter parentAdapter;

    public InterestHolder(OrderListAdapter parentAdapter, View v) {
        super(v);
        // Kept so handlers built from this holder can reach the adapter that owns it.
        this.parentAdapter = parentAdapter;
        typeLabel = v.findViewById(R.id_2.transactionType);
        dateLabel = v.findViewById(R.id_2.transactionDate);
        amountLabel = v.findViewById(R.id_2.transactionAmount);
        coinLabel = v.findViewById(R.id_2.transactionCoinSymbol);
        detailedInfoLayout = v.findViewById(R.id_2.detailedInfo);
        statusLabel = v.findViewById(R.id_2.transactionStatus);
        detailIndicator = v.findViewById(R.id_2.detailIndicator);
        LinearLayout transactionIdLayout = v.findViewById(R.id_2.lytTransactionId);
        transactionIdValue = v.findViewById(R.id_2.transactionIdTV);
        LinearLayout paymentSourceLayout = v.findViewById(R.id_2.paymentSrcLyt);
        LinearLayout autoRenewalLayout = v.findViewById(R.id_2.autoRenewalLyt);
        LinearLayout maturityAmountLayout = v.findViewById(R.id_2.maturityAmountLyt);
        LinearLayout interestRateLayout = v.findViewById(R.id_2.interestRateLyt);
        LinearLayout maturityDateLayout = v.findViewById(R.id_2.maturityDateLyt);

        interestRateLabel = v.findViewById(R.id_2.interestRateLbl);
        maturityAmountLabel = v.findViewById(R.id_2.maturityAmountLbl);
        maturityDateLabel = v.findViewById(R.id_2.maturityDateLbl);
        interestRateValue = v.findViewById(R.id_2.interestRateTV);
        maturityDateValue = v.findViewById(R.id_2.maturityDateTV);
        maturityAmountValue = v.findViewById(R.id_2.maturityAmountTV);
        autoRenewalValue = v.findViewById(R.id_2.autoRenewalTV);
        closeButton = v.findViewById(R.id_2.earn_interest_close);
        // The whole row is clickable. The handler gets this holder and code 0, so it must not run
        // before the fields above are set.
        v.setOnClickListener(new ClickHandler2(this, 0));
    }
}
