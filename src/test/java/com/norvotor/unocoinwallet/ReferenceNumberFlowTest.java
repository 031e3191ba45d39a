/*
 * Each test creates a bank deposit through the API so that the server holds one pending reference
 * order. It then opens the reference list, lays out its rows and taps the add button of the first
 * row. Next it fills AddEditReferenceNumber and submits it, then reads what the server stored on
 * that same order map. The first test also hands the result back to the list and checks that the
 * pending count falls from 1 to 0. The second test splits the amount over two references that
 * carry paise.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import crypto.cipher.util.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** A bank deposit waits in the reference list; its UTR reference number is added there and the pending count drops. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceNumberFlowTest extends WithServer {

    @Test
    public void referenceTypedIsSavedOnThePendingDeposit() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000451", "secret123", "IN");
        // The raw token is kept for the direct API calls, which send it with a "Bearer " prefix;
        // the screens get it encrypted.
        String token = store.newToken(user);
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", token));
        WalletApi api = ApiClient.create(null);
        // a bank deposit as FiatBankDeposit records it: it waits for its UTR
        api.submitFiatDeposit("Bearer " + token, new HashMap<>(Map.of("amount", "1500", "payment_coin", "INR", "channel_name", "bank_deposit"))).execute();
        assertEquals(1, (int) api.getPendingReferenceCount("Bearer " + token).execute().body().getCount());
        // The order map is held by reference and read again at the end, so the checks see what the
        // server wrote into this same order.
        Map<String, Object> order = user.list("references").get(0);

        ReferenceListActivity list = Robolectric.buildActivity(ReferenceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReferenceListActivity.class).putExtra("fiat", "INR")).setup().get();
        waitFor(() -> list.references.size() == 1);
        RecyclerView rows = list.findViewById(R.id.reference_recycler);
        // Measure and layout bind the row so its add button can be found.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The click goes to the add button inside the row, not to the row itself.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_ref_no_btn).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddEditReferenceNumber.class.getName(), addIntent.getComponent().getClassName());
        assertEquals("add", addIntent.getStringExtra("type"));

        AddEditReferenceNumber add = Robolectric.buildActivity(AddEditReferenceNumber.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.ref1EditTxt)).setText("UTR998877665544");
        add.findViewById(R.id.idButtonSubmit).performClick();
        // The sheet appears only after the server has accepted the reference.
        waitFor(() -> add.bottomSheetDialog.isShowing());

        List<?> saved = (List<?>) order.get("references");
        assertEquals(1, saved.size());
        assertEquals("UTR998877665544", ((Map<?, ?>) saved.get(0)).get("reference_number"));
        // With no amount typed, the whole 1500 of the deposit is stored against the one reference.
        assertEquals("1500", ((Map<?, ?>) saved.get(0)).get("amount"));

        add.bottomSheetDialog.findViewById(R.id.btnYes).performClick();
        assertTrue(add.isFinishing());
        // Yes on the sheet finishes the screen with result 103.
        assertEquals(103, shadowOf(add).getResultCode());
        // The result is passed back by hand so the list can reload its rows.
        shadowOf(list).receiveResult(addIntent, 103, shadowOf(add).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("UTR998877665544", list.references.get(0).getReferences().get(0).getReference_number());
        // With its reference added, the deposit no longer counts as pending.
        assertEquals(0, (int) api.getPendingReferenceCount("Bearer " + token).execute().body().getCount());
    }

    @Test
    public void depositSplitIntoTwoReferencesWithPaiseIsSaved() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000452", "secret123", "IN");
        String token = store.newToken(user);
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", token));
        WalletApi api = ApiClient.create(null);
        // 1000.10 has paise, so the remainder worked out below must keep two decimals.
        api.submitFiatDeposit("Bearer " + token, new HashMap<>(Map.of("amount", "1000.10", "payment_coin", "INR", "channel_name", "bank_deposit"))).execute();
        Map<String, Object> order = user.list("references").get(0);

        ReferenceListActivity list = Robolectric.buildActivity(ReferenceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReferenceListActivity.class).putExtra("fiat", "INR")).setup().get();
        waitFor(() -> list.references.size() == 1);
        RecyclerView rows = list.findViewById(R.id.reference_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_ref_no_btn).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;

        // 300.05 typed in row 1; row 2 is prefilled with the rest, 700.05
        AddEditReferenceNumber add = Robolectric.buildActivity(AddEditReferenceNumber.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.ref1EditTxt)).setText("UTR111122223333");
        ((EditText) add.findViewById(R.id.amount1EditTxt)).setText("300.05");
        // The add button opens row 2 and fills it with the remainder: 1000.10 less 300.05 is
        // 700.05.
        add.findViewById(R.id.add_btn1).performClick();
        assertEquals("700.05", ((EditText) add.findViewById(R.id.amount2EditTxt)).getText().toString());
        ((EditText) add.findViewById(R.id.ref2EditTxt)).setText("UTR444455556666");
        add.findViewById(R.id.idButtonSubmit).performClick();
        waitFor(() -> add.bottomSheetDialog.isShowing());

        List<?> saved = (List<?>) order.get("references");
        assertEquals(2, saved.size());
        assertEquals("300.05", ((Map<?, ?>) saved.get(0)).get("amount"));
        // Both amounts are stored as strings with their two decimals kept.
        assertEquals("700.05", ((Map<?, ?>) saved.get(1)).get("amount"));
    }
}
