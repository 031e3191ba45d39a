/*
 * Runs InstantTickerWorker through WorkManager under AndroidStart and checks that it writes
 * price_details. The stored JSON is parsed with Gson, and its BTC average price is compared with
 * the server's BTC/INR last price as formatted by Store.plain.
 */
package com.norvotor.unocoinwallet.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.AndroidStart;
import com.norvotor.unocoinwallet.responses.ticker.PriceTickerResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;
import server.WalletServer;

/** The ticker worker, run by WorkManager (started by the app's start), stores the prices the server gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class InstantTickerWorkerTest {

    @After
    public void stopServer() {
        WalletServer.stop();
    }

    @Test
    public void workerStoresThePriceTicker() throws Exception {
        // The server starts inside the test, after AndroidStart has been created. Its returned
        // address becomes the API base URL the worker calls.
        api.ApiClient.setBaseUrl(WalletServer.start(0));
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(InstantTickerWorker.class));

        // Waits at most 200 × 50 ms, about 10 s, while the stored value is still "0". Each pass
        // idles the main looper so main-thread callbacks can run.
        for (int i = 0; i < 200 && prefs.getString("price_details").equals("0"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        PriceTickerResponse stored = new Gson().fromJson(prefs.getString("price_details"), PriceTickerResponse.class);
        assertEquals(server.Store.plain(WalletServer.store().market("BTC", "INR").last), stored.getBTC().getAverage_price());
    }
}
