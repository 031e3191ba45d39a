/*
 * Follows a favourite pair through every list that shows it. The first test stars ETH on its
 * trading screen and waits for it on the Home list, on a freshly built Home and on the exchange
 * tab's favourites page. That page shows the held 0.5 ETH, and a second tap removes the pair from
 * the lists. The second test points the socket client at the server and stars two pairs in turn.
 * It then checks that re-listing left the favourites page with a single price listener of its own
 * on the first pair's channel.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.fragments.ExchangeFragment;
import com.norvotor.unocoinwallet.fragments.FavoriteCoinsFragment;
import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import app.adapters.CoinDetailViewHolder;
import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The star on a pair's screen stores it; the Home star, a Home opening in favourites mode and the Favourites tab list it, the tab with the held balance; a second tap removes it. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesFlowTest extends WithServer {

    @Test
    public void starredPairIsListedUntilTappedAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("is_first_time", "1");
        prefs.putString("coupon_count_timer", String.valueOf(System.currentTimeMillis())); // today's coupon pop-up was seen
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000223", "secret123", "IN");
        store.credit(user, "ETH", new BigDecimal("0.5"));
        // The token is stored encrypted, in the form the dashboard reads it.
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        HomeFragment home = (HomeFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f0");
        // user_id reads "0" until the profile request stores the real one, so this waits for the
        // signed-in state.
        waitFor(() -> !prefs.getString("user_id").equals("0")); // the profile came

        // Only the fields the pair screen needs to open and to store the favourite row.
        ExchangeCoinModel eth = new ExchangeCoinModel();
        eth.setCoin("ETH");
        eth.setCoinName("Ethereum");
        eth.setBase_coin("INR");
        eth.setRate("250000");
        eth.setBase_scale(2);
        eth.setPair_scale(8);
        ExchangeActivity pair = Robolectric.buildActivity(ExchangeActivity.class, new Intent(app, ExchangeActivity.class)
                .putExtra("coin_data", eth).putExtra("fiat", "INR").putExtra("region", "IN")).setup().get();
        shadowOf(pair).clickMenuItem(R.id.action_favourite);
        waitFor(() -> pair.isFavorite); // the row came back through the live query

        home.getFavouriteIcon().performClick();
        waitFor(() -> home.exchangeCoins.size() == 1 && home.exchangeCoins.get(0).getCoin().equals("ETH"));
        HomeFragment restarted = (HomeFragment) Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class))
                .setup().get().getSupportFragmentManager().findFragmentByTag("f0");
        waitFor(() -> restarted.exchangeCoins.size() == 1); // a home opening in favourites mode lists them
        // Page 2 is the exchange tab, tagged "f2" by the pager's fragment adapter.
        dashboard.viewPager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        ExchangeFragment exchange = (ExchangeFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f2");
        FavoriteCoinsFragment[] favourites = new FavoriteCoinsFragment[1];
        waitFor(() -> {
            for (Fragment f : exchange.getChildFragmentManager().getFragments())
                if (f instanceof FavoriteCoinsFragment) favourites[0] = (FavoriteCoinsFragment) f;
            return favourites[0] != null && favourites[0].getCoins().size() == 1;
        });
        assertEquals("ETH", favourites[0].getCoins().get(0).getCoin());
        assertEquals("INR", favourites[0].getCoins().get(0).getBase_coin());
        exchange.tabLayout.getTabAt(0).select(); // the user opens the star tab
        waitFor(() -> "0.5".equals(favourites[0].getCoins().get(0).getMyBalance())); // from the dashboard's wallet broadcast
        ShadowLooper.idleMainLooper();
        // The page shows the balance with eight decimals, so the "0.5" it received is displayed as
        // "0.50000000".
        assertEquals("0.50000000", ((CoinDetailViewHolder) favourites[0].getRecyclerView().findViewHolderForAdapterPosition(0)).myBalance.getText().toString());

        shadowOf(pair).clickMenuItem(R.id.action_favourite);
        // The flag flips at once on the tap, while both lists empty only once the stored row is
        // gone, hence the wait below.
        assertFalse(pair.isFavorite);
        waitFor(() -> favourites[0].getCoins().isEmpty() && home.exchangeCoins.isEmpty());
    }

    @Test
    public void aSecondStarredPairLeavesOnePriceListenerOnTheFirst() throws Exception {
        // Points the app's socket client at the test server. The finally block clears the property
        // so later tests don't inherit it.
        System.setProperty("wallet.socket.url", WalletServer.baseUrl());
        try {
            Context app = RuntimeEnvironment.getApplication();
            PreferenceStore prefs = new PreferenceStore(app);
            prefs.putString("is_first_time", "1");
            prefs.putString("coupon_count_timer", String.valueOf(System.currentTimeMillis()));
            Store store = WalletServer.store();
            prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE",
                    store.newToken(store.createUser("+919800000224", "secret123", "IN"))));
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
            // Waits for the profile and for a connected price subscription; a listener can only be
            // counted after the socket is up.
            waitFor(() -> !prefs.getString("user_id").equals("0") && dashboard.subscription != null && dashboard.subscription.connected);
            dashboard.viewPager.setCurrentItem(2, false);
            ShadowLooper.idleMainLooper();
            ExchangeFragment exchange = (ExchangeFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f2");
            FavoriteCoinsFragment[] favourites = new FavoriteCoinsFragment[1];
            waitFor(() -> {
                for (Fragment f : exchange.getChildFragmentManager().getFragments())
                    if (f instanceof FavoriteCoinsFragment) favourites[0] = (FavoriteCoinsFragment) f;
                return favourites[0] != null;
            });
            star(app, "ETH");
            waitFor(() -> favourites[0].getCoins().size() == 1);
            star(app, "BTC"); // the live query lists both again
            waitFor(() -> favourites[0].getCoins().size() == 2);
            // Only listeners that wrap this page are counted on the ETH-INR channel. A count of
            // one shows that re-listing both pairs after BTC was starred did not register a second
            // listener for ETH.
            assertEquals(1, favourites[0].getSocketClient().listeners("PriceChange/ETH-INR").stream() // the tab's own listeners
                    .filter(l -> l instanceof PriceUpdateCallback && ((PriceUpdateCallback) l).internal$wrapped == favourites[0]).count());
        } finally {
            System.clearProperty("wallet.socket.url");
        }
    }

    /** The user taps the star on the pair's screen. */
    private static void star(Context app, String coin) throws Exception {
        // No rate is set, unlike the pair opened in the first test.
        ExchangeCoinModel model = new ExchangeCoinModel();
        model.setCoin(coin);
        model.setCoinName(coin);
        model.setBase_coin("INR");
        model.setBase_scale(2);
        model.setPair_scale(8);
        ExchangeActivity pair = Robolectric.buildActivity(ExchangeActivity.class, new Intent(app, ExchangeActivity.class)
                .putExtra("coin_data", model).putExtra("fiat", "INR").putExtra("region", "IN")).setup().get();
        shadowOf(pair).clickMenuItem(R.id.action_favourite);
        // Waiting here makes each star stored before the caller goes on, so the next star starts
        // from a settled list.
        waitFor(() -> pair.isFavorite);
    }
}
