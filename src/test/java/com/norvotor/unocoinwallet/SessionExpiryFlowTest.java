/*
 * Checks that an expired session signs the user out. A user and token are created in the server's
 * store, and the token and a mode setting are saved in preferences. The token is then deleted on
 * the server, so the next authenticated request fails. Opening NotificationSettings makes that
 * request. After the sign-in-again sheet is confirmed, both preferences read "0" and the dashboard
 * is the next activity started.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Session expiry: a signed-in screen whose request the server answers 401 logs the user out and reopens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryFlowTest extends WithServer {

    @Test
    public void requestAnsweredUnauthenticatedLogsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Store store = WalletServer.store();
        String token = store.newToken(store.createUser("+919800000113", "Secret1234", "IN"));
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("authorized_oauth_token", token);
        prefs.putString("mode_settings", "1");
        // Only the server forgets the token, so preferences still hold a token the app treats as
        // valid.
        store.tokens.remove(token); // the session expired on the server

        NotificationSettings settings = Robolectric.buildActivity(NotificationSettings.class,
                new Intent(app, NotificationSettings.class)).setup().get();
        // The wait ends only when the sheet is up, so the message text can be read right after.
        waitFor(() -> settings.bottomSheetDialog.isShowing()); // the 401 reply asks to sign in again
        assertEquals(settings.getString(R.string.session_error), settings.messageView.getText().toString());
        settings.yesButton.performClick(); // "OK"

        // Logging out writes "0" rather than removing the keys, so the assertions compare with
        // that string.
        assertEquals("0", prefs.getString("authorized_oauth_token"));
        assertEquals("0", prefs.getString("mode_settings"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }
}
