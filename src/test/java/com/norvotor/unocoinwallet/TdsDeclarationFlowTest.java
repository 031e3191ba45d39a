/*
 * Tests the TDS slab screen. The first test gives the user a stored slab "1" on the server, stores
 * the user's token encrypted through CipherUtil, and waits until that slab shows as selected. It
 * then clicks the "20" row, checks that the selection moved, and submits. Finally it checks that
 * the server's profile holds "20" and that the screen finishes with a success message. The second
 * test presses back and checks the "do_nothing" result. selected reads the selection state
 * straight from the activity's items.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adapters.TitleViewHolder;
import com.norvotor.unocoinwallet.pojos.TdsSlabModel;
import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** TDS declaration: the stored slab shows selected, another is picked and submitted, the server stores it; back leaves with nothing done. */
@RunWith(RobolectricTestRunner.class)
public class TdsDeclarationFlowTest extends WithServer {

    /**
     * Returns the selected flag of the first item with a matching slab value, or false if no item
     * has that value. It therefore stays false until the list has loaded.
     */
    private static boolean selected(TdsDeclaration tds, String slab) {
        for (Object o : tds.items) {
            if (((TdsSlabModel) o).getSlabValue().equals(slab)) return ((TdsSlabModel) o).isSelected();
        }
        return false;
    }

    @Test
    public void pickedSlabIsStoredByTheServer() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000036", "Secret1234", "IN");
        user.profile.put("tds_slab", "1"); // the slab declared earlier
        // This screen expects an encrypted token, so it is stored through CipherUtil.encrypt
        // rather than as plain text.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        // as ProfileActivity's "TDSD" item opens it
        TdsDeclaration tds = Robolectric.buildActivity(TdsDeclaration.class,
                new Intent(RuntimeEnvironment.getApplication(), TdsDeclaration.class)).setup().get();
        waitFor(() -> selected(tds, "1")); // slabs listed, then the stored declaration marked
        assertEquals(3, tds.items.size());
        RecyclerView slabs = tds.findViewById(R.id.tds_slab_recycler);
        // Exact 1080 by 1920 measure specs give the list room for all three rows, so each row has
        // a view holder to click.
        slabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        slabs.layout(0, 0, 1080, 1920);
        // The row index is found by value rather than assumed. It stays -1 if "20" is missing, and
        // then no view holder is found for the click.
        int twenty = -1;
        for (int i = 0; i < tds.items.size(); i++) {
            if (((TdsSlabModel) tds.items.get(i)).getSlabValue().equals("20")) twenty = i;
        }
        ((TitleViewHolder) slabs.findViewHolderForAdapterPosition(twenty)).titleView.performClick();
        // Picking one slab clears the previous one, so only one is selected at a time.
        assertTrue(selected(tds, "20"));
        assertFalse(selected(tds, "1"));

        tds.findViewById(R.id.tds_edit_btn).performClick();
        // The profile is checked only once the reply's sheet is showing, since the server stores
        // the slab while handling that request.
        waitFor(() -> tds.bottomSheetDialog.isShowing()); // the server's "saved" message
        assertEquals("20", user.profile.get("tds_slab"));
        // Confirming the sheet finishes the screen with code 101 and a "success" message.
        tds.yesButton.performClick();
        assertTrue(tds.isFinishing());
        assertEquals(101, shadowOf(tds).getResultCode());
        assertEquals("success", shadowOf(tds).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void backReturnsToTheCallerWithNothingDone() {
        TdsDeclaration tds = Robolectric.buildActivity(TdsDeclaration.class,
                new Intent(RuntimeEnvironment.getApplication(), TdsDeclaration.class)).setup().get();
        tds.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(tds.isFinishing());
        assertEquals(103, shadowOf(tds).getResultCode());
        assertEquals("do_nothing", shadowOf(tds).getResultIntent().getStringExtra("message"));
    }
}
