/*
 * Checks the maintenance page in two ways. In the first test, with the server in maintenance, any
 * request from the shop hub gets a 503. The hub then starts the maintenance page for result and
 * finishes. The page shows the server's message, and once maintenance is switched off its health
 * poll opens the dashboard. In the second test, a notice written to the Firebase health-check path
 * must still reach a page that was paused and resumed.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** A 503 reply opens the maintenance page with the server's message; once the API answers again it opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceFlowTest extends WithServer {

    @AfterClass
    public static void endMaintenance() {
        // Clearing maintenance after the class means later test classes do not get 503 replies,
        // even if a test here failed before it switched maintenance off.
        WalletServer.setMaintenance(null);
    }

    @Test
    public void serverMessageIsShownUntilTheApiAnswersThenTheDashboardOpens() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000114", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", WalletServer.store().newToken(user));
        WalletServer.setMaintenance("Upgrading our systems, back at 5 pm");

        // any screen whose request gets the 503, here the shop hub
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("fiat", "INR")).setup().get();
        // The maintenance page is started for result, so it is looked for in the for-result queue.
        waitFor(() -> shadowOf(shop).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(MaintenancePage.class.getName(), intent.getComponent().getClassName());
        assertTrue(shop.isFinishing());
        // Removing the same start from the plain list keeps a later getNextStartedActivity from
        // returning it again.
        shadowOf(shop).getNextStartedActivity(); // the same start, off the plain list too

        MaintenancePage page = Robolectric.buildActivity(MaintenancePage.class, intent).setup().get();
        assertEquals("Upgrading our systems, back at 5 pm", ((TextView) page.findViewById(R.id.maintenance_message)).getText().toString());

        // The dashboard opens only after maintenance ends, because the page keeps polling for as
        // long as the server answers 503.
        WalletServer.setMaintenance(null); // the health poll (3 s after resume) now gets a 200
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aHealthCheckNoticeReachesThePageAfterItIsPausedAndResumed() {
        ActivityController<MaintenancePage> controller = Robolectric.buildActivity(MaintenancePage.class,
                new Intent(RuntimeEnvironment.getApplication(), MaintenancePage.class)).setup();
        // The notice is written only after the resume, so the listener that is active after resume
        // is the one that must deliver it.
        controller.pause().resume(); // e.g. the screen is turned off and on again

        try {
            FirebaseDatabase.getInstance().getReference("system-configuration/health-check")
                    .setValue(Map.of("is_site_under_maintenance", 1, "data", Map.of("content", "Back at 6 pm")));
            ShadowLooper.idleMainLooper();
            assertEquals("Back at 6 pm", ((TextView) controller.get().findViewById(R.id.maintenance_message)).getText().toString());
        } finally {
            // The whole system-configuration node is removed so that the maintenance flag does not
            // reach later tests.
            FirebaseDatabase.getInstance().getReference("system-configuration").removeValue();
        }
    }
}
