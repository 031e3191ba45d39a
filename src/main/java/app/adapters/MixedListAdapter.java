/*
 * One RecyclerView adapter serves three different lists, and the constructor used decides which:
 * voucher denominations, home exchange rate rows, or reference-number rows. Each constructor fixes
 * the type field, and getItemCount, onCreateViewHolder and onBindViewHolder all switch on it, so
 * the holder class created for a type is the same one that is cast and bound. The context, extra
 * and pattern fields hold different objects per type, and each branch casts them back to what its
 * constructor stored. Taps are passed to ClickHandler or ActionClickListener with a numeric code
 * that picks the action.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.PurchaseVoucherPage;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.ReferenceListActivity;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.ReferenceResponse;


import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import androidx.core.content.ContextCompat;

public final class MixedListAdapter extends RecyclerView.Adapter {
    public final List items;
    // 0: voucher denominations, 1: home exchange rows, 2: reference rows
    public final int type;
    /**
     * Holds the page or fragment for types 0 and 1, but the second pattern string for type 2.
     */
    public final Object context;
    /**
     * Holds the selected denomination index (an Integer) for type 0, the FragmentActivity for type
     * 1 and the ReferenceListActivity for type 2. It is non-final, so it can be reassigned after
     * construction.
     */
    public Object extra;
    /**
     * Number pattern used to format amounts for types 0 and 1; for type 2 it is the text shown in
     * each row's coin label.
     */
    public final String pattern;

    /**
     * Sets extra to index 0, so the first denomination draws highlighted on first bind.
     */
    public MixedListAdapter(ArrayList refList, PurchaseVoucherPage context, String pattern) {
        this.type = 0;
        this.extra= 0;
        this.items = refList;
        this.context = context;
        this.pattern = pattern;
    }
    public MixedListAdapter(ArrayList exchangeCoinList, HomeFragment context, FragmentActivity extra, String pattern) {
        this.type = 1;
        this.items = exchangeCoinList;
        this.context = context;
        this.extra = extra;
        this.pattern = pattern;
    }
    /**
     * The storage is crossed: the activity goes into extra and pattern2 into context, and the
     * type-2 bind branch reads them back that way.
     */
    public MixedListAdapter(ArrayList list, ReferenceListActivity context, String pattern, String pattern2) {
        this.type = 2;
        this.items = list;
        this.pattern = pattern;
        this.extra = context;
        this.context = pattern2;
    }

    @Override
    public int getItemCount() {
        // All three branches return the list size; the cast in type 0 does not change the count.
        switch (this.type) {
            case 0:
                return ((ArrayList) items).size();

            case 1:
                return items.size();

            default:
                return items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (this.type) {
            case 0:
                DenominationHolder denominationHolder = (DenominationHolder) holder;
                PurchaseVoucherPage purchaseVoucherPage = (PurchaseVoucherPage) context;
                Integer value = ((ArrayList<Integer>) items).get(position);
                final TextView denominationTV = denominationHolder.denomination;
                final View container = denominationHolder.container;
                // The amount is grouped with the pattern and passed through Html.fromHtml before
                // it is displayed.
                denominationTV.setText(Html.fromHtml(FormatUtils.groupTypedAmount(String.valueOf(value), pattern)));
                // Unboxes extra as the selected index. A match gets the green background and white
                // text; any other position gets the dark background and secondary text color. Both
                // branches set both properties because a recycled holder keeps whatever the
                // previous row set.
                if (((Integer) extra) == position) {
                    container.setBackgroundResource(R.drawable.custom_green_button);
                    denominationTV.setTextColor(ContextCompat.getColor(purchaseVoucherPage, R.color.white));
                } else {
                    container.setBackgroundResource(R.drawable.custom_dark_button1);
                    denominationTV.setTextColor(ContextCompat.getColor(purchaseVoucherPage, R.color.text_200));
                }
                // A new listener is made on each bind and carries this holder, the amount and
                // action code 2 for ClickHandler.
                denominationHolder.itemView.setOnClickListener(new ClickHandler(this, denominationHolder, value, 2));
                return;

            case 1:
                ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
                HomeFragment context = (HomeFragment) this.context;
                ExchangeCoinModel coinItem = (ExchangeCoinModel) items.get(position);
                // The icon URL is the base URL plus the lower-cased coin code and ".png", so coin
                // BTC gives base + "btc.png". Any exception from building or loading the URL is
                // swallowed, and the row still shows its text.
                try {
                    Glide.with(context).load(FormatUtils.coinIconBaseUrl((Context) extra) + coinItem.getCoin().toLowerCase() + ".png").into(listItemViewHolder.icon);
                } catch (Exception ex) {
                }
                TextView titleText = listItemViewHolder.titleText;
                TextView dateText = listItemViewHolder.dateText;
                TextView subtitleText = listItemViewHolder.subtitleText;
                titleText.setText(coinItem.getCoin());
                listItemViewHolder.amountText.setText(coinItem.getCoinName());
                // A missing rate, or one that parses to zero, shows "--" instead of a number.
                if (coinItem.getRate() == null || Double.parseDouble(coinItem.getRate()) == 0) {
                    dateText.setText("--");
                } else {
                    // A scale of 0 means "not yet computed". The display decimals come from the
                    // base coin and the rate and are cached on the model, so later binds of the
                    // same item reuse them.
                    if (coinItem.getView_base_scale() == 0) {
                        coinItem.setView_base_scale(FormatUtils.rateDecimals(coinItem.getBase_coin(), Double.parseDouble(coinItem.getRate())));
                    }
                    dateText.setText(FormatUtils.formatBaseCoinAmount(coinItem.getView_base_scale(),Double.parseDouble(coinItem.getRate()), pattern, coinItem.getBase_coin()));
                }
                listItemViewHolder.statusText.setText(coinItem.getBase_coin().toUpperCase());
                // A null change is written back to the model as "0", so the parse below succeeds
                // and the row shows a neutral value.
                if (coinItem.getChange() == null) {
                    coinItem.setChange("0");
                }
                double percent = Double.parseDouble(coinItem.getChange());
                // The sign picks the prefix and color. A positive change gets a leading "+" and
                // green; a negative one keeps its own minus and gets red; zero is green with no
                // sign. For change "1.5", the text is "+" followed by formatPercentage("1.5") and
                // "%".
                if (percent > 0) {
                    subtitleText.setText(Html.fromHtml("+" + FormatUtils.formatPercentage(coinItem.getChange()) + "%"));
                    subtitleText.setTextColor(context.getResources().getColor(R.color.green_700));
                } else if (percent < 0) {
                    subtitleText.setText(Html.fromHtml(FormatUtils.formatPercentage(coinItem.getChange()).concat("%")));
                    subtitleText.setTextColor(context.getResources().getColor(R.color.red_700));
                } else {
                    subtitleText.setText(Html.fromHtml(FormatUtils.formatPercentage(coinItem.getChange()).concat("%")));
                    subtitleText.setTextColor(context.getResources().getColor(R.color.green_700));
                }
                // Action code 21 tells ActionClickListener to handle a tap on this exchange coin
                // model.
                listItemViewHolder.itemView.setOnClickListener(new ActionClickListener(this, coinItem, 21));
                return;

            default:
                OrderHolder orderHolder = (OrderHolder) holder;
                ReferenceListActivity referenceListActivity = (ReferenceListActivity) this.extra;
                ReferenceResponse response = (ReferenceResponse) items.get(position);
                final TextView amountText = orderHolder.amountText;
                final Button addRefButton = orderHolder.addRefButton;
                final RecyclerView referenceList = orderHolder.referenceList;
                amountText.setText(response.getAmount());
                final TextView amountCoinText = orderHolder.amountCoinText;
                // The coin label shows the pattern string unchanged, and the same string is passed
                // to the nested reference list adapter.
                String str = pattern;
                amountCoinText.setText(str);
                // Creation time is formatted with the second pattern, which is stored in context,
                // and the device's default time zone ID.
                orderHolder.dateText.setText(FormatUtils.formatDateTime(response.getCreated_at(), (String) this.context, TimeZone.getDefault().getID()));
                // Rows with references show the nested list and an Edit label; rows without
                // references hide the list and show Add. The nested list gets a new layout manager
                // and adapter on every bind.
                if (!response.getReferences().isEmpty()) {
                    referenceList.setVisibility(View.VISIBLE);
                    addRefButton.setText(referenceListActivity.getResources().getString(R.string.lblEdit));
                    referenceList.setLayoutManager(new LinearLayoutManager(referenceListActivity));
                    referenceList.setAdapter(new LoginHistoryAdapter(1,str,response.getReferences()));
                } else {
                    referenceList.setVisibility(View.GONE);
                    addRefButton.setText(referenceListActivity.getResources().getString(R.string.lblAdd));
                }
                // Action code 28 routes the button tap in ActionClickListener; the holder is
                // passed so the listener can identify the row.
                addRefButton.setOnClickListener(new ActionClickListener(this, orderHolder, 28));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder built here must match the cast in onBindViewHolder for the same type.
        // viewType is ignored because one adapter instance only shows one kind of row.
        switch (this.type) {
            case 0:
                View view=  UiUtils.INSTANCE.inflateLayout(parent, R.layout.denomination_item, parent, false);
                DenominationHolder holder = new DenominationHolder(view);
                // DenominationHolder does not look up its own views, so they are assigned here
                // right after inflation.
                holder.denomination = view.findViewById(R.id.denominationValue);
                holder.container = view.findViewById(R.id.denomination_row_container);

                return holder;

            case 1:
                // Inflates from the fragment's activity; getActivity() returns null while the
                // fragment is not attached.
                View homeView = LayoutInflater.from(((HomeFragment) context).getActivity())
                        .inflate(R.layout.home_exchange_row, parent, false);
                ListItemViewHolder listItemHolder = new ListItemViewHolder(homeView);
                listItemHolder.titleText = ((TextView) homeView.findViewById(R.id.dashboard_coin_code));
                listItemHolder.icon = ((ImageView) homeView.findViewById(R.id.dashboard_coin_img));
                listItemHolder.subtitleText = ((TextView) homeView.findViewById(R.id.dashboard_coin_percent));
                listItemHolder.dateText = ((TextView) homeView.findViewById(R.id.dashboard_coin_value));
                listItemHolder.amountText = ((TextView) homeView.findViewById(R.id.dashboard_coin_name));
                listItemHolder.statusText = ((TextView) homeView.findViewById(R.id.dashboard_coin_fiat));
                return listItemHolder;

            default:
                View refView = UiUtils.INSTANCE.inflateLayout(parent, R.layout.ref_recycler_row, parent, false);
                // No view lookups are done here for this type; the holder gets only the inflated
                // row.
                OrderHolder orderHolder = new OrderHolder(refView);
                return orderHolder;

        }
    }
}
