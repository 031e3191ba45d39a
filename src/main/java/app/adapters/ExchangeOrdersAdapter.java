/*
 * Binds exchange order records to expandable RecyclerView rows. onCreateViewHolder inflates
 * orders_item into an ExchangeOrderViewHolder, and onBindViewHolder fills it from the
 * ExchangeOrderItem at that position. The pair label and status colour come from the order type
 * and status text, and each optional detail row appears only when its field is present. A row
 * expands or collapses according to selectedPosition. Every optional row is set to VISIBLE or GONE
 * on each bind, because holders are recycled and a row left untouched would keep another order's
 * state.
 */
package app.adapters;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.ExchangeOrderActivity;
import com.norvotor.unocoinwallet.ExchangeOrderViewPagerActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.ExchangeOrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

public final class ExchangeOrdersAdapter extends RecyclerView.Adapter {
    /**
     * Stored as passed in, not copied, so changes to the caller's list show on the next count or
     * bind. onBindViewHolder casts each entry to ExchangeOrderItem, so the list must hold only
     * that type.
     */
    public final List items;
    public final BaseActivity activity;
    /**
     * Pattern handed to FormatUtils.formatDateTime, together with the device's default time zone
     * ID, to render each order's created_at.
     */
    public final String dateFormat;
    /**
     * Fallback coin wherever an order has no base coin or fee coin. It is also passed as the last
     * argument to every FormatUtils amount call.
     */
    public final String defaultCoin;
    public ExchangeOrderFragment fragment;
    /**
     * When true, the numeric status code replaces the status text and colour that the status-text
     * switch set. It is false unless the second constructor turns it on.
     */
    public Boolean useStatusLabels = false;
    /**
     * -1 matches no adapter position, since positions start at 0, so every row starts collapsed.
     * The row whose position equals this value is bound expanded.
     */
    public int selectedPosition = -1;

    /**
     * Used without a fragment: fragment stays null and useStatusLabels keeps its default of false.
     */
    public ExchangeOrdersAdapter(ArrayList items, ExchangeOrderActivity activity, String dateFormat, String defaultCoin) {
        this.items = items;
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.defaultCoin = defaultCoin;
    }

    /**
     * The invoiceEnabled flag becomes useStatusLabels, so screens built with this constructor can
     * show the numeric-status labels.
     */
    public ExchangeOrdersAdapter(ArrayList items, ExchangeOrderViewPagerActivity activity, ExchangeOrderFragment fragment, String dateFormat, String defaultCoin, boolean invoiceEnabled) {
        this.items = items;
        this.activity = activity;
        this.fragment = fragment;
        this.dateFormat = dateFormat;
        this.defaultCoin = defaultCoin;
        this.useStatusLabels = invoiceEnabled;
    }

    @Override
    public int getItemCount() {
        // Reads the list size directly, so the count always matches the list that onBindViewHolder
        // indexes.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every cast here relies on onCreateViewHolder, whose only return type is
        // ExchangeOrderViewHolder. Pulling the fields into locals keeps the long bind body
        // readable.
        TextView orderDate = ((ExchangeOrderViewHolder) holder).orderDate;
        TextView orderStatus = ((ExchangeOrderViewHolder) holder).orderStatus;
        TextView orderAmount = ((ExchangeOrderViewHolder) holder).orderAmount;
        TextView orderType = ((ExchangeOrderViewHolder) holder).orderType;
        TextView orderTypeTxt = ((ExchangeOrderViewHolder) holder).orderTypeTxt;
        TextView orderIdTV = ((ExchangeOrderViewHolder) holder).orderIdTV;
        TextView parentIdTV = ((ExchangeOrderViewHolder) holder).parentIdTV;
        TextView placedByTV = ((ExchangeOrderViewHolder) holder).placedByTV;
        TextView placedIdTV = ((ExchangeOrderViewHolder) holder).placedIdTV;
        TextView rateLbl = ((ExchangeOrderViewHolder) holder).rateLbl;
        TextView rateTV = ((ExchangeOrderViewHolder) holder).rateTV;
        TextView totalLbl = ((ExchangeOrderViewHolder) holder).totalLbl;
        TextView totalTV = ((ExchangeOrderViewHolder) holder).totalTV;
        TextView orderCoinSymbol = ((ExchangeOrderViewHolder) holder).orderCoinSymbol;
        TextView feeTV = ((ExchangeOrderViewHolder) holder).feeTV;
        TextView taxTV = ((ExchangeOrderViewHolder) holder).taxTV;
        TextView triggerPriceTV = ((ExchangeOrderViewHolder) holder).triggerPriceTV;
        TextView cancelByTV = ((ExchangeOrderViewHolder) holder).cancelByTV;
        TextView cancelIdTV = ((ExchangeOrderViewHolder) holder).cancelIdTV;
        View layoutOrderType = ((ExchangeOrderViewHolder) holder).layoutOrderType;
        View layoutTriggerPrice = ((ExchangeOrderViewHolder) holder).triggerPriceLyt;
        View layoutPlacedByLyt = ((ExchangeOrderViewHolder) holder).placedByLyt;
        View layoutPlacedIdLyt = ((ExchangeOrderViewHolder) holder).placedIdLyt;
        View layoutCancelByLyt = ((ExchangeOrderViewHolder) holder).cancelByLyt;
        View layoutCancelIdLyt = ((ExchangeOrderViewHolder) holder).cancelIdLyt;
        View layoutTotalLyt = ((ExchangeOrderViewHolder) holder).totalLyt;
        View lytTax = ((ExchangeOrderViewHolder) holder).lytTax;
        View lytRate = ((ExchangeOrderViewHolder) holder).lytRate;
        View lytFee = ((ExchangeOrderViewHolder) holder).lytFee;
        View lytParentId = ((ExchangeOrderViewHolder) holder).lytParentId;
        ImageView deleteOrder = ((ExchangeOrderViewHolder) holder).deleteOrder;
        LinearLayout dynamicTaxLyt = ((ExchangeOrderViewHolder) holder).dynamicTaxLyt;
        View detailIndicator = ((ExchangeOrderViewHolder) holder).detailIndicator;
        View detailedInfo = ((ExchangeOrderViewHolder) holder).detailedInfo;
        ExchangeOrderItem item = (ExchangeOrderItem) this.items.get(position);
        // Converted in the device's current default time zone, so the same order can show
        // different clock times on devices set to different zones.
        String displayDate = FormatUtils.formatDateTime(item.getCreated_at(), dateFormat, TimeZone.getDefault().getID());
        orderDate.setText(displayDate);
        // A null order type throws NullPointerException here. Matching is case-sensitive, so only
        // the exact strings "BID" and "ASK" set the pair label, status colour and delete icon.
        switch (Objects.requireNonNull(item.getOrder_type())) {
            case "BID":
                // The status text is uppercased before matching, so "partial/pending" and
                // "Pending" take the same branch as "PENDING". Only this pending branch makes the
                // delete icon visible.
                switch (item.getStatus_text().toUpperCase()) {
                    case "PARTIAL/PENDING":
                    case "PENDING":
                        // The quote side of the pair falls back to defaultCoin when the order has
                        // no base coin. Html.fromHtml renders the traded coin in bold and the
                        // quote coin in a grey font. For example, coin "BTC" with no base coin
                        // gives the buy label, a bold BTC, then " / " and defaultCoin.
                        if (item.getBase_coin() == null) {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticBuyLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + defaultCoin + "</font>"));
                        } else {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticBuyLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + item.getBase_coin() + "</font>"));
                        }
                        orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                        deleteOrder.setVisibility(View.VISIBLE);
                        break;
                    case "CANCELLED":
                        if (item.getBase_coin() == null) {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticBuyLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + defaultCoin + "</font>"));
                        } else {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticBuyLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + item.getBase_coin() + "</font>"));
                        }
                        orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                        deleteOrder.setVisibility(View.GONE);
                        break;
                    // Any status text other than pending or cancelled counts as done, so the
                    // past-tense bought label and a green status background are used.
                    default:
                        if (item.getBase_coin() == null) {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticBoughtLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + defaultCoin + "</font>"));
                        } else {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticBoughtLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + item.getBase_coin() + "</font>"));
                        }
                        orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                        deleteOrder.setVisibility(View.GONE);
                        break;
                }

                break;
            case "ASK":
                // Mirrors the BID branch for sell orders: the sell label while pending or
                // cancelled, and the sold label for every other status text, with the same colours
                // and the same delete-icon rule.
                switch (item.getStatus_text().toUpperCase()) {
                    case "PARTIAL/PENDING":
                    case "PENDING":
                        if (item.getBase_coin() == null) {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticSellLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + defaultCoin + "</font>"));
                        } else {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticSellLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + item.getBase_coin() + "</font>"));
                        }
                        orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                        deleteOrder.setVisibility(View.VISIBLE);
                        break;
                    case "CANCELLED":
                        if (item.getBase_coin() == null) {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticSellLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + defaultCoin + "</font>"));
                        } else {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticSellLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + item.getBase_coin() + "</font>"));
                        }
                        orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                        deleteOrder.setVisibility(View.GONE);
                        break;
                    default:
                        if (item.getBase_coin() == null) {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticSoldLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + defaultCoin + "</font>"));
                        } else {
                            orderType.setText(Html.fromHtml(activity.getResources().getString(R.string.staticSoldLbl) + " <b>" + item.getCoin() + "</b> / <font color='#868686'>" + item.getBase_coin() + "</font>"));
                        }
                        orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                        deleteOrder.setVisibility(View.GONE);
                        break;
                }
                break;
            // Any other order type leaves the pair label, status background and delete icon
            // exactly as this recycled holder last had them.
            default:
                break;
        }
        orderCoinSymbol.setText(item.getCoin());
        // Set after the type switch, so the uppercased status text appears for every order type.
        // Numeric status labels below may still replace it.
        orderStatus.setText(item.getStatus_text().toUpperCase());

        if (useStatusLabels) {
            // Status codes map to a label and colour. For example, 1 or 6 gives a green
            // "COMPLETED", -3 an orange "WAITING", and 5 a red "SYSTEM CANCELLED". Any code not
            // listed keeps the uppercased status text and the background chosen by the type
            // switch.
            switch (item.getStatus()) {
                case 1:
                case 6:
                    orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_green));
                    orderStatus.setText(Html.fromHtml("COMPLETED"));
                    break;
                case 0:
                case -1:
                case -2:
                    orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                    orderStatus.setText(Html.fromHtml("PENDING"));
                    break;
                case -3:
                    orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                    orderStatus.setText(Html.fromHtml("WAITING"));
                    break;
                case 3:
                    orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_orange));
                    orderStatus.setText(Html.fromHtml("SUBMITTED"));
                    break;
                case 7:
                case 2:
                case 4:
                    orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                    orderStatus.setText(Html.fromHtml("USER CANCELLED"));
                    break;
                case 5:
                    orderStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_corners_red));
                    orderStatus.setText(Html.fromHtml("SYSTEM CANCELLED"));
                    break;
            }
        }

        // The volume is parsed with Double.valueOf and formatted for the order's own coin.
        orderAmount.setText(FormatUtils.formatCoinAmount(item.getCoin(), Double.valueOf(item.getVolume()), defaultCoin));
        orderIdTV.setText(String.valueOf(item.getId()));

        // A new listener is built on every bind, so it always carries the order currently shown in
        // this holder, not one bound earlier.
        deleteOrder.setOnClickListener((new ClickHandler(this, item, (ExchangeOrderViewHolder) holder, 4)));

        // The order-type row appears only when the order has an advanced order type, and shows
        // that value verbatim.
        if (item.getAdvance_order_type() != null) {
            layoutOrderType.setVisibility(View.VISIBLE);
            orderTypeTxt.setText(item.getAdvance_order_type());
        } else {
            layoutOrderType.setVisibility(View.GONE);
        }

        // The advanced parent id wins over the exchange parent id, and null or 0 counts as absent.
        // For example, an advanced id of 42 shows "42" whatever the exchange id is. An advanced id
        // of null with an exchange id of 0 hides the row, and an advanced id of 0 hides it without
        // consulting the exchange id at all.
        if (item.getAdvanced_parent_id() == null) {
            if (item.getExchange_order_parent_id() == null) {
                lytParentId.setVisibility(View.GONE);
            } else if (item.getExchange_order_parent_id() == 0) {
                lytParentId.setVisibility(View.GONE);
            } else {
                lytParentId.setVisibility(View.VISIBLE);
                parentIdTV.setText(Html.fromHtml(String.valueOf(item.getExchange_order_parent_id())));
            }
        } else if (item.getAdvanced_parent_id() == 0) {
            lytParentId.setVisibility(View.GONE);
        } else {
            lytParentId.setVisibility(View.VISIBLE);
            parentIdTV.setText(Html.fromHtml(String.valueOf(item.getAdvanced_parent_id())));
        }

        // Both the label and the value name the coin the rate is quoted in: the base coin when
        // present, otherwise defaultCoin.
        if (item.getRate() == null) {
            lytRate.setVisibility(View.GONE);
        } else {
            lytRate.setVisibility(View.VISIBLE);
            if (item.getBase_coin() != null) {
                rateLbl.setText(Html.fromHtml(activity.getResources().getString(R.string.staticRATE) + " " + item.getBase_coin()));
                // Double.parseDouble throws NumberFormatException if the rate string is not
                // numeric. The same applies to the trigger price and total below.
                rateTV.setText(FormatUtils.formatCoinAmount(item.getBase_coin(), Double.parseDouble(item.getRate()), defaultCoin) + " " + item.getBase_coin());
            } else {
                rateLbl.setText(Html.fromHtml(activity.getResources().getString(R.string.staticRATE) + " " + defaultCoin));
                // Without a base coin, the rate goes through formatPrice rather than
                // formatCoinAmount, with defaultCoin as both coin arguments.
                rateTV.setText(FormatUtils.formatPrice(2, Double.parseDouble(item.getRate()), defaultCoin, defaultCoin) + " " + defaultCoin);
            }
        }

        // Unlike rate and total, the trigger price has no defaultCoin branch. It is always
        // formatted with, and suffixed by, the order's base coin.
        if (item.getTrigger_price() != null) {
            layoutTriggerPrice.setVisibility(View.VISIBLE);
            triggerPriceTV.setText(FormatUtils.formatCoinAmount(item.getBase_coin(), Double.parseDouble(item.getTrigger_price()), defaultCoin) + " " + item.getBase_coin());
        } else {
            layoutTriggerPrice.setVisibility(View.GONE);
        }

        // The total row mirrors the rate row: its label and amount use the base coin, or
        // defaultCoin when the base coin is null.
        if (item.getTotal() == null) {
            layoutTotalLyt.setVisibility(View.GONE);
        } else {
            layoutTotalLyt.setVisibility(View.VISIBLE);
            if (item.getBase_coin() != null) {
                totalLbl.setText(Html.fromHtml(activity.getResources().getString(R.string.staticTOTALINR) + " " + item.getBase_coin()));
                totalTV.setText(FormatUtils.formatCoinAmount(item.getBase_coin(), Double.parseDouble(item.getTotal()), defaultCoin) + " " + item.getBase_coin());

            } else {
                totalTV.setText(FormatUtils.formatCoinAmount(defaultCoin, Double.parseDouble(item.getTotal()), defaultCoin) + " " + defaultCoin);
                totalLbl.setText(Html.fromHtml(activity.getResources().getString(R.string.staticTOTALINR) + " " + defaultCoin));
            }
        }

        // The fee's coin is chosen in order: fee coin, then base coin, then defaultCoin. For
        // example, fee "0.5", no fee coin, base coin "ETH" and percentage "0.2" give the formatted
        // 0.5 followed by " ETH (0.2%)".
        if (item.getFee() == null) {
            lytFee.setVisibility(View.GONE);
        } else {
            lytFee.setVisibility(View.VISIBLE);
            if (item.getFee_coin() == null) {
                String fee = "";
                if (item.getBase_coin() != null) {
                    fee = FormatUtils.formatCoinAmount(item.getBase_coin(), Double.valueOf(item.getFee()), defaultCoin) + " " + item.getBase_coin() + " (" + item.getFee_percentage() + "%)";
                } else {
                    fee = FormatUtils.formatCoinAmount(defaultCoin, Double.valueOf(item.getFee()), defaultCoin) + " " + defaultCoin + " (" + item.getFee_percentage() + "%)";
                }
                feeTV.setText(fee);
            } else {
                String fee = FormatUtils.formatCoinAmount(item.getFee_coin(), Double.valueOf(item.getFee()), defaultCoin) + " " + item.getFee_coin() + " (" + item.getFee_percentage() + "%)";
                feeTV.setText(fee);
            }
        }

        // The tax row picks its coin the same way as the fee row, since both check the fee coin
        // first. The percentage is followed by the staticOnFee string.
        if (item.getTax_amount() == null) {
            lytTax.setVisibility(View.GONE);
        } else {
            lytTax.setVisibility(View.VISIBLE);
            if (item.getFee_coin() == null) {
                String tax = "";
                if (item.getBase_coin() != null) {
                    tax = FormatUtils.formatCoinAmount(item.getBase_coin(), Double.valueOf(item.getTax_amount()), defaultCoin) + " " + item.getBase_coin() + " (" + item.getTax_percentage() + "% " + activity.getResources().getString(R.string.staticOnFee) + ")";
                } else {
                    tax = FormatUtils.formatCoinAmount(defaultCoin, Double.valueOf(item.getTax_amount()), defaultCoin) + " " + defaultCoin + " (" + item.getTax_percentage() + "% " + activity.getResources().getString(R.string.staticOnFee) + ")";
                }
                taxTV.setText(tax);
            } else {
                String tax = FormatUtils.formatCoinAmount(item.getFee_coin(), Double.valueOf(item.getTax_amount()), defaultCoin) + " " + item.getFee_coin() + " (" + item.getTax_percentage() + "% " + activity.getResources().getString(R.string.staticOnFee) + ")";
                taxTV.setText(tax);
            }
        }
        // Only the TDS entry of the tax breakup gets a row
        if (item.getTax_breakup() != null) {
            // tax_breakup is parsed as a JSON object keyed by tax name, and each value needs
            // "amount" and "rate" strings. A JSONException ends the loop and clears and hides the
            // tax layout.
            try {
                JSONObject jsonObject = new JSONObject(item.getTax_breakup());
                // An empty object hides the layout. Otherwise old rows are removed before new ones
                // are added, so rebinding a recycled holder does not stack rows from earlier
                // orders.
                if (jsonObject.length() > 0) {
                    dynamicTaxLyt.setVisibility(View.VISIBLE);
                    dynamicTaxLyt.removeAllViews();
                    // names() returns null only for an empty object, which the length check above
                    // already excludes, so requireNonNull cannot throw here.
                    for (int i = 0; i < Objects.requireNonNull(jsonObject.names()).length(); i++) {
                        LinearLayout row = (LinearLayout) View.inflate(activity, R.layout.additional_fields, null);
                        TextView lblKey = row.findViewById(R.id.lblKey);
                        TextView textValue = row.findViewById(R.id.textValue);
                        ImageView tdsInfoIcon = row.findViewById(R.id.tdsInfoIcon);

                        if (Objects.requireNonNull(jsonObject.names()).getString(i).equals("TDS")) {

                            lblKey.setText(Objects.requireNonNull(jsonObject.names()).getString(i));

                            // The TDS amount is shown as the raw JSON string, not through
                            // FormatUtils. Its coin is the base coin or defaultCoin when there is
                            // no fee coin, otherwise the fee coin. For example,
                            // {"TDS":{"amount":"1.5","rate":"1"}} with no fee coin and base coin
                            // "BTC" shows 1.5 BTC(1% on Net Amount).
                            if (item.getFee_coin() == null) {
                                textValue.setText(Html.fromHtml(jsonObject.getJSONObject(Objects.requireNonNull(jsonObject.names()).getString(i)).getString("amount") + " " + (item.getBase_coin() == null ? defaultCoin : item.getBase_coin()) + "(" + jsonObject.getJSONObject(Objects.requireNonNull(jsonObject.names()).getString(i)).getString("rate") + "% on Net Amount)"));
                            } else {
                                textValue.setText(Html.fromHtml(jsonObject.getJSONObject(Objects.requireNonNull(jsonObject.names()).getString(i)).getString("amount") + " " + (item.getFee_coin() == null ? defaultCoin : item.getFee_coin()) + "(" + jsonObject.getJSONObject(Objects.requireNonNull(jsonObject.names()).getString(i)).getString("rate") + "% on Net Amount)"));
                            }
                            tdsInfoIcon.setVisibility(View.VISIBLE);
                            dynamicTaxLyt.addView(row);
                        }
                        tdsInfoIcon.setOnClickListener(new ActionClickListener(this, item, 17));
                    }
                } else {
                    dynamicTaxLyt.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                dynamicTaxLyt.removeAllViews();
                dynamicTaxLyt.setVisibility(View.GONE);
            }
        } else {
            dynamicTaxLyt.setVisibility(View.GONE);
        }

        ((ExchangeOrderViewHolder) holder).fiatLyt.setVisibility(View.GONE);
        // The fiat row is hidden on every bind. A positive placedBy shows the sub-broker label
        // together with its id, while 0 or a negative value shows the user label with the id row
        // hidden. Null hides both rows.
        if (item.getPlacedBy() != null) {
            if (item.getPlacedBy() > 0) {
                layoutPlacedByLyt.setVisibility(View.VISIBLE);
                layoutPlacedIdLyt.setVisibility(View.VISIBLE);

                placedIdTV.setText(String.valueOf(item.getPlacedBy()));
                placedByTV.setText(activity.getResources().getString(R.string.staticSubBroker));

            } else {
                layoutPlacedByLyt.setVisibility(View.VISIBLE);
                placedByTV.setText(activity.getResources().getString(R.string.staticUser));

                layoutPlacedIdLyt.setVisibility(View.GONE);

            }
        } else {
            layoutPlacedByLyt.setVisibility(View.GONE);
            layoutPlacedIdLyt.setVisibility(View.GONE);

        }

        // This contains check uppercases the status, like the status switch above. A
        // positive cancelledBy shows a sub-broker with its id, a negative one shows system, and 0
        // shows user.
        if (item.getStatus_text().toUpperCase().contains("CANCELLED") && item.getCancelledBy() != null) {
            if (item.getCancelledBy() > 0) {
                layoutCancelByLyt.setVisibility(View.VISIBLE);
                layoutCancelIdLyt.setVisibility(View.VISIBLE);

                cancelIdTV.setText(String.valueOf(item.getCancelledBy()));
                cancelByTV.setText(activity.getResources().getString(R.string.staticSubBroker));

            } else if (item.getCancelledBy() < 0) {
                layoutCancelByLyt.setVisibility(View.VISIBLE);
                layoutCancelIdLyt.setVisibility(View.GONE);

                cancelByTV.setText(activity.getResources().getString(R.string.staticSystem));

            } else {
                layoutCancelIdLyt.setVisibility(View.GONE);
                layoutCancelByLyt.setVisibility(View.VISIBLE);
                cancelByTV.setText(activity.getResources().getString(R.string.staticUser));

            }
        } else {
            layoutCancelByLyt.setVisibility(View.GONE);
            layoutCancelIdLyt.setVisibility(View.GONE);

        }

        // Only the row at selectedPosition shows its details, with a down arrow. Every other row
        // is collapsed with a right chevron, so changing selectedPosition and rebinding moves the
        // expansion.
        if (position == selectedPosition) {
            detailedInfo.setVisibility(View.VISIBLE);
            detailIndicator.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_keyboard_arrow_down));
        } else {
            detailedInfo.setVisibility(View.GONE);
            detailIndicator.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_chevron_right_24));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored, and every row uses orders_item. It is inflated against
        // the parent for layout parameters but not attached, since RecyclerView attaches it
        // itself.
        View v = UiUtils.INSTANCE.inflateLayout(parent, R.layout.orders_item, parent, false);
        return new ExchangeOrderViewHolder(this, v);
    }
}
