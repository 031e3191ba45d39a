/*
 * Drives the KYC update screen (UpdateKYC) against the test server whose Store each test seeds and
 * then reads. Each test creates a user, saves a token under "authorized_oauth_token" so the
 * screen's requests are signed in, and launches the screen with a TYPE extra. It then waits with
 * FlowSteps.waitFor until the server's replies have built the form. The first test fills the bank
 * form, attaches a gallery photo and checks the bank record and kyc_docs entry the server keeps.
 * The others open the address form twice from a reset view-id counter, and feed the response
 * callback a vendor reply that names no BANK vendor.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The bank-details form the server defines is filled in, a photo of the document picked, and the bank account is held by the server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateBankKycFlowTest extends WithServer {

    @Test
    public void filledBankFormIsHeldByTheServer() throws Exception {
        Store store = WalletServer.store();
        // Each test uses its own phone number, so users created by different tests in the shared
        // Store do not collide.
        Store.User user = store.createUser("+919800000079", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));
        // The bank list is taken before anything is submitted and read again by the assertions
        // after the submit, so those assertions see what the server adds to this user's "bank"
        // list.
        List<Map<String, Object>> banks = user.list("bank");

        // the security menu's "CBA" entry
        UpdateKYC kyc = Robolectric.buildActivity(UpdateKYC.class, new Intent(RuntimeEnvironment.getApplication(), UpdateKYC.class)
                .putExtra("title", "Update bank information").putExtra("TYPE", "BANK_DETAILS")).setup().get();
        // editTextMap is keyed by the server's field names and only holds "account_number" once
        // the form reply has been turned into views, so writing into the fields any earlier would
        // find no entry.
        waitFor(() -> kyc.editTextMap.containsKey("account_number")); // the server's form is built
        ((EditText) kyc.editTextMap.get("account_holder_name")).setText("Meera Iyer");
        ((EditText) kyc.editTextMap.get("account_number")).setText("123456789012");
        ((EditText) kyc.editTextMap.get("ifsc_code")).setText("HDFC0001234");
        ((EditText) kyc.editTextMap.get("bank_name")).setText("HDFC Bank");

        // the document's thumbnail, then "Gallery" in the picker sheet, then a photo
        ImageView thumbnail = (ImageView) kyc.imageViews.get(0);
        // Tapping the thumbnail shows the picker as a DialogFragment; idling the main looper
        // commits that fragment transaction so findFragmentByTag can find it.
        thumbnail.performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup sheet = (ViewGroup) ((DialogFragment) kyc.getSupportFragmentManager().findFragmentByTag("PickImageDialog")).requireView();
        // The gallery button is reached by position, the first child of the sheet's second child;
        // the next assertion checks its text so a layout change fails here rather than clicking
        // the wrong button.
        Button gallery = (Button) ((ViewGroup) sheet.getChildAt(1)).getChildAt(0);
        assertEquals(kyc.getString(R.string.staticGallery), gallery.getText().toString());
        gallery.performClick();
        // getNextStartedActivityForResult removes the pick request from the queue; the same Intent
        // is handed back to receiveResult so the result is matched to the request the screen made.
        Intent pick = shadowOf(kyc).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/79");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 64×48 PNG is encoded in memory and registered under the content URI, so the
        // screen reads decodable image bytes when it opens the picked URI.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(kyc.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(kyc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Idling runs work the result handler posted to the main looper before the thumbnail's
        // drawable is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(thumbnail.getDrawable() != null);

        kyc.nextBtn.performClick();
        // result holds the submit reply's status, so this waits for the server to accept the form
        // before its records are read.
        waitFor(() -> kyc.result == 200);
        assertEquals(1, banks.size());
        assertEquals("123456789012", banks.get(0).get("account_number"));
        assertEquals("HDFC0001234", banks.get(0).get("ifsc_code"));
        // The holder's name typed into "account_holder_name" is kept by the server under "name".
        assertEquals("Meera Iyer", banks.get(0).get("name"));
        // The same submit also records a kyc_docs entry whose doc_type is "BANK".
        assertEquals("BANK", user.list("kyc_docs").get(0).get("doc_type"));
    }

    @Test
    public void addressFormTakesAGenderPickEachTimeItOpens() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000179", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));
        // generated view ids count from 1, as in a new process
        ReflectionHelpers.setStaticField(View.class, "sNextGeneratedId", new AtomicInteger(1));
        for (int open = 0; open < 2; open++) {
            // the profile's address entry (SubmitResponseCallback)
            UpdateKYC kyc = Robolectric.buildActivity(UpdateKYC.class, new Intent(RuntimeEnvironment.getApplication(), UpdateKYC.class)
                    .putExtra("title", "Update address").putExtra("TYPE", "ADDRESS_DETAIL")).setup().get();
            waitFor(() -> kyc.dynamicLayout.findViewWithTag("gender") != null);
            ViewGroup gender = kyc.dynamicLayout.findViewWithTag("gender");
            // Clicking the first choice in the view tagged "gender" must record "MALE" in
            // selectedValues on every opening, not just the first.
            gender.getChildAt(0).performClick();
            assertEquals("MALE", kyc.selectedValues.get("gender"));
        }
    }

    @Test
    public void aDocumentWithNoVendorEntryStillGetsItsForm() throws Exception {
        Store store = WalletServer.store();
        String token = store.newToken(store.createUser("+919800000279", "secret123", "IN"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", token);
        // Only create() runs, not setup(), so the later lifecycle steps are skipped; the form is
        // then loaded through the callback this test invokes by hand.
        UpdateKYC kyc = Robolectric.buildActivity(UpdateKYC.class, new Intent(RuntimeEnvironment.getApplication(), UpdateKYC.class)
                .putExtra("title", "Update bank information").putExtra("TYPE", "BANK_DETAILS")).create().get();
        // kycResponse is set before the callback runs, giving it a vendor map with only a PAN
        // entry to look BANK up in.
        kyc.kycResponse = new JSONObject("{\"status\":200,\"PAN\":\"IDCentral\"}"); // the vendor reply names none for BANK
        // The status request is executed synchronously and its Response passed to the callback
        // with a null Call, so the callback has to work from the response alone.
        new UpdateKycResponseCallback(kyc, 4).onResponse(null, kyc.apiService.getKycStatus("Bearer " + token, "0").execute());
        waitFor(() -> kyc.editTextMap.containsKey("account_number")); // the bank form is still loaded
    }
}
