/*
 * Background work that reads the coin chosen for charts from preferences and asks the API for that
 * coin's chart prices. The saved value "0" falls back to BTC. The request is enqueued
 * asynchronously, so doWork reports success before ChartPricesCallback receives the reply.
 */
package com.norvotor.unocoinwallet.services;

import android.content.Context;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiClient;
import api.WalletApi;

import handlers.ChartPricesCallback;

import prefs.PreferenceStore;

public class GraphPlotsWorker extends Worker {

    public final WalletApi api;
    public String selectedCoin;
    public final PreferenceStore preferences = new PreferenceStore(getApplicationContext());


    public GraphPlotsWorker(Context context, WorkerParameters params) {
        super(context, params);
        api = ApiClient.create(getApplicationContext());
    }

    @Override
    public Result doWork() {
        // The stored value "0" is treated as "no coin chosen" and replaced just below.
        selectedCoin = preferences.getString("coin_data_to_fetch");

        if (selectedCoin.equals("0")) {
            selectedCoin = "BTC";
        }

        // Example: with "0" saved, this requests getChartPrices("1", "BTC").
        api.getChartPrices("1",selectedCoin).enqueue(new ChartPricesCallback(GraphPlotsWorker.this,10));
        return Result.success();
    }

}
