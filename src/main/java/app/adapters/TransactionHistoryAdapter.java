/*
 * Renders a list of wallet transaction items as expandable RecyclerView rows. onCreateViewHolder
 * inflates one transaction_item layout per row and wraps it in a TransactionHistoryHolder, and
 * onBindViewHolder passes each holder and position to bindTransaction. bindTransaction fills the
 * row in a fixed order: title, status badge, date and amounts, then many optional detail rows
 * chosen by order type and by which nested records (crypto, fiat, voucher, recharge, deposit) are
 * present. Holders are recycled, so most rows get an explicit VISIBLE or GONE on every bind. The
 * expandedPosition field picks the one row whose detail area is open, and
 * TransactionActionListener objects carrying action codes 0 to 4 handle clicks.
 */
package app.adapters;

import formhelpers.InputUtils;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.WalletTransactionHistory;
import com.norvotor.unocoinwallet.responses.user.transaction_response.PgTransaction;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;

import androidx.datastore.preferences.protobuf.FormatUtils;

import anim.AnimationFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

public final class TransactionHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, stored by reference in the constructor and not copied. getItemCount and
     * bindTransaction read it by position, so any change to the list has to be reported to the
     * RecyclerView through the usual notify calls.
     */
    public final List<TransactionItem> mItems;
    /**
     * Pattern passed to FormatUtils.formatDateTime for the date row, together with the device's
     * default time zone ID.
     */
    public final String mDateFormat;
    /**
     * Used for resources, string lookups and badge drawables throughout bindTransaction.
     */
    public final WalletTransactionHistory activity;
    /**
     * Same type as activity, but only used as the context for inflating the additional_fields rows
     * of the tax and other-charges breakdowns.
     */
    public final WalletTransactionHistory context;
    /**
     * Fiat currency code. It is passed to the formatters and also added as plain text after most
     * fiat amounts, for example after a space or before a "(" in the breakdown rows.
     */
    public final String mCurrency;

    /**
     * Position whose detail area is open. -1 matches no adapter position, since positions start at
     * 0, so every row starts collapsed.
     */
    public int expandedPosition = -1;

    /**
     * Stores the given references as they are. No argument is checked, and nothing else runs until
     * the RecyclerView asks for a count or a holder.
     */
    public TransactionHistoryAdapter(
        ArrayList<TransactionItem> items,
        WalletTransactionHistory activity,
        String dateFormat,
        String currency,
        WalletTransactionHistory context
    ) {
        mItems = items;
        this.activity = activity;
        mDateFormat = dateFormat;
        mCurrency = currency;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // Throws if mItems is null, because the constructor does not guard against it.
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TransactionHistoryHolder.
        bindTransaction((TransactionHistoryHolder) holder, position);
    }

    /**
     * viewType is ignored and every row uses the same layout, which is what lets onBindViewHolder
     * cast without checking.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = UiUtils.INSTANCE.inflateLayout(parent, R.layout.transaction_item, parent, false);

        // The holder gets a reference to this adapter along with its inflated view.
        return new TransactionHistoryHolder(this, itemView);
    }


    /**
     * Fills one recycled holder from mItems.get(position). Order matters: the status step may
     * overwrite the title set just before it (Bought/Sold), the VOUCHER section later reads the
     * status text, and the REWARDS branch of the layout switch hides rows that the earn-interest
     * step after it may show again. Most optional rows are set to GONE or VISIBLE on every path,
     * so values from an earlier item do not show through. The detail area is opened or closed at
     * the end by comparing position with expandedPosition.
     */
    public void bindTransaction(final TransactionHistoryHolder holder, int position) {
        // Each local below is an alias for the holder view on its right-hand side, and the rest of
        // the method changes those views only through the alias. For example, maturityDateLink is
        // holder.equivalentText and feeLayout is holder.discountLayout.
        View placedByLayout = holder.placedIdLayout;
        TextView invoiceLink = holder.invoiceLink;
        View invoiceLink2Layout = holder.coinPriceLayout;
        TextView maturityDateLink = holder.equivalentText;
        View placedByMigLayout = holder.paymentSrcLayout;
        View migAccountLayout = holder.placedByLayout;
        View feeLayout = holder.discountLayout;
        View migUserLayout = holder.recipientMobileLayout;
        final TextView transactionType = holder.transactionType;
        final TextView transactionStatus = holder.transactionStatus;
        final TransactionItem item = mItems.get(position);

        // Chooses the title. Types tied to a coin join a label resource, a space and the
        // upper-cased coin through Html.fromHtml, so those cases need a non-null coin. Types with
        // a fixed name use a string resource alone.
        if (item.getOrder_type() != null) {
            switch (item.getOrder_type()) {
                case "BUY":
                    transactionType.setText(
                        Html.fromHtml(activity.getResources().getString(R.string.staticBuyLbl) + " " + item.getCoin().toUpperCase())
                    );
                    break;
                case "SELL":
                    transactionType.setText(
                        Html.fromHtml(activity.getResources().getString(R.string.staticSellLbl) + " " + item.getCoin().toUpperCase())
                    );
                    break;
                case "RECEIVE":
                    transactionType.setText(
                        Html.fromHtml(activity.getResources().getString(R.string.lblDeposit) + " " + item.getCoin().toUpperCase())
                    );
                    break;
                case "SEND":
                    transactionType.setText(
                        Html.fromHtml(activity.getResources().getString(R.string.lblWithdraw) + " " + item.getCoin().toUpperCase())
                    );
                    break;
                case "REWARDS":
                    transactionType.setText(R.string.staticRewards);
                    break;
                case "SBP":
                    UiUtils.INSTANCE.setStringResource(activity, R.string.staticSBPName, transactionType);
                    break;
                case "RECHARGE":
                    UiUtils.INSTANCE.setStringResource(activity, R.string.lblRecharge, transactionType);
                    break;
                case "REFERRAL":
                    UiUtils.INSTANCE.setStringResource(activity, R.string.lblReferral, transactionType);
                    break;
                case "COUPON_REDEEM":
                    UiUtils.INSTANCE.setStringResource(activity, R.string.staticRedeemCoupon, transactionType);
                    break;
                case "VENDOR_SELL":
                    UiUtils.INSTANCE.setStringResource(activity, R.string.lblVendorSell, transactionType);
                    break;
                case "LENDING":
                    transactionType.setText(
                        Html.fromHtml(activity.getResources().getString(R.string.staticLending) + " " + item.getCoin().toUpperCase())
                    );
                    break;
                case "AUTOSELL":
                    transactionType.setText(
                        Html.fromHtml(activity.getResources().getString(R.string.staticAutoSell) + " " + item.getCoin().toUpperCase())
                    );
                    break;
                case "EARN_INTEREST":
                    UiUtils.INSTANCE.setStringResource(activity, R.string.staticEarnInterest, transactionType);
                    break;
                case "MAKER_BONUS":
                    UiUtils.INSTANCE.setStringResource(activity, R.string.lblMakerBonus, transactionType);
                    break;
                default:
                    // An unknown type gets its first character upper-cased and underscores in the
                    // rest turned into spaces. For example, "gift_card" becomes "G" + "ift card" =
                    // "Gift card", while an all-caps value such as "CUSTODIAL_FEE" gives
                    // "CUSTODIAL FEE".
                    transactionType.setText(
                        Html.fromHtml(
                            item.getOrder_type().substring(0, 1).toUpperCase() + item.getOrder_type().substring(1).replaceAll("_", " ")
                        )
                    );
                    break;
            }
        } else if (item.getReward_type().equals("SCRATCH_CARD")) {
            transactionType.setText(item.getReward_type().replace("_", " "));
        }

        // Sets the status badge as a pair of background drawable and text. Green is used for
        // completed and refunded, orange for pending, and red for failed, rejected and cancelled.
        if (item.getOrder_type() == null) {
            if (item.getReward_type().equals("SCRATCH_CARD")) {
                transactionStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                transactionStatus.setText(activity.getResources().getString(R.string.completed));
            }
        } else {
            // Status is compared as a String, and a Java switch on a null String throws
            // NullPointerException, so these branches need a non-null status. Sub-status is an
            // int.
            switch (item.getOrder_type()) {
                case "BUY":
                    // A BUY with status "1" is first retitled to the past-tense label plus the
                    // upper-cased coin, then badged by sub-status. Status "0" is pending, and any
                    // other status string, such as "2", is shown as cancelled.
                    switch (item.getStatus()) {
                        case "1":
                            transactionType.setText(
                                Html.fromHtml(activity.getResources().getString(R.string.staticBoughtLbl) + " " + item.getCoin().toUpperCase())
                            );

                            // A sub-status outside 1 to 4 matches no case, so the badge keeps
                            // whatever it had before this bind.
                            switch (item.getSub_status()) {
                                case 1:
                                    // Completed
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                                    transactionStatus.setText(activity.getResources().getString(R.string.completed));
                                    break;
                                case 2:
                                    // Refunded
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                                    transactionStatus.setText(activity.getResources().getString(R.string.refund));
                                    break;
                                case 3:
                                    // Failed
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                                    transactionStatus.setText(activity.getResources().getString(R.string.failed));
                                    break;
                                case 4:
                                    // Rejected
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                                    transactionStatus.setText(activity.getResources().getString(R.string.rejected));
                                    break;
                            }

                            break;
                        case "0":
                            transactionStatus.setText(activity.getResources().getString(R.string.pending));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                            break;
                        default:
                            transactionStatus.setText(activity.getResources().getString(R.string.cancelled));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                            break;
                    }
                    break;
                // default is placed in the middle, but Java still sends REWARDS, SELL, RECHARGE,
                // EARN_INTEREST and SBP to their own labels further down. default only catches
                // types that no label names, such as VOUCHER or CUSTODIAL_FEE, and they share this
                // generic status and sub-status mapping.
                case "SEND":
                case "RECEIVE":
                case "AUTOSELL":
                case "VENDOR_SELL":
                case "REFERRAL":
                default:
                    switch (item.getStatus()) {
                        case "1":
                            switch (item.getSub_status()) {
                                case 1:
                                    // Completed
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                                    transactionStatus.setText(activity.getResources().getString(R.string.completed));
                                    break;
                                case 2:
                                    // Refunded
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                                    transactionStatus.setText(activity.getResources().getString(R.string.refund));
                                    break;
                                case 3:
                                    // Failed
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                                    transactionStatus.setText(activity.getResources().getString(R.string.failed));
                                    break;
                                case 4:
                                    // Rejected
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                                    transactionStatus.setText(activity.getResources().getString(R.string.rejected));
                                    break;
                            }
                            break;
                        case "0":
                            transactionStatus.setText(activity.getResources().getString(R.string.pending));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                            break;
                        default:
                            transactionStatus.setText(activity.getResources().getString(R.string.cancelled));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                            break;
                    }
                    break;
                // Rewards are always badged completed, whatever their status field holds.
                case "REWARDS":
                    transactionStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                    transactionStatus.setText(activity.getResources().getString(R.string.completed));
                    break;
                // Same mapping as BUY, with the sold label as the completed title. The sub-status
                // codes map to the same four badges.
                case "SELL":
                    switch (item.getStatus()) {
                        case "1":
                            transactionType.setText(
                                Html.fromHtml(activity.getResources().getString(R.string.staticSoldLbl) + " " + item.getCoin().toUpperCase())
                            );

                            switch (item.getSub_status()) {
                                case 1:
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                                    transactionStatus.setText(activity.getResources().getString(R.string.completed));
                                    break;
                                case 2:
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                                    transactionStatus.setText(activity.getResources().getString(R.string.refund));
                                    break;
                                case 3:
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                                    transactionStatus.setText(activity.getResources().getString(R.string.failed));
                                    break;
                                case 4:
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                                    transactionStatus.setText(activity.getResources().getString(R.string.rejected));
                                    break;
                            }

                            break;
                        case "0":
                            transactionStatus.setText(activity.getResources().getString(R.string.pending));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                            break;
                        default:
                            transactionStatus.setText(activity.getResources().getString(R.string.cancelled));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                            break;
                    }
                    break;
                // Same status and sub-status mapping as the generic default path.
                case "RECHARGE":
                    switch (item.getStatus()) {
                        case "1":
                            switch (item.getSub_status()) {
                                case 1:
                                    // Completed
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                                    transactionStatus.setText(activity.getResources().getString(R.string.completed));
                                    break;
                                case 2:
                                    // Refunded
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                                    transactionStatus.setText(activity.getResources().getString(R.string.refund));
                                    break;
                                case 3:
                                    // Failed
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                                    transactionStatus.setText(activity.getResources().getString(R.string.failed));
                                    break;
                                case 4:
                                    // Rejected
                                    transactionStatus.setBackground(
                                        ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                                    transactionStatus.setText(activity.getResources().getString(R.string.rejected));
                                    break;
                            }
                            break;
                        case "0":
                            transactionStatus.setText(activity.getResources().getString(R.string.pending));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                            break;
                        default:
                            transactionStatus.setText(activity.getResources().getString(R.string.cancelled));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                            break;
                    }
                    break;
                // Status "1" sets a green background first, then picks the label from the deposit
                // order's status and sub-status pair. This path needs a non-null
                // earn_interest_deposit_order. A pair outside the five listed keeps the green
                // background but leaves the text unchanged.
                case "EARN_INTEREST":
                    switch (item.getStatus()) {
                        case "1":
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                            if (item.getEarn_interest_deposit_order().getStatus() == 0 &&
                                item.getEarn_interest_deposit_order().getSub_status() == 90
                            ) {
                                // Active
                                UiUtils.INSTANCE.setStringResource(activity, R.string.lblActive, transactionStatus);
                            } else if (item.getEarn_interest_deposit_order().getStatus() == 0 &&
                                item.getEarn_interest_deposit_order().getSub_status() == 91
                            ) {
                                // Pre-close order requested
                                UiUtils.INSTANCE.setStringResource(activity, R.string.lblPreCloseRequested, transactionStatus);
                            } else if (item.getEarn_interest_deposit_order().getStatus() == 1 &&
                                item.getEarn_interest_deposit_order().getSub_status() == 92
                            ) {
                                // Pre-closed
                                UiUtils.INSTANCE.setStringResource(activity, R.string.lblPreClosed, transactionStatus);
                            } else if (item.getEarn_interest_deposit_order().getStatus() == 1 &&
                                item.getEarn_interest_deposit_order().getSub_status() == 93
                            ) {
                                // Matured
                                UiUtils.INSTANCE.setStringResource(activity, R.string.lblMatured, transactionStatus);
                            } else if (item.getEarn_interest_deposit_order().getStatus() == 1 &&
                                item.getEarn_interest_deposit_order().getSub_status() == 94
                            ) {
                                // Renewed
                                UiUtils.INSTANCE.setStringResource(activity, R.string.lblRenewed, transactionStatus);
                            }

                            break;
                        case "0":
                            transactionStatus.setText(activity.getResources().getString(R.string.pending));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                            break;
                        default:
                            transactionStatus.setText(activity.getResources().getString(R.string.cancelled));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                            break;
                    }
                    break;
                // SBP has no sub-status level. Status "1" alone means completed.
                case "SBP":
                    switch (item.getStatus()) {
                        case "1":
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                            transactionStatus.setText(activity.getResources().getString(R.string.completed));
                            break;
                        case "0":
                            transactionStatus.setText(activity.getResources().getString(R.string.pending));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                            break;
                        default:
                            transactionStatus.setText(activity.getResources().getString(R.string.cancelled));
                            transactionStatus.setBackground(
                                ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                            break;
                    }
                    break;

            }
        }

        // SBP rows show updated_at and every other row shows created_at. The null check comes
        // first because equals is called on the order type.
        if (item.getOrder_type() != null && item.getOrder_type().equals("SBP")) {
            holder.transactionDate.setText(
                FormatUtils.formatDateTime(item.getUpdated_at(), mDateFormat, TimeZone.getDefault().getID())
            );
        } else {
            holder.transactionDate.setText(
                FormatUtils.formatDateTime(item.getCreated_at(), mDateFormat, TimeZone.getDefault().getID())
            );
        }

        TextView placedMobileText = holder.transactionCoinSymbol;
        View placedMobileLayout = holder.recipientNameLayout;
        LinearLayout purchaseValueLayout = holder.dynamicTdsLayout;
        LinearLayout fdType = holder.dynamicTaxLayout;
        View placedByLayout2Layout = holder.denominationLayout;
        View orderTypeLayout = holder.quantityLayout;
        View brokerLabel2Layout = holder.recipientEmailLayout;
        View btnAccountMigIdLink = holder.categoryLayout;
        View brokerLabelLink = holder.subscriberLayout;
        TextView feeText = holder.moreDetailsLink;
        View feeLayout2Layout = holder.equivalentLayout;
        // The coin symbol is shown exactly as stored. The title upper-cases it, but this row does
        // not.
        placedMobileText.setText(item.getCoin());

        // Default amount text: the crypto total_volume parsed as a double and formatted with the
        // coin's decimal count. If the crypto record or its volume is missing, the amount view
        // keeps its previous text.
        if (item.getCrypto_transaction() != null) {
            if (item.getCrypto_transaction().getTotal_volume() != null) {
                holder.transactionAmount.setText(
                    FormatUtils.formatAmount(
                        FormatUtils.coinDecimals(item.getCoin()),
                        Double.parseDouble(item.getCrypto_transaction().getTotal_volume()),
                        item.getCoin(),
                        mCurrency
                    )
                );
            }
        }

        // From here on a null order type matches none of the named types and takes the default
        // paths.
        if ("REWARDS".equals(item.getOrder_type())) {
            // Runs after the crypto amount, so for rewards it overrides that text. earned_sathoshi
            // wins over earned_volume, and both are shown as raw strings without formatting.
            if (item.getEarned_sathoshi() != null) {
                holder.transactionAmount.setText(item.getEarned_sathoshi());
            } else if (item.getEarned_volume() != null) {
                holder.transactionAmount.setText(item.getEarned_volume());
            }
        }

        // The zero-fees row appears only for SEND with batch_processed equal to 1. This path reads
        // crypto_transaction without a null check, so SEND items need one.
        if ("SEND".equals(item.getOrder_type())) {
            if (item.getCrypto_transaction().getBatch_processed() != null) {
                if (item.getCrypto_transaction().getBatch_processed() == 1) {
                    holder.zeroFeesLayout.setVisibility(View.VISIBLE);
                    UiUtils.INSTANCE.setStringResource(activity, R.string.btnYes, holder.zeroFeeText);
                } else {
                    holder.zeroFeesLayout.setVisibility(View.GONE);
                }
            } else {
                holder.zeroFeesLayout.setVisibility(View.GONE);
            }
        } else {
            holder.zeroFeesLayout.setVisibility(View.GONE);
        }

        // The network row needs a crypto record with a non-empty network type. Underscores become
        // spaces, so "SOME_NETWORK" is shown as "SOME NETWORK".
        if (item.getCrypto_transaction() != null) {
            if (item.getCrypto_transaction().getNetwork_type() != null && !item.getCrypto_transaction().getNetwork_type()
                .isEmpty()) {
                holder.networkTypeLayout.setVisibility(View.VISIBLE);
                holder.networkTypeText.setText(item.getCrypto_transaction().getNetwork_type().replace("_", " "));
            } else {
                holder.networkTypeLayout.setVisibility(View.GONE);
            }
        } else {
            holder.networkTypeLayout.setVisibility(View.GONE);
        }

        holder.transactionIdText.setText(String.valueOf(item.getId()));

        // With no fiat record, all six fiat rows are hidden together. Otherwise each row is
        // decided on its own field below.
        if (item.getFiat_transactions() == null) {
            placedByMigLayout.setVisibility(View.GONE);
            feeLayout2Layout.setVisibility(View.GONE);
            holder.feeLayout.setVisibility(View.GONE);
            fdType.setVisibility(View.GONE);
            purchaseValueLayout.setVisibility(View.GONE);
            holder.totalAmountLayout.setVisibility(View.GONE);
        } else {
            if (item.getFiat_transactions().getPayment_type() == null) {
                placedByMigLayout.setVisibility(View.GONE);
            } else {
                placedByMigLayout.setVisibility(View.VISIBLE);
                // The payment type is shown in upper case with spaces, so "bank_transfer" is shown
                // as "BANK TRANSFER".
                holder.paymentSrcText.setText(item.getFiat_transactions().getPayment_type().replace("_", " ").toUpperCase());
            }

            // The equivalent row normally shows the fiat amount, but for VOUCHER it parses
            // total_amount instead, so vouchers need that field non-null too. Each value is
            // formatted to 2 decimals, followed by a space and mCurrency. The SBP step further
            // down can overwrite this row.
            if (item.getFiat_transactions().getAmount() == null) {
                feeLayout2Layout.setVisibility(View.GONE);
            } else {
                feeLayout2Layout.setVisibility(View.VISIBLE);
                maturityDateLink.setText(
                    "VOUCHER".equals(item.getOrder_type())
                        ? InputUtils.appendStrings(new StringBuilder().append(FormatUtils.formatAmount(
                        2,
                        Double.parseDouble(item.getFiat_transactions().getTotal_amount()),
                        mCurrency,
                        mCurrency
                    )), " ", mCurrency)
                        : InputUtils.appendStrings(new StringBuilder().append(FormatUtils.formatAmount(
                        2,
                        Double.parseDouble(item.getFiat_transactions().getAmount()),
                        mCurrency,
                        mCurrency
                    )), " ", mCurrency)
                );
            }
            // Hidden first and shown again only when total_amount exists. The total row swaps
            // fields with the row above: for VOUCHER it shows amount, and otherwise it shows
            // total_amount.
            holder.totalAmountLayout.setVisibility(View.GONE);

            if (item.getFiat_transactions().getTotal_amount() != null) {
                holder.totalAmountLayout.setVisibility(View.VISIBLE);

                holder.totalAmountText.setText(
                    "VOUCHER".equals(item.getOrder_type())
                        ? InputUtils.appendStrings(new StringBuilder().append(FormatUtils.formatAmount(
                        2,
                        Double.parseDouble(item.getFiat_transactions().getAmount()),
                        mCurrency,
                        mCurrency
                    )), " ", mCurrency)
                        : InputUtils.appendStrings(new StringBuilder().append(FormatUtils.formatAmount(
                        2,
                        Double.parseDouble(item.getFiat_transactions().getTotal_amount()),
                        mCurrency,
                        mCurrency
                    )), " ", mCurrency)
                );
            }
            // Fee text is the formatted fee, a space, the currency, then "(" + fee_percentage +
            // "%)". For example, fee "10" and percentage "2" give the formatted 10, the currency,
            // and "(2%)". The label resource has its colons removed.
            if (item.getFiat_transactions().getFee_amount() == null) {
                holder.feeLayout.setVisibility(View.GONE);
            } else {
                holder.feeLayout.setVisibility(View.VISIBLE);
                UiUtils.INSTANCE.appendHtml(
                    new StringBuilder().append(FormatUtils.formatAmount(
                        2,
                        Double.parseDouble(item.getFiat_transactions().getFee_amount()),
                        mCurrency,
                        mCurrency
                    )).append(" ").append(mCurrency).append("(").append(item.getFiat_transactions().getFee_percentage()),
                    "%)",
                    holder.feeText
                );
                holder.feeLabel.setText(
                    Html.fromHtml(activity.getResources().getString(R.string.lblTxnFeeNew).replace(":", ""))
                );
            }

            // tax_breakup is a JSON object string keyed by tax name, and each value is an object
            // with "amount" and "rate". {"TAX_A":{"amount":"1.80","rate":"18"}} yields one row,
            // "TAX_A" and "1.80 <mCurrency>(18% on Fee)". Bad JSON or a missing key throws
            // JSONException, and the whole container is hidden.
            try {
                if (item.getFiat_transactions().getTax_breakup() != null) {
                    final JSONObject jsonObject = new JSONObject(item.getFiat_transactions().getTax_breakup());
                    if (jsonObject.length() > 0) {
                        fdType.setVisibility(View.VISIBLE);
                        // Clearing first stops rows from building up when a recycled holder is
                        // bound again.
                        fdType.removeAllViews();
                        // names() is non-null here because length() > 0 was checked. Each key
                        // produces one inflated row.
                        for (int i = 0; i < jsonObject.names().length(); i++) {
                            LinearLayout linearLayout;
                            // Inflated without a parent. The row gets its layout parameters only
                            // when addView attaches it to the container.
                            linearLayout = (LinearLayout) View.inflate(
                                context,
                                R.layout.additional_fields,
                                null
                            );

                            TextView txtKey = linearLayout.findViewById(R.id.lblKey);
                            TextView tsdTax = linearLayout.findViewById(R.id.textValue);
                            txtKey.setText(jsonObject.names().getString(i));
                            tsdTax.setText(
                                Html.fromHtml(
                                    jsonObject
                                        .getJSONObject(jsonObject.names().getString(i))
                                        .getString("amount") + " " + mCurrency + "(" +
                                        jsonObject
                                            .getJSONObject(jsonObject.names().getString(i))
                                            .getString("rate") + "% on Fee)"
                                )
                            );

                            fdType.addView(linearLayout);
                        }
                    } else {
                        fdType.setVisibility(View.GONE);
                    }
                } else {
                    fdType.setVisibility(View.GONE);
                }
            } catch (JSONException ex) {
                fdType.setVisibility(View.GONE);
            }

            try {
                // Same layout as the tax breakdown, but the suffix reads "% on Net Amount" and
                // each row has an info icon. A JSONException after some rows were added hides the
                // container with those rows still inside it.
                if (item.getFiat_transactions().getOther_charges_breakup() != null) {
                    final JSONObject jsonObject = new JSONObject(item.getFiat_transactions().getOther_charges_breakup());
                    if (jsonObject.length() > 0) {
                        purchaseValueLayout.setVisibility(View.VISIBLE);
                        purchaseValueLayout.removeAllViews();
                        for (int i = 0; i < jsonObject.names().length(); i++) {
                            LinearLayout linearLayout;
                            linearLayout = (LinearLayout) View.inflate(
                                context,
                                R.layout.additional_fields,
                                null
                            );

                            TextView txtKey = linearLayout.findViewById(R.id.lblKey);
                            TextView tsdTax = linearLayout.findViewById(R.id.textValue);
                            ImageView tdsInfoIcon = linearLayout.findViewById(R.id.tdsInfoIcon);

                            // INVISIBLE, not GONE, so the icon still takes up its space and
                            // VENDOR_SELL rows line up with the others.
                            if ("VENDOR_SELL".equals(item.getOrder_type())) {
                                tdsInfoIcon.setVisibility(View.INVISIBLE);
                            } else {
                                tdsInfoIcon.setVisibility(View.VISIBLE);
                            }

                            txtKey.setText(jsonObject.names().getString(i));
                            final String tdsamt = jsonObject
                                .getJSONObject(jsonObject.names().getString(i))
                                .getString("amount");
                            tsdTax.setText(
                                Html.fromHtml(
                                    tdsamt + " " + mCurrency + "(" +
                                        jsonObject
                                            .getJSONObject(jsonObject.names().getString(i))
                                            .getString("rate") + "% on Net Amount)"
                                )
                            );

                            // Action code 0 ties the icon to this item. A new listener is made for
                            // each row on every bind.
                            tdsInfoIcon.setOnClickListener(new TransactionActionListener(this, item, 0));

                            purchaseValueLayout.addView(linearLayout);
                        }
                    } else {
                        purchaseValueLayout.setVisibility(View.GONE);
                    }
                } else {
                    purchaseValueLayout.setVisibility(View.GONE);
                }
            } catch (JSONException ex) {
                purchaseValueLayout.setVisibility(View.GONE);
            }
        }

        // Without a crypto record, the hash, comments, coin-price and counterparty rows are all
        // hidden. Otherwise each row depends on its own field.
        if (item.getCrypto_transaction() == null) {
            holder.hashLayout.setVisibility(View.GONE);
            holder.commentsLayout.setVisibility(View.GONE);
            invoiceLink2Layout.setVisibility(View.GONE);
            holder.fromToLayout.setVisibility(View.GONE);
        } else {
            if (item.getCrypto_transaction().getHash() == null) {
                holder.hashLayout.setVisibility(View.GONE);
            } else {
                holder.hashLayout.setVisibility(View.VISIBLE);
                holder.hashText.setText(item.getCrypto_transaction().getHash());
            }

            if (item.getCrypto_transaction().getComments() == null) {
                holder.commentsLayout.setVisibility(View.GONE);
            } else {
                holder.commentsLayout.setVisibility(View.VISIBLE);
                holder.commentText.setText(item.getCrypto_transaction().getComments());
            }

            // The rate is parsed as a double, so a non-numeric string throws
            // NumberFormatException. Only a positive value shows the price row, and "0" or a
            // negative rate hides it.
            if (item.getCrypto_transaction().getRate() == null) {
                invoiceLink2Layout.setVisibility(View.GONE);
            } else if (Double.parseDouble(item.getCrypto_transaction().getRate()) > 0) {
                invoiceLink2Layout.setVisibility(View.VISIBLE);

                if (item.getCoin() != null) {
                    // The label becomes "<COIN> <price label>" when a coin exists, and the price
                    // label alone when it does not.
                    holder.coinPriceLabel.setText(
                        Html.fromHtml(
                            item.getCoin().toUpperCase() + " " + activity.getResources().getString(R.string.staticPrice)
                        )
                    );
                } else {
                    holder.coinPriceLabel.setText(
                        Html.fromHtml(activity.getResources().getString(R.string.staticPrice))
                    );
                }

                holder.coinPriceText.setText(
                    InputUtils.appendStrings(new StringBuilder().append(FormatUtils.formatPrice(
                        2,
                        Double.parseDouble(item.getCrypto_transaction().getRate()),
                        mCurrency,
                        mCurrency
                    )), " ", mCurrency)
                );
            } else {
                invoiceLink2Layout.setVisibility(View.GONE);
            }

            if (item.getCrypto_transaction().getOther_address() == null) {
                holder.fromToLayout.setVisibility(View.GONE);
            } else {
                holder.fromToLayout.setVisibility(View.VISIBLE);
                holder.fromToText.setText(item.getCrypto_transaction().getOther_address());
            }
        }

        // For SBP this replaces the equivalent row set in the fiat block with total_volume × rate.
        // For example, volume 0.5 at rate 200 is formatted as 100 to 2 decimals, followed by the
        // currency. It reads crypto_transaction without a null check, so SBP items need one.
        if ("SBP".equals(item.getOrder_type())) {
            if ((item.getCrypto_transaction().getRate() == null) || (item.getCrypto_transaction()
                .getTotal_volume() == null)) {
                feeLayout2Layout.setVisibility(View.GONE);
            } else {
                feeLayout2Layout.setVisibility(View.VISIBLE);
                holder.equivalentLabel.setText(Html.fromHtml(mCurrency + " Equivalent"));
                final double price = Double.parseDouble(item.getCrypto_transaction().getRate());
                maturityDateLink.setText(
                    FormatUtils.formatAmount(
                        2,
                        Double.parseDouble(item.getCrypto_transaction().getTotal_volume()) * price,
                        mCurrency,
                        mCurrency
                    ) + " " + mCurrency
                );
            }
        }

        // BUY, SELL and CUSTODIAL_FEE show the invoice link. The volume row is shown only when a
        // crypto transaction exists.
        if ("BUY".equals(item.getOrder_type()) ||
            "SELL".equals(item.getOrder_type()) || "CUSTODIAL_FEE".equals(item.getOrder_type())
        ) {
            // The string resource is wrapped in <u> tags, and Html.fromHtml turns them into
            // underlined link-style text.
            invoiceLink.setVisibility(View.VISIBLE);
            invoiceLink.setText(
                Html.fromHtml(
                    "<u>" + activity.getResources().getString(R.string.staticInvoice) + "</u>"
                )
            );
            if (item.getCrypto_transaction() != null) {
                holder.volumeLayout.setVisibility(View.VISIBLE);
                holder.volumeText.setText(
                    Html.fromHtml(
                        FormatUtils.formatPlainAmount(Double.parseDouble(item.getCrypto_transaction().getVolume()), FormatUtils.coinDecimals(item.getCoin())) + " " + item.getCoin()
                    )
                );
            } else {
                holder.volumeLayout.setVisibility(View.GONE);
            }
        } else {
            invoiceLink.setVisibility(View.GONE);
            holder.volumeLayout.setVisibility(View.GONE);
        }

        // Controls three views: the more-details link (feeText), the brand row and the discount
        // row (feeLayout). CUSTODIAL_FEE hides all three.
        if ("CUSTODIAL_FEE".equals(item.getOrder_type())) {
            feeText.setVisibility(View.GONE);
            holder.brandNameLayout.setVisibility(View.GONE);
            feeLayout.setVisibility(View.GONE);
        } else {
            // && binds tighter than ||, so the test reads VOUCHER and (voucher_transaction
            // present, or both a third-party transaction and its voucher details present).
            if ("VOUCHER".equals(item.getOrder_type()) &&
                (item.getVoucher_transaction() != null || item.getPhaze_transaction() != null && item.getPhaze_transaction()
                    .getVoucherDetails() != null)) {
                // The link depends on the badge text set by the status step above. It appears only
                // when that text equals the completed string.
                if (transactionStatus.getText().equals(activity.getResources().getString(R.string.completed))) {
                    feeText.setVisibility(View.VISIBLE);
                    feeText.setText(
                        Html.fromHtml(
                            activity.getResources().getString(R.string.staticMoreDetails)
                        )
                    );
                } else {
                    feeText.setVisibility(View.GONE);
                }

                holder.brandNameLayout.setVisibility(View.VISIBLE);

                // Voucher details from the third-party transaction take priority, and they supply
                // the brand name only, so the discount row is hidden.
                if (item.getPhaze_transaction() != null && item.getPhaze_transaction()
                    .getVoucherDetails() != null) {
                    holder.brandNameText.setText(
                        item.getPhaze_transaction().getVoucherDetails().getProductName()
                    );
                    feeLayout.setVisibility(View.GONE);
                } else if (item.getVoucher_transaction() != null) {
                    // card_details must be a JSON array whose first object has product_name, and
                    // meta must be an object with applied_discount. Any failure, including an
                    // empty array or a null string, is caught here and hides both rows.
                    try {
                        final String brandName = new JSONArray(item.getVoucher_transaction().getCardDetails())
                            .getJSONObject(0)
                            .getString("product_name");
                        final String discount = new JSONObject(item.getVoucher_transaction().getMeta())
                            .getString("applied_discount");

                        holder.brandNameText.setText(brandName);
                        // The discount is shown with "%" added, so "5" is displayed as "5%" after
                        // styling.
                        holder.discountText.setText(AnimationFactory.styleText(discount + "%"));
                        feeLayout.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        holder.brandNameLayout.setVisibility(View.GONE);
                        feeLayout.setVisibility(View.GONE);
                    }
                }
            } else if (item.getEsign_doc_status() != null) {
                holder.brandNameLayout.setVisibility(View.GONE);
                feeLayout.setVisibility(View.GONE);
                feeText.setVisibility(View.VISIBLE);
                if (item.getEsign_doc_status() != 1) {
                    feeText.setText(
                        Html.fromHtml(
                            activity.getResources().getString(R.string.lblFillDeclarationForm)
                        )
                    );
                } else {
                    feeText.setText(
                        Html.fromHtml(
                            activity.getResources().getString(R.string.lblDownloadDeclaration)
                        )
                    );
                }
            } else {
                holder.brandNameLayout.setVisibility(View.GONE);
                feeLayout.setVisibility(View.GONE);
                feeText.setVisibility(View.GONE);
            }
        }

        // A null order type is mapped to "", because a Java switch on a null String throws. An
        // empty string falls through to default.
        switch (item.getOrder_type() == null ? "" : item.getOrder_type()) {
            // With no payment-gateway records, all seven order-detail rows are hidden. Otherwise
            // the category, recipient-mobile and subscriber rows are shown, and the other four
            // stay hidden.
            case "RECHARGE":
                if (item.getPg_transactions() == null) {
                    btnAccountMigIdLink.setVisibility(View.GONE);
                    brokerLabel2Layout.setVisibility(View.GONE);
                    orderTypeLayout.setVisibility(View.GONE);
                    placedByLayout2Layout.setVisibility(View.GONE);
                    placedMobileLayout.setVisibility(View.GONE);
                    migUserLayout.setVisibility(View.GONE);
                    brokerLabelLink.setVisibility(View.GONE);
                } else {
                    btnAccountMigIdLink.setVisibility(View.VISIBLE);
                    brokerLabel2Layout.setVisibility(View.GONE);
                    orderTypeLayout.setVisibility(View.GONE);
                    placedByLayout2Layout.setVisibility(View.GONE);
                    placedMobileLayout.setVisibility(View.GONE);
                    migUserLayout.setVisibility(View.VISIBLE);
                    brokerLabelLink.setVisibility(View.VISIBLE);

                    try {
                        // Only the first gateway record is checked. A pg_type other than the
                        // compared string takes operator and number from recharge_transaction and
                        // hides the subscriber row. An empty list, a null pg_type or a null
                        // recharge record throws, and the catch below hides every row.
                        if (!item.getPg_transactions().get(0).getPg_type().equals("oxigen_recharge")) {
                            brokerLabelLink.setVisibility(View.GONE);

                            holder.categoryText.setText(item.getRecharge_transaction().getOperator());
                            holder.recipientMobileText.setText(item.getRecharge_transaction().getNumber());
                            holder.recipientMobileLabel.setText(activity.getResources().getString(R.string.staticConnectionNumber));
                        } else {
                            // confirmation_response must parse to an object with an "inputs"
                            // object. The category becomes "<category_type>, <operator_name>".
                            final JSONObject confirmationResponse = new JSONObject(
                                item.getPg_transactions().get(0).getConfirmation_response());
                            holder.categoryText.setText(
                                confirmationResponse
                                    .getJSONObject("inputs").getString("category_type") + ", " +
                                    confirmationResponse
                                        .getJSONObject("inputs").getString("operator_name")
                            );

                            // mobile_number takes priority over subscriber_id. When only
                            // subscriber_id exists, the mobile row keeps its visibility and its
                            // earlier text and label.
                            if (confirmationResponse
                                .getJSONObject("inputs")
                                .has("mobile_number")
                            ) {
                                holder.recipientMobileText.setText(
                                    confirmationResponse
                                        .getJSONObject("inputs")
                                        .getString("mobile_number")
                                );
                                holder.recipientMobileLabel.setText(activity.getResources().getString(R.string.lblRecipientMobile));
                            } else if (confirmationResponse
                                .getJSONObject("inputs")
                                .has("subscriber_id")
                            ) {
                                holder.subscriberText.setText(
                                    confirmationResponse
                                        .getJSONObject("inputs")
                                        .getString("subscriber_id")
                                );
                            }
                        }
                    } catch (Exception ex) {
                        btnAccountMigIdLink.setVisibility(View.GONE);
                        brokerLabel2Layout.setVisibility(View.GONE);
                        orderTypeLayout.setVisibility(View.GONE);
                        placedByLayout2Layout.setVisibility(View.GONE);
                        placedMobileLayout.setVisibility(View.GONE);
                        migUserLayout.setVisibility(View.GONE);
                        brokerLabelLink.setVisibility(View.GONE);
                    }
                }
                break;
            case "VENDOR_SELL":
                // Keyed on recharge_transaction, not on gateway records. When it exists, six rows
                // are shown and the subscriber row is hidden.
                if (item.getRecharge_transaction() == null) {
                    btnAccountMigIdLink.setVisibility(View.GONE);
                    brokerLabel2Layout.setVisibility(View.GONE);
                    orderTypeLayout.setVisibility(View.GONE);
                    placedByLayout2Layout.setVisibility(View.GONE);
                    placedMobileLayout.setVisibility(View.GONE);
                    migUserLayout.setVisibility(View.GONE);
                    brokerLabelLink.setVisibility(View.GONE);
                } else {
                    btnAccountMigIdLink.setVisibility(View.VISIBLE);
                    brokerLabel2Layout.setVisibility(View.VISIBLE);
                    orderTypeLayout.setVisibility(View.VISIBLE);
                    placedByLayout2Layout.setVisibility(View.VISIBLE);
                    placedMobileLayout.setVisibility(View.VISIBLE);
                    migUserLayout.setVisibility(View.VISIBLE);
                    brokerLabelLink.setVisibility(View.GONE);

                    holder.categoryText.setText(item.getRecharge_transaction().getOperator());
                    try {
                        // Each key (Mobile, Name, Email, Quantity, Denomination) is optional. A
                        // missing key leaves its view with its previous text, and invalid JSON
                        // hides all seven rows.
                        final JSONObject jsonObject = new JSONObject(item.getRecharge_transaction().getConfirmation_response());
                        if (jsonObject.has("Mobile")) {
                            holder.recipientMobileLabel.setText(activity.getResources().getString(R.string.lblRecipientMobile));
                            holder.recipientMobileText.setText(jsonObject.getString("Mobile"));
                        }
                        if (jsonObject.has("Name")) {
                            holder.recipientNameText.setText(jsonObject.getString("Name"));
                        }
                        if (jsonObject.has("Email")) {
                            holder.recipientEmailText.setText(jsonObject.getString("Email"));
                        }
                        if (jsonObject.has("Quantity")) {
                            holder.quantityText.setText(jsonObject.getString("Quantity"));
                        }
                        if (jsonObject.has("Denomination")) {
                            holder.denominationText.setText(jsonObject.getString("Denomination"));
                        }
                    } catch (Exception ex) {
                        btnAccountMigIdLink.setVisibility(View.GONE);
                        brokerLabel2Layout.setVisibility(View.GONE);
                        orderTypeLayout.setVisibility(View.GONE);
                        placedByLayout2Layout.setVisibility(View.GONE);
                        placedMobileLayout.setVisibility(View.GONE);
                        migUserLayout.setVisibility(View.GONE);
                        brokerLabelLink.setVisibility(View.GONE);
                    }
                }
                break;
            case "REWARDS":
                // The category text comes from reward_type: SHAKE_EARN and SCRATCH_CARD get fixed
                // text, and anything else is shown raw. A non-null note then overrides it with
                // underscores spaced, so "daily_bonus" becomes "daily bonus".
                btnAccountMigIdLink.setVisibility(View.VISIBLE);
                if (item.getReward_type() != null) {
                    if (item.getReward_type().equals("SHAKE_EARN")) {
                        holder.categoryText.setText(Html.fromHtml("SHAKE AND EARN"));
                    } else if (item.getReward_type().equals("SCRATCH_CARD")) {
                        UiUtils.INSTANCE.setStringResource(activity, R.string.staticScratchCards, holder.categoryText);
                    } else {
                        holder.categoryText.setText(item.getReward_type());
                    }
                }

                if (item.getNote() != null) {
                    holder.categoryText.setText(item.getNote().replace("_", " "));
                }

                // For bitcoin rewards, the equivalent row shows the volume in satoshis: volume ×
                // 100,000,000, rounded. For example, 0.00012345 gives 12345. Other coins hide the
                // row.
                if (item.getCrypto_transaction() != null) {
                    if (item.getCrypto_transaction().getTotal_volume() != null) {
                        if (item.getCoin().equalsIgnoreCase(activity.getResources().getString(R.string.staticBitcoinSymbol))) {
                            feeLayout2Layout.setVisibility(View.VISIBLE);
                            maturityDateLink.setText(
                                Html.fromHtml(
                                    Math.round(Double.parseDouble(item.getCrypto_transaction().getTotal_volume()) * 100000000) +
                                        " " + activity.getResources().getString(R.string.staticSatoshis)
                                )
                            );
                        } else {
                            feeLayout2Layout.setVisibility(View.GONE);
                        }
                    }
                }

                // Inside this case the order type is always REWARDS. This runs after the volume
                // step, so a non-null earned_sathoshi wins and goes through the same × 100,000,000
                // conversion.
                if (item.getOrder_type().equals("REWARDS") && item.getEarned_sathoshi() != null) {
                    if (item.getCoin().equalsIgnoreCase(activity.getResources().getString(R.string.staticBitcoinSymbol))) {
                        feeLayout2Layout.setVisibility(View.VISIBLE);
                        maturityDateLink.setText(
                            Html.fromHtml(
                                Math.round(
                                    Double.parseDouble(item.getEarned_sathoshi()) * 100000000
                                ) + " " + activity.getResources().getString(R.string.staticSatoshis)
                            )
                        );
                    } else {
                        feeLayout2Layout.setVisibility(View.GONE);
                    }
                }

                brokerLabel2Layout.setVisibility(View.GONE);
                orderTypeLayout.setVisibility(View.GONE);
                placedByLayout2Layout.setVisibility(View.GONE);
                placedMobileLayout.setVisibility(View.GONE);
                migUserLayout.setVisibility(View.GONE);
                brokerLabelLink.setVisibility(View.GONE);

                // The earn-interest step after this switch can show the maturity, date, rate and
                // auto-renewal rows again when a deposit order exists.
                holder.autoRenewalLayout.setVisibility(View.GONE);
                holder.maturityAmountLayout.setVisibility(View.GONE);
                placedByMigLayout.setVisibility(View.GONE);
                holder.maturityDateLayout.setVisibility(View.GONE);
                holder.interestRateLayout.setVisibility(View.GONE);
                holder.shareHashLayout.setVisibility(View.GONE);
                holder.brandNameLayout.setVisibility(View.GONE);
                break;
            default:
                // Types with no order-detail rows hide all seven, which clears anything shown by a
                // recycled RECHARGE, VENDOR_SELL or REWARDS row.
                btnAccountMigIdLink.setVisibility(View.GONE);
                brokerLabel2Layout.setVisibility(View.GONE);
                orderTypeLayout.setVisibility(View.GONE);
                placedByLayout2Layout.setVisibility(View.GONE);
                placedMobileLayout.setVisibility(View.GONE);
                migUserLayout.setVisibility(View.GONE);
                brokerLabelLink.setVisibility(View.GONE);
                break;
        }

        // Without a deposit order, all four deposit rows are hidden. With one, they are shown, and
        // whether matured_amount is null decides between the expected maturity values and the
        // matured values, each with its own labels.
        if (item.getEarn_interest_deposit_order() == null) {
            holder.maturityAmountLayout.setVisibility(View.GONE);
            holder.maturityDateLayout.setVisibility(View.GONE);
            holder.interestRateLayout.setVisibility(View.GONE);
            holder.autoRenewalLayout.setVisibility(View.GONE);
        } else {
            holder.maturityAmountLayout.setVisibility(View.VISIBLE);
            holder.maturityDateLayout.setVisibility(View.VISIBLE);
            holder.interestRateLayout.setVisibility(View.VISIBLE);
            holder.autoRenewalLayout.setVisibility(View.VISIBLE);
            if (item.getEarn_interest_deposit_order().getMatured_amount() == null) {
                UiUtils.INSTANCE.setStringResource(activity, R.string.lblMaturityAmount, holder.maturityAmountLabel);
                UiUtils.INSTANCE.setStringResource(activity, R.string.lblMaturityDate, holder.maturityDateLabel);
                UiUtils.INSTANCE.setStringResource(activity, R.string.lblInterestRate, holder.interestRateLabel);

                // Parses maturity_amount as a double, so it must be present and numeric while
                // matured_amount is null. The amount is formatted with the coin's decimals and
                // followed by the coin.
                holder.maturityAmountText.setText(
                    Html.fromHtml(
                        FormatUtils.formatAmount(
                            FormatUtils.coinDecimals(item.getCoin()),
                            Double.parseDouble(item.getEarn_interest_deposit_order().getMaturity_amount()),
                            item.getCoin(),
                            mCurrency
                        ) + " " + item.getCoin()
                    )
                );

                holder.maturityDateText.setText(
                    FormatUtils.formatMaturityDate(item.getEarn_interest_deposit_order().getMaturity_date())
                );
                holder.interestRateText.setText(
                    Html.fromHtml(
                        item.getEarn_interest_deposit_order().getInterest_rate() + "%"
                    )
                );
            } else {
                UiUtils.INSTANCE.setStringResource(activity, R.string.lblMaturedAmount, holder.maturityAmountLabel);
                UiUtils.INSTANCE.setStringResource(activity, R.string.lblMaturedDate, holder.maturityDateLabel);
                UiUtils.INSTANCE.setStringResource(activity, R.string.lblMInterestRate, holder.interestRateLabel);

                // Once matured_amount exists, the three rows switch to the matured amount, matured
                // date and matured interest.
                holder.maturityAmountText.setText(
                    Html.fromHtml(
                        FormatUtils.formatAmount(
                            FormatUtils.coinDecimals(item.getCoin()),
                            Double.parseDouble(item.getEarn_interest_deposit_order().getMatured_amount()),
                            item.getCoin(),
                            mCurrency
                        ) + " " + item.getCoin()
                    )
                );
                holder.maturityDateText.setText(
                    FormatUtils.formatMaturityDate(item.getEarn_interest_deposit_order().getMatured_date())
                );
                holder.interestRateText.setText(
                    Html.fromHtml(
                        item.getEarn_interest_deposit_order().getMatured_interest() + "%"
                    )
                );
            }
            // Auto-renewal 0 shows "NO" and any other value shows "YES".
            if (item.getEarn_interest_deposit_order().getAuto_renewal() == 0) {
                holder.autoRenewalText.setText(
                    Html.fromHtml("NO")
                );
            } else {
                holder.autoRenewalText.setText(
                    Html.fromHtml("YES")
                );
            }
        }

        // Only the row whose position equals expandedPosition shows its detail area with a down
        // arrow. Every other row is collapsed with a right chevron, and with -1 every row is
        // collapsed.
        if (position == expandedPosition) {
            holder.detailedInfo.setVisibility(View.VISIBLE);
            holder.detailIndicator.setBackground(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_baseline_keyboard_arrow_down
                )
            );
        } else {
            holder.detailedInfo.setVisibility(View.GONE);
            holder.detailIndicator.setBackground(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_baseline_chevron_right_24
                )
            );
        }

        if ("BUY".equals(item.getOrder_type()) ||
            "SELL".equals(item.getOrder_type())
        ) {
            // A positive sub-broker ID shows the ID and the sub-broker label. Zero or a negative
            // ID hides the ID but still shows the row as placed by the user. A null ID hides both
            // rows. The label is set again, as a withdraw row may have left its own in this holder.
            holder.placedByLabel.setText("Placed by");
            if (item.getSub_broker_id() != null) {
                if (item.getSub_broker_id() > 0) {
                    placedByLayout.setVisibility(View.VISIBLE);
                    migAccountLayout.setVisibility(View.VISIBLE);
                    holder.placedIdText.setText(String.valueOf(item.getSub_broker_id()));
                    UiUtils.INSTANCE.setStringResource(activity, R.string.staticSubBroker, holder.placedByText);
                } else {
                    placedByLayout.setVisibility(View.GONE);
                    migAccountLayout.setVisibility(View.VISIBLE);
                    UiUtils.INSTANCE.setStringResource(activity, R.string.staticUser, holder.placedByText);
                }
            } else {
                placedByLayout.setVisibility(View.GONE);
                migAccountLayout.setVisibility(View.GONE);
            }
        } else {
            // For types other than BUY and SELL, the placed-by row is reused as a withdraw-chain
            // row. It shows the label "Withdraw Chain" with coin_network whenever a crypto record
            // has one, whatever the order type.
            placedByLayout.setVisibility(View.GONE);
            if (item.getCrypto_transaction() != null) {
                if (item.getCrypto_transaction().getCoin_network() != null) {
                    migAccountLayout.setVisibility(View.VISIBLE);
                    holder.placedByLabel.setText("Withdraw Chain");
                    holder.placedByText.setText(item.getCrypto_transaction().getCoin_network());
                } else {
                    migAccountLayout.setVisibility(View.GONE);
                }
            } else {
                migAccountLayout.setVisibility(View.GONE);
            }
        }

        // Codes 1 to 4 mark the hash text, the share-hash row, the invoice link and the
        // more-details link (code 0 is the info icon above). New listeners capturing this item are
        // attached on every bind, even to hidden views, so a recycled holder always acts on its
        // latest item.
        holder.hashText.setOnClickListener(new TransactionActionListener(this, item, 1));
        holder.shareHashLayout.setOnClickListener(new TransactionActionListener(this, item, 2));
        invoiceLink.setOnClickListener(new TransactionActionListener(this, item, 3));
        feeText.setOnClickListener(new TransactionActionListener(this, item, 4));
    }
}
