package com.norvotor.unocoinwallet.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import b.p.a.a_2;

import c.c.c.f_2;

import com.norvotor.unocoinwallet.api.ApiClient;
import com.norvotor.unocoinwallet.events.EventBus;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.AppPreferences;

import i.d_2;
import i.u;

import org.json.JSONException;
import org.json.JSONObject;

//come here for Coin price.
public class FetchPriceLog extends IntentService {

    /**
     * Assigned in onCreate, so it is already set when onHandleIntent runs.
     */
    private Context context;

    public FetchPriceLog() {
        super("Norvotor-service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        final AppPreferences preferences = new AppPreferences(context);
        f_2 parser = new f_2();
        String countryCode = null;

        // If the stored platform_info is not valid JSON, the exception is only logged and
        // platformInfo stays null.
        String platformInfo = null;
        try {
            platformInfo = new JSONObject(preferences.getValue("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformResponse obj = parser.i(platformInfo, PlatformResponse.class);
        // Falls back to "IN" when nothing was read. Otherwise the stored code is upper-cased, so
        // "in" becomes "IN".
        if (obj == null)
            countryCode = "IN";
        else
            countryCode = obj.getCountry_code().toUpperCase();

        // A "start" broadcast goes out before the request, and every outcome below sends a
        // matching "stop" on the same action.
        Intent spinnerIntent = new Intent("graphSpinner");
        spinnerIntent.putExtra("spinnerNotificationmessage", "start");
        a_2.b(this).d(spinnerIntent);
        ApiClient.getService(context).getPrices(countryCode).E(new i.f_2<PriceModal>() {
            @Override
            public void a(d_2<PriceModal> call, u<PriceModal> response) {

                Intent spinnerIntent;
                // Only 200 and 201 count as success. The body is stored under price_details before
                // the event is posted, so a reader of that preference sees it no later than the
                // event.
                if (response.b() == 200 || response.b() == 201) {
                    new AppPreferences(getApplicationContext()).setValue("price_details", new f_2().r(response.a()));
                    EventBus.getInstance().postPrices(response.a());
                    spinnerIntent = new Intent("graphSpinner");
                    spinnerIntent.putExtra("spinnerNotificationmessage", "stop");
                } else {

                    // Other status codes still send "stop" and add the code as a string under
                    // statusCode, e.g. "500".
                    spinnerIntent = new Intent("graphSpinner");
                    spinnerIntent.putExtra("spinnerNotificationmessage", "stop");
                    spinnerIntent.putExtra("statusCode", response.b() + "");
                }
                a_2.b(context).d(spinnerIntent);
            }

            @Override
            public void b(d_2<PriceModal> call, Throwable t) {
                // The failure path sends "stop" without statusCode, which separates it from an
                // HTTP error response.
                Intent spinnerIntent = new Intent("graphSpinner");
                spinnerIntent.putExtra("spinnerNotificationmessage", "stop");
                a_2.b(context).d(spinnerIntent);
            }
        });
    }

}
