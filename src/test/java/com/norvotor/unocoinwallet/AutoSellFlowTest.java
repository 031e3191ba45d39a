/*
 * Switches auto-sell on from the AutoSell screen and checks both sides. The server profile's
 * auto_sell flag must be set. After the confirmation sheet's yes button reloads the profile, the
 * screen must show itself enabled, with the user's BTC address and a disable label. The user
 * profile is fetched and saved into preferences before the screen starts.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import crypto.cipher.util.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Switch auto-sell on; the server stores it and the screen then shows the auto-sell address. */
@RunWith(RobolectricTestRunner.class)
public class AutoSellFlowTest extends WithServer {

    @Test
    public void enablingAutoSellIsStoredAndShowsTheAddress() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000341", "secret123", "IN");
        // This BTC address is the one the enabled screen must display at the end.
        user.addresses.put("BTC", "bc1qautosell0000000000000000000000000341");
        String token = store.newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // The stored token is encrypted with CipherUtil, while the profile request below sends the
        // plain token as a Bearer header.
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", token));
        // the profile the dashboard keeps, as AutoSellCallback saves it
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");

        // as the "AS" menu tile (DashboardActivity) opens it
        AutoSell autoSell = Robolectric.buildActivity(AutoSell.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoSell.class)).setup().get();
        assertTrue(!autoSell.enabled);
        autoSell.findViewById(R.id.enable_disable_btn).performClick();
        waitFor(() -> autoSell.bottomSheetDialog.isShowing());
        assertEquals("Auto-sell enabled", autoSell.messageView.getText().toString());
        // String.valueOf makes the check hold whether the server keeps the flag as a number or as
        // a string.
        assertEquals("1", String.valueOf(user.profile.get("auto_sell")));

        autoSell.bottomSheetDialog.findViewById(R.id.btnYes).performClick(); // reloads the profile
        waitFor(() -> autoSell.enabled);
        assertEquals("bc1qautosell0000000000000000000000000341", autoSell.addressText.getText().toString());
        // Once auto-sell is enabled, the button offers the opposite action and shows the
        // staticDisable label.
        assertEquals(autoSell.getString(R.string.staticDisable), autoSell.enableDisableButton.getText().toString());
    }
}
