/*
 * Creates a user on WalletServer and saves its token in preferences, then opens UpdateKYC for
 * ADDRESS_DETAIL and picks DigiLocker from the Aadhaar dropdown. waitFor polls for state that
 * arrives from server replies, and ShadowLooper idles run the work posted to the main thread. The
 * test ends by checking that AadhaarVerification was started with a URL built from the server's
 * base URL and the user's id.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.pojos.DropDownDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The address form offers Aadhaar by e-KYC, DigiLocker or upload; DigiLocker opens its page. */
@RunWith(RobolectricTestRunner.class)
public class AadhaarKycFlowTest extends WithServer {

    @Test
    public void digiLockerIsOfferedAndOpensItsPage() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000791", "secret123", "IN");
        // The user is logged in only through this stored token; no sign-in screen runs.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // the security menu's "CA" entry
        UpdateKYC kyc = Robolectric.buildActivity(UpdateKYC.class, new Intent(RuntimeEnvironment.getApplication(), UpdateKYC.class)
                .putExtra("title", "Update address").putExtra("TYPE", "ADDRESS_DETAIL")).setup().get();
        // Waits until both the three sub-types and the response array have loaded before the
        // layout is checked.
        waitFor(() -> kyc.documentSubTypesList.size() == 3 && kyc.responseArray != null);
        assertEquals(View.VISIBLE, kyc.documentSubTypeLayout.getVisibility());

        kyc.documentSubTypeInput.performClick(); // the ways to verify Aadhaar
        // Runs the posted work that shows the dropdown sheet.
        ShadowLooper.idleMainLooper();
        StringBuilder offered = new StringBuilder();
        for (Object way : kyc.dropDownItems) offered.append(((DropDownDataModel) way).getName()).append(' ');
        // The order matters: names are joined in list order.
        assertEquals("DigiLocker EKYC Manual", offered.toString().trim());
        // Row 0 of the sheet's list must be the DigiLocker entry, which the next line checks
        // before clicking it.
        View digiLocker = ((RecyclerView) kyc.dropDownSheet.findViewById(R.id.generic_recycler)).getChildAt(0);
        assertEquals("DigiLocker", ((TextView) digiLocker.findViewById(R.id.item_name)).getText().toString());
        digiLocker.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the sheet closes, then the choice applies
        waitFor(() -> kyc.verificationMode.equals("digilocker") && kyc.isFormInitialized); // DigiLocker's own form came
        ShadowLooper.idleMainLooper();
        // The declaration is found by its tag in the form built from the response.
        kyc.dynamicLayout.findViewWithTag("agree").performClick(); // the declaration
        kyc.nextBtn.performClick();

        waitFor(() -> shadowOf(kyc).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(kyc).getNextStartedActivityForResult().intent;
        assertEquals(AadhaarVerification.class.getName(), page.getComponent().getClassName());
        // Expected URL: base URL, then "digilocker/", then the user's id.
        assertEquals(WalletServer.baseUrl() + "digilocker/" + user.id, page.getStringExtra("url"));
        assertEquals("DIGILOCKER", page.getStringExtra("title"));
    }
}
