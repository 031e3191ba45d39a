/*
 * Runs SearchExchangeCoins against the test server with an empty coins extra, so the four INR
 * pairs have to come from the server. The first test types a filter and lays out the RecyclerView
 * so its one row gets a view holder. It then taps that row and checks the coin, base, page and
 * scale extras handed to ExchangeOrderViewPagerActivity. The second credits ETH and XRP to a
 * signed-in user and waits until the list's coin models carry those balances.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The market search loads the INR pairs from the server, filters them by the typed text and opens the picked pair's order pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchMarketsFlowTest extends WithServer {

    @Test
    public void typedTextFiltersTheServersPairsAndOpensThePickedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app).putString("goingToOtherActivity", "1");
        // the intent DashboardActivity.openSearchExchange gives for the lite dashboard's "RT" tile
        Intent start = new Intent(app, SearchExchangeCoins.class).putExtra("coins", new ArrayList<>())
                .putExtra("baseCoin", "INR").putExtra("region", "IN").putExtra("fiat", "INR").putExtra("redirect", "orders");
        SearchExchangeCoins search = Robolectric.buildActivity(SearchExchangeCoins.class, start).setup().get();
        // The coins extra is empty, so a count of 4 can only come from the server's reply.
        waitFor(() -> search.coins.size() == 4); // BTC, ETH, USDT, XRP against INR
        // "eth" in lower case still matches ETH and leaves one pair.
        search.searchEditText.setText("eth");
        assertEquals(1, search.filteredCoins.size());
        RecyclerView rows = search.findViewById(R.id.exchange_recycler);
        rows.measure(0, 0);
        // A RecyclerView makes no view holders until measured and laid out, so without this pass
        // findViewHolderForAdapterPosition would return null.
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(ExchangeOrderViewPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ETH", next.getStringExtra("coin"));
        assertEquals("INR", next.getStringExtra("base_coin"));
        assertEquals("exchange", next.getStringExtra("page"));
        // INR amounts use 2 decimals and ETH 8; the -1 default makes a missing extra fail the
        // check.
        assertEquals(2, next.getIntExtra("baseScale", -1));
        assertEquals(8, next.getIntExtra("pairScale", -1));
    }

    @Test
    public void everyListedCoinGetsItsWalletBalance() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000122", "secret123", "IN");
        // Only ETH and XRP get funds; BTC and USDT stay without a credit.
        store.credit(user, "ETH", new BigDecimal("2"));
        store.credit(user, "XRP", new BigDecimal("5"));
        new PreferenceStore(app).putString("authorized_oauth_token", store.newToken(user));
        Intent start = new Intent(app, SearchExchangeCoins.class).putExtra("coins", new ArrayList<>())
                .putExtra("baseCoin", "INR").putExtra("region", "IN").putExtra("fiat", "INR").putExtra("redirect", "orders");
        SearchExchangeCoins search = Robolectric.buildActivity(SearchExchangeCoins.class, start).setup().get();
        // The wait needs XRP's balance as well as the count, so the assertions can't run while the
        // balances are still unset.
        waitFor(() -> search.coins.size() == 4 && search.coins.get(3).getMyBalance() != null); // XRP, the last pair
        // A credit of 5 reads back as "5.0". The pairs keep the server's order, with ETH at index
        // 1 and XRP at 3.
        assertEquals("5.0", search.coins.get(3).getMyBalance());
        assertEquals("2.0", search.coins.get(1).getMyBalance()); // ETH
    }
}
