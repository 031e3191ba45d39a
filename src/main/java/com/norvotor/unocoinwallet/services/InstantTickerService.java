/*
 * Refreshes live prices in the background and reports progress through local "Price_Info"
 * broadcasts. onCreate sets up the store and API client and picks the country code from saved
 * platform info. onHandleWork sends spinner_status "start" and runs the ticker request with the
 * stored OAuth token. On 200 or 201 it saves the body as JSON under price_details, and every path
 * then ends with spinner_status "stop".
 */
package com.norvotor.unocoinwallet.services;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.JobIntentService;

import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.ticker.PriceTickerResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;


import api.WalletApi;
import api.ApiClient;
import prefs.PreferenceStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.Gson;


public class InstantTickerService extends JobIntentService {

    /**
     * This default is sent unless onCreate finds a PlatformResponse in the saved platform info.
     */
    public String countryCode = "IN";
    public static void enqueueInstantTickerFetch(Context context, Intent parms) {
        // Job id 101, distinct from the graph service's 102.
        enqueueWork(context, InstantTickerService.class, 101, parms);
    }

    public WalletApi apiService;
    public PreferenceStore prefs;

    @Override
    public void onHandleWork(Intent intent) {

        Intent localIntentStart = new Intent("Price_Info");
        localIntentStart.putExtra("spinner_status", "start");
        // Sent before the request, so receivers can show progress while the call blocks this
        // worker thread.
        LocalBroadcastManager.getInstance(InstantTickerService.this).sendBroadcast(localIntentStart);

        Call<PriceTickerResponse> call = apiService.getPriceTicker("Bearer " + prefs.getString("authorized_oauth_token"), countryCode);
        Callback<PriceTickerResponse> callback = new Callback<PriceTickerResponse>() {
            @Override
            public void onResponse(Call<PriceTickerResponse> call, Response<PriceTickerResponse> response) {
                int rawStatusCode = response.raw().code();
                //get all live prices
                Intent localIntent;
                if (rawStatusCode == 200 || rawStatusCode == 201) {
                    prefs.putString("price_details", new Gson().toJson(response.body()));
                    localIntent = new Intent("Price_Info");
                    localIntent.putExtra("spinner_status", "stop");
                } else {
                    localIntent = new Intent("Price_Info");
                    localIntent.putExtra("spinner_status", "stop");
                    // The status is attached, as text such as "401", only on a reply other than
                    // 200 or 201. The saved prices are left as they were.
                    localIntent.putExtra("statusCode", "" + response.raw().code());
                }
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
            }

            @Override
            public void onFailure(Call<PriceTickerResponse> call, Throwable t) {
                Intent intent = new Intent("Price_Info");
                intent.putExtra("spinner_status", "stop");
                // An I/O error still ends with a stop broadcast, so the spinner started above does
                // not stay on.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        };
        try {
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
        Gson gson = new Gson();
        String platformInfo;
        try {
            // Parsing through JSONObject checks that the saved text is a JSON object; anything
            // else is logged and treated as null.
            platformInfo = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            platformInfo = null;
        }
        // Gson returns null for null input, so p is null and the default "IN" stays.
        PlatformResponse p = gson.fromJson(platformInfo,PlatformResponse.class);
        if(p!=null) {
            countryCode = p.getCountryCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
