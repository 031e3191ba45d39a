/*
 * Walks the document upload from the profile through the first KYC page, on the current pager
 * screen (UploadDocuments) and on the older tabbed one (UploadProfile). Each test signs a new user
 * in and opens the screen, then waits until its server replies have built the pages. It fills or
 * picks the first (selfie) document and answers the gallery request with an in-memory PNG
 * registered at a content URI. After the submit it checks that the Store's kyc_docs holds the
 * document and that the pager has moved on to index 1, the PAN page.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.fragments.AddressDetailFragment;
import com.norvotor.unocoinwallet.fragments.KycDocumentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The profile's KYC button opens the document upload; its first page (the selfie) is filled, a photo picked, and the server holds the document. The same on the older upload page. */
@RunWith(RobolectricTestRunner.class)
public class UploadDocumentsFlowTest extends WithServer {

    @Test
    public void selfiePageIsSubmittedAndHeldByTheServer() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000078", "secret123", "IN");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));
        // The first entry of the server's platforms reply is cached as JSON under "platform_info"
        // before any screen opens.
        prefs.putString("platform_info", new Gson().toJson(ApiClient.create(null).getPlatforms().execute().body().get(0)));
        // The docs list is read after the submit, so its size and fields show what the server
        // added for this user.
        List<Map<String, Object>> docs = user.list("kyc_docs");

        // the profile's KYC button, then the screen it opens with its extras
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        // Waiting for the user id to show ensures the profile reply has arrived before the KYC
        // button is tapped.
        waitFor(() -> String.valueOf(user.id).equals(profile.userIdText.getText().toString()));
        profile.kycButton.performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        UploadDocuments upload = Robolectric.buildActivity(UploadDocuments.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        // All four conditions must hold: the adapter is set, the first page exists and has built
        // its fields, and isLoading is clear, so taps reach the page.
        waitFor(() -> upload.documentPager.getAdapter() != null && upload.getSupportFragmentManager().getFragments().size() > 0
                && ((KycDocumentFragment) upload.getSupportFragmentManager().getFragments().get(0)).fieldsLoaded
                && !upload.isLoading); // the window takes touches again once its start-up replies are in
        // The fields are filled by their server keys. The date picker's month is zero-based, so
        // updateDate(1990, 7, 15) picks 15 August 1990, and the gender's second radio button is
        // chosen.
        KycDocumentFragment page = (KycDocumentFragment) upload.getSupportFragmentManager().getFragments().get(0); // the selfie page

        ((EditText) page.editTexts.get("document_number")).setText("SELF78");
        ((EditText) page.editTexts.get("name_in_doc")).setText("Asha Rao");
        ((EditText) page.editTexts.get("dob")).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 7, 15);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((RadioButton) ((RadioGroup) page.formContainer.findViewWithTag("gender")).getChildAt(1)).performClick();

        // the photo's frame, then "Gallery" in the picker sheet, then a photo
        ImageView photoView = page.imageViews.get(0);
        // Tapping the frame shows imagePickerDialog; its "Gallery" button is found by its string's
        // text rather than by id, and found.get(0) fails if no view carries that text.
        photoView.performClick();
        ArrayList<View> found = new ArrayList<>();
        page.imagePickerDialog.getWindow().getDecorView().findViewsWithText(found, upload.getString(R.string.staticGallery), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/78");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 48×64 PNG is registered at the content URI, so the page decodes real bytes when the
        // picked photo is opened.
        Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(upload.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowLooper.idleMainLooper();
        assertTrue(photoView.getDrawable() != null);

        page.nextButton.performClick();
        // The pager only moves once the server has taken the document and the status reply has
        // been reloaded.
        waitFor(() -> upload.documentPager.getCurrentItem() == 1); // the reloaded status moves on to the PAN page
        assertEquals(1, docs.size());
        assertEquals("SELFIE", docs.get(0).get("doc_type"));
        assertEquals("SELF78", docs.get(0).get("document_number"));
        assertEquals("Asha Rao", docs.get(0).get("name_in_doc"));
        // The toolbar title follows the current page, so it now shows the PAN page's heading.
        assertEquals(upload.getString(R.string.staticPanInfo), upload.toolbarTitle.getText().toString());
    }

    @Test
    public void olderUploadPageSubmitsThePickedDocumentAndMovesOn() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000178", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));
        List<Map<String, Object>> docs = user.list("kyc_docs");

        // as the older profile screen (ProfileInfoActivity) opens it
        UploadProfile upload = Robolectric.buildActivity(UploadProfile.class, new Intent(RuntimeEnvironment.getApplication(), UploadProfile.class)
                .putExtra("show_passcode", "false")).setup().get();
        // The older screen builds five document fragments; the first showing "SELFIE" means the
        // document types from the server have been bound.
        waitFor(() -> upload.getSupportFragmentManager().getFragments().size() == 5
                && "SELFIE".equals(((AddressDetailFragment) upload.getSupportFragmentManager().getFragments().get(0)).docTypeText.getText().toString()));
        AddressDetailFragment page = (AddressDetailFragment) upload.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Upload your documents", page.stateText.getText().toString());

        // the document's frame opens the gallery; the picked photo shows there
        page.documentImage.performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/178");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(upload.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // No looper idle comes between the result and the assertion, so the picked photo is
        // expected to be set as a BitmapDrawable while the result is handled.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(page.documentImage.getDrawable() instanceof BitmapDrawable);

        // The submit button is looked up in the fragment's own view.
        page.getView().findViewById(R.id.submitDocButton).performClick();
        waitFor(() -> upload.viewPager.getCurrentItem() == 1); // the reloaded tabs move on to the PAN tab
        assertEquals("SELFIE", docs.get(0).get("doc_type"));
        // The second fragment must show "PAN", the tab the pager moved to.
        assertEquals("PAN", ((AddressDetailFragment) upload.getSupportFragmentManager().getFragments().get(1)).docTypeText.getText().toString());
    }
}
