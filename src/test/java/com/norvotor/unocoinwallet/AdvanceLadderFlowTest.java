/*
 * Places a two-rung ladder of limit buys on BTC/INR through the first fragment of
 * AdvanceActivity's pager, then checks the server side. Both rungs must become open BID orders at
 * their own rate and volume and sit in the order book, and the INR balance must drop by the locked
 * amount. The activity receives a hand-built ExchangeCoinModel as its coin_data extra, and the
 * user is credited and signed in before it starts.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvotor.unocoinwallet.fragments.LadderOrderFragment;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

import app.adapters.FragmentListAdapter;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** A ladder of two limit buys sent as one LADDER order; the server holds both rungs open. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceLadderFlowTest extends WithServer {

    @Test
    public void ladderOfTwoRungsIsPlacedAsTwoOpenBids() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100028", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("1000000"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // The intent ExchangeActivity.selectSide("ADVANCE") gives.
        ExchangeCoinModel btc = new ExchangeCoinModel();
        btc.setCoin("BTC");
        btc.setBase_coin("INR");
        btc.setRate("5000000");
        btc.setBase_scale(2);
        btc.setPair_scale(8);
        btc.setView_base_scale(2);
        btc.setView_pair_scale(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceActivity.class)
                .putExtra("coin_data", btc).putExtra("fiat", "INR");
        AdvanceActivity advance = Robolectric.buildActivity(AdvanceActivity.class, intent).setup().get();
        LadderOrderFragment ladder = (LadderOrderFragment) ((FragmentListAdapter) advance.pager.getAdapter()).fragments.get(0);
        // Waits until the fragment holds both its settings and its wallet reply before typing,
        // since both arrive from the server only after setup.
        waitFor(() -> ladder.aotSettings != null && ladder.walletResponse != null);

        String[][] rungs = {{"4900000", "0.01"}, {"4800000", "0.02"}};
        for (String[] rung : rungs) {
            ladder.inrEditText.setText(rung[0]);
            ladder.coinEditText.setText(rung[1]);
            // Each click adds the typed rate and volume as one rung to the fragment's orders list,
            // which is why two clicks give a size of 2.
            ladder.addButton.performClick();
        }
        assertEquals(2, ladder.orders.size());
        ladder.submitButton.performClick();
        advance.yesButton.performClick(); // the "advance order" confirmation
        waitFor(() -> ladder.orders.isEmpty() && store.orders.size() == 2);

        for (int i = 0; i < 2; i++) {
            Map<String, Object> order = store.orders.get(i);
            assertEquals(user.id, order.get("user_id"));
            assertEquals("BID", order.get("order_type"));
            assertEquals("Open", order.get("status_text"));
            // compareTo ignores scale, so a rate the server keeps as 4900000.00 still equals the
            // typed 4900000.
            assertEquals(0, new BigDecimal(rungs[i][0]).compareTo(new BigDecimal((String) order.get("rate"))));
            assertEquals(0, new BigDecimal(rungs[i][1]).compareTo(new BigDecimal((String) order.get("volume"))));
        }
        // Both rungs sit on the bids side of the book. The balance check that follows works out as
        // 4,900,000 × 0.01 = 49,000 and 4,800,000 × 0.02 = 96,000, then 145,000 × 1.005 = 145,725,
        // and 1,000,000 − 145,725 = 854,275.
        assertEquals(2, ((java.util.List<?>) store.book("BTC", "INR").get("bids")).size());
        // 49,000 + 96,000 INR plus the 0.5 % fee are locked.
        assertEquals(0, new BigDecimal("854275").compareTo(user.balance("INR")));
    }
}
