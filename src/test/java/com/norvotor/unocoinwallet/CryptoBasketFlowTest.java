/*
 * Drives a crypto basket purchase against the test WalletServer. It caches the user's profile and
 * trading pairs in preferences, then walks CryptoBasketData, CryptoBasketInvestment and
 * CryptoBasketCoinsSplit, each started for a result from the one before. The first test checks
 * that 1000 of a 5000 INR balance ends up as BTC and ETH, with two transactions and result 105.
 * The second fixes round prices to show that the last coin takes whatever flooring leaves, so
 * exactly 1200 INR is spent. The third swaps in an eight-coin basket and checks that the chart
 * legend merges the two smallest shares into Others.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import com.norvotor.unocoinwallet.pojos.BasketCoinDetailsModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketsModel;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** 1000 INR put into the "Blue chips" basket buys its BTC and ETH halves on the server. */
@RunWith(RobolectricTestRunner.class)
public class CryptoBasketFlowTest extends WithServer {

    @Test
    public void investedAmountIsSplitOverTheBasketsCoins() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100035", "secret123", "IN");
        // The investment screen must show this 5000 as its balance before the amount is typed.
        // 5000 − 1000 = 4000 is checked below.
        store.credit(user, "INR", new BigDecimal("5000"));
        String token = store.newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", token);
        // what the dashboard caches: the user's profile and the trading pairs
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");
        prefs.putString("pairs_from_api", new Gson().toJson(ApiClient.create(null).getAppPairsAuth("Bearer " + token).execute().body()));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CryptoBasketData.class).putExtra("fiat", "INR").putExtra("region", "IN");
        CryptoBasketData baskets = Robolectric.buildActivity(CryptoBasketData.class, open).setup().get();
        waitFor(() -> baskets.baskets.size() == 2 && baskets.basketsFilled); // both of the screen's start-up replies: the baskets and the market list
        RecyclerView rows = baskets.findViewById(R.id.baskets_info_recycler);
        // The list is measured and laid out by hand at 1000×3000. Without a layout pass,
        // findViewHolderForAdapterPosition(0) has no bound row to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // "Blue chips"
        Intent investIntent = shadowOf(baskets).getNextStartedActivityForResult().intent;
        assertEquals(CryptoBasketInvestment.class.getName(), investIntent.getComponent().getClassName());

        CryptoBasketInvestment invest = Robolectric.buildActivity(CryptoBasketInvestment.class, investIntent).setup().get();
        // balance is a double, so 5000d matches the credited 5000 INR exactly. Two entries in
        // coinsInCMC mean market data for both basket coins has arrived.
        waitFor(() -> invest.balance == 5000d && invest.coinsInCMC.size() == 2);
        ((EditText) invest.findViewById(R.id.cb_amt)).setText("1000");
        invest.findViewById(R.id.idButtonProceed).performClick();
        Intent splitIntent = shadowOf(invest).getNextStartedActivityForResult().intent;
        assertEquals(CryptoBasketCoinsSplit.class.getName(), splitIntent.getComponent().getClassName());

        CryptoBasketCoinsSplit split = Robolectric.buildActivity(CryptoBasketCoinsSplit.class, splitIntent).setup().get();
        split.placeOrderButton.performClick();
        // getLatestDialog returns the summary that Place order opened, and its proceed button
        // sends the order.
        Dialog summary = ShadowDialog.getLatestDialog();
        summary.findViewById(R.id.cb_summary_proceed).performClick();
        // pendingAction becomes 200 once the server has accepted the order.
        waitFor(() -> split.pendingAction == 200);

        // 1000 paid, less what the app's flooring of each coin's share leaves (a few paise)
        assertTrue(new BigDecimal("4000").subtract(user.balance("INR")).abs().compareTo(new BigDecimal("0.05")) <= 0);
        assertTrue(user.balance("BTC").signum() > 0);
        assertTrue(user.balance("ETH").signum() > 0);
        // Two transactions are expected, one buy for each of the basket's two coins.
        assertEquals(2, user.list("transactions").size());
        split.yesButton.performClick();
        assertTrue(split.isFinishing());
        // After Yes on the success message, the split screen finishes with 105.
        assertEquals(105, shadowOf(split).getResultCode());
    }

    @Test
    public void theLastCoinTakesTheWholeRemainder() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100036", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("5000"));
        String token = store.newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", token);
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");
        prefs.putString("pairs_from_api", new Gson().toJson(ApiClient.create(null).getAppPairsAuth("Bearer " + token).execute().body()));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CryptoBasketData.class).putExtra("fiat", "INR").putExtra("region", "IN");
        CryptoBasketData baskets = Robolectric.buildActivity(CryptoBasketData.class, open).setup().get();
        waitFor(() -> baskets.baskets.size() == 2 && baskets.basketsFilled); // both of the screen's start-up replies: the baskets and the market list
        RecyclerView rows = baskets.findViewById(R.id.baskets_info_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // "Blue chips"
        // the server's ticker moves prices every 5 s: right after a tick, the round prices come back for the screen to read
        Store.Market btc = store.markets.get("BTC_INR"), eth = store.markets.get("ETH_INR");
        BigDecimal seen = btc.last;
        // btc.last is read under the store's lock, so it is in step with writes made under the
        // same lock. The != compares references, so any new BigDecimal assigned to last counts as
        // a tick.
        waitFor(() -> { synchronized (store) { return btc.last != seen; } });
        synchronized (store) {
            // Fixed prices make the split exact. 1200 at 50/50 gives 600 per coin: 600 / 50,00,000
            // = 0.00012 BTC and 600 / 2,50,000 = 0.0024 ETH.
            btc.last = new BigDecimal("5000000");
            eth.last = new BigDecimal("250000");
        }
        // The investment screen is built only now, after the prices are set, so it reads the round
        // ones.
        CryptoBasketInvestment invest = Robolectric.buildActivity(CryptoBasketInvestment.class, shadowOf(baskets).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> invest.balance == 5000d && invest.coinsInCMC.size() == 2);
        ((EditText) invest.findViewById(R.id.cb_amt)).setText("1200");
        invest.findViewById(R.id.idButtonProceed).performClick();
        CryptoBasketCoinsSplit split = Robolectric.buildActivity(CryptoBasketCoinsSplit.class, shadowOf(invest).getNextStartedActivityForResult().intent).setup().get();
        split.placeOrderButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_summary_proceed).performClick();
        // The test waits for the server's acceptance before reading the INR balance.
        waitFor(() -> split.pendingAction == 200);

        // 600 to BTC at 50,00,000, and ETH at 2,50,000 takes the other 600 (2.4 thousandths), not 599.99
        assertEquals(0, new BigDecimal("3800").compareTo(user.balance("INR")));
    }

    @Test
    public void aBasketOfEightCoinsShowsTheLastTwoAsOthers() throws Exception {
        Store store = WalletServer.store();
        // No INR is credited, because this test never places an order.
        String token = store.newToken(store.createUser("+919811100137", "secret123", "IN"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", token);
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");
        prefs.putString("pairs_from_api", new Gson().toJson(ApiClient.create(null).getAppPairsAuth("Bearer " + token).execute().body()));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CryptoBasketData.class).putExtra("fiat", "INR").putExtra("region", "IN");
        CryptoBasketData baskets = Robolectric.buildActivity(CryptoBasketData.class, open).setup().get();
        waitFor(() -> baskets.baskets.size() == 2 && baskets.basketsFilled);
        RecyclerView rows = baskets.findViewById(R.id.baskets_info_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent investIntent = shadowOf(baskets).getNextStartedActivityForResult().intent;
        // the basket's coins, largest share first: 30, 20, four of 10, then 5 and 5
        CryptoBasketsModel basket = (CryptoBasketsModel) investIntent.getSerializableExtra("basket_details");
        List<BasketCoinDetailsModel> coins = new ArrayList<>();
        for (String share : new String[] {"30", "20", "10", "10", "10", "10", "5", "5"}) {
            BasketCoinDetailsModel coin = new BasketCoinDetailsModel();
            // Each coin's name comes from the list size at the time it is added, giving C0 through
            // C7.
            coin.setCoin("C" + coins.size());
            coin.setPercentage(share);
            coins.add(coin);
        }
        basket.setCryptoBasketCoin(coins);
        // putExtra with the same key overwrites the earlier basket, so the screen reads the eight
        // coins.
        CryptoBasketInvestment invest = Robolectric.buildActivity(CryptoBasketInvestment.class, investIntent.putExtra("basket_details", basket)).setup().get();
        // Seven legend entries: the six largest shares get one each, and the two 5 % coins are
        // merged. 5 + 5 = 10 is shown as "10.00 % # Others".
        waitFor(() -> invest.legendItems.size() == 7);
        assertEquals("10.00 % # Others", invest.legendItems.get(6));
    }
}
