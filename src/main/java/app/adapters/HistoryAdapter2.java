/*
 * Binds four kinds of history rows into one RecyclerView, with the kind fixed by the integer type:
 * lightning deposit intents (0), open exchange orders (1), fiat wallet transactions (2) and loan
 * transactions (3, and any other value). getItemCount, onCreateViewHolder and onBindViewHolder
 * each switch on type, so one mode's row list, layout, holder class and binding code always go
 * together. The five public fields are shared across modes but change meaning per mode, as their
 * comments describe, and each binding branch casts them to the types that mode expects. In modes 0
 * to 2 a row shows its detail section only when its position equals expandedPositionOrDecimals.
 * Taps are handed to ActionClickListener objects that carry this adapter, the row data and an
 * integer action code.
 */
package app.adapters;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.AllOpenOrdersActivity;
import com.norvotor.unocoinwallet.FiatWalletTransactionHistory;
import com.norvotor.unocoinwallet.LoanDetailActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.WalletTransactionHistory;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.lending.my_loans.TransactionDatum;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.ExchangeOrderItem;
import com.norvotor.unocoinwallet.responses.user.transaction_response.DepositTransactionItem;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

/**
 * Every overridden method uses the same case layout: 0, 1 and 2 are explicit, and default means
 * loan mode. A new mode has to be added to all three switches, or it falls into the loan branch
 * and its holder cast fails there.
 */
public final class HistoryAdapter2 extends RecyclerView.Adapter {
    // Expanded row position; in loan mode (type 3) the number of decimals for amounts
    public int expandedPositionOrDecimals;
    // Row list; in deposit intent mode (type 0) the hosting activity
    public Object items;
    // Date format in modes 0 and 3, currency in modes 1 and 2
    public String dateFormatOrCurrency;
    // Hosting activity; in deposit intent mode (type 0) the row list
    public Object activity;
    // Currency in modes 0 and 3, date format in modes 1 and 2
    public String currencyOrDateFormat;
    /**
     * Selects the row mode and never changes after construction. Any value other than 0, 1 or 2 is
     * handled by the default branches as loan mode.
     */
    public final int type;

    /**
     * Sets type 0 and leaves every other field at its Java default, so the caller must assign the
     * row list and the hosting context to the fields before the adapter is bound.
     */
    public HistoryAdapter2() {
        this.type = 0;
    }

    /**
     * General constructor for an explicit mode. The arguments go straight into the shared fields,
     * so the caller must pass them in the order that mode's binding code reads them (for modes 1
     * and 2, currency before date format, matching the field comments).
     */
    public HistoryAdapter2(ArrayList items, BaseActivity activity, String currencyOrDateFormat, String dateFormatOrCurrency, int type) {
        this.type = type;
        // Positions are never negative, so -1 matches no row and every row starts collapsed.
        this.expandedPositionOrDecimals = -1;
        this.items = items;
        this.activity = activity;
        this.currencyOrDateFormat = currencyOrDateFormat;
        this.dateFormatOrCurrency = dateFormatOrCurrency;
    }

    /**
     * Loan-mode constructor: type is forced to 3, and the shared field holds a decimal count
     * instead of an expanded position. The loan binding branch never checks expansion, so it does
     * not collide with that other use.
     */
    public HistoryAdapter2(ArrayList items, LoanDetailActivity activity, String currencyOrDateFormat, String dateFormatOrCurrency, int decimals) {
        this.type = 3;
        this.items = items;
        this.activity = activity;
        this.currencyOrDateFormat = currencyOrDateFormat;
        this.dateFormatOrCurrency = dateFormatOrCurrency;
        // Read in the loan branch as the decimal count for the amount, so passing 4 formats an
        // amount such as 0.5 with four decimals.
        this.expandedPositionOrDecimals = decimals;
    }

    @Override
    public final int getItemCount() {
        // Modes 1, 2 and 3 count the items field. Only mode 0 stores its rows elsewhere.
        switch (this.type) {
            case 0:
                // In deposit intent mode the rows sit in the activity field and the hosting
                // context sits in items, the reverse of the other modes.
                return ((ArrayList) this.activity).size();
            case 1:
                return ((List) this.items).size();
            case 2:
                return ((List) this.items).size();
            default: {
                return ((List) this.items).size();
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each mode inflates its own row layout without attaching it to the parent. RecyclerView
        // attaches the view itself, so passing true here would throw when the holder is added.
        switch (this.type) {
            case 0: {
                return new TransactionHolder(this, UiUtils.INSTANCE.inflateLayout(parent, R.layout.deposit_intent_history_row, parent, false));
            }
            case 1: {
                View x = UiUtils.INSTANCE.inflateLayout(parent, R.layout.all_open_orders_item, parent, false);
                return new OrderViewHolder(this, x);
            }
            case 2: {
                View x = UiUtils.INSTANCE.inflateLayout(parent, R.layout.fiat_transaction_item, parent, false);
                return new TransactionViewHolder(this, x);
            }
            default: {
                View x = UiUtils.INSTANCE.inflateLayout(parent, R.layout.loan_details_transactions_row, parent, false);
                // Only the loan holder gets its five TextViews looked up here. The other holders
                // receive the adapter and the view in their constructors.
                LoanTransactionHolder textRowHolder = new LoanTransactionHolder(x);
                textRowHolder.typeText = (TextView) x.findViewById(R.id.details_type);
                textRowHolder.amountText = (TextView) x.findViewById(R.id.details_amt);
                textRowHolder.statusTag = (TextView) x.findViewById(R.id.details_status_tag);
                textRowHolder.dateText = (TextView) x.findViewById(R.id.details_date);
                textRowHolder.codeText = (TextView) x.findViewById(R.id.details_code);
                return textRowHolder;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case casts the holder to the class created for the same mode in onCreateViewHolder.
        // A holder from another mode would throw ClassCastException here.
        switch (this.type) {
            case 0: {
                TransactionHolder transactionHolder = (TransactionHolder) holder;
                // This cast runs outside the try block, so if items is not the expected activity
                // the exception is thrown before any row text is set.
                WalletTransactionHistory walletTransactionHistory = (WalletTransactionHistory) this.items;
                // Any exception while binding a deposit intent is caught and ignored. The row
                // keeps whatever was set before the failure, including text left over from a
                // recycled row.
                try {
                    DepositTransactionItem transactionResIntent = (DepositTransactionItem) ((ArrayList) this.activity).get(position);

                    TextView textView = transactionHolder.type;
                    View view = transactionHolder.detailIndicator;
                    View view3 = transactionHolder.details;
                    TextView textView2 = transactionHolder.status;
                    // Every deposit intent row gets the same fixed type label. Only coin, amount,
                    // date, status and ids vary per item.
                    textView.setText(R.string.staticLightningInvoice);
                    transactionHolder.coinSymbol.setText(transactionResIntent.getCoin());
                    // The decimal count is looked up from the coin, and the amount string is
                    // parsed as a double. An unparseable amount throws NumberFormatException into
                    // the catch above.
                    transactionHolder.amount.setText(FormatUtils.formatAmount(FormatUtils.coinDecimals(transactionResIntent.getCoin()), Double.parseDouble(transactionResIntent.getAmount()), transactionResIntent.getCoin(), this.currencyOrDateFormat));
                    transactionHolder.date.setText(FormatUtils.formatDateTime(transactionResIntent.getCreatedAt(), this.dateFormatOrCurrency, TimeZone.getDefault().getID()));

                    // Status text is matched case-sensitively: exactly PENDING gets orange,
                    // exactly COMPLETED gets green, and every other value, including lowercase
                    // variants, gets red. The raw status text is shown unchanged.
                    String statusText = transactionResIntent.getStatusText();
                    if (statusText.equals("PENDING")) {
                        textView2.setBackground(ContextCompat.getDrawable(walletTransactionHistory, R.drawable.rounded_corners_orange));
                    } else if (statusText.equals("COMPLETED")) {
                        textView2.setBackground(ContextCompat.getDrawable(walletTransactionHistory, R.drawable.rounded_corners_green));
                    } else {
                        textView2.setBackground(ContextCompat.getDrawable(walletTransactionHistory, R.drawable.rounded_corners_red));
                    }

                    textView2.setText(statusText);
                    transactionHolder.transactionId.setText(transactionResIntent.getDepositIntentId());
                    transactionHolder.fromTo.setText(transactionResIntent.getDestinationAddress());
                    // Action code 12, carrying the deposit item, is attached to the share control
                    // next to the destination address.
                    transactionHolder.fromToShare.setOnClickListener(new ActionClickListener(this, transactionResIntent, 12));
                    // Comparing against the shared expanded position on every bind resets recycled
                    // rows. Without the else branch, a recycled row could keep an open detail
                    // section from another item.
                    if (position == this.expandedPositionOrDecimals) {
                        view3.setVisibility(View.VISIBLE);
                        view.setBackground(ContextCompat.getDrawable(walletTransactionHistory, R.drawable.ic_baseline_keyboard_arrow_down));
                    } else {
                        view3.setVisibility(View.GONE);
                        view.setBackground(ContextCompat.getDrawable(walletTransactionHistory, R.drawable.ic_baseline_chevron_right_24));
                    }
                } catch (Exception e) {
                }
                return;
            }
            case 1: {
                OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

                View view4 = orderViewHolder.headerLayout;
                View view2 = orderViewHolder.viewAllText;
                // In order mode this field holds the currency. It is the fallback quote currency
                // whenever an order has no base coin.
                String str = this.dateFormatOrCurrency;
                AllOpenOrdersActivity allOpenOrdersActivity = (AllOpenOrdersActivity) this.activity;
                ExchangeOrderItem exchangeOrderItem = (ExchangeOrderItem) ((List) this.items).get(position);


                // Header and view-all visibility come from per-item flags rather than position, so
                // whoever builds the list decides which rows start or end a group.
                if (exchangeOrderItem.isShowHeader()) {
                    view4.setVisibility(View.VISIBLE);
                } else {
                    view4.setVisibility(View.GONE);
                }
                if (exchangeOrderItem.isShowViewAll()) {
                    view2.setVisibility(View.VISIBLE);
                } else {
                    view2.setVisibility(View.GONE);
                }

                TextView textView = orderViewHolder.baseCoinName;
                TextView textView2 = orderViewHolder.placedByText;
                View view = orderViewHolder.detailIndicator;
                View view3 = orderViewHolder.detailsLayout;
                TextView textView3 = orderViewHolder.totalLabel;
                View view6 = orderViewHolder.totalLayout;
                View view7 = orderViewHolder.triggerPriceLayout;
                TextView textView4 = orderViewHolder.rateLabel;
                View view8 = orderViewHolder.rateLayout;

                TextView textView7 = orderViewHolder.parentIdText;
                View view11 = orderViewHolder.orderTypeLayout;


                View view12 = orderViewHolder.placedIdLayout;
                View view13 = orderViewHolder.placedByLayout;
                TextView textView12 = orderViewHolder.orderTypeText;
                View view14 = orderViewHolder.parentIdLayout;


                textView.setText(exchangeOrderItem.getCoin());

                try {
                    // The icon URL is the configured base plus the lowercased coin and .png, so
                    // coin BTC loads btc.png. Any exception from building the request, such as a
                    // null coin, is swallowed and the image view keeps its previous content.
                    Glide.with(allOpenOrdersActivity)
                            .load(FormatUtils.coinIconBaseUrl(allOpenOrdersActivity) + exchangeOrderItem.getCoin().toLowerCase() + ".png")
                            .into(orderViewHolder.baseCoinImage);
                } catch (Exception e) {
                }
                orderViewHolder.orderDateText.setText(FormatUtils.formatDateTime(exchangeOrderItem.getCreated_at(), this.currencyOrDateFormat, TimeZone.getDefault().getID()));
                // Only ASK (sell label) and BID (buy label) set the pair text. Any other order
                // type leaves this TextView with whatever a recycled row last showed.
                String str2 = exchangeOrderItem.getOrder_type();
                if (str2.equals("ASK")) {
                    // The pair reads as coin / quote, with the coin in bold and the quote in grey.
                    // The quote is the order's base coin, or the currency field when the base coin
                    // is null.
                    if (exchangeOrderItem.getBase_coin() == null) {
                        textView12.setText(Html.fromHtml(allOpenOrdersActivity.getResources().getString(R.string.staticSellLbl) + " <b>" + exchangeOrderItem.getCoin() + "</b> / <font color='#868686'>" + str + "</font>"));
                    } else {
                        textView12.setText(Html.fromHtml(allOpenOrdersActivity.getResources().getString(R.string.staticSellLbl) + " <b>" + exchangeOrderItem.getCoin() + "</b> / <font color='#868686'>" + exchangeOrderItem.getBase_coin() + "</font>"));
                    }
                } else if (str2.equals("BID")) {
                    if (exchangeOrderItem.getBase_coin() == null) {
                        textView12.setText(Html.fromHtml(allOpenOrdersActivity.getResources().getString(R.string.staticBuyLbl) + " <b>" + exchangeOrderItem.getCoin() + "</b> / <font color='#868686'>" + str + "</font>"));
                    } else {
                        textView12.setText(Html.fromHtml(allOpenOrdersActivity.getResources().getString(R.string.staticBuyLbl) + " <b>" + exchangeOrderItem.getCoin() + "</b> / <font color='#868686'>" + exchangeOrderItem.getBase_coin() + "</font>"));
                    }
                }

                orderViewHolder.orderCoinSymbolText.setText(exchangeOrderItem.getCoin());
                // The volume string must parse as a double. A null or non-numeric volume throws
                // here, and this branch has no catch.
                orderViewHolder.orderAmountText.setText(FormatUtils.formatCoinAmount(exchangeOrderItem.getCoin(), Double.parseDouble(exchangeOrderItem.getVolume()), str));
                // Every row in this list is labelled pending regardless of any status the item
                // carries.
                orderViewHolder.orderStatusText.setText(allOpenOrdersActivity.getResources().getString(R.string.static_PENDING));
                orderViewHolder.orderIdText.setText(String.valueOf(exchangeOrderItem.getId()));
                // The order-type row appears only when an advanced order type is present, and
                // shows that text as given.
                if (exchangeOrderItem.getAdvance_order_type() != null) {
                    view11.setVisibility(View.VISIBLE);
                    orderViewHolder.orderTypeValueText.setText(exchangeOrderItem.getAdvance_order_type());
                } else {
                    view11.setVisibility(View.GONE);
                }
                // Action code 15 carries the order item to the delete button's listener.
                orderViewHolder.deleteOrderButton.setOnClickListener(new ActionClickListener(this, exchangeOrderItem, 15));
                // The advanced parent id takes precedence. The exchange order parent id is checked
                // only when the advanced id is null. A null or zero id hides the parent row, so an
                // advanced id of 0 hides it even if an exchange parent id exists.
                if (exchangeOrderItem.getAdvanced_parent_id() == null) {
                    if (exchangeOrderItem.getExchange_order_parent_id() == null) {
                        view14.setVisibility(View.GONE);
                    } else if (exchangeOrderItem.getExchange_order_parent_id().intValue() == 0) {
                        view14.setVisibility(View.GONE);
                    } else {
                        view14.setVisibility(View.VISIBLE);
                        textView7.setText(Html.fromHtml(String.valueOf(exchangeOrderItem.getExchange_order_parent_id())));
                    }
                } else if (exchangeOrderItem.getAdvanced_parent_id().intValue() == 0) {
                    view14.setVisibility(View.GONE);
                } else {
                    view14.setVisibility(View.VISIBLE);
                    textView7.setText(Html.fromHtml(String.valueOf(exchangeOrderItem.getAdvanced_parent_id())));
                }
                // The rate and its label use the base coin as the unit when present, otherwise the
                // currency field. For example, with no base coin and currency INR, a rate of
                // 2500000 is formatted and suffixed with " INR".
                if (exchangeOrderItem.getRate() == null) {
                    view8.setVisibility(View.GONE);
                } else {
                    view8.setVisibility(View.VISIBLE);
                    if (exchangeOrderItem.getBase_coin() != null) {
                        textView4.setText(Html.fromHtml(allOpenOrdersActivity.getResources().getString(R.string.staticRATE) + " " + exchangeOrderItem.getBase_coin()));
                        orderViewHolder.rateText.setText(FormatUtils.formatCoinAmount(exchangeOrderItem.getBase_coin(), Double.parseDouble(exchangeOrderItem.getRate()), str) + " " + exchangeOrderItem.getBase_coin());
                    } else {
                        orderViewHolder.rateText.setText(FormatUtils.formatCoinAmount(str, Double.parseDouble(exchangeOrderItem.getRate()), str) + " " + str);
                        textView4.setText(Html.fromHtml(allOpenOrdersActivity.getResources().getString(R.string.staticRATE) + " " + str));
                    }
                }

                // Unlike rate and total, the trigger price always uses the base coin for
                // formatting and suffix, with no fallback to the currency field.
                if (exchangeOrderItem.getTrigger_price() != null) {
                    view7.setVisibility(View.VISIBLE);
                    orderViewHolder.triggerPriceText.setText(FormatUtils.formatCoinAmount(exchangeOrderItem.getBase_coin(), Double.parseDouble(exchangeOrderItem.getTrigger_price()), str) + " " + exchangeOrderItem.getBase_coin());
                } else {
                    view7.setVisibility(View.GONE);
                }

                // The total follows the same base-coin-or-currency rule as the rate, for both the
                // label and the formatted value.
                if (exchangeOrderItem.getTotal_amount() == null) {
                    view6.setVisibility(View.GONE);
                } else {
                    view6.setVisibility(View.VISIBLE);
                    if (exchangeOrderItem.getBase_coin() != null) {
                        textView3.setText(Html.fromHtml(allOpenOrdersActivity.getResources().getString(R.string.staticTOTALINR) + " " + exchangeOrderItem.getBase_coin()));
                        orderViewHolder.orderTotalText.setText(FormatUtils.formatCoinAmount(exchangeOrderItem.getBase_coin(), Double.parseDouble(exchangeOrderItem.getTotal_amount()), str) + " " + exchangeOrderItem.getBase_coin());
                    } else {
                        orderViewHolder.orderTotalText.setText(FormatUtils.formatCoinAmount(str, Double.parseDouble(exchangeOrderItem.getTotal_amount()), str) + " " + str);
                        textView3.setText(Html.fromHtml(allOpenOrdersActivity.getResources().getString(R.string.staticTOTALINR) + " " + str));
                    }
                }
                // These three sections are hidden for every open order. Nothing in this branch
                // ever shows them.
                orderViewHolder.feeLayout.setVisibility(View.GONE);
                orderViewHolder.fiatEquivalentLayout.setVisibility(View.GONE);
                orderViewHolder.taxLayout.setVisibility(View.GONE);
                // Same expansion rule as mode 0: the detail section opens and the arrow points
                // down only for the stored position.
                if (position == this.expandedPositionOrDecimals) {
                    view3.setVisibility(View.VISIBLE);
                    view.setBackground(ContextCompat.getDrawable(allOpenOrdersActivity, R.drawable.ic_baseline_keyboard_arrow_down));
                } else {
                    view3.setVisibility(View.GONE);
                    view.setBackground(ContextCompat.getDrawable(allOpenOrdersActivity, R.drawable.ic_baseline_chevron_right_24));
                }
                // A placed-by value that is null hides both rows. Zero or negative means the user
                // placed the order, shown with no id. A positive value is a sub-broker id, shown
                // alongside the sub-broker label.
                if (exchangeOrderItem.getPlacedBy() != null) {
                    if (exchangeOrderItem.getPlacedBy().intValue() <= 0) {
                        view13.setVisibility(View.VISIBLE);
                        view12.setVisibility(View.GONE);
                        textView2.setText(allOpenOrdersActivity.getResources().getString(R.string.staticUser));
                    } else {
                        view13.setVisibility(View.VISIBLE);
                        view12.setVisibility(View.VISIBLE);
                        orderViewHolder.placedIdText.setText(String.valueOf(exchangeOrderItem.getPlacedBy()));
                        textView2.setText(allOpenOrdersActivity.getResources().getString(R.string.staticSubBroker));
                    }
                } else {
                    view13.setVisibility(View.GONE);
                    view12.setVisibility(View.GONE);
                }
                // Unlike the other listeners, action code 16 receives the view holder rather than
                // the item, so the handler can work with this row's views.
                view2.setOnClickListener(new ActionClickListener(this, orderViewHolder, 16));
                return;
            }
            case 2: {
                TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
                TextView textView = transactionViewHolder.transactionType;
                // In fiat mode this field is the currency. It prefixes the deposit and withdraw
                // labels, is passed to every amount format and is shown as the coin symbol.
                String str = this.dateFormatOrCurrency;
                FiatWalletTransactionHistory fiatWalletTransactionHistory = (FiatWalletTransactionHistory) this.activity;
                TransactionItem transactionItem = (TransactionItem) ((List) this.items).get(position);


                // DEPOSIT and WITHDRAW are prefixed with the currency, so currency INR gives "INR
                // " followed by the deposit label. REFUND_FIAT gets a fixed label, and any other
                // order type is shown raw. A null order type throws in this string switch.
                String str2 = transactionItem.getOrder_type();
                switch (str2) {
                    case "DEPOSIT":
                        textView.setText(Html.fromHtml(str + " " + fiatWalletTransactionHistory.getResources().getString(R.string.lblDeposit)));
                        break;
                    case "WITHDRAW":
                        textView.setText(Html.fromHtml(str + " " + fiatWalletTransactionHistory.getResources().getString(R.string.lblWithdraw)));
                        break;
                    case "REFUND_FIAT":
                        textView.setText(fiatWalletTransactionHistory.getResources().getString(R.string.staticRefundInr));
                        break;
                    default:
                        textView.setText(transactionItem.getOrder_type());
                        break;
                }

                TextView textView2 = transactionViewHolder.transactionDate;
                View view = transactionViewHolder.detailIndicator;
                View view3 = transactionViewHolder.detailedInfo;
                View view4 = transactionViewHolder.declarationLayout;
                View view5 = transactionViewHolder.creditedAmountLayout;
                TextView textView3 = transactionViewHolder.placedByText;
                TextView textView4 = transactionViewHolder.declarationLink;
                View view8 = transactionViewHolder.refNumberLayout;
                View view9 = transactionViewHolder.channelLayout;
                View view10 = transactionViewHolder.placedByLayout;
                View view11 = transactionViewHolder.placedIdLayout;
                TextView textView6 = transactionViewHolder.channelText;
                TextView textView7 = transactionViewHolder.transactionAmount;
                View view13 = transactionViewHolder.pgRefNumberLayout;
                View view14 = transactionViewHolder.remarkLayout;
                TextView textView11 = transactionViewHolder.transactionStatus;
                // The counterpart field carries the date format in this mode.
                textView2.setText(FormatUtils.formatDateTime(transactionItem.getCreated_at(), this.currencyOrDateFormat, TimeZone.getDefault().getID()));
                // Status is compared as a string: "0" is pending, "1" defers to sub_status, and
                // every other value, including null-safe cases like "2", is shown as cancelled.
                String str3 = transactionItem.getStatus();
                switch (str3) {
                    case "0":
                        textView11.setText(fiatWalletTransactionHistory.getResources().getString(R.string.pending));
                        textView11.setBackground(ContextCompat.getDrawable(fiatWalletTransactionHistory, R.drawable.rounded_corners_orange));
                        break;
                    case "1":
                        // For sub_status values 1 to 4 the label and colour come from this switch.
                        // Any other value clears both text and background, so the tag appears
                        // empty.
                        switch (transactionItem.getSub_status()) {
                            case 1:
                                textView11.setBackground(ContextCompat.getDrawable(fiatWalletTransactionHistory, R.drawable.rounded_corners_green));
                                textView11.setText(fiatWalletTransactionHistory.getResources().getString(R.string.completed));
                                break;
                            case 2:
                                textView11.setBackground(ContextCompat.getDrawable(fiatWalletTransactionHistory, R.drawable.rounded_corners_green));
                                textView11.setText(fiatWalletTransactionHistory.getResources().getString(R.string.refund));
                                break;
                            case 3:
                                textView11.setBackground(ContextCompat.getDrawable(fiatWalletTransactionHistory, R.drawable.rounded_corners_red));
                                textView11.setText(fiatWalletTransactionHistory.getResources().getString(R.string.failed));
                                break;
                            case 4:
                                textView11.setBackground(ContextCompat.getDrawable(fiatWalletTransactionHistory, R.drawable.rounded_corners_red));
                                textView11.setText(fiatWalletTransactionHistory.getResources().getString(R.string.rejected));
                                break;
                            default:
                                textView11.setBackground(null);
                                textView11.setText("");
                                break;
                        }
                        break;
                    default:
                        textView11.setText(fiatWalletTransactionHistory.getResources().getString(R.string.cancelled));
                        textView11.setBackground(ContextCompat.getDrawable(fiatWalletTransactionHistory, R.drawable.rounded_corners_red));
                        break;
                }
                // The placed-by rows appear only for WITHDRAW and DEPOSIT orders that carry a
                // sub-broker id. Zero or below is labelled as the user without an id, and a
                // positive value shows the id with the sub-broker label.
                if ((transactionItem.getOrder_type().equals("WITHDRAW") || transactionItem.getOrder_type().equals("DEPOSIT")) && transactionItem.getSub_broker_id() != null) {
                    if (transactionItem.getSub_broker_id().intValue() <= 0) {
                        view10.setVisibility(View.VISIBLE);
                        view11.setVisibility(View.GONE);
                        textView3.setText(fiatWalletTransactionHistory.getResources().getString(R.string.staticUser));
                    } else {
                        view10.setVisibility(View.VISIBLE);
                        view11.setVisibility(View.VISIBLE);
                        transactionViewHolder.placedIdText.setText(String.valueOf(transactionItem.getSub_broker_id()));
                        textView3.setText(fiatWalletTransactionHistory.getResources().getString(R.string.staticSubBroker));
                    }

                } else {
                    view11.setVisibility(View.GONE);
                    view10.setVisibility(View.GONE);
                }

                // Runs after the status switch on purpose: when the custom flag equals 1, the
                // server's status text and a red background replace whatever status was chosen
                // above.
                if (transactionItem.getCustom_status_text() != null && transactionItem.getCustom_status_text().intValue() == 1) {
                    textView11.setBackground(ContextCompat.getDrawable(fiatWalletTransactionHistory, R.drawable.rounded_corners_red));
                    textView11.setText(transactionItem.getStatus_text());
                }
                // The amount comes from the first non-null source in this order: bank transaction,
                // fiat transaction, the item itself, otherwise zero. It is always formatted with
                // two decimals.
                if (transactionItem.getBank_transaction() != null) {
                    textView7.setText(FormatUtils.formatAmount(2, Double.parseDouble(transactionItem.getBank_transaction().getAmount()), transactionItem.getCoin(), str));
                } else if (transactionItem.getFiat_transactions() != null) {
                    textView7.setText(FormatUtils.formatAmount(2, Double.parseDouble(transactionItem.getFiat_transactions().getAmount()), transactionItem.getCoin(), str));
                } else if (transactionItem.getAmount() != null) {
                    textView7.setText(FormatUtils.formatAmount(2, Double.parseDouble(transactionItem.getAmount()), transactionItem.getCoin(), str));
                } else {
                    textView7.setText(FormatUtils.formatAmount(2, Double.parseDouble("0"), transactionItem.getCoin(), str));
                }
                // The coin symbol shows the currency field, not the item's own coin field.
                transactionViewHolder.coinSymbol.setText(str);
                transactionViewHolder.orderIdText.setText(String.valueOf(transactionItem.getId()));
                // Without fiat transaction data, both the channel and credited-amount rows are
                // hidden. The credited amount has no other source.
                if (transactionItem.getFiat_transactions() == null) {
                    view9.setVisibility(View.GONE);
                    view5.setVisibility(View.GONE);
                } else {
                    if (transactionItem.getFiat_transactions().getPayment_type() == null) {
                        view9.setVisibility(View.GONE);
                    } else {
                        view9.setVisibility(View.VISIBLE);
                        // The payment type is upper-cased before matching. A recycler type shows
                        // the kiosk label, one net-banking type drops its _NET_BANKING suffix, the
                        // three payout types show the fiat transaction comments instead, and
                        // anything else has underscores turned into spaces, so bank_transfer
                        // becomes BANK TRANSFER.
                        if (transactionItem.getFiat_transactions().getPayment_type().toUpperCase().contains("RECYCLER")) {
                            textView6.setText(fiatWalletTransactionHistory.getResources().getString(R.string.staticKiosk));
                        } else if (transactionItem.getFiat_transactions().getPayment_type().toUpperCase().contains("MOBIKWIK_NET_BANKING")) {
                            textView6.setText(transactionItem.getFiat_transactions().getPayment_type().toUpperCase().replace("_NET_BANKING", ""));
                        } else if (transactionItem.getFiat_transactions().getPayment_type().toUpperCase().contains("PAYTM_PAYOUT") || transactionItem.getFiat_transactions().getPayment_type().toUpperCase().contains("SAFEXPAY_PAYOUT") || transactionItem.getFiat_transactions().getPayment_type().toUpperCase().contains("PAYSHARP_PAYOUT")) {
                            textView6.setText(transactionItem.getFiat_transactions().getComments());
                        } else {
                            textView6.setText(transactionItem.getFiat_transactions().getPayment_type().toUpperCase().replaceAll("_", " "));
                        }
                    }

                    // The credited amount uses the fiat transaction total with two decimals, and
                    // its row is shown only when that total is present.
                    if (transactionItem.getFiat_transactions().getTotal_amount() != null) {
                        view5.setVisibility(View.VISIBLE);
                        transactionViewHolder.creditedAmountText.setText(FormatUtils.formatAmount(2, Double.parseDouble(transactionItem.getFiat_transactions().getTotal_amount()), transactionItem.getCoin(), str));
                    } else {
                        view5.setVisibility(View.GONE);
                    }
                }

                // The reference row needs both a bank transaction and a non-null reference number.
                if (transactionItem.getBank_transaction() == null) {
                    view8.setVisibility(View.GONE);
                } else if (transactionItem.getBank_transaction().getReference_number() == null) {
                    view8.setVisibility(View.GONE);
                } else {
                    view8.setVisibility(View.VISIBLE);
                    transactionViewHolder.refNumberText.setText(transactionItem.getBank_transaction().getReference_number());
                }
                // A present e-sign status shows the declaration link. Status 1 offers the download
                // text, and any other value asks the user to fill in the form.
                if (transactionItem.getEsign_doc_status() != null) {
                    view4.setVisibility(View.VISIBLE);
                    if (transactionItem.getEsign_doc_status().intValue() != 1) {
                        textView4.setText(Html.fromHtml(fiatWalletTransactionHistory.getResources().getString(R.string.lblFillDeclarationForm)));
                    } else {
                        textView4.setText(Html.fromHtml(fiatWalletTransactionHistory.getResources().getString(R.string.lblDownloadDeclaration)));
                    }
                } else {
                    view4.setVisibility(View.GONE);
                }

                // Action code 18 is attached to the declaration link even when the link's row is
                // hidden.
                textView4.setOnClickListener(new ActionClickListener(this, transactionItem, 18));
                // Expansion state is set before the payment gateway section because every path
                // below ends in a return. Anything added after that section would be skipped on
                // most rows.
                if (position == this.expandedPositionOrDecimals) {
                    view3.setVisibility(View.VISIBLE);
                    view.setBackground(ContextCompat.getDrawable(fiatWalletTransactionHistory, R.drawable.ic_baseline_keyboard_arrow_down));
                } else {
                    view3.setVisibility(View.GONE);
                    view.setBackground(ContextCompat.getDrawable(fiatWalletTransactionHistory, R.drawable.ic_baseline_chevron_right_24));
                }
                // A null gateway list hides the gateway reference and remark rows and ends binding
                // early.
                if (transactionItem.getPg_transactions() == null) {
                    view13.setVisibility(View.GONE);
                    view14.setVisibility(View.GONE);
                    return;
                }
                // An empty list hides both rows here, then falls through to the final hide at the
                // end of the branch.
                if (transactionItem.getPg_transactions().isEmpty()) {
                    view13.setVisibility(View.GONE);
                    view14.setVisibility(View.GONE);
                }
                // Only the first gateway transaction is consulted, and only when it has a
                // reference.
                if (!transactionItem.getPg_transactions().isEmpty() && transactionItem.getPg_transactions().get(0).getPg_reference() != null) {
                    // The gateway reference and remark are shown only for the three payout payment
                    // types. The remark label is built from the fiat transaction comments followed
                    // by the order-id label.
                    if (transactionItem.getFiat_transactions() != null && transactionItem.getFiat_transactions().getPayment_type() != null && (transactionItem.getFiat_transactions().getPayment_type().toUpperCase().contains("PAYTM_PAYOUT") || transactionItem.getFiat_transactions().getPayment_type().toUpperCase().contains("SAFEXPAY_PAYOUT") || transactionItem.getFiat_transactions().getPayment_type().toUpperCase().contains("PAYSHARP_PAYOUT"))) {
                        view13.setVisibility(View.VISIBLE);
                        view14.setVisibility(View.VISIBLE);
                        transactionViewHolder.pgRefNumberText.setText(transactionItem.getPg_transactions().get(0).getPg_reference());
                        transactionViewHolder.additionalRemarkLabel.setText(Html.fromHtml(transactionItem.getFiat_transactions().getComments() + " " + fiatWalletTransactionHistory.getResources().getString(R.string.staticOrderId)));
                        // Without a refund response the remark row is hidden, but the gateway
                        // reference row stays visible.
                        if (transactionItem.getPg_transactions().get(0).getRefund_response() == null) {
                            view14.setVisibility(View.GONE);
                            return;
                        }
                        view14.setVisibility(View.VISIBLE);
                        try {
                            // The refund response is parsed as a JSON string. When it has a result
                            // object, the payout order id inside that object becomes the remark
                            // text. When there is no result object, the row stays visible with its
                            // previous text.
                            JSONObject jSONObject = new JSONObject(transactionItem.getPg_transactions().get(0).getRefund_response());
                            if (jSONObject.has("result")) {
                                transactionViewHolder.additionalRemarkText.setText(jSONObject.getJSONObject("result").getString("paytmOrderId"));
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            // A parse failure or a missing key inside result hides only the remark
                            // row, leaving the gateway reference shown.
                            view14.setVisibility(View.GONE);
                            return;
                        }
                    }
                    // Rows whose gateway reference exists but whose payment type is not one of the
                    // payout types hide both gateway rows.
                    view13.setVisibility(View.GONE);
                    view14.setVisibility(View.GONE);
                    return;
                }
                view13.setVisibility(View.GONE);
                view14.setVisibility(View.GONE);
                return;
            }
            default: {
                LoanTransactionHolder textRowHolder = (LoanTransactionHolder) holder;
                TextView textView = textRowHolder.typeText;
                TextView textView2 = textRowHolder.statusTag;
                // In loan mode this field is the date format. The currency is read from the
                // counterpart field in the amount call below.
                String str = this.dateFormatOrCurrency;
                LoanDetailActivity loanDetailActivity = (LoanDetailActivity) this.activity;
                TransactionDatum transactionDatum = (TransactionDatum) ((List) this.items).get(position);


                // A transfer type of exactly DR is a debit, and every other value, including
                // lowercase, is treated as a credit. The transaction type is appended after a
                // dash.
                if (transactionDatum.getTransferType().equals("DR")) {
                    textView.setText(Html.fromHtml(loanDetailActivity.getResources().getString(R.string.staticDebit) + " - " + transactionDatum.getTransactionType()));
                } else {
                    textView.setText(Html.fromHtml(loanDetailActivity.getResources().getString(R.string.staticCredit) + " - " + transactionDatum.getTransactionType()));
                }
                // Only statuses 0, 1 and 2 set the tag. Any other value leaves the tag showing
                // text and colour from whichever row this holder last displayed.
                switch (transactionDatum.getStatus()) {
                    case 0:
                        textView2.setBackgroundResource(R.drawable.rounded_corners_orange);
                        textView2.setText(loanDetailActivity.getResources().getString(R.string.pending));
                        break;
                    case 1:
                        textView2.setBackgroundResource(R.drawable.custom_green_button);
                        textView2.setText(loanDetailActivity.getResources().getString(R.string.completed));
                        break;
                    case 2:
                        textView2.setBackgroundResource(R.drawable.custom_red_button);
                        textView2.setText(loanDetailActivity.getResources().getString(R.string.cancelled));
                        break;
                }
                // The coin code is upper-cased for display, so a null coin throws here.
                textRowHolder.codeText.setText(transactionDatum.getCoin().toUpperCase());
                // The decimal count comes from the shared field set by the loan constructor, so
                // the same precision applies to every row in this list.
                textRowHolder.amountText.setText(FormatUtils.formatAmount(this.expandedPositionOrDecimals, Double.parseDouble(transactionDatum.getAmount()), transactionDatum.getCoin(), this.currencyOrDateFormat));
                // Date precedence: paid date first, then due date with a "DUE: " prefix, then the
                // general transaction date.
                if (transactionDatum.getPaidDate() != null) {
                    textRowHolder.dateText.setText(Html.fromHtml(FormatUtils.formatDateTime(transactionDatum.getPaidDate(), str, TimeZone.getDefault().getID())));
                    return;
                } else if (!transactionDatum.getDueDate().equals("0000-00-00 00:00:00")) {
                    textRowHolder.dateText.setText(Html.fromHtml("DUE: " + FormatUtils.formatDateTime(transactionDatum.getDueDate(), str, TimeZone.getDefault().getID())));
                    return;

                } else {
                    // Reached only when there is no paid date and the due date is the zero
                    // placeholder. The general date is shown without a prefix.
                    textRowHolder.dateText.setText(FormatUtils.formatDateTime(transactionDatum.getDate(), str, TimeZone.getDefault().getID()));
                    return;
                }
            }
        }
    }
}
