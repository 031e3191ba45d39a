package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import co.belrabex.hypersnapsdk.activities.CameraImageSource;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** A user whose documents the vendor SDK captures taps the document's thumbnail in UpdateKYC; the SDK's camera takes the photo and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class KycDocumentCaptureTest extends WithServer {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @AfterClass
    public static void clearCameraImage() {
        CameraImageSource.setImage(null);
    }

    @Test
    public void capturedDocumentIsShownOnTheForm() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000109", "secret123", "IN");
        user.profile.put("kyc_vendor", "Belrabex"); // the server allocates the vendor's SDK to this user
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // the photo the camera will see: a red page, twice as wide as high
        File photo = folder.newFile("passbook.png");
        Bitmap page = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CameraImageSource.setImage(photo);

        // the security menu's "CBA" entry. The screen asks for the vendor details and the KYC status at once and takes the
        // vendor's flags only when the details came first: the status is held back until they have come
        ActivityController<UpdateKYC> screen = Robolectric.buildActivity(UpdateKYC.class, new Intent(RuntimeEnvironment.getApplication(), UpdateKYC.class)
                .putExtra("title", "Update bank information").putExtra("TYPE", "BANK_DETAILS"));
        UpdateKYC kyc = screen.get();
        kyc.isProfileFetched = true;
        screen.setup();
        waitFor(() -> kyc.kycResponse != null);
        kyc.isProfileFetched = false;
        screen.pause().resume();
        waitFor(() -> kyc.editTextMap.containsKey("account_number") && kyc.loaderIcon.getVisibility() == View.GONE); // the server's form is built
        assertEquals("Belrabex", kyc.uploadFileTitle);

        // the document's thumbnail starts the vendor's capture; its result reaches the form
        ImageView thumbnail = (ImageView) kyc.imageViews.get(0);
        thumbnail.performClick();
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(968, shown.getWidth()); // the captured page scaled for upload, its 2:1 shape kept
        assertEquals(484, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(484, 242));
        assertEquals(View.GONE, kyc.loaderIcon.getVisibility());
        assertEquals(false, kyc.isUploading);
    }
}
