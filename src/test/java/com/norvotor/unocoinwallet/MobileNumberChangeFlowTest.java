/*
 * Exercises the mobile number change screen against the test server, once for an Indian account
 * and once for a Nigerian one. Each test needs a stored token and a platform_info entry, kept as
 * the login screen keeps them. The screen combines the typed local number with that entry's ISD
 * code and sends the change, after which the server's user record holds the prefixed number. The
 * first test creates its account through the sign-up and OTP endpoints rather than the store. It
 * also checks that confirming the success message finishes the screen with result 103.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Change the account's mobile number; the server holds the new number (ISD prefixed). */
@RunWith(RobolectricTestRunner.class)
public class MobileNumberChangeFlowTest extends WithServer {

    @Test
    public void newNumberIsStoredByTheServerAndTheScreenReportsSuccess() throws Exception {
        WalletApi api = ApiClient.create(null);
        api.signUp(new SignUpRequest("+919800000087", "secret123", "1", null, null, "token")).execute();
        // The OTP sign-up needs the code the server issued last, read back with lastOtp. Its JSON
        // reply carries the token stored below.
        String body = api.signUpWithOtp(new SignUpRequestWithOTP("+919800000087", "secret123", "1", null, null, WalletServer.lastOtp())).execute().body().string();
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", new JSONObject(body).getString("token"));
        // The server's first platform is kept as JSON, and the screen takes the ISD code it
        // prefixes from this entry.
        prefs.putString("platform_info", new Gson().toJson(api.getPlatforms().execute().body().get(0))); // as the login screen keeps it
        Store.User user = WalletServer.store().findUser("+919800000087");

        MobileNumberChange change = Robolectric.buildActivity(MobileNumberChange.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileNumberChange.class)).setup().get();
        ((EditText) change.findViewById(R.id.userNameEditTxt)).setText("9800000187");
        change.findViewById(R.id.changeMobileRequest).performClick();
        // Polling maxLength until it holds 200 is how the test waits for the change request's
        // reply to be handled.
        waitFor(() -> change.maxLength == 200);
        // The stored number is ISD code 91 followed by the ten typed digits, with no plus sign.
        assertEquals("919800000187", user.mobile);
        change.yesButton.performClick();
        assertTrue(change.isFinishing());
        assertEquals(103, shadowOf(change).getResultCode());
        assertEquals("success", shadowOf(change).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void aNigerianNumberOfTenDigitsIsAccepted() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+2348031100088", "secret123", "NG");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));
        // The platform entry is rewritten with country NG and ISD 234, so the screen prefixes 234
        // instead of the first platform's code.
        prefs.putString("platform_info", new JSONObject(new Gson().toJson(ApiClient.create(null).getPlatforms().execute().body().get(0)))
                .put("country_code", "NG").put("isd_code", "234").toString()); // as the login screen keeps a picked country

        MobileNumberChange change = Robolectric.buildActivity(MobileNumberChange.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileNumberChange.class)).setup().get();
        ((EditText) change.findViewById(R.id.userNameEditTxt)).setText("8031100089");
        change.findViewById(R.id.changeMobileRequest).performClick();
        waitFor(() -> change.maxLength == 200);
        // Ten typed digits behind 234 give thirteen stored digits, which shows a ten-digit
        // Nigerian number passes the screen's checks.
        assertEquals("2348031100089", user.mobile);
    }
}
