/*
 * Runs a signed-in logout end to end against WalletServer. A user is signed up through the real
 * API client and confirmed with the server's last OTP, and the returned token is stored encrypted
 * before DashboardActivity is built. The More page's logout button opens the dashboard's bottom
 * sheet, and its yes button confirms. The test then waits until the server has dropped the token
 * and the dashboard is finishing. Finally it checks that the stored token reads "0" and that a new
 * DashboardActivity was started.
 */
package com.norvotor.unocoinwallet.fragments;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.WithServer;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import api.ApiClient;
import api.WalletApi;
import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.WalletServer;

/** Log out: the More tab's "Log out", confirmed, ends the server session, clears the app's store, reopens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LogoutFlowTest extends WithServer {

    @Test
    public void confirmedLogOutEndsTheSessionAndClearsTheStore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WalletApi api = ApiClient.create(null);
        // The first call makes the server issue an OTP, which is read back with
        // WalletServer.lastOtp(). The second call repeats the same number and password with that
        // OTP, and its JSON body carries the session token.
        api.signUp(new SignUpRequest("+919800000131", "secret123", "1", null, null, "token")).execute();
        String token = new JSONObject(api.signUpWithOtp(new SignUpRequestWithOTP("+919800000131", "secret123", "1", null, null,
                WalletServer.lastOtp())).execute().body().string()).getString("token");
        PreferenceStore prefs = new PreferenceStore(app);
        // signed in: the token kept encrypted, as OtpActivityCallback stores it
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", token));
        prefs.putString("is_first_time", "1");

        // the intent LoginActivity gives after the login
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        dashboard.viewPager.setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        // The fragment shown on page 4, found by tag once the looper has idled.
        MoreFragment more = (MoreFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f4");
        View logOut = more.getView().findViewById(R.id.logOutBtn);
        // The logout button must be visible in this signed-in state before it is clicked.
        assertEquals(View.VISIBLE, logOut.getVisibility());
        logOut.performClick();
        assertTrue(dashboard.bottomSheetDialog.isShowing());
        dashboard.yesButton.performClick(); // "Yes"

        // Logout runs asynchronously against the server, so both conditions are polled together:
        // the server store no longer resolves the token, and the dashboard has called finish.
        waitFor(() -> WalletServer.store().byToken(token) == null && dashboard.isFinishing());
        // The cleared token reads back as "0", the same value the ticker test waits on for a key
        // that has not been written yet.
        assertEquals("0", prefs.getString("authorized_oauth_token"));
        // Other activities may be started along the way, and they are skipped until the restart of
        // DashboardActivity is found. If none is found, next ends up null and the following
        // assertion throws a NullPointerException.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(DashboardActivity.class.getName()))
            next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }
}
