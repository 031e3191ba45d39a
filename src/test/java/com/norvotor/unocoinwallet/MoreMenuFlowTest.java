/*
 * Checks the More tab of the dashboard for a signed-in user whose one recorded deposit gives one
 * unread message. The token is stored encrypted, and the pager is moved to position 4 so the More
 * fragment is created. The tile list is then laid out so its row holders exist. Once the tiles and
 * coupon count have loaded, the inbox tile must carry a count of 1. Tapping the address book tile
 * must start AddressBook for a result with the dashboard's fiat and region and set
 * goingToOtherActivity.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.fragments.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The More menu badges the server's unread messages and has its pending coupons; a signed-in user taps the "Address book" tile; the address book opens with the dashboard's fiat and region. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuFlowTest extends WithServer {

    @Test
    public void addressBookTileOpensTheAddressBook() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("is_first_time", "1");
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000201", "secret123", "IN");
        store.record(user, "DEPOSIT", "BTC", new BigDecimal("0.05"), "BTC", new BigDecimal("0.05"), null, BigDecimal.ZERO, 1, "On-chain deposit"); // one unread message
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        dashboard.viewPager.setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        // The More fragment is looked up by tag f4, the tag of the page at pager position 4.
        MoreFragment more = (MoreFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f4");
        RecyclerView tiles = more.getView().findViewById(R.id.userSettingsRecycler);
        // Measuring and laying out the tile list creates the row holders that the click below
        // needs.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        // Both loads are asynchronous. Waiting for the coupon count flag and a non-empty tile list
        // makes sure the tiles and their badges are in place.
        waitFor(() -> dashboard.couponCountLoaded && !more.userSettingsArrayList.isEmpty());
        int inbox = 0;
        while (!more.userSettingsArrayList.get(inbox).getSlug().equals("MSG")) inbox++;
        // The lambda below needs an effectively final copy of the index.
        int msg = inbox;
        // The inbox badge is polled until it shows 1, the one unread notification from the
        // recorded deposit.
        waitFor(() -> more.userSettingsArrayList.get(msg).getCountValue() == 1);
        int book = 0;
        while (!more.userSettingsArrayList.get(book).getSlug().equals("ADB")) book++;
        tiles.findViewHolderForAdapterPosition(book).itemView.performClick();

        Intent next = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(AddressBook.class.getName(), next.getComponent().getClassName());
        assertEquals("INR", next.getStringExtra("fiat"));
        assertEquals("IN", next.getStringExtra("region"));
        // Opening another screen from a tile sets goingToOtherActivity to 1 in preferences.
        assertEquals("1", prefs.getString("goingToOtherActivity"));
    }
}
