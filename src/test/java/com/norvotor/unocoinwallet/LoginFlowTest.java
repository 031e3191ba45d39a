/*
 * Logs in with a mobile number and password through the login screen, then with the SMS OTP,
 * against the test server. The account is created first through the API client, and its session
 * token is removed. The token stored after login can then only come from the login itself. The OTP
 * result is passed back to the login screen, which must start the dashboard and finish.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Log in with mobile number and password, then the SMS OTP; the server's token is stored. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends WithServer {

    @Test
    public void passwordThenOtpStoresTheServersTokenAndOpensTheDashboard() throws Exception {
        WalletApi api = ApiClient.create(null);
        // Signing up takes two calls. The first makes the server send an OTP, and the second sends
        // that OTP back to complete the account.
        api.signUp(new SignUpRequest("+919800000011", "secret123", "1", null, null, "token")).execute();
        api.signUpWithOtp(new SignUpRequestWithOTP("+919800000011", "secret123", "1", null, null, WalletServer.lastOtp())).execute();
        Store.User user = WalletServer.store().findUser("+919800000011");
        // Without clearing the tokens, the size check below would also count the sign-up's token.
        WalletServer.store().tokens.clear(); // the sign-up session ends: only the login's token is left to find

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        waitFor(() -> login.isRetry); // platforms loaded
        ((EditText) login.findViewById(R.id.userNameEditTxt)).setText("9800000011");
        ((EditText) login.findViewById(R.id.passwordEditTxt)).setText("secret123");
        // The number is typed without the country code that the account was created with.
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("login", otpIntent.getStringExtra("SRC"));

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        // The OTP screen finishes by itself once the server accepts the code, so the test waits
        // for that instead of for a status.
        waitFor(otp::isFinishing);
        assertEquals(1099, shadowOf(otp).getResultCode());
        Intent result = shadowOf(otp).getResultIntent();
        assertEquals("success", result.getStringExtra("message"));

        // The token is read from the preferences the app wrote. It must map to the same User
        // object, not just to an equal one.
        String stored = new PreferenceStore(login).getString("authorized_oauth_token");
        assertEquals(1, WalletServer.store().tokens.size());
        assertSame(user, WalletServer.store().byToken(stored));

        // The 1099 result is delivered to the login screen by hand. The login screen then starts
        // the dashboard and finishes.
        shadowOf(login).receiveResult(otpIntent, 1099, result);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
