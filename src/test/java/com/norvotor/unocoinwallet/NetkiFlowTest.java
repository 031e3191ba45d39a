/*
 * Drives the wallet name screen against the test server. Typing a name and tapping enable stores
 * one netki entry for the user. Confirming the success message fetches the profile again into
 * preferences and redraws the screen. After the reload the enable layout is hidden, the
 * disable/update layout is shown, and the field holds the stored name.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Enable a Netki wallet name; the server holds it and the screen reloads the profile and shows it. */
@RunWith(RobolectricTestRunner.class)
public class NetkiFlowTest extends WithServer {

    @Test
    public void enabledNameIsStoredByTheServerAndShownAfterReload() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000071", "Secret1234", "IN");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));

        NetkiActivity netki = Robolectric.buildActivity(NetkiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NetkiActivity.class)).setup().get();
        ((EditText) netki.findViewById(R.id.netkiText)).setText("alice.wallet");
        netki.findViewById(R.id.enable_btn).performClick();
        // resultCode holds the status of the enable request's reply, and 200 is the reply after
        // which the name is stored on the server.
        waitFor(() -> netki.resultCode == 200);
        assertEquals(1, user.list("netki").size());
        assertEquals("alice.wallet", user.list("netki").get(0).get("name"));

        netki.yesButton.performClick(); // "OK" on the success message: the profile is fetched again
        // The test treats "0" as the unsaved value of user_profile, so the wait ends once the
        // fetched profile has been written.
        waitFor(() -> !"0".equals(prefs.getString("user_profile")));
        // Idling the looper lets the screen apply the reloaded profile to its views before they
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, netki.findViewById(R.id.disableUpdateLyt).getVisibility());
        assertEquals(View.GONE, netki.findViewById(R.id.enableLyt).getVisibility());
        assertEquals("alice.wallet", ((EditText) netki.findViewById(R.id.netkiText)).getText().toString());
        assertTrue(prefs.getString("user_profile").contains("alice.wallet"));
    }
}
