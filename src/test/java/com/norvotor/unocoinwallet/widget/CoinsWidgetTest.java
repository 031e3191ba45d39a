package com.norvotor.unocoinwallet.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;
import server.WalletServer;

/** Placing the markets widget updates its saved markets with the server's last prices. */
@RunWith(RobolectricTestRunner.class)
public class CoinsWidgetTest {

    @After
    public void stopServer() {
        WalletServer.stop();
    }

    @Test
    public void updateRefreshesTheSavedMarkets() throws Exception {
        api.ApiClient.setBaseUrl(WalletServer.start(0));
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        String chosen = "[{\"exchangeCoinModel\":{\"coin\":\"ETH\",\"base_coin\":\"INR\"},\"isChecked\":true}]";
        prefs.putString("widget_coin_data", chosen);

        shadowOf(AppWidgetManager.getInstance(context)).createWidget(CoinsWidget.class, R.layout.coin_widget);

        for (int i = 0; i < 200 && prefs.getString("widget_coin_data").equals(chosen); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        WidgetExchangeModel[] saved = new Gson().fromJson(prefs.getString("widget_coin_data"), WidgetExchangeModel[].class);
        assertEquals(server.Store.plain(WalletServer.store().market("ETH", "INR").last), saved[0].getExchangeCoinModel().getRate());
    }
}
