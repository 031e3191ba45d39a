/*
 * Exercises the scratch-card path with native graphics. Five recorded BTC buys give the user a
 * card on the server, the list activity shows it, and a tap opens ScratchCardActivity, where the
 * scratch helper wipes the cover with touch events until the cover hides and the redeem call
 * finishes. The server's stored card and BTC balance are compared with the reward the screen
 * shows. A second list is then checked for its progress count, for earnings valued at the BTC_INR
 * last price from its banner data, and for the details screen the scratched card opens.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.custom.ScratchCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Open the scratch cards, scratch the new one and get its reward credited in BTC; the list values the earnings at BTC's price, and the scratched card opens its details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the card's cover is erased by real drawing
public class ScratchCardFlowTest extends WithServer {

    /**
     * Sweeps the whole card in a zigzag: down at the top-left, then for each band 40 px apart a
     * move to the right edge and back to the left edge 20 px lower, then up at the bottom-left.
     * Looping to height + 50 covers the last band when the height isn't a multiple of 40; for a
     * 300 px card, y runs 0, 40, …, 320.
     */
    private static void scratch(ScratchCard card) {
        // All events share one time t as both down time and event time; only the coordinates
        // change.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= card.getHeight() + 50; y += 40) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y + 20, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, card.getHeight(), 0));
    }

    @Test
    public void scratchingTheCardRedeemsItsReward() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100073", "secret123", "IN");
        for (int i = 0; i < 5; i++) // every fifth buy earns a scratch card
            store.record(user, "BUY", "BTC", new BigDecimal("0.001"), "INR", new BigDecimal("100"), null, BigDecimal.ZERO, 1, "buy");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));
        // execute() is a blocking Retrofit call, so the coin list is in preferences before any
        // activity starts.
        prefs.putString("coin_from_api", new Gson().toJson(ApiClient.create(null).getCoinTypes().execute().body())); // stored by the dashboard at start

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScratchCardListActivity.class).putExtra("fiat", "INR");
        ScratchCardListActivity list = Robolectric.buildActivity(ScratchCardListActivity.class, open).setup().get();
        // The first row exists only once the list has loaded, so its view holder is awaited before
        // the click.
        waitFor(() -> list.scratchCardRecycler.findViewHolderForAdapterPosition(0) != null);
        list.scratchCardRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The card screen is started for a result, so its intent comes from that queue and the
        // activity is then built by hand.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ScratchCardActivity.class.getName(), next.getComponent().getClassName());

        ScratchCardActivity card = Robolectric.buildActivity(ScratchCardActivity.class, next).setup().get();
        scratch(card.scratchView);
        // GONE right after the sweep means enough of the cover was erased; the redeem reply is
        // awaited separately through redeemStatus.
        assertEquals(View.GONE, card.scratchView.getVisibility());
        waitFor(() -> card.redeemStatus == 200);

        Map<String, Object> stored = user.list("scratch_cards").get(0);
        // status 1 is what the server holds for the card once it has been redeemed.
        assertEquals(1, stored.get("status"));
        String won = (String) stored.get("reward_value");
        // compareTo ignores scale, so a reward of "0.0001" equals a balance of 0.00010000, where
        // equals would fail.
        assertEquals(0, new BigDecimal(won).compareTo(user.balance("BTC")));
        assertTrue(card.bodyText.getText().toString().contains("You won " + won + " BTC"));

        // the list again: the campaign's progress, and the scratched card opens its details with its campaign
        ScratchCardListActivity again = Robolectric.buildActivity(ScratchCardListActivity.class, open).setup().get();
        waitFor(() -> again.totalRewards != null && again.scratchCardRecycler.findViewHolderForAdapterPosition(0) != null);
        // "1/1" reads as one card scratched out of the one earned.
        assertEquals("1/1", again.scratchedCardValue.getText().toString());
        // the earnings are valued at the coin's price in the market data
        double earned = Double.parseDouble(again.totalEarningValue.getText().toString());
        assertTrue(earned > 0);
        // Earnings are the reward times the BTC_INR last price; the 0.006 tolerance absorbs
        // rounding in the shown figure.
        assertEquals(Double.parseDouble(won) * again.bannerData.getJSONObject("BTC_INR").getDouble("last_price"), earned, 0.006);
        again.scratchCardRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(ScratchCardDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen needs the campaign, passed along as campaign_details.
        assertTrue(details.hasExtra("campaign_details"));
        ScratchCardDetailsActivity shown = Robolectric.buildActivity(ScratchCardDetailsActivity.class, details).setup().get();
        assertEquals(won + " BTC cashback", shown.coinHeaderText.getText().toString());
        assertEquals("BTC", shown.rewardValueCoin.getText().toString());
        // The reward is shown with eight decimals, so "0.0001" appears as 0.00010000; setScale(8)
        // without a rounding mode throws if the reward had more places.
        assertEquals(new BigDecimal(won).setScale(8).toPlainString(), shown.rewardValue.getText().toString());
    }
}
