/*
 * Checks that notification preferences are changed on the screen and saved to the server only when
 * the screen is left. A signed-in user's four notification types load with every channel on. In
 * the first row only SMS is switched off, and in the second row the whole type is disabled.
 * Leaving through the toolbar home item saves the choices and finishes the screen with result 101
 * and message do_nothing. The user's profile then holds a channel map for each saved type.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;

import app.adapters.NotificationViewHolder;
import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Notification preferences: one channel off in one row, a whole row off, saved when leaving by toolbar home. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsFlowTest extends WithServer {

    /**
     * Reads one channel flag from the profile's notify_<type> map; for example, type 1 channel sms
     * gives 0 after the toggles. If that type was never saved, the map is null and the lookup
     * throws.
     */
    private static int channel(Store.User user, String type, String channel) {
        return ((Number) ((Map<?, ?>) user.profile.get("notify_" + type)).get(channel)).intValue();
    }

    @Test
    public void toggledChannelsAreSavedOnLeaving() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000093", "Secret1234", "IN");
        // signed in: the token kept encrypted, as OtpActivityCallback stores it
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        NotificationSettings settings = Robolectric.buildActivity(NotificationSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationSettings.class)).setup().get();
        waitFor(() -> settings.notifications.size() == 4); // every type on, as the server's defaults
        RecyclerView list = settings.findViewById(R.id.notification_recycler);
        // An exact 1080 by 1920 measure and layout creates the holders of the first two rows
        // before their buttons are clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((NotificationViewHolder) list.findViewHolderForAdapterPosition(0)).smsButton.performClick();
        ((NotificationViewHolder) list.findViewHolderForAdapterPosition(1)).enableSwitch.performClick();
        assertEquals(null, user.profile.get("notify_1")); // nothing saved before leaving

        // Home is sent through onOptionsItemSelected, as the toolbar would send it. The profile
        // checks run right after the wait for isFinishing, so the save must have finished by then.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(settings::isFinishing);
        // Row 0 is type 1, where app and email stay 1 and only sms is 0. Row 1 is type 2, with
        // every channel 0. Type 3 was not touched, and its sms is still 1.
        assertEquals(1, channel(user, "1", "app"));
        assertEquals(1, channel(user, "1", "email"));
        assertEquals(0, channel(user, "1", "sms"));
        assertEquals(0, channel(user, "2", "app"));
        assertEquals(0, channel(user, "2", "email"));
        assertEquals(0, channel(user, "2", "sms"));
        assertEquals(1, channel(user, "3", "sms"));
        assertEquals(101, shadowOf(settings).getResultCode());
        assertEquals("do_nothing", shadowOf(settings).getResultIntent().getStringExtra("message"));
    }
}
