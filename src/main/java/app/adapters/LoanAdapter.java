/*
 * Lists a user's loans in a RecyclerView, one MyLoanViewHolder per LoanData, formatting amounts
 * with the decimal counts, locale and date pattern given at construction. Each bind sets the
 * status label and button visibility, then the EMI fields by lending type, then the detail fields.
 * It shows the detail panel only for the row at expandedPosition. Pay, close and more-details taps
 * go to LoanActionListener with codes 0, 1 and 2.
 */
package app.adapters;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;

public final class LoanAdapter extends RecyclerView.Adapter {
    public final BaseActivity activity;

    /**
     * Decimal places for amounts in the loan coin: principal, EMI amount, current dues, collateral
     * rate and liquidation rate.
     */
    public final int coinDecimals;

    /**
     * Decimal places for the collateral amount, which is shown in the base coin.
     */
    public final int collateralDecimals;

    /**
     * Pattern passed to FormatUtils.formatDateTime together with the device's default time zone
     * id.
     */
    public final String dateFormat;

    public final int fiatDecimals;

    public final List loans;

    /**
     * Locale passed to every FormatUtils.formatAmount call.
     */
    public final String locale;

    // position whose details are shown, -1 when none
    public int expandedPosition = -1;

    public LoanAdapter(ArrayList<LoanData> loans, BaseActivity activity, String dateFormat, String locale, int coinDecimals, int collateralDecimals, int fiatDecimals) {
        this.loans = loans;
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.locale = locale;
        this.coinDecimals = coinDecimals;
        this.collateralDecimals = collateralDecimals;
        this.fiatDecimals = fiatDecimals;
    }

    public final int getItemCount() {
        return this.loans.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyLoanViewHolder loanViewHolder2 = (MyLoanViewHolder) viewHolder;
        LoanData loanData = (LoanData) this.loans.get(i);
        TextView typeText = loanViewHolder2.transactionType;
        ImageView allDetailsButton = loanViewHolder2.detailIndicator;
        LinearLayout detailedInfoLyt = loanViewHolder2.detailedInfo;
        LinearLayout emiAmtLyt = loanViewHolder2.emiAmountLayout;
        LinearLayout emiLyt = loanViewHolder2.emiLayout;
        TextView moreDetailsLink = loanViewHolder2.moreDetailsLink;
        TextView closeBtn = loanViewHolder2.closeButton;
        TextView payBtn = loanViewHolder2.payButton;
        TextView loanStatus = loanViewHolder2.transactionStatus;
        typeText.setText(loanData.getLendingType().toUpperCase());
        loanViewHolder2.transactionDate.setText(FormatUtils.formatDateTime(loanData.getDate(), this.dateFormat, TimeZone.getDefault().getID()));
        loanViewHolder2.coinSymbol.setText(loanData.getCoin());
        // Amount strings are parsed with Double.parseDouble, so a null one throws
        // NullPointerException and a non-numeric one throws NumberFormatException, ending the
        // bind.
        loanViewHolder2.transactionAmount.setText(FormatUtils.formatAmount(this.coinDecimals, Double.parseDouble(loanData.getAmount()), loanData.getCoin(), this.locale));
        int status = loanData.getStatus();
        AppCompatActivity s = this.activity;
        // Status 0 means active: the label is uppercased and pay and close are shown.
        // Status 1 (completed) and 2 (cancelled) hide both buttons.
        if (status != 0) {
            // A status other than 0, 1 or 2 leaves the label, the background and both buttons as
            // the recycled holder last had them.
            if (status == 1) {
                loanStatus.setText(s.getResources().getString(R.string.completed));
                loanStatus.setBackgroundResource(R.drawable.custom_green_button);
                payBtn.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
            } else if (status == 2) {
                loanStatus.setText(s.getResources().getString(R.string.cancelled));
                loanStatus.setBackgroundResource(R.drawable.custom_red_button);
                payBtn.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
            }
        } else {
            loanStatus.setText(s.getResources().getString(R.string.lblActive).toUpperCase());
            loanStatus.setBackgroundResource(R.drawable.custom_green_button);
            payBtn.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
        }
        // Only the exact uppercase "FLEXI" type hides the EMI rows; every other type shows the EMI
        // count and the EMI amount with the coin suffix.
        if (loanData.getLendingType().equals("FLEXI")) {
            emiLyt.setVisibility(View.GONE);
            emiAmtLyt.setVisibility(View.GONE);
        } else {
            emiLyt.setVisibility(View.VISIBLE);
            emiAmtLyt.setVisibility(View.VISIBLE);
            loanViewHolder2.emiText.setText(Html.fromHtml(String.valueOf(loanData.getNoOfEmi())));
            loanViewHolder2.emiAmountText.setText(Html.fromHtml(FormatUtils.formatAmount(this.coinDecimals, Double.parseDouble(loanData.getEmiAmount()), loanData.getCoin(), this.locale) + " " + loanData.getCoin()));
        }
        loanViewHolder2.loanIdText.setText(Html.fromHtml(String.valueOf(loanData.getId())));
        // The collateral uses collateralDecimals and the base coin, unlike the other amounts,
        // which use coinDecimals and the loan coin.
        loanViewHolder2.collateralText.setText(Html.fromHtml(FormatUtils.formatAmount(this.collateralDecimals, Double.parseDouble(loanData.getCollateralAmount()), loanData.getBaseCoin(), this.locale) + " " + loanData.getBaseCoin()));
        // Html.fromHtml parses each value as HTML, so characters such as < or & in it are treated
        // as markup.
        loanViewHolder2.interestRateText.setText(Html.fromHtml(loanData.getInterestRate() + "%"));
        loanViewHolder2.dueText.setText(Html.fromHtml(FormatUtils.formatAmount(this.coinDecimals, Double.parseDouble(loanData.getCurrentDues()), loanData.getCoin(), this.locale) + " " + loanData.getCoin()));
        loanViewHolder2.collateralRateText.setText(Html.fromHtml(FormatUtils.formatAmount(this.coinDecimals, Double.parseDouble(loanData.getCollateralRate()), loanData.getCoin(), this.locale) + " " + loanData.getCoin()));
        loanViewHolder2.liquidationRateText.setText(Html.fromHtml(FormatUtils.formatAmount(this.coinDecimals, Double.parseDouble(loanData.getLiquidationRate()), loanData.getCoin(), this.locale) + " " + loanData.getCoin()));
        // Only one row is expanded at a time: the matching position shows the detail panel and
        // link with a down arrow, and every other row collapses with a right chevron. Both states
        // are set on each bind, so a recycled holder does not keep another row's state.
        if (i == this.expandedPosition) {
            detailedInfoLyt.setVisibility(View.VISIBLE);
            moreDetailsLink.setVisibility(View.VISIBLE);
            allDetailsButton.setBackground(ContextCompat.getDrawable(s, R.drawable.ic_baseline_keyboard_arrow_down));
        } else {
            detailedInfoLyt.setVisibility(View.GONE);
            moreDetailsLink.setVisibility(View.GONE);
            allDetailsButton.setBackground(ContextCompat.getDrawable(s, R.drawable.ic_baseline_chevron_right_24));
        }
        LoanData loanData2 = loanData;
        // Each bind replaces the three listeners, so a recycled holder acts on the loan it now
        // shows.
        payBtn.setOnClickListener(new LoanActionListener(this, loanData2, 0));
        closeBtn.setOnClickListener(new LoanActionListener(this, loanData2, 1));
        moreDetailsLink.setOnClickListener(new LoanActionListener(this, loanData2, 2));
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The holder receives this adapter along with the inflated my_loan_item view.
        return new MyLoanViewHolder(this, UiUtils.INSTANCE.inflateLayout(parent, R.layout.my_loan_item, parent, false));
    }
}
