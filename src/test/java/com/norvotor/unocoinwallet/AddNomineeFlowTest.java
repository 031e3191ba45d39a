/*
 * Fills AddNominee, picks a relation from its bottom sheet, accepts the terms and submits. The
 * screen opens OTPActivity with SRC "nominee", and the server holds nothing yet. The OTP screen
 * submits the latest code, after which the nominee appears in the user's "nominee" list. The OTP
 * screen's result code 1099 is then handed back to AddNominee, which must finish with 103 and the
 * message "success".
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Add a nominee (name, address, gender, relation, terms), confirm with the OTP; the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class AddNomineeFlowTest extends WithServer {

    @Test
    public void nomineeConfirmedByOtpIsHeldByTheServer() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000083", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));
        // The test reads this one list object again after the OTP, so it relies on the store
        // adding to it in place.
        List<Map<String, Object>> nominees = user.list("nominee");

        AddNominee add = Robolectric.buildActivity(AddNominee.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNominee.class)).setup().get();
        add.nameInput.setText("Asha Kumar");
        add.addressInput.setText("12 MG Road, Pune");
        add.femaleButton.performClick();
        add.relationInput.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView choices = add.bottomSheet.findViewById(R.id.generic_recycler);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick(); // MOTHER
        ShadowLooper.idleMainLooper();
        add.termsCheckView.performClick();
        add.addButton.performClick();
        // The OTP screen opens only after a server reply, so the test polls for it.
        waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("nominee", otpIntent.getStringExtra("SRC"));
        assertTrue(nominees.isEmpty()); // not before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        // Waits for both the stored nominee and the 200 status seen by the OTP screen.
        waitFor(() -> !nominees.isEmpty() && otp.httpStatus == 200);
        Map<String, Object> n = nominees.get(0);
        assertEquals("Asha Kumar", n.get("nominee_name"));
        assertEquals("12 MG Road, Pune", n.get("address"));
        // The female button is sent as "F".
        assertEquals("F", n.get("gender"));
        // Case is ignored, and String.valueOf turns a missing value into "null", so the check
        // fails rather than throwing.
        assertEquals("MOTHER", String.valueOf(n.get("relationship")).toUpperCase());
        otp.yesButton.performClick(); // "OK" on the success message
        assertEquals(1099, shadowOf(otp).getResultCode());

        // Robolectric does not link the two activities, so the OTP screen's result is delivered to
        // AddNominee by hand.
        shadowOf(add).receiveResult(otpIntent, 1099, shadowOf(otp).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(add.isFinishing());
        assertEquals(103, shadowOf(add).getResultCode());
        assertEquals("success", shadowOf(add).getResultIntent().getStringExtra("message"));
    }
}
