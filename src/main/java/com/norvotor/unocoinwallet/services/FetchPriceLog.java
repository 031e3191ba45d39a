/*
 * Fetches coin prices for the user's country and tells listeners how the request went. Each intent
 * reads the stored platform info to pick a country code, broadcasts "start" on the local
 * "graphSpinner" action, then enqueues the price request. The callback stores a successful body
 * under "price_details" and posts it through EventBus, and every outcome ends with a "stop"
 * broadcast.
 */
package com.norvotor.unocoinwallet.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.events.EventBus;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import prefs.PreferenceStore;

import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

//come here for Coin price.
public class FetchPriceLog extends IntentService {

    private Context context;

    public FetchPriceLog() {
        super("Norvotor-service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here because onCreate runs before any onHandleIntent call, and onHandleIntent reads
        // it.
        context = getApplicationContext();
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        final PreferenceStore preferences = new PreferenceStore(context);
        Gson parser = new Gson();
        String countryCode = null;

        String platformInfo = null;
        try {
            // Round-trips the stored text through JSONObject; if it is not valid JSON, the
            // exception is printed and platformInfo stays null.
            platformInfo = new JSONObject(preferences.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformResponse obj = parser.fromJson(platformInfo, PlatformResponse.class);
        // Gson returns null for null input, so unreadable platform info falls back to country code
        // "IN"; otherwise a stored code such as "us" becomes "US".
        if (obj == null)
            countryCode = "IN";
        else
            countryCode = obj.getCountry_code().toUpperCase(java.util.Locale.ROOT);

        Intent spinnerIntent = new Intent("graphSpinner");
        spinnerIntent.putExtra("spinnerNotificationmessage", "start");
        LocalBroadcastManager.getInstance(this).sendBroadcast(spinnerIntent);
        // enqueue returns at once, so onHandleIntent ends before either callback runs.
        ApiClient.create(context, ApiService.class).getPrices(countryCode).enqueue(new retrofit2.Callback<PriceModal>() {
            @Override
            public void onResponse(Call<PriceModal> call, Response<PriceModal> response) {

                Intent spinnerIntent;
                // Only 200 and 201 count as success; for example, 204 goes to the else branch.
                if (response.code() == 200 || response.code() == 201) {
                    new PreferenceStore(getApplicationContext()).putString("price_details", new Gson().toJson(response.body()));
                    EventBus.getInstance().postPrices(response.body());
                    spinnerIntent = new Intent("graphSpinner");
                    spinnerIntent.putExtra("spinnerNotificationmessage", "stop");
                } else {

                    spinnerIntent = new Intent("graphSpinner");
                    spinnerIntent.putExtra("spinnerNotificationmessage", "stop");
                    // Concatenating with "" turns the code into a String extra, so 503 becomes
                    // "503".
                    spinnerIntent.putExtra("statusCode", response.code() + "");
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(spinnerIntent);
            }

            @Override
            public void onFailure(Call<PriceModal> call, Throwable t) {
                // On transport failure the stop broadcast carries no statusCode extra, which is
                // how receivers tell it apart from an HTTP error.
                Intent spinnerIntent = new Intent("graphSpinner");
                spinnerIntent.putExtra("spinnerNotificationmessage", "stop");
                LocalBroadcastManager.getInstance(context).sendBroadcast(spinnerIntent);
            }
        });
    }

}
