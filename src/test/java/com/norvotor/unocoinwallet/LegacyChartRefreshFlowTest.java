/*
 * Covers the older landing page's price charts. Building AppLandingPage records the services it
 * starts, and each test pulls the chart service it needs from that queue, runs it by hand and
 * waits until chart1 has data. The BTC test also reads the plots stored under "btc_plots". It
 * expects 24 points, the last matching the server's BTC/INR last price, and the in-progress flag
 * back at "0". The ETH test seeds a leftover in-progress flag and expects the chart to load
 * anyway.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responses.ticker.GraphPlotsResponse;
import com.norvotor.unocoinwallet.services.GraphPlotsLog;
import com.norvotor.unocoinwallet.services.GraphPlotsLogEth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The landing page's BTC chart service fetches the day's prices, stores them and the chart draws them. */
@RunWith(RobolectricTestRunner.class)
public class LegacyChartRefreshFlowTest extends WithServer {

    @Test
    public void btcChartServiceStoresThePlotsAndTheChartDrawsThem() throws Exception {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // The landing page and its services start with organization 1 stored, as after login.
        prefs.putString("org_id", "1");
        AppLandingPage landing = Robolectric.buildActivity(AppLandingPage.class).setup().get();
        Intent service;
        // Robolectric records started services in order but does not run them; the loop skips the
        // others until GraphPlotsLog. It would throw on a null intent if that service was never
        // started.
        do {
            service = shadowOf(landing).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(GraphPlotsLog.class.getName()));

        // create and then startCommand with flags 0 and start id 1 stand in for the system's
        // service lifecycle. The service fetches and stores the plots, after which the landing
        // page's chart receives data.
        Robolectric.buildService(GraphPlotsLog.class, service).create().startCommand(0, 1);
        LineChart chart = landing.findViewById(R.id.chart1);
        waitFor(() -> chart.getData() != null);

        GraphPlotsResponse stored = new Gson().fromJson(prefs.getString("btc_plots"), GraphPlotsResponse.class);
        assertEquals("BTC", stored.getCoin());
        assertEquals(24, stored.getPrices().size());
        // The service puts the in-progress flag back to "0" once its fetch ends.
        assertEquals("0", prefs.getString("priceCallInProgress"));
        ILineDataSet drawn = chart.getData().getDataSetByIndex(0);
        assertEquals(24, drawn.getEntryCount());
        Entry last = drawn.getEntryForIndex(23);
        // Compared within 1 because the chart holds floats, and an INR price in the millions
        // cannot be held exactly as a float.
        assertEquals(WalletServer.store().market("BTC", "INR").last.floatValue(), last.getY(), 1f);
        // Each entry keeps the time of its price point as its data object.
        assertEquals(stored.getPrices().get(23).getTime(), last.getData());
        // The axis formatter turns an x value into an hour followed by AM or PM, for example "4
        // PM".
        assertTrue(chart.getXAxis().getValueFormatter().getFormattedValue(400f, chart.getXAxis()).matches("\\d+ (AM|PM)"));
    }

    @Test
    public void ethChartRefreshesThoughAKilledProcessLeftItsFlagSet() throws Exception {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("org_id", "1");
        // A leftover "inProgressTrue" flag, as a process killed during a fetch would leave it; the
        // ETH chart must still load.
        prefs.putString("priceCallInProgressETH", "inProgressTrue");
        AppLandingPage landing = Robolectric.buildActivity(AppLandingPage.class).setup().get();
        // The ETH button is what starts GraphPlotsLogEth, so the queue is searched only after the
        // tap.
        landing.findViewById(R.id.staticEthNameBtn).performClick();
        Intent service;
        do {
            service = shadowOf(landing).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(GraphPlotsLogEth.class.getName()));

        Robolectric.buildService(GraphPlotsLogEth.class, service).create().startCommand(0, 1);
        LineChart chart = landing.findViewById(R.id.chart1);
        waitFor(() -> chart.getData() != null);
    }
}
