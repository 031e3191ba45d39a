/*
 * Background work that starts a price-ticker refresh. The constructor picks the country code from
 * the saved platform info and falls back to "IN" when that info is missing or cannot be parsed.
 * doWork first tells local listeners on "Price_Info" to show a spinner. It then enqueues the
 * ticker request with a bearer token built from preferences, and ResponseCallback handles the
 * reply. Success is returned as soon as the request is queued, not when it finishes.
 */
package com.norvotor.unocoinwallet.services;

import com.norvotor.unocoinwallet.UiUtils;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiClient;
import api.WalletApi;

import callbacks.ResponseCallback;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import prefs.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class InstantTickerWorker extends Worker {

    public final WalletApi api;
    public final Context context;
    public final PreferenceStore preferences;
    /**
     * Default used whenever no platform info could be read.
     */
    public String countryCode = "IN";

    public InstantTickerWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        preferences = new PreferenceStore(getApplicationContext());

        api = ApiClient.create(getApplicationContext());
        Gson gson = new Gson();
        String platformInfo;
        try {
            // The JSONObject round trip only checks that the stored string is JSON. A parse
            // failure leaves platformInfo null, Gson then returns null, and countryCode keeps
            // "IN".
            platformInfo = new JSONObject(preferences.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            platformInfo = null;
        }
        PlatformResponse platformResponse = gson.fromJson(platformInfo, PlatformResponse.class);

        if (platformResponse != null) {
            countryCode = platformResponse.getCountryCode();
        }
    }

    @Override
    public Result doWork() {
        Intent intent = new Intent("Price_Info");
        // Receivers of the "Price_Info" broadcast get "start" so they can show a loading spinner
        // before the request goes out.
        intent.putExtra("spinner_status","start");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // The builder starts with the "Bearer " prefix, and appendStoredValue combines it with the
        // value saved under "authorized_oauth_token".
        StringBuilder builder = new StringBuilder("Bearer ");
        String token = UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", builder);

        api.getPriceTicker(token, countryCode).enqueue(new ResponseCallback(InstantTickerWorker.this,11));

        return Result.success();
    }

}
