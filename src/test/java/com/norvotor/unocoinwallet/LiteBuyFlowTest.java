/*
 * Checks that a Lite-mode BTC buy for 10 % of the INR balance fills against a resting ask. A
 * seller first posts 0.1 BTC at 5,000,000 INR. A buyer with 100,000 INR and a saved profile opens
 * the buy screen, picks the BTC row, then taps 10 %, preview and place. The server's order record
 * and both balances of the buyer are then checked.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Lite buy of BTC for 10 % of the INR balance at the best ask; the order fills against it. */
@RunWith(RobolectricTestRunner.class)
public class LiteBuyFlowTest extends WithServer {

    @Test
    public void tenPercentBuyFillsAtTheBestAsk() throws Exception {
        Store store = WalletServer.store();
        Store.User seller = store.createUser("+919811100261", "secret123", "IN");
        store.credit(seller, "BTC", new BigDecimal("1"));
        // The ask of 0.1 BTC covers the 0.002 BTC the buy needs, so the order fills completely.
        store.placeOrder(seller, "BTC", "INR", "ASK", new BigDecimal("0.1"), new BigDecimal("5000000"));
        Store.User buyer = store.createUser("+919811100026", "secret123", "IN");
        store.credit(buyer, "INR", new BigDecimal("100000"));
        String token = store.newToken(buyer);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", token);
        // The buy screen reads the profile that was saved under "user_profile", so it is fetched
        // from the server with the buyer's token and saved before the screen opens.
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");

        // The intent DashboardActivity.openBuySell gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySellStackActivity.class)
                .putExtra("type", "BUY").putExtra("fiat", "INR").putExtra("baseCoin", "INR").putExtra("source", "Home");
        BuySellStackActivity buy = Robolectric.buildActivity(BuySellStackActivity.class, intent).setup().get();
        // The coin list and the 100000 INR balance must both be loaded, because the 10 % button
        // works from that balance.
        waitFor(() -> !buy.exchangeCoins.isEmpty() && buy.walletBalance == 100000d);

        // The position of BTC in the exchange list is looked up rather than assumed, so a change
        // in the list order does not make the click land on another coin.
        int btc = 0;
        while (!buy.exchangeCoins.get(btc).getCoin().equals("BTC")) btc++;
        // Measuring and laying out the list creates its view holders. Without this,
        // findViewHolderForAdapterPosition would find no row to click.
        buy.coinsRecycler.measure(0, 0);
        buy.coinsRecycler.layout(0, 0, 1000, 5000);
        buy.coinsRecycler.findViewHolderForAdapterPosition(btc).itemView.performClick();
        // The rate and the fee percent come back after the coin is picked, and the preview needs
        // both of them.
        waitFor(() -> buy.rate != null && buy.feePercent != null);

        buy.percent10Button.performClick();
        buy.previewButton.performClick();
        buy.placeOrderButton.performClick();
        waitFor(() -> buy.pendingCount != 0); // the placed order's id, kept for the orders link

        // The order at index 1 is the buyer's BID, so index 0 is taken to be the seller's ask
        // placed above.
        Map<String, Object> order = store.orders.get(1);
        assertEquals(buy.pendingCount, order.get("id"));
        assertEquals(buyer.id, order.get("user_id"));
        assertEquals("BID", order.get("order_type"));
        assertEquals("Completed", order.get("status_text"));
        // Ten percent of 100000 INR is 10000 INR, which buys 0.002 BTC at 5,000,000 INR per BTC.
        // The INR balance falls to 89950, so 10050 INR left the wallet: 10000 for the coin and 50
        // more on top.
        assertEquals(0, new BigDecimal("0.002").compareTo(buyer.balance("BTC")));
        assertEquals(0, new BigDecimal("89950").compareTo(buyer.balance("INR")));
    }
}
