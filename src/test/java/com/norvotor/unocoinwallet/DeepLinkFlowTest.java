/*
 * Checks that an external link delivered to a running, signed-in dashboard switches its pager to
 * the More tab and starts the trading guide. The test keeps the ActivityController so a second
 * Intent can be delivered with newIntent, as it would be to an app that is already open.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** An external link to support/trading-faq reaching the signed-in dashboard selects the More tab and opens the trading guide. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkFlowTest extends WithServer {

    @Test
    public void tradingFaqLinkOpensTheTradingGuideOnTheMoreTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("is_first_time", "1");
        Store store = WalletServer.store();
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE",
                store.newToken(store.createUser("+919800000211", "secret123", "IN"))));
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup();
        DashboardActivity dashboard = controller.get();
        // The server's profile arriving is the signal that links can be routed.
        waitFor(() -> !prefs.getString("user_profile").equals("0")); // the server's profile arrived: links are routed
        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        // Before the link arrives, the pager is on its first tab.
        assertEquals(0, dashboard.viewPager.getCurrentItem());

        // as a browser hands the link to the running app
        controller.newIntent(new Intent(app, DashboardActivity.class).putExtra("FROM", "EXTERNAL_LINK")
                .putExtra("link", "https://acme.example/in/support/trading-faq"));
        // Idling runs the work the new Intent posted, so the tab change and the start are recorded
        // before the asserts.
        ShadowLooper.idleMainLooper();
        // Index 4 is the More tab, the fifth page.
        assertEquals(4, dashboard.viewPager.getCurrentItem());
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TradingGuide.class.getName(), next.getComponent().getClassName());
        // Opening the guide also writes "1" under goingToOtherActivity in preferences.
        assertEquals("1", prefs.getString("goingToOtherActivity"));
    }
}
