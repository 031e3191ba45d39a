/*
 * Changes the password through ChangePassword and OTPActivity against the wallet server. The form
 * sends the old, new and confirmation passwords, and the screen asks for an OTP. Only after that
 * code is accepted does the server hold the new password. The test then plays OTPActivity's result
 * back into ChangePassword, which finishes with the same 103 code and logout message that the
 * block flow returns.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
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

import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Change password: old, new and confirmation, then the SMS OTP; the server keeps the new password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFlowTest extends WithServer {

    @Test
    public void passwordsThenOtpChangeThePassword() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000041", "OldSecret1", "IN");
        // signed in: the token kept encrypted, as OtpActivityCallback stores it
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        // the profile screen's "Change password" entry
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePassword.class)).setup().get();
        ((EditText) change.findViewById(R.id.oldPasswordEditTxt)).setText("OldSecret1");
        ((EditText) change.findViewById(R.id.newPasswordEditTxt)).setText("NewSecret2");
        ((EditText) change.findViewById(R.id.confirmPasswordEditTxt)).setText("NewSecret2");
        change.findViewById(R.id.changePasswordBtn).performClick();
        waitFor(() -> shadowOf(change).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(change).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        // change_password tells the shared OTPActivity which request the code confirms.
        assertEquals("change_password", otpIntent.getStringExtra("SRC"));
        assertEquals("OldSecret1", user.password); // not before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        // Takes the code the server issued last, the one the SMS would carry.
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        waitFor(() -> otp.httpStatus == 200);
        assertEquals("NewSecret2", user.password);
        otp.yesButton.performClick(); // "OK" on the success message
        assertTrue(otp.isFinishing());
        // After its OK, OTPActivity sets 1099 with a success message. The next step passes exactly
        // these back to ChangePassword.
        assertEquals(1099, shadowOf(otp).getResultCode());
        assertEquals("success", shadowOf(otp).getResultIntent().getStringExtra("message"));

        shadowOf(change).receiveResult(otpIntent, 1099, shadowOf(otp).getResultIntent());
        // Runs the work posted by the result handling before checking that the screen has
        // finished.
        ShadowLooper.idleMainLooper();
        assertTrue(change.isFinishing());
        // ChangePassword answers the OTP success by finishing with 103 and a logout message, the
        // same result BlockOrLogoutActivity gives after blocking.
        assertEquals(103, shadowOf(change).getResultCode());
        assertEquals("logout", shadowOf(change).getResultIntent().getStringExtra("message"));
    }
}
