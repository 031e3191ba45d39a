/*
 * Covers the paths that rewrite widget_coin_data, the JSON list of markets the markets widget
 * shows. Those paths are placing a widget, WidgetLtpService, a new onCreate of AndroidStart, and
 * WidgetLtpWorker run directly. Every test starts its own WalletServer and seeds the store with
 * checked markets that have no rate. Most then wait until the stored string changes and check the
 * ETH rate against the server's last ETH/INR price, within 1 %. Other tests cover a market missing
 * from the server's reply, deleting one of two widgets, and the red or green change colour the row
 * factory gives.
 */
package com.norvotor.unocoinwallet.widget;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.AndroidStart;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;
import com.norvotor.unocoinwallet.services.WidgetLtpService;
import com.norvotor.unocoinwallet.services.WidgetLtpWorker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

import prefs.PreferenceStore;
import server.WalletServer;

/** Placing the markets widget, the widget-price service and the app's start (its worker) update its saved markets with the server's last prices; its rows show the change in colour. */
@RunWith(RobolectricTestRunner.class)
public class CoinsWidgetTest {

    /**
     * Each test starts its own server, so the server is stopped after every test.
     */
    @After
    public void stopServer() {
        WalletServer.stop();
    }

    @Test
    public void updateRefreshesTheSavedMarkets() throws Exception {
        api.ApiClient.setBaseUrl(WalletServer.start(0));
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        // One checked ETH/INR market with no rate. The wait below treats any change to this exact
        // string as the refresh having been saved.
        String chosen = "[{\"exchangeCoinModel\":{\"coin\":\"ETH\",\"base_coin\":\"INR\"},\"isChecked\":true}]";
        prefs.putString("widget_coin_data", chosen);

        // Placing the widget is the trigger. The wait below ends once the saved list has been
        // rewritten.
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(CoinsWidget.class, R.layout.coin_widget);

        // Waits up to 200 × 50 ms, about 10 s, idling the main looper so the main-thread parts of
        // the refresh can run.
        for (int i = 0; i < 200 && prefs.getString("widget_coin_data").equals(chosen); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        WidgetExchangeModel[] saved = new Gson().fromJson(prefs.getString("widget_coin_data"), WidgetExchangeModel[].class);
        assertAtLastPrice(saved[0].getExchangeCoinModel().getRate());

        // The list is reset to the unrated string so the wait below ends only on the service's own
        // write.
        prefs.putString("widget_coin_data", chosen); // the widget-price service reads the market data's stats
        // onHandleWork is called directly with an empty intent, bypassing the job scheduler.
        Robolectric.setupService(WidgetLtpService.class).onHandleWork(new Intent());
        waitFor(() -> !prefs.getString("widget_coin_data").equals(chosen));
        saved = new Gson().fromJson(prefs.getString("widget_coin_data"), WidgetExchangeModel[].class);
        assertAtLastPrice(saved[0].getExchangeCoinModel().getRate());
    }

    @Test
    public void aMarketMissingFromTheReplyLeavesTheOtherSavedMarketsRefreshed() throws Exception {
        api.ApiClient.setBaseUrl(WalletServer.start(0));
        // Removing XRP_INR from the server means the reply lacks the first saved market.
        WalletServer.store().markets.remove("XRP_INR"); // a saved market the server no longer lists
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        String chosen = "[{\"exchangeCoinModel\":{\"coin\":\"XRP\",\"base_coin\":\"INR\"},\"isChecked\":true},"
                + "{\"exchangeCoinModel\":{\"coin\":\"ETH\",\"base_coin\":\"INR\"},\"isChecked\":true}]";
        prefs.putString("widget_coin_data", chosen);

        shadowOf(AppWidgetManager.getInstance(context)).createWidget(CoinsWidget.class, R.layout.coin_widget);

        waitFor(() -> !prefs.getString("widget_coin_data").equals(chosen));
        WidgetExchangeModel[] saved = new Gson().fromJson(prefs.getString("widget_coin_data"), WidgetExchangeModel[].class);
        // Index 1 is ETH. It keeps its saved place and still gets a fresh rate, even though the
        // market before it got none.
        assertAtLastPrice(saved[1].getExchangeCoinModel().getRate());
    }

    @Test
    public void removingOneOfTwoWidgetsKeepsTheSavedMarkets() throws Exception {
        api.ApiClient.setBaseUrl(WalletServer.start(0));
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putString("widget_coin_data", "[{\"exchangeCoinModel\":{\"coin\":\"ETH\",\"base_coin\":\"INR\"},\"isChecked\":true}]");
        // Two widgets are placed. Deleting only the second must leave the saved markets in place
        // for the one that remains.
        int[] ids = shadowOf(AppWidgetManager.getInstance(context)).createWidgets(CoinsWidget.class, R.layout.coin_widget, 2);

        // The deletion broadcast goes straight to the second widget's provider and carries only
        // that widget's id.
        shadowOf(AppWidgetManager.getInstance(context)).getAppWidgetProviderFor(ids[1]).onReceive(context,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {ids[1]}));

        assertTrue(prefs.getString("widget_coin_data").contains("ETH"));
    }

    @Test
    @Config(application = AndroidStart.class)
    public void theAppsStartRefreshesTheSavedMarketsAndTheRowsShowTheChangeInColour() throws Exception {
        api.ApiClient.setBaseUrl(WalletServer.start(0));
        // ETH comes first in the saved list, so row 0 should show the fall in red and row 1 the
        // rise in green.
        WalletServer.store().markets.get("ETH_INR").last = new BigDecimal("240000"); // -4 % since the open
        WalletServer.store().markets.get("XRP_INR").last = new BigDecimal("55"); // +10 %
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        String chosen = "[{\"exchangeCoinModel\":{\"coin\":\"ETH\",\"base_coin\":\"INR\"},\"isChecked\":true},"
                + "{\"exchangeCoinModel\":{\"coin\":\"XRP\",\"base_coin\":\"INR\"},\"isChecked\":true}]";
        prefs.putString("widget_coin_data", chosen);

        ((AndroidStart) context).onCreate(); // the app starts again: its timer queues the widget-price worker
        waitFor(() -> !prefs.getString("widget_coin_data").equals(chosen));

        // The factory is taken from the service and driven as a widget host would drive it: first
        // the data load, then one view per row.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(CoinWidgetRemoteViewService.class).onGetViewFactory(new Intent());
        RemoteViews[] shown = Executors.newSingleThreadExecutor().submit(() -> { // the widget host asks off the main thread
            rows.onDataSetChanged();
            return new RemoteViews[] {rows.getViewAt(0), rows.getViewAt(1)};
        }).get();
        // Row order follows the saved list, so ETH (down) comes before XRP (up).
        assertEquals(context.getColor(R.color.red_700), changeColour(shown[0], context));
        assertEquals(context.getColor(R.color.green_700), changeColour(shown[1], context));
    }

    @Test
    public void theWidgetPriceWorkerSavesTheRatesBeforeItsWorkEnds() throws Exception {
        api.ApiClient.setBaseUrl(WalletServer.start(0));
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putString("widget_coin_data", "[{\"exchangeCoinModel\":{\"coin\":\"ETH\",\"base_coin\":\"INR\"},\"isChecked\":true}]");
        WidgetLtpWorker worker = new WidgetLtpWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null));

        // get() blocks until doWork returns. The store is then read without any further waiting,
        // so the rates must already be written when the work ends.
        Executors.newSingleThreadExecutor().submit(worker::doWork).get(); // WorkManager runs it on its own thread
        WidgetExchangeModel[] saved = new Gson().fromJson(prefs.getString("widget_coin_data"), WidgetExchangeModel[].class);
        assertAtLastPrice(saved[0].getExchangeCoinModel().getRate());
    }

    /** The server's last ETH price, within 1 % (two price ticks of at most 0.5 %) since its reply. */
    private static void assertAtLastPrice(String rate) {
        // The tolerance is last with the decimal point moved two places left, that is 1 %. For a
        // last price of 240000 the rate must be within 2400, and the comparison is strict.
        BigDecimal last = WalletServer.store().market("ETH", "INR").last;
        assertTrue(new BigDecimal(rate).subtract(last).abs().compareTo(last.movePointLeft(2)) < 0);
    }

    /**
     * Applies the RemoteViews into a throwaway FrameLayout parent to get real views, then reads
     * the text colour of the change label.
     */
    private static int changeColour(RemoteViews row, Context context) {
        return ((TextView) row.apply(context, new FrameLayout(context)).findViewById(R.id.widget_coin_change)).getCurrentTextColor();
    }
}
