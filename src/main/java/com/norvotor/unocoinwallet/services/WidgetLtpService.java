/*
 * Refreshes the last traded price and percentage change of the coins saved for the widget.
 * onHandleWork fetches market data on its worker thread and reads the raw body as JSON. It loads
 * the saved widget_coin_data list into exchangeModels, copies each coin's values from stats, and
 * writes the whole list back to the same key. Other statuses, I/O errors and JSON errors leave the
 * saved list unchanged and send no broadcast.
 */
package com.norvotor.unocoinwallet.services;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;


import api.WalletApi;
import api.ApiClient;
import prefs.PreferenceStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.Gson;


public class WidgetLtpService extends JobIntentService {

    public WalletApi apiService;
    public PreferenceStore prefs;
    /**
     * Shared across jobs of this service instance, so it is cleared before each refill to keep
     * entries from piling up.
     */
    public final List<WidgetExchangeModel> exchangeModels = new ArrayList<>();

    @Override
    public void onHandleWork(Intent intent) {
        Call<ResponseBody> call = apiService.getMarketData();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int rawStatusCode = response.raw().code();
                if (rawStatusCode == 200) {
                    try {
                        // Reads the whole body; a read failure lands in the IOException branch
                        // below.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Add updated values
                        if (!prefs.getString("widget_coin_data").equals("0")) {
                            exchangeModels.clear();
                            String widgetJson = prefs.getString("widget_coin_data");
                            WidgetExchangeModel[] widgetArray = new Gson().fromJson(widgetJson, WidgetExchangeModel[].class);
                            exchangeModels.addAll(Arrays.asList(widgetArray));
                            for (int i = 0; i < exchangeModels.size(); i++) {
                                // Path is stats, then the lower-cased base coin, then the coin key
                                // as stored (not lower-cased), e.g. stats.inr.BTC. A coin whose
                                // entry or price field is absent keeps its old values.
                                JSONObject coinStats = jsonObject.getJSONObject("stats").optJSONObject(exchangeModels.get(i).getExchangeCoinModel().getBase_coin().toLowerCase(Locale.ENGLISH));
                                coinStats = coinStats == null ? null : coinStats.optJSONObject(exchangeModels.get(i).getExchangeCoinModel().getCoin());
                                if (coinStats == null || !coinStats.has("last_traded_price") || !coinStats.has("per_change")) {
                                    continue;
                                }
                                // The guard above has already confirmed this path and both keys
                                // for this coin.
                                String traded = jsonObject.getJSONObject("stats").getJSONObject(exchangeModels.get(i).getExchangeCoinModel().getBase_coin().toLowerCase(Locale.ENGLISH)).getJSONObject(exchangeModels.get(i).getExchangeCoinModel().getCoin()).getString("last_traded_price");
                                String change = jsonObject.getJSONObject("stats").getJSONObject(exchangeModels.get(i).getExchangeCoinModel().getBase_coin().toLowerCase(Locale.ENGLISH)).getJSONObject(exchangeModels.get(i).getExchangeCoinModel().getCoin()).getString("per_change");
                                // Rate and change are stored as the text read from the reply.
                                exchangeModels.get(i).getExchangeCoinModel().setRate(traded);
                                exchangeModels.get(i).getExchangeCoinModel().setChange(change);
                            }
                            // Reached only if every lookup succeeded. A missing "stats" object
                            // throws at the first coin and skips this write, leaving the saved
                            // list as it was.
                            prefs.putString("widget_coin_data", new Gson().toJson(exchangeModels));
                        }
                    } catch (JSONException | IOException e) {
                        // Errors are only logged. exchangeModels may already hold partly updated
                        // entries that are never saved.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }


        };
        try {
            // A blocking call on the job's worker thread, with the reply or the IOException passed
            // to the callback by hand.
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiService = ApiClient.create(getApplicationContext());
        prefs = new PreferenceStore(getApplicationContext());
    }
}
