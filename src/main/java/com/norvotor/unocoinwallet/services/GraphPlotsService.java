/*
 * Fetches chart price points for one coin in the background and caches them. onCreate builds the
 * preference store and API client that onHandleWork then uses. A 200 or 201 reply is saved as JSON
 * under a per-coin key and announced with a "Plots_Info" broadcast. Other statuses and I/O errors
 * leave nothing saved and send nothing.
 */
package com.norvotor.unocoinwallet.services;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.JobIntentService;

import com.norvotor.unocoinwallet.responses.ticker.GraphPlotsResponse;

import java.io.IOException;


import api.WalletApi;
import api.ApiClient;
import prefs.PreferenceStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.Gson;


public class GraphPlotsService extends JobIntentService {

    public PreferenceStore prefs;
    public WalletApi apiService;
    public String coinSymbol;

    public static void enqueueGraphPlotsFetch(Context context, Intent parms) {
        // Job id 102 ties all work for this class together; the ticker service uses 101.
        enqueueWork(context, GraphPlotsService.class, 102, parms);
    }

    @Override
    public void onHandleWork(Intent intent) {
        coinSymbol = prefs.getString("coin_data_to_fetch");
        // A stored "0" counts as no coin chosen and falls back to BTC.
        if (coinSymbol.equals("0")) {
            coinSymbol = "BTC";
        }

        Call<GraphPlotsResponse> call = apiService.getChartPrices("1", coinSymbol);
        // The request runs to its end here, so the work is finished only once the reply is saved.
        Callback<GraphPlotsResponse> callback = new Callback<GraphPlotsResponse>() {
            @Override
            public void onResponse(Call<GraphPlotsResponse> call, Response<GraphPlotsResponse> response) {
                int rawStatusCode = response.raw().code();
                if(rawStatusCode==200||rawStatusCode==201){
                    // The key uses the lower-cased symbol, so ETH is saved as graph_plots_eth. The
                    // entry is overwritten on each success.
                    prefs.putString("graph_plots_" + coinSymbol.toLowerCase(), new Gson().toJson(response.body()));
                    Intent localIntent = new Intent("Plots_Info");
                    localIntent.putExtra("loaded", "yes");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                }
            }

            @Override
            public void onFailure(Call<GraphPlotsResponse> call, Throwable t) {

            }
        };
        try {
            // Runs the call and routes its result, or its IOException, through the callback by
            // hand, so the handling code above is shared by both paths.
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new PreferenceStore(getApplicationContext());
        apiService = ApiClient.create(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
