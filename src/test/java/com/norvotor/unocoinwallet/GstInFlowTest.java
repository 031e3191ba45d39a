/*
 * Checks the GSTIN screen against the server profile. The value stored under gstin is loaded into
 * the input, and the button shows its edit label. A changed value sent with that button is written
 * to the profile. Once the success message is dismissed, the screen's gstIn field holds the new
 * value.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The GSTIN the server holds is shown; a new one typed in is saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class GstInFlowTest extends WithServer {

    @Test
    public void theStoredGstinIsShownAndANewOneIsSaved() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000082", "secret123", "IN");
        user.profile.put("gstin", "27AAAAA0000A1Z5");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        GstInDetails gst = Robolectric.buildActivity(GstInDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), GstInDetails.class)).setup().get();
        // loaded turns true once the profile reply has been applied to the screen.
        waitFor(() -> gst.loaded);
        assertEquals("27AAAAA0000A1Z5", gst.gstInput.getText().toString());
        // With a GSTIN already on record, the button carries the staticEditGstIn text.
        assertEquals(gst.getString(R.string.staticEditGstIn), gst.editButton.getText().toString());

        gst.gstInput.setText("29BBBBB1111B1Z6");
        gst.editButton.performClick();
        // responseCode is the HTTP status of the save, so 200 means the server accepted it.
        waitFor(() -> gst.responseCode == 200);
        assertEquals("29BBBBB1111B1Z6", user.profile.get("gstin"));
        gst.yesButton.performClick(); // "OK" on the server's message
        // gstIn is checked only after OK has been clicked on the message.
        assertEquals("29BBBBB1111B1Z6", gst.gstIn);
    }
}
