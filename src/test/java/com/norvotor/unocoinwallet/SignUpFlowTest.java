/*
 * Walks through sign-up across two activities. SignUpActivity waits for its country list, takes a
 * number, a password and the terms box, then starts OTPActivity for a result with source
 * "sign_up". The test runs that OTP screen with the last code the server issued and checks that
 * the account now exists and matches the stored token. It then hands the OTP result back to the
 * sign-up screen, which finishes with the same code and message.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Sign up with mobile number, password and the terms, then the SMS OTP; the account exists and its token is stored. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest extends WithServer {

    @Test
    public void formThenOtpCreatesTheAccountAndStoresItsToken() throws Exception {
        // Idling the main looper first runs whatever was queued before the activity is built.
        ShadowLooper.idleMainLooper();

        // LoginActivity's "Sign up" menu item
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)).setup().get();
        waitFor(() -> signUp.isDataFetched); // countries loaded
        ((EditText) signUp.findViewById(R.id.userNameEditTxt)).setText("9800000021");
        ((EditText) signUp.findViewById(R.id.passwordEditTxt)).setText("Secret@123");
        signUp.findViewById(R.id.termsCheckBox).performClick();
        signUp.findViewById(R.id.sign_up_btn).performClick();
        // peek leaves the intent queued, so the get call on the next line can still take it.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(signUp).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("sign_up", otpIntent.getStringExtra("SRC"));
        // The account is looked up with the dial code in front of the typed number, so 9800000021
        // becomes 919800000021. It must not exist yet, because it is created only when the OTP is
        // confirmed.
        assertEquals(null, WalletServer.store().findUser("919800000021")); // not before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        // lastOtp supplies the code the server issued for this sign-up, in place of reading the
        // SMS.
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        waitFor(otp::isFinishing);
        assertEquals(1099, shadowOf(otp).getResultCode());
        Intent result = shadowOf(otp).getResultIntent();
        assertEquals("success", result.getStringExtra("message"));

        Store.User user = WalletServer.store().findUser("919800000021");
        assertNotNull(user);
        assertEquals("Secret@123", user.password);
        // The token saved in preferences must resolve to this very user object, which shows that
        // the new account's token was stored.
        assertSame(user, WalletServer.store().byToken(new PreferenceStore(signUp).getString("authorized_oauth_token")));

        // Robolectric does not send the OTP screen's result back on its own; receiveResult
        // delivers it to the sign-up screen as the system would.
        shadowOf(signUp).receiveResult(otpIntent, 1099, result);
        ShadowLooper.idleMainLooper();
        // The sign-up screen passes the OTP screen's code and message on to its own caller and
        // finishes.
        assertTrue(signUp.isFinishing());
        assertEquals(1099, shadowOf(signUp).getResultCode());
        assertEquals("success", shadowOf(signUp).getResultIntent().getStringExtra("message"));
    }
}
