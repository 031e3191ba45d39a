/*
 * Shows a checkable list of trading pairs for one base coin. A "PairInfo" local broadcast makes
 * buildItems rebuild widgetItems from the stored pairs response and restore checked flags from the
 * host activity's models, and a "MarketSnapShot" broadcast makes updateFromTicker copy price and
 * change figures from the activity's json into those items. Both receivers are registered in
 * onResume and unregistered in onPause, and the host activity must be a WidgetConfiguration, since
 * both update paths cast to it.
 */
package widget;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MultiTypeAdapter;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;
import com.norvotor.unocoinwallet.responses.pairs.CoinInfo;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;
import com.norvotor.unocoinwallet.widget.WidgetConfiguration;

import app.analytics.DelayedRunnable;

import api.ApiClient;
import api.WalletApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import prefs.PreferenceStore;

public class MarketConfigFragment extends Fragment {
    public MultiTypeAdapter adapter;
    public GifImageView loader;
    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps the
     * same list reference.
     */
    public final ArrayList widgetItems = new ArrayList<>();
    public PreferenceStore preferences;
    public List coins;
    public RecyclerView recycler;
    public WalletApi store;
    public ArrayList selectedItems = new ArrayList<>();
    public String baseCoin = "";

    public PairsResponse pairsResponse;

    /**
     * Created with the fragment; type 0 handles pair data and type 1 ticker snapshots, and they
     * stay registered only between onResume and onPause.
     */
    public final MarketBroadcastReceiver pairsReceiver = new MarketBroadcastReceiver(this, 0);
    public final MarketBroadcastReceiver snapshotReceiver = new MarketBroadcastReceiver(this, 1);

    public static MarketConfigFragment newInstance(String baseCoin) {
        Bundle args = new Bundle();
        args.putString("base_coin", baseCoin);
        MarketConfigFragment fragment = new MarketConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config_markets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() == null) return;

        // Without a "base_coin" argument baseCoin stays "", and buildItems then matches none of
        // its cases.
        if(getArguments() != null && getArguments().getString("base_coin") != null) {
            baseCoin = getArguments().getString("base_coin");
        }
        final Context context = requireActivity();
        preferences = new PreferenceStore(context);
        store = ApiClient.create(getContext());

        recycler = view.findViewById(R.id.config_recycler);
        loader = view.findViewById(R.id.loaderIcon);

        adapter = new MultiTypeAdapter(requireContext(), widgetItems, 2);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pairsReceiver, new IntentFilter("PairInfo"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(snapshotReceiver, new IntentFilter("MarketSnapShot"));

        // The DelayedRunnable runs 300 ms later on the looper of the thread calling onResume.
        new Handler().postDelayed(new DelayedRunnable(this, 7), 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() == null) return;

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pairsReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(snapshotReceiver);
    }

    /**
     * Mutates the models in widgetItems in place and does not notify the adapter itself. Each
     * item's key is COIN_BASE, such as "ETH_INR".
     */
    public void updateFromTicker() {
        if (getActivity() == null) return;

        JSONObject json = ((WidgetConfiguration) getActivity()).json;
        if (this.widgetItems.size() > 0) {
            if (((WidgetConfiguration) getActivity()).json != null) {
                for (int i = 0; i < this.widgetItems.size(); i++) {
                    try {
                        String coin = ((WidgetExchangeModel) this.widgetItems.get(i)).getExchangeCoinModel().getCoin() + "_" + ((WidgetExchangeModel) this.widgetItems.get(i)).getExchangeCoinModel().getBase_coin();
                        // Values are copied only when FormatUtils.isNumber accepts them; a missing
                        // key throws inside the try, so only that item is skipped.
                        if (FormatUtils.isNumber(json.getJSONObject(coin).getString("price_change_percent_24h"))) {
                            ((WidgetExchangeModel) this.widgetItems.get(i)).getExchangeCoinModel().setChange(json.getJSONObject(coin).getString("price_change_percent_24h"));
                        }
                        if (FormatUtils.isNumber(json.getJSONObject(coin).getString("last_price"))) {
                            ((WidgetExchangeModel) this.widgetItems.get(i)).getExchangeCoinModel().setRate(json.getJSONObject(coin).getString("last_price"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds widgetItems from the pairs list for baseCoin, one unchecked item per coin, then
     * restores checked flags from the activity's models and applies ticker values.
     */
    public void buildItems() {
        if (pairsResponse == null) return;

        widgetItems.clear();

        // Any base coin other than BTC, USDT or INR leaves coins holding its previous value.
        switch (baseCoin.toUpperCase()) {
            case "BTC":
                coins = pairsResponse.getBTC();
                break;
            case "USDT":
                coins = pairsResponse.getUSDT();
                break;
            case "INR":
                coins = pairsResponse.getINR();
                break;
        }

        for (int i = 0; i < coins.size(); i++) {
            ExchangeCoinModel exchangeCoinModel = new ExchangeCoinModel();
            exchangeCoinModel.setCoin(((CoinInfo) coins.get(i)).getCoin().toUpperCase());
            exchangeCoinModel.setCoinName(((CoinInfo) coins.get(i)).getCurrencyName());
            exchangeCoinModel.setBase_coin(baseCoin.toUpperCase());
            exchangeCoinModel.setPair_scale(((CoinInfo) coins.get(i)).getPairScale());
            exchangeCoinModel.setBase_scale(((CoinInfo) coins.get(i)).getBaseScale());

            widgetItems.add(new WidgetExchangeModel(exchangeCoinModel, Boolean.FALSE));

            selectedItems = ((WidgetConfiguration) requireActivity()).models;

            // Index i in widgetItems matches coin i because the list was cleared and one item is
            // added per iteration; the first model with the same coin and base coin sets the flag.
            if (selectedItems.size() > 0) {
                for (int j = 0; j < selectedItems.size(); j++) {
                    if (exchangeCoinModel.getCoin().equals(((WidgetExchangeModel) selectedItems.get(j)).getExchangeCoinModel().getCoin())
                            && exchangeCoinModel.getBase_coin().equals(((WidgetExchangeModel) selectedItems.get(j)).getExchangeCoinModel().getBase_coin())) {
                        ((WidgetExchangeModel) widgetItems.get(i)).setChecked(((WidgetExchangeModel) selectedItems.get(j)).getChecked());
                        break;
                    }
                }
            }
        }

        // Ticker values are applied after the adapter is notified.
        adapter.notifyDataSetChanged();

        updateFromTicker();
    }

}
