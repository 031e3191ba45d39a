/*
 * Turns two-factor authentication on and off through the screens against the test server. A user
 * is signed up through the API, using the server's last OTP, and its token is saved. Enable2FA
 * then shows a secret and takes the matching TOTP code, and it starts OTPActivity with SRC
 * enable_2fa; the SMS OTP typed there switches the stored user's gaEnabled on. Disabling reuses
 * OTPActivity with SRC disable_2fa and a D2FA request, this time confirmed with a TOTP code.
 * typeCode is the shared step that submits a code and confirms the success message.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Turn two-factor authentication on (authenticator code, then the SMS OTP) and off again (authenticator code). */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorFlowTest extends WithServer {

    /**
     * The method waits for a 200 status from the submit, then presses yesButton and requires the
     * activity to finish. The activity is returned so the caller can read its result code and
     * result intent.
     */
    private static OTPActivity typeCode(Intent intent, String code) throws InterruptedException {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
        submitOtp(otp, code);
        waitFor(() -> otp.httpStatus == 200);
        otp.yesButton.performClick();
        assertTrue(otp.isFinishing());
        return otp;
    }

    @Test
    public void authenticatorCodeAndOtpSwitchTwoFactorOnThenCodeSwitchesItOff() throws Exception {
        WalletApi api = ApiClient.create(null);
        api.signUp(new SignUpRequest("+919800000088", "secret123", "1", null, null, "token")).execute();
        // Signup takes two calls. The second one sends WalletServer.lastOtp() and returns a JSON
        // body whose token field becomes the saved auth token.
        String body = api.signUpWithOtp(new SignUpRequestWithOTP("+919800000088", "secret123", "1", null, null, WalletServer.lastOtp())).execute().body().string();
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", new JSONObject(body).getString("token"));
        Store.User user = WalletServer.store().findUser("+919800000088");

        Enable2FA enable = Robolectric.buildActivity(Enable2FA.class,
                new Intent(RuntimeEnvironment.getApplication(), Enable2FA.class)).setup().get();
        waitFor(() -> enable.dataLoaded);
        String secret = enable.addressText.getText().toString(); // the secret shown to copy into an authenticator
        assertNotNull(enable.qrCodeImage.getDrawable()); // and its QR code
        // Enable is clicked once before the code is typed and once after. The second click, with a
        // TOTP computed from the shown secret, must lead to the OTP screen.
        enable.findViewById(R.id.enable_btn).performClick();
        ((EditText) enable.findViewById(R.id.secretCodeText)).setText(WalletServer.totp(secret));
        enable.findViewById(R.id.enable_btn).performClick();
        waitFor(() -> shadowOf(enable).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(enable).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("enable_2fa", otpIntent.getStringExtra("SRC"));
        // 2FA is still off at this point: the authenticator code alone does not enable it until
        // the OTP screen succeeds.
        assertFalse(user.gaEnabled);

        OTPActivity on = typeCode(otpIntent, WalletServer.lastOtp());
        assertTrue(user.gaEnabled);
        assertEquals(secret, user.gaSecret);
        // Robolectric does not pass the OTP activity's result back to Enable2FA on its own, so it
        // is delivered by hand. Enable2FA then finishes with the message logout.
        shadowOf(enable).receiveResult(otpIntent, shadowOf(on).getResultCode(), shadowOf(on).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(enable.isFinishing());
        assertEquals("logout", shadowOf(enable).getResultIntent().getStringExtra("message"));

        // Off, as the profile's 2FA row opens it while 2FA is on
        UserProfileActionRequest request = new UserProfileActionRequest();
        // An empty request map with type D2FA is sent together with RQD 2FA. The code typed is a
        // TOTP from the same secret, not an SMS OTP.
        request.setRequest(new HashMap<>());
        request.setType("D2FA");
        typeCode(new Intent(RuntimeEnvironment.getApplication(), OTPActivity.class).putExtra("SRC", "disable_2fa")
                .putExtra("REQUEST", request).putExtra("RQD", "2FA"), WalletServer.totp(secret));
        assertFalse(user.gaEnabled);
    }
}
