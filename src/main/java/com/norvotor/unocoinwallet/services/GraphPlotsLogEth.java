/*
 * Fetches the ETH chart plots and caches them. A request is skipped only when both the static
 * callInProgress field and the "priceCallInProgressETH" preference say one is running. Otherwise
 * both markers are set and the call is enqueued; the callback stores the tagged body under
 * "eth_plots", posts it through EventBus, and clears both markers on success, HTTP error or
 * failure.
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
public class GraphPlotsLogEth extends IntentService {

    private Context context;

    // True only while this process has an ETH request in flight; a flag left from an earlier process is ignored.
    private static volatile boolean callInProgress;

    public GraphPlotsLogEth() {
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
        // Skips only when both hold: a false static with a preference of "inProgressTrue" still
        // makes a request, while both true returns at once.
        if (callInProgress && preferences.getString("priceCallInProgressETH").equals("inProgressTrue"))
            return;

        WalletApi gerritAPI = ApiClient.create(context);
        callInProgress = true;
        preferences.putString("priceCallInProgressETH", "inProgressTrue");
        Call<GraphPlotsResponse> call = gerritAPI.getChartPrices("1", "ETH");

        call.enqueue(new Callback<GraphPlotsResponse>() {
            @Override
            public void onResponse(Call<GraphPlotsResponse> call, Response<GraphPlotsResponse> response) {

                PreferenceStore preferences = new PreferenceStore(getApplicationContext());
                if (response.code() == 200 || response.code() == 201) {
                    GraphPlotsResponse graphModal = response.body();
                    // Tags the body itself, so the object posted below carries "ETH" as well.
                    graphModal.setCoin("ETH");
                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    String graphInfo = jsonParser.toJson(graphModal);

                    preferences.putString("eth_plots", graphInfo);
                    EventBus.getInstance().postGraph(response.body());
                }
                // Reached for every response code, so an HTTP error releases the guard just as a
                // success does.
                preferences.putString("priceCallInProgressETH", "0");
                callInProgress = false;
            }

            @Override
            public void onFailure(Call<GraphPlotsResponse> call, Throwable t) {
                new PreferenceStore(getApplicationContext()).putString("priceCallInProgressETH", "0");
                // Failure clears the same two markers, so the next intent can retry.
                callInProgress = false;
            }
        });
    }

}
