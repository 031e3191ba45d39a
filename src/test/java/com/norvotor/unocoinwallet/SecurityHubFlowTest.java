/*
 * Opens EditProfile the way the dashboard does, for a user whose server record has gaEnabled set.
 * It waits until the activity has taken in that 2FA state and checks that the profile was cached
 * in preferences. It then checks that the menu's 2FA row offers to disable it and opens
 * OTPActivity with the disable source and the 2FA requirement.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The security menu reads the user's 2FA state from the server; its 2FA entry then opens the OTP screen to turn it off. */
@RunWith(RobolectricTestRunner.class)
public class SecurityHubFlowTest extends WithServer {

    @Test
    public void twoFactorEntryFollowsTheServersStateAndOpensTheOtpScreen() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000084", "secret123", "IN");
        user.gaEnabled = true;
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));

        // the dashboard's "SS" entry (openEditProfile)
        EditProfile hub = Robolectric.buildActivity(EditProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfile.class).putExtra("page", "dashboard")).setup().get();
        // The menu label is only final once the activity has read the server's 2FA state.
        waitFor(() -> hub.is2faEnabled);
        // The profile reply is cached under user_profile, with this user first in its users array.
        assertEquals(user.id, new JSONObject(prefs.getString("user_profile")).getJSONArray("users").getJSONObject(0).getInt("id"));
        RecyclerView menu = hub.findViewById(R.id.editProfileRecycler);
        // Exact 1080 by 1920 specs give the list a real size, so its rows get view holders.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        int row = 0;
        while (!"2FA".equals(hub.MENU.get(row).getSlug())) row++;
        assertEquals(hub.getString(R.string.staticMoreDisable2FA), hub.MENU.get(row).getLabel());

        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("disable_2fa", next.getStringExtra("SRC"));
        assertEquals("2FA", next.getStringExtra("RQD"));
    }
}
