/*
 * Each test creates a server user with a KYC flag in its profile, builds the dashboard and waits
 * for the re-KYC dialog it shows. The test empties the queue of started activities before tapping
 * Proceed. It then checks the target: the document upload with the vendor reply when re_kyc is
 * set, or the UpdateKYC form for the named step when kyc_required is set.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * A user the server marks for re-KYC is asked on the dashboard; Proceed sends the vendor request and opens the document upload with its reply.
 * A verified user the server asks for one KYC step again is asked for it; Proceed opens that step's form.
 */
@RunWith(RobolectricTestRunner.class)
public class ReKycFlowTest extends WithServer {

    @Test
    public void proceedOnTheReKycPromptOpensTheDocumentUpload() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000080", "secret123", "IN");
        user.verificationStatus = 0;
        // A re_kyc value of 1 is what the dashboard later exposes as reKycStatus.
        user.profile.put("re_kyc", 1);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("is_first_time", "1");
        prefs.putString("authorized_oauth_token", store.newToken(user));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).setup().get();
        // kycPopupShown is set once the profile reply has been handled and the dialog decided.
        waitFor(() -> dashboard.kycPopupShown);
        assertTrue(dashboard.reKycDialog.isShowing());
        assertEquals(1, dashboard.reKycStatus);
        // Without this drain, the intent read after Proceed could be one that start-up opened.
        while (shadowOf(dashboard).getNextStartedActivityForResult() != null) { } // drop what the start-up opened

        dashboard.reKycDialog.findViewById(R.id.rekyc_proceed_btn).performClick();
        // Proceed first sends the vendor request, so the upload starts only after its reply.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(UploadDocuments.class.getName(), next.getComponent().getClassName());
        assertEquals("individual", next.getStringExtra("account_type"));
        // The vendor reply is passed on as a JSON string, which is parsed here to read its
        // message.
        assertEquals("Details submitted", new JSONObject(next.getStringExtra("vendor_allocation")).getString("message"));
    }

    @Test
    public void aVerifiedUserAskedForAStepIsSentToItsForm() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000082", "secret123", "IN");
        // The step name is sent as the server would give it, with an underscore.
        user.profile.put("kyc_required", "PERSONAL_DETAIL");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("is_first_time", "1");
        prefs.putString("authorized_oauth_token", store.newToken(user));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).setup().get();
        waitFor(() -> dashboard.kycPopupShown);
        assertTrue(dashboard.reKycDialog.isShowing());
        // The dialog shows the step name with the underscore turned into a space.
        assertEquals("Please upload your PERSONAL DETAIL to continue trading",
                ((TextView) dashboard.reKycDialog.findViewById(R.id.rekyc_message)).getText().toString());
        while (shadowOf(dashboard).getNextStartedActivityForResult() != null) { } // drop what the start-up opened

        dashboard.reKycDialog.findViewById(R.id.rekyc_proceed_btn).performClick();
        // Here no wait is needed, since the step's form is started within the click itself.
        Intent next = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(UpdateKYC.class.getName(), next.getComponent().getClassName());
        assertEquals("PERSONAL_DETAIL", next.getStringExtra("TYPE"));
    }
}
