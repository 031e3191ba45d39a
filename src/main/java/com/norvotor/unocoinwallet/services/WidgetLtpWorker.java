/*
 * Background work that refreshes the market rates behind the home-screen coin widget. It runs only
 * when a coin list has been saved under "widget_coin_data". In that case it reloads that list into
 * coins, calls the market-data endpoint synchronously, and passes the response or the I/O failure
 * to MarketDataCallback on the worker thread. Success is always returned, whatever the outcome of
 * the request.
 */
package com.norvotor.unocoinwallet.services;

import android.content.Context;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiClient;
import api.WalletApi;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import prefs.PreferenceStore;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class WidgetLtpWorker extends Worker {
    public JSONObject json;
    public final WalletApi api;
    public final PreferenceStore preferences;
    public final ArrayList<WidgetExchangeModel> coins = new ArrayList<>();
    public final Context context;


    public WidgetLtpWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        preferences = new PreferenceStore(context);
        api = ApiClient.create(context);
    }

    @Override
    public Result doWork() {
        // "0" marks that no widget coin list is saved, which CoinsWidget writes when the last
        // widget is removed. In that case the worker does nothing.
        if (!preferences.getString("widget_coin_data").equals("0"))
        {
            // The list is cleared first so a rerun does not add the same coins twice.
            coins.clear();
            coins.addAll(Arrays.asList(new Gson().fromJson(preferences.getString("widget_coin_data"), WidgetExchangeModel[].class)));
            // Run on the worker's thread and handled before success is returned, so the rates are
            // saved before the work ends.
            MarketDataCallback callback = new MarketDataCallback(WidgetLtpWorker.this);
            Call<ResponseBody> call = api.getMarketData();
            try {
                callback.onResponse(call, call.execute());
            } catch (IOException e) {
                callback.onFailure(call, e);
            }
        }

        return Result.success();
    }

}
