/*
 * Fills a RecyclerView with one of three row kinds chosen when the adapter is built. The first
 * constructor serves the earn-interest kinds and stores a format tag string in listener. The
 * second always builds the ladder kind and stores a LadderOrderFragment there instead.
 * onCreateViewHolder picks the holder class by kind, and onBindViewHolder casts it back by the
 * same kind, then formats dates and amounts through FormatUtils with scale, locale and the tag. In
 * the earn-interest kinds, expandedPosition marks the one row whose details are open; the ladder
 * kind reuses that field as a second scale.
 */
package app.adapters;

import com.norvotor.unocoinwallet.UiUtils;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.EarnInterest;
import com.norvotor.unocoinwallet.EarnInterestOrders;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.OrderDetailModel;
import com.norvotor.unocoinwallet.responses.earn_interest.ActiveEarnInterestResponse;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

public final class OrderListAdapter extends RecyclerView.Adapter {
    // 0: active earn-interest deposits, 1: earn-interest orders, 2: ladder orders
    public final int kind;
    /**
     * Locale string passed to every date and base-coin formatter.
     */
    public final String locale;
    public final List items;
    public final Context context;
    /**
     * Holds a String format tag for kinds 0 and 1 and a LadderOrderFragment for kind 2; binding
     * casts it to String only in kinds 0 and 1.
     */
    public final Object listener;
    /**
     * Decimal scale for amounts and volumes in every kind.
     */
    public final int scale;
    /**
     * For kinds 0 and 1 it starts at -1, which matches no row because positions start at 0; in
     * kind 2 it holds the scale for rates and totals and marks no row.
     */
    public int expandedPosition;

    /**
     * Meant for kinds 0 and 1. The context must be an EarnInterest activity for kind 0 and an
     * EarnInterestOrders activity for kind 1, because binding casts it to that type.
     */
    public OrderListAdapter(ArrayList items, BaseActivity activity, String locale, String formatTag, int scale, int kind) {
        this.kind = kind;
        this.expandedPosition = -1;
        this.items = items;
        this.context = activity;
        this.locale = locale;
        this.listener = formatTag;
        this.scale = scale;
    }

    /**
     * Always kind 2. The int named expandedPosition here is the scale applied to rates and totals,
     * not a row index.
     */
    public OrderListAdapter(ArrayList items, androidx.fragment.app.FragmentActivity activity,
            com.norvotor.unocoinwallet.fragments.LadderOrderFragment ladderOrderFragment, int expandedPosition,
            int scale, String locale) {
        this.kind = 2;
        this.items = items;
        this.context = activity;
        this.listener = ladderOrderFragment;
        this.expandedPosition = expandedPosition;
        this.scale = scale;
        this.locale = locale;
    }

    @Override
    public int getItemCount() {
        // All three branches return the list size.
        switch (this.kind) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.kind) {
            case 0:
                // Kind 0: each item is an ActiveEarnInterestResponse bound into an InterestHolder
                // built by onCreateViewHolder.
                InterestHolder interestHolder = (InterestHolder) baseViewHolder;
                String formatTag = (String) this.listener;
                ActiveEarnInterestResponse activeEarnInterestResponse = (ActiveEarnInterestResponse) this.items
                        .get(i);
                TextView typeView = interestHolder.typeLabel;
                View indicatorView = interestHolder.detailIndicator;
                View detailsView = interestHolder.detailedInfoLayout;
                TextView autoRenewalView = interestHolder.autoRenewalValue;
                View closeView = interestHolder.closeButton;
                // Every label string below comes from this activity's resources, so the cast must
                // succeed.
                EarnInterest earnInterest = (EarnInterest) this.context;
                typeView.setText(earnInterest.getResources().getString(R.string.staticEarnInterest));
                TextView statusView = interestHolder.statusLabel;
                // The status background is green for every kind 0 row, whatever the status text.
                statusView.setBackground(
                        ContextCompat.getDrawable(earnInterest, R.drawable.rounded_corners_green));
                // Only an "Active" status shows the close button and the localized status text.
                // Other statuses hide the button and show the status as given.
                if (activeEarnInterestResponse.getStatus().equals("Active")) {
                    closeView.setVisibility(View.VISIBLE);
                    statusView.setText(earnInterest.getResources().getString(R.string.lblActive));
                } else {
                    closeView.setVisibility(View.GONE);
                    statusView.setText(activeEarnInterestResponse.getStatus());
                }
                // Dates use the adapter's locale and the device's default time zone ID, which is
                // read again on each bind.
                interestHolder.dateLabel.setText(
                        androidx.datastore.preferences.protobuf.FormatUtils.formatDateTime(activeEarnInterestResponse.getDate(), this.locale, TimeZone.getDefault()
                                .getID()));
                interestHolder.coinLabel.setText(activeEarnInterestResponse.getCoin());
                // A null amount clears the amount label. The maturity amount below is
                // parsed without a null check, so a null or non-numeric value throws.
                if (activeEarnInterestResponse.getAmount() != null) {
                    interestHolder.amountLabel
                            .setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(this.scale, Double.parseDouble(activeEarnInterestResponse.getAmount()), activeEarnInterestResponse.getCoin(), formatTag));
                } else {
                    interestHolder.amountLabel.setText("");
                }
                interestHolder.transactionIdValue.setText(String.valueOf(activeEarnInterestResponse.getId()));
                interestHolder.maturityDateLabel
                        .setText(earnInterest.getResources().getString(R.string.lblMaturedDate));
                interestHolder.maturityAmountLabel
                        .setText(earnInterest.getResources().getString(R.string.lblMaturedAmount));
                interestHolder.interestRateLabel
                        .setText(earnInterest.getResources().getString(R.string.lblMInterestRate));
                // The maturity amount uses the same scale and tag as the amount, is followed by a
                // space and the coin, and goes through Html.fromHtml.
                interestHolder.maturityAmountValue.setText(Html.fromHtml(
                        androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(this.scale, Double.parseDouble(activeEarnInterestResponse.getMaturityAmount()), activeEarnInterestResponse.getCoin(), formatTag) + " "
                                + activeEarnInterestResponse.getCoin()));
                interestHolder.maturityDateValue
                        .setText(androidx.datastore.preferences.protobuf.FormatUtils.formatMaturityDate(activeEarnInterestResponse.getMaturityDate()));
                // The rate is shown with a percent sign appended, so a rate of 6.5 shows as 6.5%.
                interestHolder.interestRateValue.setText(
                        Html.fromHtml(activeEarnInterestResponse.getInterestRate() + "%"));
                // An auto-renewal value of 0 shows "NO" and any other value shows "YES"; the boxed
                // value is unboxed, so it must be non-null.
                if (activeEarnInterestResponse.getAutoRenewal().intValue() == 0) {
                    autoRenewalView.setText(Html.fromHtml("NO"));
                } else {
                    autoRenewalView.setText(Html.fromHtml("YES"));
                }
                // The close button gets a new ClickHandler with code 0 that holds this row's data
                // and holder.
                closeView.setOnClickListener(new ClickHandler(this, activeEarnInterestResponse, interestHolder, 0));
                // Only the row whose position equals expandedPosition shows its details, with a
                // down arrow; every other row collapses, with a right chevron. Both branches set
                // visibility, so a recycled holder keeps no stale expanded state.
                if (i == this.expandedPosition) {
                    detailsView.setVisibility(View.VISIBLE);
                    indicatorView.setBackground(
                            ContextCompat.getDrawable(earnInterest, R.drawable.ic_baseline_keyboard_arrow_down));
                    return;
                } else {
                    detailsView.setVisibility(View.GONE);
                    indicatorView.setBackground(
                            ContextCompat.getDrawable(earnInterest, R.drawable.ic_baseline_chevron_right_24));
                    return;
                }
            case 1:
                // Kind 1: each item is a TransactionItem bound into an InterestTransactionHolder.
                InterestTransactionHolder transactionHolder2 = (InterestTransactionHolder) baseViewHolder;
                String orderFormatTag = (String) this.listener;
                TransactionItem transactionItem = (TransactionItem) this.items.get(i);
                TextView orderTypeView = transactionHolder2.typeText;
                View orderIndicatorView = transactionHolder2.detailIndicator;
                View orderDetailsView = transactionHolder2.detailedInfo;
                TextView orderAutoRenewalView = transactionHolder2.autoRenewalText;
                TextView rateValueView = transactionHolder2.interestRateText;
                TextView dateValueView = transactionHolder2.maturityDateText;
                TextView amountValueView = transactionHolder2.maturityAmountText;
                TextView rateLabelView = transactionHolder2.interestRateLabel;
                TextView amountLabelView = transactionHolder2.maturityAmountLabel;
                TextView dateLabelView = transactionHolder2.maturityDateLabel;
                View orderCloseView = transactionHolder2.closeButton;
                TextView orderStatusView = transactionHolder2.statusText;
                // As in kind 0, every label comes from this activity's resources, so the cast must
                // succeed.
                EarnInterestOrders earnInterestOrders = (EarnInterestOrders) this.context;
                orderTypeView.setText(earnInterestOrders.getResources().getString(R.string.staticEarnInterest));
                // The status must be non-null, because equals is called on it.
                String status = transactionItem.getStatus();
                // Status "0" is pending (orange, close hidden) and "1" is handled by the
                // sub-status checks. Every other status is shown as cancelled in red.
                if (!status.equals("0")) {
                    if (!status.equals("1")) {
                        orderCloseView.setVisibility(View.GONE);
                        orderStatusView.setText(earnInterestOrders.getResources().getString(R.string.cancelled));
                        orderStatusView.setBackground(ContextCompat.getDrawable(earnInterestOrders, R.drawable.rounded_corners_red));
                    } else {
                        // For status "1" rows the deposit order is read repeatedly and its status
                        // and sub status are unboxed, so the order and both values must be
                        // non-null.
                        orderStatusView.setBackground(ContextCompat.getDrawable(earnInterestOrders, R.drawable.rounded_corners_green));
                        // Under status "1", the deposit order's status/sub_status pair picks the
                        // text. 0/90 is Active and the only case that shows close. 0/91 is
                        // pre-close requested, 1/92 pre-closed, 1/93 matured and 1/94 renewed. Any
                        // other pair gets the green background, an empty status text and no
                        // close button.
                        if (transactionItem.getEarn_interest_deposit_order().getStatus().intValue() == 0 &&
                                transactionItem.getEarn_interest_deposit_order().getSub_status().intValue() == 90) {
                            orderCloseView.setVisibility(View.VISIBLE);
                            orderStatusView.setText(earnInterestOrders.getResources().getString(R.string.lblActive));
                        } else if (transactionItem.getEarn_interest_deposit_order().getStatus().intValue() == 0 &&
                                transactionItem.getEarn_interest_deposit_order().getSub_status().intValue() == 91) {
                            orderCloseView.setVisibility(View.GONE);
                            orderStatusView.setText(earnInterestOrders.getResources().getString(R.string.lblPreCloseRequested));
                        } else if (transactionItem.getEarn_interest_deposit_order().getStatus().intValue() == 1 &&
                                transactionItem.getEarn_interest_deposit_order().getSub_status().intValue() == 92) {
                            orderCloseView.setVisibility(View.GONE);
                            orderStatusView.setText(earnInterestOrders.getResources().getString(R.string.lblPreClosed));
                        } else if (transactionItem.getEarn_interest_deposit_order().getStatus().intValue() == 1 &&
                                transactionItem.getEarn_interest_deposit_order().getSub_status().intValue() == 93) {
                            orderCloseView.setVisibility(View.GONE);
                            orderStatusView.setText(earnInterestOrders.getResources().getString(R.string.lblMatured));
                        } else if (transactionItem.getEarn_interest_deposit_order().getStatus().intValue() == 1 &&
                                transactionItem.getEarn_interest_deposit_order().getSub_status().intValue() == 94) {
                            orderCloseView.setVisibility(View.GONE);
                            orderStatusView.setText(earnInterestOrders.getResources().getString(R.string.lblRenewed));
                        } else {
                            orderCloseView.setVisibility(View.GONE);
                            orderStatusView.setText("");
                        }
                    }
                } else {
                    orderCloseView.setVisibility(View.GONE);
                    orderStatusView.setText(earnInterestOrders.getResources().getString(R.string.pending));
                    orderStatusView.setBackground(ContextCompat.getDrawable(earnInterestOrders, R.drawable.rounded_corners_orange));
                }
                // The shown date is the transaction's created_at, formatted like kind 0's date.
                transactionHolder2.dateText.setText(
                        androidx.datastore.preferences.protobuf.FormatUtils.formatDateTime(transactionItem.getCreated_at(), this.locale, TimeZone.getDefault()
                                .getID()));
                transactionHolder2.coinSymbolText.setText(transactionItem.getCoin());
                // The amount is set only when the crypto transaction and its total volume are both
                // present; otherwise it is cleared.
                if (transactionItem.getCrypto_transaction() != null &&
                        transactionItem.getCrypto_transaction().getTotal_volume() != null) {
                    // Once present, the total volume must parse as a double.
                    transactionHolder2.amountText.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(this.scale, Double.parseDouble(transactionItem.getCrypto_transaction().getTotal_volume()), transactionItem.getCoin(), orderFormatTag));
                } else {
                    transactionHolder2.amountText.setText("");
                }
                transactionHolder2.transactionIdText.setText(String.valueOf(transactionItem.getId()));
                // Close clicks go to a ClickHandler with code 3, unlike code 0 in kind 0.
                orderCloseView.setOnClickListener(new ClickHandler(this, transactionItem, transactionHolder2, 3));
                // A null matured_amount selects the maturity labels with the maturity amount,
                // maturity date and interest rate; a non-null value selects the matured labels
                // with the matured amount, matured date and matured interest. This block runs for
                // every status, including pending and cancelled rows, so every kind 1 row needs a
                // deposit order, and the chosen amount must parse as a double.
                if (transactionItem.getEarn_interest_deposit_order().getMatured_amount() == null) {
                    dateLabelView.setText(earnInterestOrders.getResources().getString(R.string.lblMaturityDate));
                    amountLabelView.setText(earnInterestOrders.getResources().getString(R.string.lblMaturityAmount));
                    rateLabelView.setText(earnInterestOrders.getResources().getString(R.string.lblInterestRate));
                    amountValueView.setText(Html.fromHtml(
                            androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(this.scale, Double.parseDouble(transactionItem.getEarn_interest_deposit_order().getMaturity_amount()), transactionItem.getCoin(), orderFormatTag) + " " +
                                    transactionItem.getCoin()));
                    dateValueView.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatMaturityDate(transactionItem.getEarn_interest_deposit_order().getMaturity_date()));
                    rateValueView.setText(Html.fromHtml(
                            transactionItem.getEarn_interest_deposit_order().getInterest_rate() + "%"));
                } else {
                    dateLabelView.setText(earnInterestOrders.getResources().getString(R.string.lblMaturedDate));
                    amountLabelView.setText(earnInterestOrders.getResources().getString(R.string.lblMaturedAmount));
                    rateLabelView.setText(earnInterestOrders.getResources().getString(R.string.lblMInterestRate));
                    amountValueView.setText(Html.fromHtml(
                            androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(this.scale, Double.parseDouble(transactionItem.getEarn_interest_deposit_order().getMatured_amount()), transactionItem.getCoin(), orderFormatTag) + " " +
                                    transactionItem.getCoin()));
                    dateValueView.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatMaturityDate(transactionItem.getEarn_interest_deposit_order().getMatured_date()));
                    rateValueView.setText(Html.fromHtml(transactionItem.getEarn_interest_deposit_order().getMatured_interest() + "%"));
                }
                // Same auto-renewal mapping as kind 0, read from the deposit order.
                if (transactionItem.getEarn_interest_deposit_order().getAuto_renewal().intValue() == 0) {
                    orderAutoRenewalView.setText(Html.fromHtml("NO"));
                } else {
                    orderAutoRenewalView.setText(Html.fromHtml("YES"));
                }
                // Expanding and collapsing work exactly as in kind 0.
                if (i == this.expandedPosition) {
                    orderDetailsView.setVisibility(View.VISIBLE);
                    orderIndicatorView.setBackground(
                            ContextCompat.getDrawable(earnInterestOrders, R.drawable.ic_baseline_keyboard_arrow_down));
                    return;
                } else {
                    orderDetailsView.setVisibility(View.GONE);
                    orderIndicatorView.setBackground(
                            ContextCompat.getDrawable(earnInterestOrders, R.drawable.ic_baseline_chevron_right_24));
                    return;
                }
            default:
                // Kind 2: each item is an OrderDetailModel bound into a DetailRowHolder; these
                // rows have no date, status or expand state.
                DetailRowHolder detailRowHolder = (DetailRowHolder) baseViewHolder;
                TextView typeLabelView = detailRowHolder.labelOne;
                // This value comes from the second constructor's scale argument.
                int rateScale = this.expandedPosition;
                OrderDetailModel orderDetailModel = (OrderDetailModel) this.items.get(i);
                // Only an exact "BID" shows the buy label in green; every other order type,
                // including "bid", shows the sell label in red.
                if (orderDetailModel.getOrder_type().equals("BID")) {
                    typeLabelView.setText(this.context.getResources().getString(R.string.staticBuyLbl));
                    typeLabelView.setTextColor(this.context.getResources().getColor(R.color.green_700));
                } else {
                    typeLabelView.setText(this.context.getResources().getString(R.string.staticSellLbl));
                    typeLabelView.setTextColor(this.context.getResources().getColor(R.color.red_700));
                }
                // The rate and total use rateScale with the locale and base coin, while the volume
                // below uses this.scale with no coin; each string must parse as a double.
                detailRowHolder.labelTwo.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(rateScale, Double.parseDouble(orderDetailModel.getRate()), this.locale, orderDetailModel.getBase_coin()));
                detailRowHolder.labelThree.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatPlainAmount(Double.parseDouble(orderDetailModel.getVolume()), this.scale));
                detailRowHolder.labelFour.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(rateScale, Double.parseDouble(orderDetailModel.getTotal()), this.locale, orderDetailModel.getBase_coin()));
                // The delete icon's ActionClickListener, code 23, holds the holder rather than the
                // model.
                detailRowHolder.iconView.setOnClickListener(new ActionClickListener(this, detailRowHolder, 23));
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Kinds 0 and 1 inflate the same earn_interest_order_item layout but wrap it in different
        // holder classes, each of which also receives this adapter. Kind 2 inflates
        // ladder_order_recycler_row and wires its five views here. The view type argument is not
        // used.
        switch (this.kind) {
            case 0:
                return new InterestHolder(this, UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.earn_interest_order_item, viewGroup, false));
            case 1:
                return new InterestTransactionHolder(this, UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.earn_interest_order_item, viewGroup, false));
            default:
                View rowView = UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.ladder_order_recycler_row,
                        viewGroup, false);
                DetailRowHolder detailRowHolder = new DetailRowHolder(rowView);
                detailRowHolder.labelOne = (TextView) rowView.findViewById(R.id.ladder_transaction_type);
                detailRowHolder.labelTwo = (TextView) rowView.findViewById(R.id.ladder_rate);
                detailRowHolder.labelThree = (TextView) rowView.findViewById(R.id.ladder_quantity);
                detailRowHolder.labelFour = (TextView) rowView.findViewById(R.id.ladder_total);
                detailRowHolder.iconView = (ImageView) rowView.findViewById(R.id.ladder_delete_img);
                return detailRowHolder;
        }
    }
}
