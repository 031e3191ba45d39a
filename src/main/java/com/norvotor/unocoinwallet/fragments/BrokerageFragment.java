/*
 * Shows the buy price and the price change of one coin on a dashboard pager page (page 0 is BTC, 1
 * is ETH, any other is USDT). onCreateView picks the coin from the "page_num" argument and loads
 * its icon. onViewCreated reads the primary fiat from the stored platform info and wires up the
 * buy button. onResume registers priceReceiver for "Price_Info" broadcasts and redraws from the
 * cached "price_details" JSON, and onPause unregisters it. pageIndex, set in onCreateView, is what
 * showPrice later uses to pick the ticker entry.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.ClickActionListener;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.MaintenanceReceiver;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.ticker.PriceTickerResponse;

import prefs.PreferenceStore;

import org.json.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BrokerageFragment extends Fragment {
    /**
     * Stays 0 (BTC) when the fragment has no arguments.
     */
    public int pageIndex;
    public String coinCode = "BTC";
    public String fiatCurrency = "INR";
    public TextView exchangeValueView;
    public TextView changeView;
    public TextView fiatValueView;
    /**
     * Registered only between onResume and onPause.
     */
    public final MaintenanceReceiver priceReceiver = new MaintenanceReceiver(this, 6);
    public Button instantBuyButton;
    public PreferenceStore preferences;

    public final void showChange(String change) {
        // A missing change is shown as "0" in the neutral colour.
        if (change == null) change = "0";

        // A non-numeric string throws NumberFormatException here; when the call comes from
        // loadCachedPrices, its catch swallows it.
        double changeVal = Double.parseDouble(change);
        // Sign decides format and colour: "1.5" shows as "+1.5" in green, "-2" as "-2" in red, and
        // "0.00" as "0.00" in the neutral colour.
        if (changeVal > 0) {
            changeView.setText(Html.fromHtml("+" + change));
            changeView.setTextColor(getResources().getColor(R.color.green_700));
        } else if (changeVal < 0) {
            changeView.setText(Html.fromHtml(change));
            changeView.setTextColor(getResources().getColor(R.color.red_700));
        } else {
            changeView.setText(Html.fromHtml(change));
            changeView.setTextColor(getResources().getColor(R.color.text_700));
        }
    }

    public final void showPrice(PriceTickerResponse res) {
        // BTC and ETH use groupTypedAmount and USDT uses formatFiatAmount; indices above 2 leave
        // the views unchanged even though onCreateView labels them USDT.
        switch (pageIndex) {
            case 0:
                exchangeValueView.setText(FormatUtils.groupTypedAmount(res.getBTC().getBuying_price(), fiatCurrency));
                showChange(res.getBTC().getChange());
                break;

            case 1:
                exchangeValueView.setText(FormatUtils.groupTypedAmount(res.getETH().getBuying_price(), fiatCurrency));
                showChange(res.getETH().getChange());
                break;

            case 2:
                exchangeValueView.setText(FormatUtils.formatFiatAmount(res.getUSDT().getBuying_price(), fiatCurrency));
                showChange(res.getUSDT().getChange());
                break;

            default:
                break;
        }
    }

    public final void loadCachedPrices() {
        // A stored value of "0" is taken to mean no prices are cached.
        if (preferences.getString("price_details").equals("0")) {
            return;
        }

        PriceTickerResponse priceResponse = null;
        try {
            // Passing the text through JSONObject first makes malformed JSON throw, and the catch
            // below then leaves the views as they were.
            priceResponse = (new Gson()).fromJson((new JSONObject(preferences.getString("price_details"))).toString(), PriceTickerResponse.class);
            showPrice(priceResponse);
        } catch (Exception e) {
            // Cached prices that cannot be parsed are ignored
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_brokerage, container, false);

        ImageView currencyIcon = view.findViewById(R.id.brokerage_coin_icon);
        TextView currencyCode = view.findViewById(R.id.brokerage_coin_code);
        TextView currencyName = view.findViewById(R.id.brokerage_coin_name);
        exchangeValueView = view.findViewById(R.id.brokerage_exchange_value);
        fiatValueView = view.findViewById(R.id.brokerage_exchange_value_fiat);
        changeView = view.findViewById(R.id.brokerage_vol);
        instantBuyButton = view.findViewById(R.id.btnBuyInstant);

        /* Get the page index from the bundle and update the UI for that coin */
        if (getArguments() != null) {
            // getInt yields 0 when "page_num" is absent, which selects BTC.
            pageIndex = getArguments().getInt("page_num");

            if (pageIndex == 0) {
                currencyName.setText(getResources().getString(R.string.staticBitcoin));
                currencyCode.setText(getResources().getString(R.string.staticBitcoinSymbol));
                coinCode = "BTC";
            } else if (pageIndex == 1) {
                currencyName.setText(getResources().getString(R.string.staticEther));
                currencyCode.setText(getResources().getString(R.string.staticEtherSymbol));
                coinCode = "ETH";
            } else {
                currencyName.setText(getResources().getString(R.string.staticTether));
                currencyCode.setText(getResources().getString(R.string.staticTetherSymbol));
                coinCode = "USDT";
            }

            try {
                // The icon URL is the base URL plus the lower-cased code and ".png" (for example
                // ending in "btc.png"); disk and memory caching are both off, so each view
                // creation fetches it again, and load failures are ignored.
                Glide.with(this).load(FormatUtils.coinIconBaseUrl(requireActivity()) + coinCode.toLowerCase() + ".png").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(currencyIcon);
            } catch (Exception e) {

            }
        }

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // A detached fragment has no activity to unregister with.
        if (getActivity() == null) {
            return;
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(priceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        // The receiver is registered before the cache is drawn, so a broadcast that arrives right
        // after resume still updates the views.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(priceReceiver, new IntentFilter("Price_Info"));
        loadCachedPrices();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (getActivity() == null) {
            return;
        }

        // The host activity must be a DashboardActivity; any other host throws ClassCastException.
        preferences = ((DashboardActivity) getActivity()).getPrefs();

        Gson gson = new Gson();
        String platformJson = null;
        try {
            // If the stored platform info is missing or not JSON, platformJson stays null, Gson
            // returns null for it, and the INR default is kept.
            platformJson = (new JSONObject(preferences.getString("platform_info"))).toString();
        } catch (Exception e) {

        }
        PlatformResponse details = gson.fromJson(platformJson, PlatformResponse.class);

        if (details != null) {
            // Assumes the organization list has at least one entry; a null primary fiat falls back
            // to INR.
            if (details.getOrganization().get(0).getPrimaryFiat() != null) {
                // Lower-case values are normalised, for example "inr" becomes "INR".
                fiatCurrency = details.getOrganization().get(0).getPrimaryFiat().toUpperCase();
            } else {
                fiatCurrency = "INR";
            }

            fiatValueView.setText(fiatCurrency);
        }

        // The Tamil ("ta") locale gets a smaller text size on the buy button.
        if (preferences.getString("language_selected").equals("ta")) {
            instantBuyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._3ssp));
        }

        instantBuyButton.setOnClickListener(new ClickActionListener(this, 18));
    }
}
