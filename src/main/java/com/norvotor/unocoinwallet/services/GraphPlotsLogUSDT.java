/*
 * Fetches the USDT chart plots, caches them under "usdt_plots", and posts the body through
 * EventBus on success. Overlap is prevented by the "priceCallInProgressUSDT" preference paired
 * with the static requestPending field. Both markers are set before the call is enqueued, and both
 * are cleared in every callback path.
 */
package com.norvotor.unocoinwallet.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import api.ApiClient;
import api.WalletApi;
import com.norvotor.unocoinwallet.events.EventBus;
import com.norvotor.unocoinwallet.responses.ticker.GraphPlotsResponse;
import prefs.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//fetch graph
public class GraphPlotsLogUSDT extends IntentService {

    private Context context;

    // Lives only as long as this process, so a flag left by a killed process is not honoured.
    private static volatile boolean requestPending;

    public GraphPlotsLogUSDT() {
        super("Norvotor-service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        PreferenceStore preferences = new PreferenceStore(context);
        // Skips only when the static and the preference both say a call is running; a false
        // requestPending with a leftover "inProgressTrue" still proceeds.
        if (requestPending && preferences.getString("priceCallInProgressUSDT").equals("inProgressTrue"))
            return;

        WalletApi gerritAPI = ApiClient.create(context);
        preferences.putString("priceCallInProgressUSDT", "inProgressTrue");
        // Marked before enqueue because the response arrives asynchronously, after onHandleIntent
        // has returned.
        requestPending = true;
        Call<GraphPlotsResponse> call = gerritAPI.getChartPrices("1", "USDT");

        call.enqueue(new Callback<GraphPlotsResponse>() {
            @Override
            public void onResponse(Call<GraphPlotsResponse> call, Response<GraphPlotsResponse> response) {

                PreferenceStore preferences = new PreferenceStore(getApplicationContext());
                if (response.code() == 200 || response.code() == 201) {
                    GraphPlotsResponse graphModal = response.body();
                    // The coin tag on the body identifies the series for readers of the cache and
                    // of the posted event.
                    graphModal.setCoin("USDT");
                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    String graphInfo = jsonParser.toJson(graphModal);

                    preferences.putString("usdt_plots", graphInfo);
                    EventBus.getInstance().postGraph(response.body());
                }
                // Clears both markers for any HTTP code, so a 500 ends the in-flight state just as
                // a 200 does.
                preferences.putString("priceCallInProgressUSDT", "0");
                requestPending = false;
            }

            @Override
            public void onFailure(Call<GraphPlotsResponse> call, Throwable t) {
                new PreferenceStore(getApplicationContext()).putString("priceCallInProgressUSDT", "0");
                requestPending = false;
            }
        });
    }

}
