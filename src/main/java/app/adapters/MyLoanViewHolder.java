/*
 * Resolves the views of a loan row once, when the holder is built, and exposes them as public
 * final fields for LoanAdapter to read. The constructor first stores the adapter, then looks up
 * the summary views (type, date, amount, coin, status), the detail panel with its indicator, and
 * the loan figures such as EMI, collateral, interest, dues and liquidation rate. It also looks up
 * the pay and close buttons and a more-details link. Its last step hangs a single click listener
 * on the row root, handing it this holder rather than a position.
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
 * Holds the views of one LoanAdapter row. Lookups run once per holder, and an ID absent from
 * my_loan_item leaves its field null.
 */
public final class MyLoanViewHolder extends RecyclerView.ViewHolder {
    /**
     * These are Buttons. LoanAdapter reads closeButton and payButton through TextView variables,
     * which works because Button extends TextView.
     */
    public final Button closeButton;
    public final TextView collateralRateText;
    public final TextView collateralText;
    public final TextView dueText;
    public final LinearLayout detailedInfo;
    public final ImageView detailIndicator;
    public final LinearLayout emiAmountLayout;
    public final TextView emiAmountText;
    public final LinearLayout emiLayout;
    public final TextView emiText;
    public final TextView interestRateText;
    public final TextView liquidationRateText;
    public final TextView loanIdText;
    public final TextView moreDetailsLink;
    public final Button payButton;
    /**
     * Set only from the constructor argument; code that receives this holder can reach its adapter
     * through it.
     */
    public final LoanAdapter owner;

    public final TextView coinSymbol;
    public final TextView transactionAmount;
    public final TextView transactionDate;
    public final TextView transactionStatus;
    public final TextView transactionType;

    public MyLoanViewHolder(LoanAdapter loanAdapter, View view) {
        super(view);
        this.owner = loanAdapter;
        this.transactionType = view.findViewById(R.id.transactionType);
        this.transactionDate = view.findViewById(R.id.transactionDate);
        this.transactionAmount = view.findViewById(R.id.transactionAmount);
        this.coinSymbol = view.findViewById(R.id.transactionCoinSymbol);
        this.detailedInfo = view.findViewById(R.id.detailedInfo);
        this.transactionStatus = view.findViewById(R.id.transactionStatus);
        this.detailIndicator = view.findViewById(R.id.detailIndicator);
        this.loanIdText = view.findViewById(R.id.loanIdTV);
        this.collateralText = view.findViewById(R.id.collateralTV);
        this.emiText = view.findViewById(R.id.emiTV);
        this.emiAmountText = view.findViewById(R.id.emiAmountTV);
        LinearLayout loanIdLayout = view.findViewById(R.id.lytLoanId);
        LinearLayout interestRateLayout = view.findViewById(R.id.interestRateLyt);
        LinearLayout collateralLayout = view.findViewById(R.id.collateralLyt);
        // Unlike loanIdLayout, interestRateLayout and collateralLayout, the EMI layouts are kept
        // in fields and stay reachable after construction.
        this.emiLayout = view.findViewById(R.id.emiLyt);
        this.emiAmountLayout = view.findViewById(R.id.emiAmountLyt);
        this.interestRateText = view.findViewById(R.id.interestRateTV);
        // Each lookup result is cast to its field's type on assignment, so a view under an ID
        // whose class does not match (for example a non-Button under loanPayBtn) throws
        // ClassCastException while the holder is built.
        this.payButton = view.findViewById(R.id.loanPayBtn);
        this.closeButton = view.findViewById(R.id.loanCloseBtn);
        this.moreDetailsLink = view.findViewById(R.id.moreDetailsLink);
        this.dueText = view.findViewById(R.id.dueTV);
        this.collateralRateText = view.findViewById(R.id.collateralRateTV);
        this.liquidationRateText = view.findViewById(R.id.liquidationRateTV);
        // A tap anywhere on the row goes to ClickHandler2 with 8.
        view.setOnClickListener(new ClickHandler2(this, 8));
    }
}
