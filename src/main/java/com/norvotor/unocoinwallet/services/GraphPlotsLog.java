package com.norvotor.unocoinwallet.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.events.EventBus;
import com.norvotor.unocoinwallet.responsemodel.GraphModal;
import com.norvotor.unocoinwallet.util.AppPreferences;

import i.d_2;
import i.f_2;
import i.u;

//fetch graph
public class GraphPlotsLog extends IntentService {

    private Context context;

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

        AppPreferences preferences = new AppPreferences(context);
        // The preference flag keeps requests from overlapping. While it reads "inProgressTrue", a
        // new intent returns without calling the server.
        if (preferences.getValue("priceCallInProgress").equals("inProgressTrue"))
            return;

        ApiService gerritAPI = ApiClient.getOrgService(context, preferences.getValue("org_id"));
        // Set before the call and reset to "0" on both success and failure. Every path below must
        // keep resetting it, or later intents are skipped.
        preferences.setValue("priceCallInProgress", "inProgressTrue");
        d_2<GraphModal> call = gerritAPI.getGraphPlots("1", "BTC");

        call.E(new f_2<GraphModal>() {
            @Override
            public void a(d_2<GraphModal> call, u<GraphModal> response) {

                AppPreferences preferences = new AppPreferences(getApplicationContext());
                if (response.b() == 200 || response.b() == 201) {
                    GraphModal graphModal = response.a();
                    // The coin is set before storing, so the saved btc_plots record carries the
                    // coin it belongs to.
                    graphModal.setCoin("BTC");
                    c.c.c.f_2 jsonParser = new c.c.c.f_2();
                    String graphInfo = jsonParser.r(graphModal);

                    preferences.setValue("btc_plots", graphInfo);
                    EventBus.getInstance().postGraph(response.a());
                }
                preferences.setValue("priceCallInProgress", "0");
            }

            @Override
            public void b(d_2<GraphModal> call, Throwable t) {
                new AppPreferences(getApplicationContext()).setValue("priceCallInProgress", "0");
            }
        });
    }

}
