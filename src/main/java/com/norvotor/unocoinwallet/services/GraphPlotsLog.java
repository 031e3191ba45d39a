/*
 * Fetches the BTC chart plots and caches them for the rest of the app. A static field and the
 * "priceCallInProgress" preference together gate new requests. When a call is made, the callback
 * tags the body with coin "BTC", stores it as JSON under "btc_plots", posts it through EventBus,
 * and resets the preference to "0" whatever the outcome.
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
public class GraphPlotsLog extends IntentService {

    private Context context;

    // Set once this process has started a request, so a flag left behind by a killed process is ignored.
    private static volatile boolean callStartedInProcess;

    public GraphPlotsLog() {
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
        // The preference flag keeps requests from overlapping. While it reads "inProgressTrue" for a
        // request started in this process, a new intent returns without calling the server.
        if (callStartedInProcess && preferences.getString("priceCallInProgress").equals("inProgressTrue"))
            return;

        WalletApi gerritAPI = ApiClient.create(context);
        // Both markers are set before enqueue because the request completes asynchronously, and a
        // later intent may arrive while it is still running.
        callStartedInProcess = true;
        preferences.putString("priceCallInProgress", "inProgressTrue");
        Call<GraphPlotsResponse> call = gerritAPI.getChartPrices("1", "BTC");

        call.enqueue(new Callback<GraphPlotsResponse>() {
            @Override
            public void onResponse(Call<GraphPlotsResponse> call, Response<GraphPlotsResponse> response) {

                PreferenceStore preferences = new PreferenceStore(getApplicationContext());
                if (response.code() == 200 || response.code() == 201) {
                    GraphPlotsResponse graphModal = response.body();
                    // graphModal is the same object as response.body(), so the posted object also
                    // carries the "BTC" tag.
                    graphModal.setCoin("BTC");
                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    String graphInfo = jsonParser.toJson(graphModal);

                    preferences.putString("btc_plots", graphInfo);
                    EventBus.getInstance().postGraph(response.body());
                }
                // Runs for every response code, so an HTTP error also releases the guard. The
                // static field is not cleared here, so after the first request in a process the
                // guard depends only on the preference value.
                preferences.putString("priceCallInProgress", "0");
            }

            @Override
            public void onFailure(Call<GraphPlotsResponse> call, Throwable t) {
                new PreferenceStore(getApplicationContext()).putString("priceCallInProgress", "0");
            }
        });
    }

}
