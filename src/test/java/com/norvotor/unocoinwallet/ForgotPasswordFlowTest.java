/*
 * Walks the forgot-password chain of three screens: number entry, OTP, then new password. Each
 * screen starts the next one for a result. A platform entry is saved first, as the country choice
 * would save it. Robolectric only records started activities, so the test builds each next screen
 * from the captured intent. It then returns results down the chain by hand: the reset result
 * finishes the OTP screen, and the OTP screen's result finishes the forgot screen with code 1098.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Forgot password of a mobile account: number, SMS OTP, new password twice; the server keeps the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFlowTest extends WithServer {

    @Test
    public void numberOtpAndNewPasswordResetThePassword() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000031", "OldSecret1", "IN");
        // getPlatforms runs synchronously through execute, and the first entry of the reply is
        // stored as JSON under platform_info.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("platform_info",
                new Gson().toJson(ApiClient.create(null).getPlatforms().execute().body().get(0))); // India, as the country choice keeps it
        // Any work queued on the main looper so far runs before the first screen is built.
        ShadowLooper.idleMainLooper();

        // LoginActivity's "Forgot password" link
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)).setup().get();
        ((EditText) forgot.findViewById(R.id.userNameEditTxt)).setText("9800000031");
        forgot.findViewById(R.id.forgot_pwd_btn).performClick();
        // The OTP screen is started only once the server has answered the number, hence the wait;
        // peek leaves the intent queued for the get that follows.
        waitFor(() -> shadowOf(forgot).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(forgot).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("forgot_pwd", otpIntent.getStringExtra("SRC"));

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        waitFor(() -> shadowOf(otp).peekNextStartedActivityForResult() != null);
        Intent resetIntent = shadowOf(otp).getNextStartedActivityForResult().intent;
        assertEquals(ResetPasswordForPhone.class.getName(), resetIntent.getComponent().getClassName());
        // The number passes from screen to screen exactly as typed, without the country prefix the
        // account was created with.
        assertEquals("9800000031", resetIntent.getStringExtra("MOBILE"));

        ResetPasswordForPhone reset = Robolectric.buildActivity(ResetPasswordForPhone.class, resetIntent).setup().get();
        assertEquals("9800000031", reset.userNameField.getText().toString()); // the number the user typed
        ((EditText) reset.findViewById(R.id.newPasswordEditTxt)).setText("NewSecret2");
        ((EditText) reset.findViewById(R.id.confirmNewPasswordEditTxt)).setText("NewSecret2");
        reset.findViewById(R.id.reset_pwd_btn).performClick();
        // resultCode is the HTTP status of the reset call, so 200 means the server accepted the
        // new password.
        waitFor(() -> reset.resultCode == 200);
        assertEquals("NewSecret2", user.password);
        reset.yesButton.performClick(); // "OK" on the success message
        assertTrue(reset.isFinishing());
        assertEquals(102, shadowOf(reset).getResultCode());
        assertEquals("success", shadowOf(reset).getResultIntent().getStringExtra("message"));

        // Results travel one step back at a time. The reset result finishes the OTP screen. The
        // OTP screen's own code and intent, whatever they are, are then handed to the forgot
        // screen.
        shadowOf(otp).receiveResult(resetIntent, 102, shadowOf(reset).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(otp.isFinishing());
        shadowOf(forgot).receiveResult(otpIntent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(forgot.isFinishing());
        // 1098 is the code the forgot screen returns after the whole chain succeeds.
        assertEquals(1098, shadowOf(forgot).getResultCode());
        assertEquals("success", shadowOf(forgot).getResultIntent().getStringExtra("message"));
    }
}
