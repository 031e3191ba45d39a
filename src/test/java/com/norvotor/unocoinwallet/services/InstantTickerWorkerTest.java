package com.norvotor.unocoinwallet.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responses.ticker.PriceTickerResponse;

import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;
import server.WalletServer;

/** The ticker worker, run by WorkManager, stores the prices the server gives. */
@RunWith(RobolectricTestRunner.class)
public class InstantTickerWorkerTest {

    @After
    public void stopServer() {
        WalletServer.stop();
    }

    /**
     * What the WorkManager library's start-up provider does when the app starts, in its default
     * process named after its package; a fresh one for each start of the app in this JVM.
     */
    public static void startWorkManager(Context context) {
        ShadowApplication.setProcessName(context.getPackageName());
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context,
                new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())));
    }

    @Test
    public void workerStoresThePriceTicker() throws Exception {
        api.ApiClient.setBaseUrl(WalletServer.start(0));
        Context context = RuntimeEnvironment.getApplication();
        startWorkManager(context);
        PreferenceStore prefs = new PreferenceStore(context);
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(InstantTickerWorker.class));

        for (int i = 0; i < 200 && prefs.getString("price_details").equals("0"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        PriceTickerResponse stored = new Gson().fromJson(prefs.getString("price_details"), PriceTickerResponse.class);
        assertEquals(server.Store.plain(WalletServer.store().market("BTC", "INR").last), stored.getBTC().getAverage_price());
    }
}
