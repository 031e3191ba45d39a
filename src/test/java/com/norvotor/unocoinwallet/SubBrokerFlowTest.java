/*
 * Covers linking a sub-broker. The first test seeds the user and a second account, stores the
 * user's token and waits for the screen's start-up replies. It then searches by the second
 * account's number, ticks two terms boxes, enables the broker and completes OTPActivity with
 * source "sub_broker". It checks that the user's sub_broker list on the server holds exactly that
 * broker with permissions "1", and that passing the result back makes the screen finish with
 * "to_dashboard". The second test only presses back and checks the result code.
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

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Find a sub-broker by mobile number, accept the terms, enable him and confirm with the OTP; the server links him; back leaves with nothing done. */
@RunWith(RobolectricTestRunner.class)
public class SubBrokerFlowTest extends WithServer {

    @Test
    public void brokerFoundByMobileIsLinkedAfterTheOtp() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000076", "Secret1234", "IN");
        Store.User broker = store.createUser("+919800000077", "Secret1234", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        SubBrokerActivity screen = Robolectric.buildActivity(SubBrokerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubBrokerActivity.class)).setup().get();
        // both start-up replies first: a status reply read after the search would clear the found broker
        waitFor(() -> screen.userDetails != null && screen.isPermissionsFetched && !screen.permissions.isEmpty());
        ((EditText) screen.findViewById(R.id.sb_search_et)).setText("9800000077");
        // The ten digits typed, without the country code, must resolve to the broker created
        // above, as the brokerId check confirms.
        screen.findViewById(R.id.sb_search_btn).performClick();
        waitFor(() -> screen.isSubBrokerAdded);
        assertEquals(String.valueOf(broker.id), screen.brokerId);
        // Only the second and third boxes are ticked, and with them the enable button must already
        // be on.
        screen.findViewById(R.id.sb_tnc_checkbox2).performClick();
        screen.findViewById(R.id.sb_tnc_checkbox3).performClick();
        assertTrue(screen.enableButton.isEnabled());
        screen.enableButton.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("sub_broker", otpIntent.getStringExtra("SRC"));
        // Nothing is linked yet: the request is sent only with the OTP.
        assertTrue(user.list("sub_broker").isEmpty()); // not before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        // The wait is on the HTTP status rather than on finishing, because the OTP screen first
        // shows a success message and sets its result only after OK is pressed.
        waitFor(() -> otp.httpStatus == 200);
        assertEquals(1, user.list("sub_broker").size());
        assertEquals(broker.id, user.list("sub_broker").get(0).get("id"));
        assertEquals("1", user.list("sub_broker").get(0).get("permissions"));
        otp.yesButton.performClick(); // "OK" on the success message
        assertEquals(1099, shadowOf(otp).getResultCode());

        // The OTP screen's result intent is delivered back by hand, and the sub-broker screen
        // answers it by finishing with "to_dashboard" for its own caller.
        shadowOf(screen).receiveResult(otpIntent, 1099, shadowOf(otp).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals("to_dashboard", shadowOf(screen).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void backReturnsToTheCallerWithNothingDone() {
        SubBrokerActivity screen = Robolectric.buildActivity(SubBrokerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubBrokerActivity.class)).setup().get();
        // Back goes through the OnBackPressedDispatcher, as a system back press would. The screen
        // finishes at once with result code 101 and does not wait for any reply.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(101, shadowOf(screen).getResultCode());
    }
}
