/*
 * Checks that price ticks from the test server's socket reach the Pro dashboard. Each test points
 * the app's socket at the test server through a system property and clears it in a finally block.
 * The first test follows the BTC price and the holding value on the home tab, then the net worth
 * on the Wallet tab. The second checks that the home tab still updates after a visit to the Wallet
 * tab. The third switches markets back and forth and counts the home's price listeners on BTC-INR.
 * The helpers lay out lists, find tabs by class and advance prices until a condition holds.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.fragments.WalletFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.BooleanSupplier;

import app.adapters.ListItemViewHolder;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** A price tick on the server's socket moves a coin's shown price and the holdings on the Pro home, and its worth in the wallet. */
@RunWith(RobolectricTestRunner.class)
public class LivePricesFlowTest extends WithServer {

    /** The amount a price text shows, to the paisa. */
    private static BigDecimal amount(String text) {
        // Every character except digits and the dot is removed before parsing, so a text such as
        // "₹ 5,00,000.456" becomes 500000.456 and rounds to 500000.46. A text with no digits would
        // fail to parse.
        return new BigDecimal(text.replaceAll("[^0-9.]", "")).setScale(2, RoundingMode.HALF_UP);
    }

    /** The price the Pro home's exchange list shows for BTC. */
    private static String shownBtcPrice(HomeFragment home) {
        RecyclerView list = home.getExchangeRecycler();
        // The list is laid out at 1080 by 5000 so that every row has a view holder. The loop can
        // then read each row's title and price.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ListItemViewHolder row = (ListItemViewHolder) list.findViewHolderForAdapterPosition(i);
            if (row.titleText.getText().toString().equals("BTC")) return row.dateText.getText().toString();
        }
        // "--" is returned when no BTC row exists yet, and the tests use that value as "not
        // loaded".
        return "--";
    }

    /** The dashboard's tab of that class (the home's coupon pager also tags its pages f0, f1 ...). */
    private static Fragment tab(DashboardActivity dashboard, Class<?> type) {
        // The tabs are matched by class rather than by tag. get() throws if no fragment of that
        // class is attached.
        return dashboard.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** Moves the server's prices until the state holds (a tick reaches a screen once its subscription is in). */
    private static void tickUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 40 ticks are sent. After each tick the main looper is idled up to 10 times, 50 ms
        // apart, which is about 20 s in the worst case. The loop stops as soon as the condition
        // holds.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            WalletServer.tick();
            for (int j = 0; j < 10 && !done.getAsBoolean(); j++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
        // The final assert makes a condition that never holds fail the test, rather than letting
        // the loop end quietly.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aTickMovesTheHomePriceAndTheWalletWorth() throws Exception {
        // The property points the app's socket at the test server. It is cleared in the finally
        // block so that other tests do not inherit it.
        System.setProperty("wallet.socket.url", WalletServer.baseUrl());
        try {
            Store store = WalletServer.store();
            Store.Market btc = store.market("BTC", "INR");
            Store.User user = store.createUser("+919800000101", "secret123", "IN");
            store.credit(user, "BTC", new BigDecimal("0.01"));
            Context app = RuntimeEnvironment.getApplication();
            PreferenceStore prefs = new PreferenceStore(app);
            prefs.putString("is_first_time", "1");
            prefs.putString("authorized_oauth_token", store.newToken(user));
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
            HomeFragment home = (HomeFragment) tab(dashboard, HomeFragment.class);
            waitFor(() -> !shownBtcPrice(home).equals("--") // the pairs and the market reply came, and the wallet's for the holdings
                    && home.getHoldingFiatText().getText().toString().matches(".*[0-9].*"));
            String before = shownBtcPrice(home);
            // The shown price must change from its first value and must match the server's last
            // price to 2 places. The holding value must match 0.01 times that price: a last price
            // of 5,000,000 gives 50000.00.
            tickUntil(() -> !shownBtcPrice(home).equals(before) && amount(shownBtcPrice(home)).equals(btc.last.setScale(2, RoundingMode.HALF_UP))
                    && amount(home.getHoldingFiatText().getText().toString()).equals(btc.last.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP)));

            dashboard.tabLayout.getTabAt(3).select(); // the Wallet tab
            ShadowLooper.idleMainLooper();
            WalletFragment wallet = (WalletFragment) tab(dashboard, WalletFragment.class);
            // A net worth of 0 means the wallet has not loaded yet, so the first value of worth is
            // read only after it is positive.
            waitFor(() -> wallet.fiatNetWorth > 0);
            String worth = wallet.totalNetWorth.getText().toString();
            // The net worth is expected to come only from the 0.01 BTC held, so it must equal 0.01
            // times the last price, to the paisa.
            tickUntil(() -> !wallet.totalNetWorth.getText().toString().equals(worth)
                    && amount(wallet.totalNetWorth.getText().toString()).equals(btc.last.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP)));
        } finally {
            System.clearProperty("wallet.socket.url");
        }
    }

    @Test
    public void theHomePriceStillMovesAfterTheUserComesBackFromTheWalletTab() throws Exception {
        System.setProperty("wallet.socket.url", WalletServer.baseUrl());
        try {
            Store store = WalletServer.store();
            Store.Market btc = store.market("BTC", "INR");
            Store.User user = store.createUser("+919800000201", "secret123", "IN");
            store.credit(user, "BTC", new BigDecimal("0.01"));
            Context app = RuntimeEnvironment.getApplication();
            PreferenceStore prefs = new PreferenceStore(app);
            prefs.putString("is_first_time", "1");
            prefs.putString("authorized_oauth_token", store.newToken(user));
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
            HomeFragment home = (HomeFragment) tab(dashboard, HomeFragment.class);
            waitFor(() -> !shownBtcPrice(home).equals("--"));
            String first = shownBtcPrice(home);
            // A first change shows that the home tab was subscribed before it is left for the
            // Wallet tab.
            tickUntil(() -> !shownBtcPrice(home).equals(first)); // the home follows the socket

            dashboard.tabLayout.getTabAt(3).select(); // the user looks at the Wallet tab, then comes back
            ShadowLooper.idleMainLooper();
            WalletFragment wallet = (WalletFragment) tab(dashboard, WalletFragment.class);
            waitFor(() -> wallet.fiatNetWorth > 0);
            dashboard.tabLayout.getTabAt(0).select();
            ShadowLooper.idleMainLooper();
            // The price is read again after returning to tab 0, so only a tick that arrives after
            // the switch can satisfy the condition.
            String before = shownBtcPrice(home);
            tickUntil(() -> !shownBtcPrice(home).equals(before) && amount(shownBtcPrice(home)).equals(btc.last.setScale(2, RoundingMode.HALF_UP)));
        } finally {
            System.clearProperty("wallet.socket.url");
        }
    }

    @Test
    public void switchingMarketsLeavesOnePriceListenerPerPair() throws Exception {
        System.setProperty("wallet.socket.url", WalletServer.baseUrl());
        try {
            Store store = WalletServer.store();
            Context app = RuntimeEnvironment.getApplication();
            PreferenceStore prefs = new PreferenceStore(app);
            prefs.putString("is_first_time", "1");
            prefs.putString("authorized_oauth_token", store.newToken(store.createUser("+919800000301", "secret123", "IN")));
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
            HomeFragment home = (HomeFragment) tab(dashboard, HomeFragment.class);
            waitFor(() -> !shownBtcPrice(home).equals("--"));
            // The spinner is switched only once the socket is connected, so every switch registers
            // and removes listeners on a live socket.
            waitFor(() -> dashboard.subscription != null && dashboard.subscription.connected);
            for (int market : new int[] {2, 0, 2, 0}) { // the user picks USDT, INR, USDT, INR
                home.marketSpinner.selectItemByIndex(market);
                ShadowLooper.idleMainLooper();
            }
            // Only PriceUpdateCallback wrappers that wrap this home fragment are counted. If the
            // switches did not remove earlier listeners, this count would be 3 or more instead of
            // 1.
            assertEquals(1, home.getSocket().listeners("PriceChange/BTC-INR").stream() // the home's own listeners
                    .filter(l -> l instanceof PriceUpdateCallback && ((PriceUpdateCallback) l).internal$wrapped == home).count());
        } finally {
            System.clearProperty("wallet.socket.url");
        }
    }
}
