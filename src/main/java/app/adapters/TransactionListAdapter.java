/*
 * Feeds a RecyclerView with one of three kinds of rows, fixed by the constructor used: price
 * alerts for a coin, declaration form transactions, or UMA transactions. That choice, stored in
 * listType, steers onCreateViewHolder, which inflates the matching layout and holder, and
 * onBindViewHolder, which casts the holder, the activity and each list entry to the matching
 * types. expandedPosition marks the single row shown opened in the two transaction lists.
 */
package app.adapters;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.DeclarationFormListActivity;
import com.norvotor.unocoinwallet.PriceAlertForCoin;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.UmaTransactionHistoryActivity;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.uma.UmaTransactionItem;
import com.norvotor.unocoinwallet.responses.user.declaration_form.DeclarationTransactionItem;
import com.norvotor.unocoinwallet.responses.user.price_alert.PriceAlertResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

public final class TransactionListAdapter extends RecyclerView.Adapter {

    /**
     * Passed as both currency arguments to FormatUtils.formatPrice for alerts, appended to the
     * alert text, and given as the second argument of FormatUtils.formatDateTime in the
     * transaction lists.
     */
    public final String currency;
    // 0: price alerts, 1: declaration form transactions, otherwise UMA transactions
    public final int listType;
    /**
     * The caller's list itself is stored, not a copy, so entries the caller adds or removes show
     * up here once the adapter is notified.
     */
    public final List items;
    /**
     * Index of the row whose details are shown; -1, set by both transaction constructors, matches
     * no position because positions start at 0. The alert constructor instead stores its fourth
     * argument here.
     */
    public int expandedPosition;
    /**
     * Held as BaseActivity but cast in each branch to the concrete screen the constructor took;
     * since both fields are final, listType and the activity type stay paired.
     */
    public final BaseActivity activity;

    public TransactionListAdapter(DeclarationFormListActivity activity, ArrayList transactionArray, String currency) {
        this.listType = 1;
        this.expandedPosition = -1;
        this.activity = activity;
        this.items = transactionArray;
        this.currency = currency;
    }

    @Override
    public final int getItemCount() {
        // Every list type counts the same list, so the result is items.size() whichever branch
        // runs.
        switch (this.listType) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.listType) {
            case 0:
                // Needs an AlertViewHolder from onCreateViewHolder() and a PriceAlertForCoin activity; either
                // mismatch throws ClassCastException.
                AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
                PriceAlertForCoin activity = (PriceAlertForCoin) this.activity;
                PriceAlertResponse response = (PriceAlertResponse) this.items.get(position);
                TextView priceText = alertViewHolder.priceText;
                String type = response.getType();
                // For alerts, expandedPosition is not a row index: it goes to formatPrice as the
                // first argument. getPrice() must parse as a double, or NumberFormatException
                // escapes the bind.
                String amount = FormatUtils.formatPrice(this.expandedPosition, Double.parseDouble(response.getPrice()), this.currency, this.currency);
                // The text joins type, formatted price and currency with spaces and is parsed as
                // HTML; for example type "ABOVE", a formatted price "100" and currency "USD" give
                // "ABOVE 100 USD".
                Spanned textString = Html.fromHtml(type + " " + amount + " " + this.currency);
                priceText.setText(textString);
                // Underscores in the frequency become spaces, so "ONE_TIME" is shown as "ONE
                // TIME".
                alertViewHolder.typeText.setText(response.getFrequency().replace("_", " "));
                alertViewHolder.coinText.setText(response.getCoin());
                // Only the exact, case-sensitive "BELOW" gets the down arrow at the end of the
                // text; any other type gets the up arrow.
                if (response.getType().equals("BELOW")) {
                    priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_circle_down_24, 0);
                } else {
                    priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_circle_up_24, 0);
                }
                // The URL is the coinIconBaseUrl base plus the lower-cased coin and ".png", so
                // "BTC" ends in "btc.png". Any exception here is swallowed, so the delete button
                // below still gets its listener.
                try {
                    String imageURL = FormatUtils.coinIconBaseUrl(activity) + response.getCoin().toLowerCase() + ".png";
                    Glide.with(activity).load(imageURL).into(alertViewHolder.coinIcon);
                } catch (Exception e2) {
                }
                // A fresh listener is set on each bind, holding this adapter, the holder and code
                // 1.
                alertViewHolder.deleteButton.setOnClickListener(new ActionClickListener(this, alertViewHolder, 1));
                break;
            case 1:
                DeclarationTransactionHolder transactionViewHolder2 = (DeclarationTransactionHolder) holder;
                DeclarationFormListActivity activity2 = (DeclarationFormListActivity) this.activity;
                List transactionArray = this.items;
                // With an empty list nothing is bound; otherwise the entry at position is read.
                if (!transactionArray.isEmpty()) {
                    DeclarationTransactionItem transaction = (DeclarationTransactionItem) transactionArray.get(position);
                    // Order type is compared ignoring case: "send" or "SEND" gives the coin plus
                    // the upper-cased withdraw label, "RECEIVE" the upper-cased deposit label, and
                    // any other type the coin and raw type, e.g. "BTC SWAP".
                    String title = transaction.getOrderType().equalsIgnoreCase("SEND") ? transaction.getCoin() + " " + activity2.getResources().getString(R.string.lblWithdraw).toUpperCase() : transaction.getOrderType().equalsIgnoreCase("RECEIVE") ? transaction.getCoin() + " " + activity2.getResources().getString(R.string.lblDeposit).toUpperCase() : transaction.getCoin() + " " + transaction.getOrderType();
                    TextView type1 = transactionViewHolder2.type;
                    View expandIcon = transactionViewHolder2.expandIcon;
                    View expandedLayout = transactionViewHolder2.expandedLayout;
                    TextView userComment = transactionViewHolder2.userComment;
                    TextView amount1 = transactionViewHolder2.amount;
                    TextView redirectionText = transactionViewHolder2.redirectionText;
                    TextView status = transactionViewHolder2.status;
                    type1.setText(title);
                    TextView date = transactionViewHolder2.date;
                    // Creation time is formatted with the device's default time zone ID.
                    String formattedDate = FormatUtils.formatDateTime(transaction.getCreatedAt(), this.currency, TimeZone.getDefault().getID());
                    date.setText(formattedDate);
                    // Rows whose coin equals the staticINR string and that have an amount use
                    // formatAmount with 2 as first argument; others fall back to the volume,
                    // formatted to FormatUtils.coinDecimals(coin) places. With neither value
                    // present, the amount text is not written on this bind.
                    if (transaction.getCoin().equals(activity2.getResources().getString(R.string.staticINR)) && transaction.getAmount() != null) {
                        String buyCurrency = transaction.getCoin();
                        amount1.setText(FormatUtils.formatAmount(2, Double.parseDouble(transaction.getAmount()), buyCurrency, transaction.getCoin()));
                    } else if (transaction.getVolume() != null) {
                        amount1.setText(FormatUtils.formatPlainAmount(Double.parseDouble(transaction.getVolume()), FormatUtils.coinDecimals(transaction.getCoin())));
                    }
                    transactionViewHolder2.coin.setText(transaction.getCoin());
                    transactionViewHolder2.orderId.setText(String.format("" + transaction.getOrderId()));
                    // getEsignDocStatus() must not be null, since intValue() is called on it. Only
                    // 1 shows completed in green with the download text; every other value shows
                    // pending in orange with the fill-form text.
                    if (transaction.getEsignDocStatus().intValue() != 1) {
                        status.setBackground(ContextCompat.getDrawable(activity2, R.drawable.rounded_corners_orange));
                        status.setText(activity2.getResources().getString(R.string.pending));
                        redirectionText.setText(activity2.getResources().getString(R.string.lblFillDeclarationForm));
                    } else {
                        status.setBackground(ContextCompat.getDrawable(activity2, R.drawable.rounded_corners_green));
                        status.setText(activity2.getResources().getString(R.string.completed));
                        redirectionText.setText(activity2.getResources().getString(R.string.lblDownloadDeclaration));
                    }
                    // A null comment hides the comment area; any non-null comment, even an empty
                    // one, shows it.
                    if (transaction.getUserComment() == null) {
                        transactionViewHolder2.commentLayout.setVisibility(View.GONE);
                    } else {
                        transactionViewHolder2.commentLayout.setVisibility(View.VISIBLE);
                        userComment.setVisibility(View.VISIBLE);
                        userComment.setText(transaction.getUserComment());
                    }
                    // Only the row at expandedPosition shows its details with a down chevron; all
                    // others collapse with a right chevron, so -1 leaves every row collapsed.
                    if (position != this.expandedPosition) {
                        expandedLayout.setVisibility(View.GONE);
                        expandIcon.setBackground(ContextCompat.getDrawable(activity2, R.drawable.ic_baseline_chevron_right_24));
                    } else {
                        expandedLayout.setVisibility(View.VISIBLE);
                        expandIcon.setBackground(ContextCompat.getDrawable(activity2, R.drawable.ic_baseline_keyboard_arrow_down));
                    }
                    // The listener carries the transaction object itself rather than the position,
                    // along with code 11.
                    redirectionText.setOnClickListener(new ActionClickListener(this, transaction, 11));
                }
                break;
            default:
                UmaTransactionViewHolder umaHolder = (UmaTransactionViewHolder) holder;
                TextView statusText = umaHolder.statusText;
                UmaTransactionHistoryActivity umaActivity = (UmaTransactionHistoryActivity) this.activity;
                UmaTransactionItem transactionItem = (UmaTransactionItem) this.items.get(position);

                // Status 0 is pending in orange, 1 completed in green, and any other value, such
                // as 2, cancelled in red.
                switch (transactionItem.getStatus()) {
                    case 0:
                        statusText.setText(umaActivity.getResources().getString(R.string.pending));
                        statusText.setBackground(ContextCompat.getDrawable(umaActivity, R.drawable.rounded_corners_orange));
                        break;
                    case 1:
                        statusText.setBackground(ContextCompat.getDrawable(umaActivity, R.drawable.rounded_corners_green));
                        statusText.setText(umaActivity.getResources().getString(R.string.completed));
                        break;
                    default:
                        statusText.setText(umaActivity.getResources().getString(R.string.cancelled));
                        statusText.setBackground(ContextCompat.getDrawable(umaActivity, R.drawable.rounded_corners_red));
                        break;
                }

                TextView currencyText = umaHolder.currencyText;
                View detailIndicator = umaHolder.detailIndicator;
                View detailsLayout = umaHolder.detailsLayout;
                TextView transactionIdText = umaHolder.transactionIdText;

                currencyText.setText(transactionItem.getReceiverCoin());
                umaHolder.dateText.setText(FormatUtils.formatDateTime(transactionItem.getUpdatedAt(), this.currency, TimeZone.getDefault().getID()));
                umaHolder.amountText.setText(transactionItem.getAmount());

                if (transactionItem.getOrderId() != null) {
                    transactionIdText.setText(String.format(transactionItem.getOrderId().toString()));
                } else {
                    transactionIdText.setText(Html.fromHtml("-NA-"));
                }

                umaHolder.umaIdText.setText(transactionItem.getUma());
                umaHolder.typeText.setText(transactionItem.getTransactionType());

                // Same single-row expansion rule as the declaration list, applied to detailsLayout
                // and detailIndicator.
                if (position != this.expandedPosition) {
                    detailsLayout.setVisibility(View.GONE);
                    detailIndicator.setBackground(ContextCompat.getDrawable(umaActivity, R.drawable.ic_baseline_chevron_right_24));
                } else {
                    detailsLayout.setVisibility(View.VISIBLE);
                    detailIndicator.setBackground(ContextCompat.getDrawable(umaActivity, R.drawable.ic_baseline_keyboard_arrow_down));
                }

                // The row listener is rebuilt on each bind with code 9, this adapter and the
                // holder.
                umaHolder.itemView.setOnClickListener(new ClickDispatcher(9, this, umaHolder));
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; the layout and holder depend only on listType, so one adapter never
        // mixes row kinds.
        switch (this.listType) {
            case 0:
                View alertRow = UiUtils.INSTANCE.inflateLayout(parent, R.layout.alert_row, parent, false);
                AlertViewHolder alertViewHolder = new AlertViewHolder(alertRow);
                return alertViewHolder;
            case 1:
                View transactionRow = LayoutInflater.from((DeclarationFormListActivity) this.activity).inflate(R.layout.esign_transaction_list, parent, false);
                DeclarationTransactionHolder transactionViewHolder2 = new DeclarationTransactionHolder(this, transactionRow);
                return transactionViewHolder2;
            default:
                View umaRow = LayoutInflater.from((UmaTransactionHistoryActivity) this.activity).inflate(R.layout.uma_transaction_item_row, parent, false);
                // This holder's constructor sets no views, so each field the bind reads is looked
                // up here before returning; dropping one of these lines leaves that field null at
                // bind time.
                UmaTransactionViewHolder umaHolder = new UmaTransactionViewHolder(umaRow);
                umaHolder.typeText = umaRow.findViewById(R.id.transaction_type);
                umaHolder.statusText = umaRow.findViewById(R.id.transaction_status);
                umaHolder.dateText = umaRow.findViewById(R.id.transaction_date);
                umaHolder.amountText = umaRow.findViewById(R.id.transaction_amount);
                umaHolder.currencyText = umaRow.findViewById(R.id.transaction_currency);
                umaHolder.transactionIdText = umaRow.findViewById(R.id.transaction_id);
                umaHolder.umaIdText = umaRow.findViewById(R.id.uma_id);
                umaHolder.detailIndicator = umaRow.findViewById(R.id.detailIndicator);
                umaHolder.detailsLayout = umaRow.findViewById(R.id.detailsLyt);
                return umaHolder;
        }
    }

    /**
     * UMA history list: listType 2, handled by the default branches, with nothing expanded.
     */
    public TransactionListAdapter(ArrayList items, UmaTransactionHistoryActivity activity, String currency) {
        this.listType = 2;
        this.expandedPosition = -1;
        this.items = items;
        this.activity = activity;
        this.currency = currency;
    }

    /**
     * Price alert list: listType 0; expandedPosition comes from the caller and in this list type
     * is read only as a formatPrice argument.
     */
    public TransactionListAdapter(PriceAlertForCoin activity, ArrayList coinArrayList, String currency, int expandedPosition) {
        this.listType = 0;
        this.items = coinArrayList;
        this.activity = activity;
        this.currency = currency;
        this.expandedPosition = expandedPosition;
    }
}
