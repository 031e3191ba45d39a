/*
 * Signs a server user in by writing its token and the platform info into preferences, then opens
 * the profile screen. The test waits for the server's user id to be shown, then checks the name,
 * email, social link and verification label. Tapping KYC has to start the document upload with an
 * individual account type and the vendor reply.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The profile shows the server's details and verification state; its KYC button leads on to the document upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFlowTest extends WithServer {

    @Test
    public void theServersDetailsAreShownAndKycLeadsToTheUpload() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000077", "secret123", "IN");
        user.name = "Ravi Shah";
        user.email = "ravi@localhost";
        // Status 0 is what the unverified label asserted below is checked against.
        user.verificationStatus = 0;
        user.level = 2;
        // The profile stores only the bare handle under a dotted key; the screen builds the full
        // profile link from it.
        user.profile.put("social_media.handle", "ravishah");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));
        // Uses the first platform the server returns, so the server must list at least one.
        prefs.putString("platform_info", new Gson().toJson(ApiClient.create(null).getPlatforms().execute().body().get(0))); // as the login screen keeps it

        // the dashboard's "PRO" entry (openProfile)
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        // The id is the wait condition because it appears only after the server reply; the other
        // fields are checked after it.
        waitFor(() -> String.valueOf(user.id).equals(profile.userIdText.getText().toString()));
        assertEquals("Ravi Shah", profile.nameText.getText().toString());
        assertEquals("ravi@localhost", profile.emailText.getText().toString());
        assertEquals("https://twitter.com/ravishah", profile.twitterIdText.getText().toString());
        assertEquals(profile.getString(R.string.lblUnverified), profile.verificationStatusText.getText().toString());

        profile.kycButton.performClick();
        // The KYC tap goes through a server request before the upload starts, hence the wait.
        waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(UploadDocuments.class.getName(), next.getComponent().getClassName());
        assertEquals("individual", next.getStringExtra("account_type"));
        // The extra holds the whole vendor reply as JSON, so only its message text is looked for.
        assertTrue(next.getStringExtra("vendor_allocation").contains("Details submitted"));
    }
}
