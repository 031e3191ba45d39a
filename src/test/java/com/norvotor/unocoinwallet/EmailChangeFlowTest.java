/*
 * Drives an e-mail change end to end against the in-process wallet server. The change screen
 * starts an OTP screen for the SMS code, and that screen starts a second OTP screen for the mailed
 * code. Only the second code makes the server store the address. Each screen's result is then
 * handed back, in reverse order, to the screen that started it, so that each one finishes and the
 * change screen ends with result code 103.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Change e-mail: the new address, the SMS OTP, then the code mailed to it; the server keeps the new address. */
@RunWith(RobolectricTestRunner.class)
public class EmailChangeFlowTest extends WithServer {

    /**
     * Builds and resumes an OTP screen and submits the code the server issued most recently, so it
     * must be called right after the step that made the server send that code.
     */
    private static OTPActivity enterCode(Intent otpIntent) {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        return otp;
    }

    @Test
    public void newAddressThenSmsAndMailCodesChangeTheEmail() throws Exception {
        Store store = WalletServer.store();
        // A fresh user with no e-mail, so the null check below shows that the SMS code alone
        // changes nothing.
        Store.User user = store.createUser("+919800000086", "Secret1234", "IN");
        // signed in: the token kept encrypted, as OtpActivityCallback stores it
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        EmailChange change = Robolectric.buildActivity(EmailChange.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailChange.class)).setup().get();
        ((EditText) change.findViewById(R.id.userNameEditTxt)).setText("new.mail@example.com");
        change.findViewById(R.id.changeEmailRequest).performClick();
        // The request runs on another thread, so the test polls until the change screen has queued
        // the OTP screen; peeking leaves it queued for the read below.
        waitFor(() -> shadowOf(change).peekNextStartedActivityForResult() != null);
        // The whole entry is kept, not just its intent, because its request code routes the SMS
        // screen's result back at the end.
        ShadowActivity.IntentForResult smsStart = shadowOf(change).getNextStartedActivityForResult();
        Intent smsIntent = smsStart.intent;
        assertEquals(OTPActivity.class.getName(), smsIntent.getComponent().getClassName());
        assertEquals("change_email", smsIntent.getStringExtra("SRC"));
        assertEquals("OTP", smsIntent.getStringExtra("RQD"));

        OTPActivity sms = enterCode(smsIntent);
        waitFor(() -> shadowOf(sms).peekNextStartedActivityForResult() != null);
        Intent mailIntent = shadowOf(sms).getNextStartedActivityForResult().intent;
        assertEquals("change_email", mailIntent.getStringExtra("SRC"));
        assertEquals("emailOTP", mailIntent.getStringExtra("RQD"));
        assertNull(user.email); // not before the mailed code

        OTPActivity mail = enterCode(mailIntent);
        // Status 200 marks the server's answer to the mailed code, so reading the stored address
        // any earlier could race that call.
        waitFor(() -> mail.httpStatus == 200);
        assertEquals("new.mail@example.com", user.email);
        mail.yesButton.performClick(); // "OK" on the success message
        assertTrue(mail.isFinishing());
        assertEquals("success", shadowOf(mail).getResultIntent().getStringExtra("message"));

        // Results are not passed between separately built activities here, so the mail screen's
        // code and intent are handed over by hand, and idling the looper lets the SMS screen act
        // on them.
        shadowOf(sms).receiveResult(mailIntent, shadowOf(mail).getResultCode(), shadowOf(mail).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(sms.isFinishing());
        // by its request code: both OTP intents look alike to Robolectric, which keeps only the later one's
        change.getActivityResultRegistry().dispatchResult(smsStart.requestCode, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(change.isFinishing());
        // The change screen's own result after the SMS screen's result reached it.
        assertEquals(103, shadowOf(change).getResultCode());
    }
}
