/*
 * Resolves, once per row view, every view a transaction-history row can show and keeps them
 * together with the TransactionHistoryAdapter that built it. These cover the summary line, a
 * detail panel with its indicator, and many optional details such as coin price, fees and taxes,
 * maturity terms, recipient, placed-by, invoice, discount and network. Most optional details come
 * as a LinearLayout row plus a value TextView, sometimes with a label TextView, which lets binding
 * hide a whole row or change its caption apart from its value. The constructor's order matters:
 * super first, then all lookups, then hiding the discount row, which needs its lookup done, and
 * last the row-wide click listener.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;


/**
 * Holds the view references for one transaction row, so binding does not repeat findViewById each
 * time a row is reused. All fields are final and set only in the constructor.
 */
public final class TransactionHistoryHolder extends RecyclerView.ViewHolder {
    /**
     * These seven views use the same resource IDs as the summary views of
     * InterestTransactionHolder and MyLoanViewHolder.
     */
    public final TextView transactionType;
    public final TextView transactionDate;
    public final TextView transactionAmount;
    public final TextView transactionCoinSymbol;
    public final LinearLayout detailedInfo;
    public final TextView transactionStatus;
    public final ImageView detailIndicator;

    /**
     * Containers of optional detail rows; each pairs by name with a value TextView declared below,
     * for example coinPriceLayout with coinPriceText, and setting a container's visibility hides
     * or shows the whole row.
     */
    public final LinearLayout coinPriceLayout;
    public final LinearLayout equivalentLayout;
    public final LinearLayout categoryLayout;
    public final LinearLayout fromToLayout;
    public final LinearLayout hashLayout;
    public final LinearLayout commentsLayout;
    public final LinearLayout brandNameLayout;
    public final LinearLayout recipientNameLayout;
    public final LinearLayout recipientMobileLayout;
    public final LinearLayout recipientEmailLayout;

    public final LinearLayout subscriberLayout;
    public final TextView subscriberText;
    public final LinearLayout quantityLayout;
    public final LinearLayout denominationLayout;
    /**
     * Caption views of coin price and equivalent, held apart from their values so either can be
     * set without the other.
     */
    public final TextView coinPriceLabel;
    public final TextView equivalentLabel;

    /**
     * Value views matching the containers above by name, such as hashText for hashLayout and
     * commentText for commentsLayout.
     */
    public final TextView transactionIdText;
    public final TextView coinPriceText;
    public final TextView equivalentText;
    public final TextView categoryText;
    public final TextView fromToText;
    public final TextView hashText;
    public final TextView commentText;
    public final TextView recipientEmailText;
    public final TextView recipientNameText;
    public final TextView recipientMobileText;
    public final TextView quantityText;
    public final TextView denominationText;
    public final LinearLayout paymentSrcLayout;
    public final TextView paymentSrcText;
    public final TextView recipientMobileLabel;
    /**
     * The maturity-term views below (auto renewal, maturity amount, interest rate, maturity date)
     * look up the same IDs that InterestTransactionHolder uses.
     */
    public final LinearLayout autoRenewalLayout;
    public final LinearLayout maturityAmountLayout;
    public final LinearLayout interestRateLayout;
    public final LinearLayout maturityDateLayout;
    public final TextView interestRateLabel;
    public final TextView maturityAmountLabel;
    public final TextView maturityDateLabel;
    public final TextView interestRateText;
    public final TextView maturityDateText;
    public final TextView maturityAmountText;
    public final TextView autoRenewalText;
    /**
     * Typed LinearLayout although its ID, shareHash, has no Lyt suffix; the view under that ID
     * must be a LinearLayout or the assignment throws ClassCastException.
     */
    public final LinearLayout shareHashLayout;
    public final TextView moreDetailsLink;
    public final TextView brandNameText;
    public final LinearLayout feeLayout;
    public final TextView feeText;
    /**
     * The two dynamic layouts have no value TextView field here, so through this holder only the
     * containers themselves are reachable.
     */
    public final LinearLayout dynamicTaxLayout;
    public final LinearLayout dynamicTdsLayout;
    public final TextView feeLabel;
    public final LinearLayout totalAmountLayout;
    public final TextView totalAmountText;
    /**
     * placedBy has a layout, value and label field; placedId has only layout and value.
     */
    public final LinearLayout placedByLayout;
    public final LinearLayout placedIdLayout;
    public final TextView placedByText;
    public final TextView placedByLabel;
    public final TextView placedIdText;
    /**
     * invoiceLink and moreDetailsLink are plain TextView fields and get no listener in this
     * constructor; only the row root does.
     */
    public final TextView invoiceLink;
    public final LinearLayout volumeLayout;
    public final TextView volumeText;
    /**
     * The zero-fee and discount rows each pair a container with one value TextView.
     */
    public final LinearLayout zeroFeesLayout;
    public final TextView zeroFeeText;
    public final LinearLayout discountLayout;
    public final TextView discountText;
    /**
     * networkTypeLayout and networkTypeText are the last pair looked up, just before the discount
     * row is hidden.
     */
    public final LinearLayout networkTypeLayout;
    public final TextView networkTypeText;

    /**
     * Set once from the constructor argument, so a holder stays tied to the adapter that created
     * it.
     */
    public final TransactionHistoryAdapter adapter;

    /**
     * Every id looked up below must exist in itemView's layout. findViewById returns null for a
     * missing id. Only discountLayout is used here, so any other missing id shows up later as a
     * null field.
     */
    public TransactionHistoryHolder(TransactionHistoryAdapter adapter, View itemView) {
        // ViewHolder stores itemView, which is the view searched below and the one the row
        // listener is attached to.
        super(itemView);
        this.adapter = adapter;
        // Each lookup walks itemView's subtree once, at creation; a recycled holder reuses these
        // references for every later item.
        transactionType = itemView.findViewById(R.id.transactionType);
        transactionDate = itemView.findViewById(R.id.transactionDate);
        transactionAmount = itemView.findViewById(R.id.transactionAmount);
        transactionCoinSymbol = itemView.findViewById(R.id.transactionCoinSymbol);
        detailedInfo = itemView.findViewById(R.id.detailedInfo);
        transactionStatus = itemView.findViewById(R.id.transactionStatus);
        detailIndicator = itemView.findViewById(R.id.detailIndicator);
        LinearLayout transactionIdLayout = itemView.findViewById(R.id.lytTransactionId);
        coinPriceLayout = itemView.findViewById(R.id.layoutCoinPrice);
        equivalentLayout = itemView.findViewById(R.id.lytEquivalent);
        categoryLayout = itemView.findViewById(R.id.lytCategory);
        fromToLayout = itemView.findViewById(R.id.layoutFromTo);
        hashLayout = itemView.findViewById(R.id.layoutHash);
        commentsLayout = itemView.findViewById(R.id.lytComments);
        brandNameLayout = itemView.findViewById(R.id.brandNameLyt);
        recipientNameLayout = itemView.findViewById(R.id.lytRecipientName);
        recipientMobileLayout = itemView.findViewById(R.id.lytRecipientMobile);
        recipientEmailLayout = itemView.findViewById(R.id.lytRecipientEmail);

        subscriberLayout = itemView.findViewById(R.id.lytSubscriber);
        subscriberText = itemView.findViewById(R.id.subscriberTV);
        quantityLayout = itemView.findViewById(R.id.quantityLyt);
        denominationLayout = itemView.findViewById(R.id.denominationLyt);
        coinPriceLabel = itemView.findViewById(R.id.coinPriceLbl);
        equivalentLabel = itemView.findViewById(R.id.equivalentLbl);
        TextView categoryLabel = itemView.findViewById(R.id.categoryLbl);
        TextView fromToLabel = itemView.findViewById(R.id.fromToLbl);

        // Resource ID suffixes vary (TV, Txt, Text, or none as in discount, brandName and
        // networkType), so each ID has to be checked against the row layout instead of inferred
        // from its field name.
        transactionIdText = itemView.findViewById(R.id.transactionIdTV);
        coinPriceText = itemView.findViewById(R.id.coinPriceTxt);
        equivalentText = itemView.findViewById(R.id.equivalentText);
        categoryText = itemView.findViewById(R.id.categoryTV);
        fromToText = itemView.findViewById(R.id.fromToTV);
        hashText = itemView.findViewById(R.id.hashTV);
        commentText = itemView.findViewById(R.id.commentTV);
        recipientEmailText = itemView.findViewById(R.id.recipientEmailTV);
        recipientNameText = itemView.findViewById(R.id.recipientNameTV);
        recipientMobileText = itemView.findViewById(R.id.recipientMobileTV);
        quantityText = itemView.findViewById(R.id.quantityTV);
        denominationText = itemView.findViewById(R.id.denominationTV);
        paymentSrcLayout = itemView.findViewById(R.id.paymentSrcLyt);
        paymentSrcText = itemView.findViewById(R.id.paymentSrcTV);
        // recipientMobileLabel is the only recipient caption kept; name and email have value and
        // layout fields but no label field.
        recipientMobileLabel = itemView.findViewById(R.id.recipientMobileLbl);
        autoRenewalLayout = itemView.findViewById(R.id.autoRenewalLyt);
        maturityAmountLayout = itemView.findViewById(R.id.maturityAmountLyt);
        interestRateLayout = itemView.findViewById(R.id.interestRateLyt);
        maturityDateLayout = itemView.findViewById(R.id.maturityDateLyt);
        interestRateLabel = itemView.findViewById(R.id.interestRateLbl);
        maturityAmountLabel = itemView.findViewById(R.id.maturityAmountLbl);
        maturityDateLabel = itemView.findViewById(R.id.maturityDateLbl);
        interestRateText = itemView.findViewById(R.id.interestRateTV);
        maturityDateText = itemView.findViewById(R.id.maturityDateTV);
        maturityAmountText = itemView.findViewById(R.id.maturityAmountTV);
        autoRenewalText = itemView.findViewById(R.id.autoRenewalTV);
        shareHashLayout = itemView.findViewById(R.id.shareHash);
        moreDetailsLink = itemView.findViewById(R.id.moreDetailsLink);
        brandNameText = itemView.findViewById(R.id.brandName);
        feeLayout = itemView.findViewById(R.id.feeLyt);
        feeText = itemView.findViewById(R.id.feeText);
        dynamicTaxLayout = itemView.findViewById(R.id.dynamicTaxLyt);
        dynamicTdsLayout = itemView.findViewById(R.id.dynamicTDSLyt);
        feeLabel = itemView.findViewById(R.id.feeLbl);
        totalAmountLayout = itemView.findViewById(R.id.lytTotalAmt);
        TextView totalAmountLabel = itemView.findViewById(R.id.totalAmtLbl);
        totalAmountText = itemView.findViewById(R.id.totalAmtText);
        placedByLayout = itemView.findViewById(R.id.placedByLyt);
        placedIdLayout = itemView.findViewById(R.id.placedIdLyt);
        placedByText = itemView.findViewById(R.id.placedByText);
        placedByLabel = itemView.findViewById(R.id.placedByLbl);
        placedIdText = itemView.findViewById(R.id.placedIdText);
        invoiceLink = itemView.findViewById(R.id.invoiceLink);
        TextView volumeLabel = itemView.findViewById(R.id.volumeLbl);
        volumeLayout = itemView.findViewById(R.id.volumeLyt);
        volumeText = itemView.findViewById(R.id.volumeText);
        zeroFeesLayout = itemView.findViewById(R.id.lytZeroFees);
        TextView zeroFeesLabel = itemView.findViewById(R.id.zeroFeesLbl);
        zeroFeeText = itemView.findViewById(R.id.zeroFeeText);
        // This lookup must find a view: the setVisibility call below dereferences it during
        // construction, so a row layout without discountLyt throws NullPointerException when the
        // holder is created rather than at bind.
        discountLayout = itemView.findViewById(R.id.discountLyt);
        discountText = itemView.findViewById(R.id.discount);
        networkTypeLayout = itemView.findViewById(R.id.networkTypeLyt);
        // All lookups finish here, before any view is touched, so the visibility change below sees
        // a fully resolved holder.
        networkTypeText = itemView.findViewById(R.id.networkType);

        // This runs once per holder, not once per bind, so it only sets the starting state. A
        // recycled holder keeps whatever visibility its last bind gave it, so binding code has to
        // set this row explicitly both ways.
        discountLayout.setVisibility(View.GONE);

        // A single listener covers the whole row and is attached once, at creation. It receives
        // the holder itself rather than a fixed position.
        itemView.setOnClickListener(new ClickHandler2(this, 10));

    }
}
