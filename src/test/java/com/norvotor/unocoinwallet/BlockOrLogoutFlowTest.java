package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Log out of all other devices (this session stays), then block the account (every session ends). */
@RunWith(RobolectricTestRunner.class)
public class BlockOrLogoutFlowTest extends WithServer {

    private static BlockOrLogoutActivity open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockOrLogoutActivity.class);
        intent.putExtra("page", page); // as the security menu passes it
        BlockOrLogoutActivity screen = Robolectric.buildActivity(BlockOrLogoutActivity.class, intent).setup().get();
        screen.findViewById(R.id.idButtonAction).performClick();
        return screen;
    }

    @Test
    public void logoutOfOtherDevicesThenBlockTheAccount() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000089", "Secret1234", "IN");
        String other = store.newToken(user); // a session on another device
        String mine = store.newToken(user);
        // signed in: the token kept encrypted, as OtpActivityCallback stores it
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", mine));

        BlockOrLogoutActivity logout = open("LAD");
        waitFor(() -> logout.statusCode == 200);
        assertFalse(store.tokens.containsKey(other));
        assertTrue(store.tokens.containsKey(mine));
        logout.yesButton.performClick(); // "OK": this device stays signed in, the screen stays
        assertFalse(logout.isFinishing());

        BlockOrLogoutActivity block = open("BMA");
        waitFor(() -> block.statusCode == 200);
        assertEquals(Boolean.TRUE, user.profile.get("blocked"));
        assertFalse(store.tokens.containsValue(user.id));
        block.yesButton.performClick(); // "OK" on the message: the app logs out
        assertTrue(block.isFinishing());
        assertEquals(103, shadowOf(block).getResultCode());
        assertEquals("logout", shadowOf(block).getResultIntent().getStringExtra("message"));
    }
}
