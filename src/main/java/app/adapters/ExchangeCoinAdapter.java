/*
 * Binds a list of exchange coin models into RecyclerView rows in one of two layouts, picked once
 * by layoutMode: "0" gives the full row and any other value gives the lite row.
 * onCreateViewHolder() inflates the matching layout, and onBindViewHolder() fills it from the
 * model at each position. It formats change, volume, balance and rate through FormatUtils and
 * attaches an ExchangeCoinClickListener. The three constructors differ in how the adapter is
 * hosted and in the variant they set, which only the lite layout reads. Binding writes a computed
 * rate scale back into the model, so the models are state shared between binds.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.ExchangeCoinsFragment;
import com.norvotor.unocoinwallet.fragments.FavoriteCoinsFragment;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.fragment.app.FragmentActivity;

public final class ExchangeCoinAdapter extends RecyclerView.Adapter {
    public final String layoutMode;
    public final String unit;
    public final Fragment fragment;
    /**
     * Set to "1" or "2" by the fragment constructors or passed in by the activity one; only the
     * value "3" changes behaviour, hiding the available-in-pro view in lite rows.
     */
    public final String variant;
    /**
     * Raw list whose elements must be ExchangeCoinModel, because onBindViewHolder() casts each
     * one; it is the caller's list itself, not a copy, so caller changes show up after a notify
     * call.
     */
    public final List coins;
    public final Context context;

    /**
     * Used from ExchangeCoinsFragment; fixes variant to "1".
     */
    public ExchangeCoinAdapter(ArrayList coins, FragmentActivity context, ExchangeCoinsFragment fragment, String unit, String layoutMode) {
        this.coins = coins;
        this.context = context;
        this.fragment = fragment;
        this.unit = unit;
        this.variant = "1";
        this.layoutMode = layoutMode;
    }

    /**
     * Used from an activity with no host fragment, so fragment is null and the caller chooses
     * variant.
     */
    public ExchangeCoinAdapter(ArrayList coins, BaseActivity context, String variant, String unit, String layoutMode) {
        this.fragment = null;
        this.coins = coins;
        this.context = context;
        this.unit = unit;
        this.variant = variant;
        this.layoutMode = layoutMode;
    }

    /**
     * Used from FavoriteCoinsFragment; fixes variant to "2".
     */
    public ExchangeCoinAdapter(ArrayList coins, FragmentActivity context, FavoriteCoinsFragment fragment, String unit, String layoutMode) {
        this.coins = coins;
        this.context = context;
        this.fragment = fragment;
        this.unit = unit;
        this.variant = "2";
        this.layoutMode = layoutMode;
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list on every call, so the count follows its current size.
        return this.coins.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String liteRateStr;
        String volumeText;
        // The cast holds because onCreateViewHolder() builds only CoinDetailViewHolder.
        CoinDetailViewHolder viewHolder = (CoinDetailViewHolder) holder;
        View view = viewHolder.itemView;
        ImageView img = viewHolder.coinImage;
        TextView baseCoinName = viewHolder.baseCoinName;
        TextView myBalance = viewHolder.myBalance;
        TextView coinName = viewHolder.coinName;
        ExchangeCoinModel exchangeCoinModel = (ExchangeCoinModel) this.coins.get(position);
        // "0" selects the full row layout, anything else the lite one
        if (this.layoutMode.equals("0")) {
            TextView coinValue = viewHolder.coinValue;
            TextView coinValueCurrency = viewHolder.coinValueCurrency;
            Button change24hButton2 = viewHolder.change24hButton;
            coinName.setText(exchangeCoinModel.getCoin());
            baseCoinName.setText(Html.fromHtml("/" + exchangeCoinModel.getBase_coin()));
            // Disk and memory caches are both skipped, so every bind of a full row requests the
            // icon again, while the lite branch keeps Glide's default caching. Exceptions thrown
            // while the request is built, such as a null coin name reaching toLowerCase(), are
            // swallowed and leave img unchanged by this bind.
            try {
                Context context = this.context;
                ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(context) + exchangeCoinModel.getCoin().toLowerCase() + ".png").diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(img);
            } catch (Exception ex) {
                // the coin icon is optional
            }
            coinValueCurrency.setText(exchangeCoinModel.getBase_coin());
            // change must be null or a numeric string, since parseDouble throws otherwise. Zero
            // gets a green button but neutral text; positive gets a "+" prefix and green; negative
            // gets no added prefix and red. For example "1.5" shows "+", then
            // formatPercentage("1.5"), then "%".
            if (exchangeCoinModel.getChange() != null) {
                if (Double.parseDouble(exchangeCoinModel.getChange()) == 0.0) {
                    change24hButton2.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(exchangeCoinModel.getChange()).concat("%"));
                    change24hButton2.setBackgroundResource(R.drawable.custom_green_button);
                    coinValue.setTextColor(this.context.getResources().getColor(R.color.text_500));
                    coinValueCurrency.setTextColor(this.context.getResources().getColor(R.color.text_500));
                } else if (Double.parseDouble(exchangeCoinModel.getChange()) > 0.0) {
                    change24hButton2.setText("+" + androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(exchangeCoinModel.getChange()) + "%");
                    coinValue.setTextColor(this.context.getResources().getColor(R.color.green_700));
                    change24hButton2.setBackgroundResource(R.drawable.custom_green_button);
                    coinValueCurrency.setTextColor(this.context.getResources().getColor(R.color.green_700));
                } else {
                    change24hButton2.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(exchangeCoinModel.getChange()).concat("%"));
                    change24hButton2.setBackgroundResource(R.drawable.custom_red_button);
                    coinValue.setTextColor(this.context.getResources().getColor(R.color.red_700));
                    coinValueCurrency.setTextColor(this.context.getResources().getColor(R.color.red_700));
                }
            } else {
                // A missing change is shown like zero: a formatted "0", a green button and neutral
                // text.
                change24hButton2.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage("0").concat("%"));
                change24hButton2.setBackgroundResource(R.drawable.custom_green_button);
                coinValue.setTextColor(this.context.getResources().getColor(R.color.text_500));
                coinValueCurrency.setTextColor(this.context.getResources().getColor(R.color.text_500));
            }
            TextView volume24h = viewHolder.volume24h;
            String unit = this.unit;
            // A missing volume is formatted as 0.0 in the base coin's scale; the text is "Vol: ",
            // the formatted amount, a space and the base coin symbol.
            if (exchangeCoinModel.getVolume() != null) {
                Double volume = Double.parseDouble(exchangeCoinModel.getVolume());
                volumeText = "Vol: " + androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(exchangeCoinModel.getBase_scale(), volume, unit, exchangeCoinModel.getBase_coin()) + " " + exchangeCoinModel.getBase_coin();
            } else {
                Double volume = 0.0;
                volumeText = "Vol: " + androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(exchangeCoinModel.getBase_scale(), volume, unit, exchangeCoinModel.getBase_coin()) + " " + exchangeCoinModel.getBase_coin();
            }
            volume24h.setText(volumeText);
            // The balance uses pair_scale and passes through Html.fromHtml, so markup in the
            // formatted string is rendered; a null balance shows as a formatted zero.
            if (exchangeCoinModel.getMyBalance() != null) {
                myBalance.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatPlainAmount(Double.parseDouble(exchangeCoinModel.getMyBalance()), exchangeCoinModel.getPair_scale())));
            } else {
                myBalance.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatPlainAmount(Double.parseDouble("0"), exchangeCoinModel.getPair_scale())));
            }
            String rateStr;
            // A null or zero rate shows "--" and skips the scale computation.
            if (exchangeCoinModel.getRate() == null || Double.parseDouble(exchangeCoinModel.getRate()) == 0.0) {
                rateStr = "--";
            } else {
                // view_base_scale is computed from the base coin and rate only while it is 0, then
                // stored on the model so later binds reuse it; a computed result of 0 is
                // recomputed on every bind.
                if (exchangeCoinModel.getView_base_scale() == 0) {
                    double parseDouble = Double.parseDouble(exchangeCoinModel.getRate());
                    exchangeCoinModel.setView_base_scale(androidx.datastore.preferences.protobuf.FormatUtils.rateDecimals(exchangeCoinModel.getBase_coin(), parseDouble));
                }
                Double rate = Double.parseDouble(exchangeCoinModel.getRate());
                rateStr = androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(exchangeCoinModel.getView_base_scale(), rate, unit, exchangeCoinModel.getBase_coin());
            }
            coinValue.setText(rateStr);
            // The last argument tells the listener which layout the row uses: 0 here, 1 in the
            // lite branch.
            view.setOnClickListener(new ExchangeCoinClickListener(this, exchangeCoinModel, 0));
        } else {
            View availableInPro = viewHolder.availableInPro;
            TextView changeLite24h = viewHolder.changeLite24h;
            coinName.setText(exchangeCoinModel.getCoin());
            baseCoinName.setText(Html.fromHtml("/" + exchangeCoinModel.getBase_coin()));
            try {
                Context context = this.context;
                Glide.with(context).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(context) + exchangeCoinModel.getCoin().toLowerCase() + ".png").into(img);
            } catch (Exception ex) {
                // the coin icon is optional
            }
            // availableInPro shows only for coins whose lite_version_coin is not 1, and never when
            // variant is "3".
            if (!this.variant.equals("3")) {
                if (exchangeCoinModel.getLite_version_coin() == 1) {
                    availableInPro.setVisibility(View.GONE);
                } else {
                    availableInPro.setVisibility(View.VISIBLE);
                }
            } else {
                availableInPro.setVisibility(View.GONE);
            }
            viewHolder.coinValueCurrencyLite.setText(exchangeCoinModel.getBase_coin());
            // Same parsing rules as the full row, but colour goes to the text alone, and zero is
            // green here rather than neutral.
            if (exchangeCoinModel.getChange() != null) {
                if (Double.parseDouble(exchangeCoinModel.getChange()) == 0.0) {
                    changeLite24h.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(exchangeCoinModel.getChange()).concat("%"));
                    changeLite24h.setTextColor(this.context.getResources().getColor(R.color.green_700));
                } else if (Double.parseDouble(exchangeCoinModel.getChange()) > 0.0) {
                    changeLite24h.setText("+" + androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(exchangeCoinModel.getChange()) + "%");
                    changeLite24h.setTextColor(this.context.getResources().getColor(R.color.green_700));
                } else {
                    changeLite24h.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(exchangeCoinModel.getChange()).concat("%"));
                    changeLite24h.setTextColor(this.context.getResources().getColor(R.color.red_700));
                }
            } else {
                changeLite24h.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage("0").concat("%"));
                changeLite24h.setTextColor(this.context.getResources().getColor(R.color.green_700));
            }
            if (exchangeCoinModel.getMyBalance() != null) {
                myBalance.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatPlainAmount(Double.parseDouble(exchangeCoinModel.getMyBalance()), exchangeCoinModel.getPair_scale())));
            } else {
                myBalance.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatPlainAmount(Double.parseDouble("0"), exchangeCoinModel.getPair_scale())));
            }
            // Same rate rules as the full row; a scale stored on the model by either branch is
            // reused here.
            if (exchangeCoinModel.getRate() == null || Double.parseDouble(exchangeCoinModel.getRate()) == 0.0) {
                liteRateStr = "--";
            } else {
                if (exchangeCoinModel.getView_base_scale() == 0) {
                    double parseDouble = Double.parseDouble(exchangeCoinModel.getRate());
                    exchangeCoinModel.setView_base_scale(androidx.datastore.preferences.protobuf.FormatUtils.rateDecimals(exchangeCoinModel.getBase_coin(), parseDouble));
                }
                Double rate = Double.parseDouble(exchangeCoinModel.getRate());
                liteRateStr = androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(exchangeCoinModel.getView_base_scale(), rate, this.unit, exchangeCoinModel.getBase_coin());
            }
            viewHolder.coinValueLite.setText(liteRateStr);
            view.setOnClickListener(new ExchangeCoinClickListener(this, exchangeCoinModel, 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // layoutMode decides both the layout inflated here and which views onBindViewHolder() fills, so the two
        // checks must stay the same.
        View inflateLayout = this.layoutMode.equals("0") ? UiUtils.INSTANCE.inflateLayout(parent, R.layout.exchange_coin_row, parent, false) : UiUtils.INSTANCE.inflateLayout(parent, R.layout.exchange_coin_row_lite, parent, false);
        return new CoinDetailViewHolder(inflateLayout);
    }
}
