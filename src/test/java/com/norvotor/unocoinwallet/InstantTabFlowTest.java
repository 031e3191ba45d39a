package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.fragments.InstantFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The signed-in Pro dashboard's Instant tab draws its chart from the graph worker; its coin buttons read the symbols; a coin tap and the refresh queue the workers again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class InstantTabFlowTest extends WithServer {

    @Test
    public void instantTabChartAndCoinTapsRunTheirWorkers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Store store = WalletServer.store();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("is_first_time", "1");
        prefs.putString("coupon_count_timer", String.valueOf(System.currentTimeMillis())); // today's coupon pop-up was seen
        prefs.putString("authorized_oauth_token", store.newToken(store.createUser("+919811100030", "secret123", "IN")));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();

        dashboard.tabLayout.getTabAt(1).view.performClick(); // the Instant tab
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("f1") != null);
        InstantFragment instant = (InstantFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f1");
        waitFor(() -> instant.chart.getData() != null); // the graph worker fetched BTC's prices
        assertEquals("BTC ETH USDT", instant.btcButton.getText() + " " + instant.ethButton.getText() + " " + instant.usdtButton.getText());

        instant.ethButton.performClick();
        waitFor(() -> !prefs.getString("graph_plots_eth").equals("0"));
        instant.getView().findViewById(R.id.refreshIcon).performClick(); // the ticker, then the graph
        waitFor(() -> !prefs.getString("price_details").equals("0"));
    }
}
