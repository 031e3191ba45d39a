/*
 * Binds one of three row kinds into a RecyclerView: wallet coin balances with deposit and withdraw
 * buttons, exchange coin rate cards, or the network choices for a coin. Each constructor fixes
 * mode and stores its arguments in the shared untyped fields items, host, baseCoin and source,
 * whose meaning changes per mode. onCreateViewHolder() and onBindViewHolder() read those fields
 * back through casts that match the mode. Row taps go to ClickDispatcher, ActionClickListener or
 * WalletCoinClickListener, each given this adapter, the row's model and an integer code.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SearchWalletCoins;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.fragments.WalletFragment;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import prefs.PreferenceStore;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

/**
 * Serves three row kinds, fixed by mode in the constructor. getItemCount(), onBindViewHolder() and onCreateViewHolder() all switch on mode,
 * so a new kind needs a case in each.
 */
public final class CoinListAdapter extends RecyclerView.Adapter {

    /**
     * Mode 0: the WalletFragment when source is "1". Mode 1: the HomeFragment. Mode 2: the
     * transaction type string compared with "deposit".
     */
    public Object host;
    /**
     * Row models whose element type depends on mode: WalletCoinModel, ExchangeCoinModel or
     * SupportingNetworkType. onBindViewHolder() casts them without a check.
     */
    public List items;
    public Context context;
    /**
     * Currency text appended to amounts in modes 0 and 2; mode 1 sets it to "1" and its binding
     * does not read it.
     */
    public String baseCoin;
    /**
     * In mode 0, "1" makes preferences come from the WalletFragment host and "2" from the
     * SearchWalletCoins context. Mode 2 stores the selected coin here.
     */
    public Object source;

    // 0: wallet coins, 1: exchange coin cards, 2: supported networks
    public final int mode;

    /**
     * Sets no items or context; both must be assigned before getItemCount() or onCreateViewHolder() runs.
     */
    public CoinListAdapter() {
        mode = 1;
    }

    /**
     * Wallet list inside a WalletFragment; source "1" makes the binder read that fragment's prefs
     * field.
     */
    public CoinListAdapter(ArrayList walletCoins, FragmentActivity context, WalletFragment walletFragment, String currentCurrency) {
        mode = 0;
        source = "1";
        items = walletCoins;
        host = walletFragment;
        baseCoin = currentCurrency;
        this.context = context;
    }

    /**
     * Wallet list in the SearchWalletCoins screen. host stays null, so source "2" makes the binder
     * cast the context to SearchWalletCoins for its session store instead.
     */
    public CoinListAdapter(ArrayList walletCoins, SearchWalletCoins context, String currentCurrency) {
        mode = 0;
        source = "2";
        items = walletCoins;
        baseCoin = currentCurrency;
        this.context = context;
    }

    /**
     * Exchange coin cards on the home screen; the list elements must be ExchangeCoinModel.
     */
    public CoinListAdapter(FragmentActivity context, HomeFragment homeFragment, ArrayList list) {
        mode = 1;
        host = homeFragment;
        this.context = context;
        this.items = list;
        baseCoin = "1";
    }

    /**
     * transactionType "deposit" picks the deposit labels in onBindViewHolder(); any other value shows the
     * withdraw minimum and the fee.
     */
    public CoinListAdapter(List depositList, Context context, String multiLinePaymentType, String selectedCoin, String transactionType) {
        this.mode = 2;
        this.items = depositList;
        this.context = context;
        // The third argument becomes the unit text written after limits and fees in
        // onBindViewHolder().
        this.baseCoin = multiLinePaymentType;
        this.source = selectedCoin;
        // onBindViewHolder() casts host to String and calls equals on it, so transactionType must
        // not be null.
        this.host = transactionType;
    }

    /**
     * Every mode returns the full list size; mode 1 guards against an empty list in onBindViewHolder().
     */
    @Override
    public int getItemCount() {
        switch (mode) {
            case 2:
                return items.size();
            case 1:
                return items.size();
            default:
                return items.size();
        }
    }

    /**
     * The holder must be the type onCreateViewHolder() creates for the same mode, or the cast fails.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 2:
                NetworkRowHolder holder2 = (NetworkRowHolder) holder;
                Context context2 = context;
                String currency = baseCoin;
                SupportingNetworkType network = (SupportingNetworkType) items.get(position);
                TextView tvLabel = holder2.labelText;
                ImageView selectedImage = holder2.iconView;
                tvLabel.setText(network.getLabel());
                String bottomLabel;
                String topLabel;
                if (((String) host).equals("deposit")) {
                    topLabel = "Deposit Limit: No Limit";
                    bottomLabel = formhelpers.InputUtils.builderOf("Deposit Fees: 0 ", currency).toString();
                } else {
                    // The label resource, a space and the network minimum are built first, then
                    // passed to appendStrings with a space and the currency.
                    topLabel = formhelpers.InputUtils.appendStrings(new StringBuilder().append(context2.getString(R.string.lblMinWithdraw)).append(" ").append(network.getMinimumWithdraw()), " ", currency);
                    bottomLabel = formhelpers.InputUtils.appendStrings(new StringBuilder().append(context2.getString(R.string.staticNetworkFee)).append(" ").append(network.getNetworkFee()), " ", currency);
                }
                // The confirmation count goes through Html.fromHtml, so markup in the label
                // resource is rendered rather than shown literally.
                holder2.statusText.setText(Html.fromHtml(context2.getResources().getString(R.string.lblConfirmation) + ": " + network.getConfirmations()));
                holder2.valueText.setText(topLabel);
                holder2.dateText.setText(bottomLabel);
                // Only the selected network shows its check icon. GONE removes the icon's space,
                // and both branches are needed because a recycled holder keeps its previous
                // visibility.
                if (network.isSelected()) {
                    selectedImage.setVisibility(View.VISIBLE);
                } else {
                    selectedImage.setVisibility(View.GONE);
                }
                // A new listener on each bind ties the click to the network now shown in this
                // recycled row, not to an earlier one.
                holder2.itemView.setOnClickListener(new ClickDispatcher(13, this, network));
                return;
            case 1:
                EventViewHolder holder3 = (EventViewHolder) holder;
                Context context3 = context;
                List list = items;
                // With an empty list nothing is bound and the method returns.
                if (!list.isEmpty()) {
                    ExchangeCoinModel exchangeCoinModel = (ExchangeCoinModel) list.get(position);
                    try {
                        // The icon URL is the coinIconBaseUrl base plus the lowercase coin code
                        // and ".png"; for example, "BTC" loads base + "btc.png". Any exception is
                        // swallowed, so the row still binds without an icon.
                        Glide.with(context3).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(context3) + exchangeCoinModel.getCoin().toLowerCase() + ".png").into(holder3.icon);
                    } catch (Exception ignored) {
                    }
                    TextView tvRate = holder3.statusText;
                    TextView tvChange = holder3.amountText;
                    holder3.titleText.setText(exchangeCoinModel.getCoinName());
                    holder3.detailText.setText(exchangeCoinModel.getCoin());
                    holder3.dateText.setText(exchangeCoinModel.getBase_coin());
                    // A null or zero rate shows "--". A rate string that is not numeric throws
                    // NumberFormatException here.
                    if (exchangeCoinModel.getRate() != null && Double.parseDouble(exchangeCoinModel.getRate()) != 0.0) {
                        // The display scale is computed once from the base coin and rate and
                        // stored on the model, so later binds of the same model reuse it; 0 means
                        // it has not been computed yet.
                        if (exchangeCoinModel.getView_base_scale() == 0) {
                            exchangeCoinModel.setView_base_scale(androidx.datastore.preferences.protobuf.FormatUtils.rateDecimals(exchangeCoinModel.getBase_coin(), Double.parseDouble(exchangeCoinModel.getRate())));
                        }
                        Double rate2 = Double.parseDouble(exchangeCoinModel.getRate());
                        tvRate.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(exchangeCoinModel.getView_base_scale(), rate2, exchangeCoinModel.getBase_coin(), exchangeCoinModel.getBase_coin()));
                    } else {
                        tvRate.setText("--");
                    }
                    // A missing change is written back to the model as "0", so the parse below
                    // succeeds and the row takes the neutral branch.
                    if (exchangeCoinModel.getChange() == null) {
                        exchangeCoinModel.setChange("0");
                    }
                    double changeDouble = Double.parseDouble(exchangeCoinModel.getChange());
                    // A positive change gets a leading "+" and green. A negative one adds no sign
                    // and turns red. Zero is green with no sign; for example, change "0" parses to
                    // 0.0 and lands in the last branch.
                    if (changeDouble > 0.0) {
                        tvChange.setText(Html.fromHtml("+" + androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(exchangeCoinModel.getChange()) + "%"));
                        tvChange.setTextColor(context3.getResources().getColor(R.color.green_700));
                    } else if (changeDouble < 0.0) {
                        tvChange.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(exchangeCoinModel.getChange()).concat("%")));
                        tvChange.setTextColor(context3.getResources().getColor(R.color.red_700));
                    } else {
                        tvChange.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(exchangeCoinModel.getChange()).concat("%")));
                        tvChange.setTextColor(context3.getResources().getColor(R.color.green_700));
                    }
                    // The card click passes the coin model with code 20 to ActionClickListener.
                    holder3.itemView.setOnClickListener(new ActionClickListener(this, exchangeCoinModel, 20));
                    return;
                }
                return;
            default:
                WalletCoinViewHolder walletCoinViewHolder = (WalletCoinViewHolder) holder;
                String symbol = baseCoin;
                Context ctx = context;
                WalletCoinModel coin = (WalletCoinModel) items.get(position);
                TextView coinCode = walletCoinViewHolder.coinCodeText;
                View withdrawImage = walletCoinViewHolder.withdrawImage;
                View depositImage = walletCoinViewHolder.depositImage;
                TextView balanceValue = walletCoinViewHolder.coinValueText;
                coinCode.setText(coin.getCoin());
                walletCoinViewHolder.coinNameText.setText(coin.getCoinName());
                // Preferences come from the WalletFragment when source is "1" and from the
                // SearchWalletCoins context otherwise. Any other pairing of constructor and
                // context fails the cast.
                PreferenceStore prefs = ((String) source).equals("1")
                        ? ((WalletFragment) host).prefs
                        : ((SearchWalletCoins) ctx).sessionStore;
                // For Malayalam the deposit and withdraw labels shrink. The unit is SP; getDimension
                // returns _3ssp in pixels.
                if (prefs.getString("language_selected").equals("ml")) {
                    walletCoinViewHolder.withdrawText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ctx.getResources().getDimension(R.dimen._3ssp));
                    walletCoinViewHolder.depositText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ctx.getResources().getDimension(R.dimen._3ssp));
                }
                // A null balance is shown as 0.0 at the coin's scale instead of being parsed.
                if (coin.getMyBalance() != null) {
                    String coinName = coin.getCoin();
                    Double myBalance = Double.parseDouble(coin.getMyBalance());
                    balanceValue.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coin.getScale().intValue(), myBalance, coinName, symbol));
                } else {
                    String coinName = coin.getCoin();
                    Double myBalance = 0.0;
                    balanceValue.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coin.getScale().intValue(), myBalance, coinName, symbol));
                }
                // When the coin is the display currency itself, this overwrites the text set just
                // above. The balance is reformatted with that currency as both coin and symbol, or
                // replaced by the placeholder amount string if there is no fiat equivalent.
                if (coin.getCoin().equals(symbol)) {
                    if (coin.getFiatEquivalent() != null) {
                        Double equivalent = coin.getMyBalance() != null ? Double.parseDouble(coin.getMyBalance()) : 0.0;
                        balanceValue.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coin.getScale().intValue(), equivalent, symbol, symbol));
                    } else {
                        balanceValue.setText(ctx.getResources().getString(R.string.staticAmt));
                    }
                }
                String equivalentText;
                // The approximate line is the lblApprox label, a space, and the fiat equivalent at
                // the coin's scale in the display currency. When the equivalent is null, the
                // placeholder amount is used instead.
                if (coin.getFiatEquivalent() != null) {
                    String approxLabel = ctx.getResources().getString(R.string.lblApprox);
                    Double fiatEquivalent = Double.parseDouble(coin.getFiatEquivalent());
                    equivalentText = approxLabel + " " + androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coin.getScale(), fiatEquivalent, symbol, symbol);
                } else {
                    equivalentText = ctx.getResources().getString(R.string.lblApprox) + " " + ctx.getResources().getString(R.string.staticAmt);
                }
                walletCoinViewHolder.coinEquivalentText.setText(Html.fromHtml(equivalentText));
                walletCoinViewHolder.fiatSymbolText.setText(symbol);
                try {
                    Glide.with(ctx).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(ctx) + coin.getCoin().toLowerCase() + ".png").into(walletCoinViewHolder.coinImage);
                } catch (Exception ignored) {
                }
                // coin_status is a JSON string from preferences with "deposit" and "withdraw"
                // objects that map coin codes to status strings. Any parse or lookup failure skips
                // both icon updates, so the recycled row keeps its earlier icons.
                try {
                    JSONObject statusObj = new JSONObject(prefs.getString("coin_status"));
                    // Deposit shows the plain icon when the coin is absent, when a coin other than
                    // INR has "0", or when INR has "1"; every other case shows the enabled icon.
                    // So "1" means the opposite for INR: {"deposit":{"INR":"0","BTC":"1"}} enables
                    // both.
                    if (!statusObj.getJSONObject("deposit").has(coin.getCoin())) {
                        depositImage.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_icon_deposit));
                    } else if (!coin.getCoin().equals("INR") && statusObj.getJSONObject("deposit").getString(coin.getCoin()).equals("0")) {
                        depositImage.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_icon_deposit));
                    } else if (coin.getCoin().equals("INR") && statusObj.getJSONObject("deposit").getString(coin.getCoin()).equals("1")) {
                        depositImage.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_icon_deposit));
                    } else {
                        depositImage.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_icon_deposit_enabled));
                    }
                    // Withdraw uses one rule for every coin: absent or "0" shows the plain icon,
                    // and any other value shows the enabled one.
                    if (!statusObj.getJSONObject("withdraw").has(coin.getCoin())) {
                        withdrawImage.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_icon_withdraw));
                    } else if (statusObj.getJSONObject("withdraw").getString(coin.getCoin()).equals("0")) {
                        withdrawImage.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_icon_withdraw));
                    } else {
                        withdrawImage.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_icon_withdraw_enabled));
                    }
                } catch (Exception ignored) {
                }
                // The deposit button, the withdraw button and the whole row each get their own
                // listener with the same coin, carrying codes 0, 1 and 2.
                walletCoinViewHolder.depositLayout.setOnClickListener(new WalletCoinClickListener(this, coin, 0));
                walletCoinViewHolder.withdrawLayout.setOnClickListener(new WalletCoinClickListener(this, coin, 1));
                walletCoinViewHolder.itemView.setOnClickListener(new WalletCoinClickListener(this, coin, 2));
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, inflation leaves attaching to the RecyclerView. Modes 1 and 2
        // assign the holder's public view fields here, and onBindViewHolder() reads exactly those
        // fields.
        switch (mode) {
            case 2:
                View view = LayoutInflater.from(context).inflate(R.layout.wallet_channel_list_item, parent, false);
                // The network row fills NetworkRowHolder's general-purpose fields. labelText is
                // the network name, valueText the limit line, dateText the fee line and statusText
                // the confirmations.
                NetworkRowHolder holder = new NetworkRowHolder(view);
                holder.labelText = view.findViewById(R.id.network_name);
                holder.valueText = view.findViewById(R.id.min_withdraw);
                holder.dateText = view.findViewById(R.id.network_fee);
                holder.iconView = view.findViewById(R.id.selected_image);
                holder.statusText = view.findViewById(R.id.confirmation);
                return holder;
            case 1:
                View cardView = LayoutInflater.from(context).inflate(R.layout.coin_info_card_lyt, parent, false);
                // The card reuses EventViewHolder's general-purpose fields: statusText holds the
                // rate, amountText the change and dateText the base coin.
                EventViewHolder cardHolder = new EventViewHolder(cardView);
                cardHolder.titleText = cardView.findViewById(R.id.info_coin_name);
                cardHolder.dateText = cardView.findViewById(R.id.info_coin_base);
                cardHolder.statusText = cardView.findViewById(R.id.info_coin_rate);
                cardHolder.amountText = cardView.findViewById(R.id.info_coin_change);
                cardHolder.icon = cardView.findViewById(R.id.info_coin_img);
                cardHolder.detailText = cardView.findViewById(R.id.info_coin_symbol);
                return cardHolder;
            default:
                // Wallet rows are inflated through UiUtils, and no fields are assigned here, so
                // WalletCoinViewHolder has to supply the views its binding reads.
                View walletView = UiUtils.INSTANCE.inflateLayout(parent, R.layout.wallet_coin_recycler_row, parent, false);
                return new WalletCoinViewHolder(walletView);
        }
    }
}
