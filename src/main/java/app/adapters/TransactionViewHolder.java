/*
 * Holds the views of one transaction history row for HistoryAdapter2. These cover the summary line
 * (type, date, amount, coin, status, detail indicator) and the expandable detail panel with its
 * labelled sub-rows. All lookups happen once in the constructor. The holder keeps its owning
 * adapter, which the row-tap listener can reach through the holder passed to it.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class TransactionViewHolder extends RecyclerView.ViewHolder {
    public final TextView additionalRemarkLabel;
    public final TextView additionalRemarkText;
    public final TextView channelText;
    public final LinearLayout channelLayout;
    public final LinearLayout creditedAmountLayout;
    public final TextView creditedAmountText;
    public final ImageView detailIndicator;
    public final LinearLayout detailedInfo;
    public final TextView declarationLink;
    public final RelativeLayout declarationLayout;
    public final TextView orderIdText;
    public final LinearLayout pgRefNumberLayout;
    public final TextView pgRefNumberText;
    public final TextView placedByText;
    public final LinearLayout placedByLayout;
    public final TextView placedIdText;
    public final LinearLayout placedIdLayout;
    public final TextView refNumberText;
    public final LinearLayout refNumberLayout;
    public final LinearLayout remarkLayout;
    /**
     * The adapter that created this holder; it is assigned before the click listener is attached.
     */
    public final HistoryAdapter2 owner;

    public final TextView coinSymbol;
    public final TextView transactionAmount;
    public final TextView transactionDate;
    public final TextView transactionStatus;

    public final TextView transactionType;

    /**
     * Each view is found by id in the inflated row, and an id missing from the layout leaves that
     * field null.
     */
    public TransactionViewHolder(HistoryAdapter2 historyAdapter2, View view) {
        super(view);
        this.owner = historyAdapter2;
        this.transactionType = view.findViewById(R.id.transactionType);
        this.transactionDate = view.findViewById(R.id.transactionDate);
        this.transactionAmount = view.findViewById(R.id.transactionAmount);
        this.coinSymbol = view.findViewById(R.id.transactionCoinSymbol);
        this.detailedInfo = view.findViewById(R.id.detailedInfo);
        this.transactionStatus = view.findViewById(R.id.transactionStatus);
        this.detailIndicator = view.findViewById(R.id.detailIndicator);
        LinearLayout transactionIdLayout = view.findViewById(R.id.lytTransactionId);
        // Channel, reference number, PG reference number, remark, credited amount, placed by,
        // placed id and declaration link each get a layout field and a text field. This lets a
        // whole sub-row be hidden separately from setting its text.
        this.channelLayout = view.findViewById(R.id.layoutChannel);
        this.refNumberLayout = view.findViewById(R.id.lytRefNo);
        this.pgRefNumberLayout = view.findViewById(R.id.lytPGRefNumber);
        this.remarkLayout = view.findViewById(R.id.lytAdditionalRemark);
        this.orderIdText = view.findViewById(R.id.orderIdTV);
        this.channelText = view.findViewById(R.id.channelTV);
        this.refNumberText = view.findViewById(R.id.refNumberTV);
        this.pgRefNumberText = view.findViewById(R.id.pgRefNumberTV);
        this.additionalRemarkText = view.findViewById(R.id.additionalRemarkTV);
        this.additionalRemarkLabel = view.findViewById(R.id.lblAdditionalRemark);
        this.creditedAmountText = view.findViewById(R.id.txtCreditedAmount);
        this.creditedAmountLayout = view.findViewById(R.id.lytCreditedAmt);
        this.placedByLayout = view.findViewById(R.id.lytPlacedBy);
        this.placedIdLayout = view.findViewById(R.id.lytPlacedId);
        this.placedByText = view.findViewById(R.id.tvPlacedBy);
        this.placedIdText = view.findViewById(R.id.tvPlacedId);
        this.declarationLayout = view.findViewById(R.id.lytDeclarationLink);
        this.declarationLink = view.findViewById(R.id.declarationLink);
        // A tap anywhere on the row goes to ClickHandler2 with 7. MyLoanViewHolder passes 8 to the
        // same type, so keep the two numbers distinct.
        view.setOnClickListener(new ClickHandler2(this, 7));
    }
}
