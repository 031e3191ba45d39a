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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Job 45: add a UTR reference number to a pending INR deposit from the reference list. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceNumberFlowTest extends WithServer {

    @Test
    public void referenceTypedIsSavedOnThePendingDeposit() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000451", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));
        Map<String, Object> order = new HashMap<>(Map.of("id", 4501, "coin", "INR", "amount", "1500", "type", 0,
                "created_at", Store.now(), "references", new ArrayList<>()));
        user.list("references").add(order); // a bank deposit waiting for its UTR

        ReferenceListActivity list = Robolectric.buildActivity(ReferenceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReferenceListActivity.class).putExtra("fiat", "INR")).setup().get();
        waitFor(() -> list.references.size() == 1);
        RecyclerView rows = list.findViewById(R.id.reference_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_ref_no_btn).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddEditReferenceNumber.class.getName(), addIntent.getComponent().getClassName());
        assertEquals("add", addIntent.getStringExtra("type"));

        AddEditReferenceNumber add = Robolectric.buildActivity(AddEditReferenceNumber.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.ref1EditTxt)).setText("UTR998877665544");
        add.findViewById(R.id.idButtonSubmit).performClick();
        waitFor(() -> add.bottomSheetDialog.isShowing());

        List<?> saved = (List<?>) order.get("references");
        assertEquals(1, saved.size());
        assertEquals("UTR998877665544", ((Map<?, ?>) saved.get(0)).get("reference_number"));
        assertEquals("1500", ((Map<?, ?>) saved.get(0)).get("amount"));

        add.bottomSheetDialog.findViewById(R.id.btnYes).performClick();
        assertTrue(add.isFinishing());
        assertEquals(103, shadowOf(add).getResultCode());
        shadowOf(list).receiveResult(addIntent, 103, shadowOf(add).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("UTR998877665544", list.references.get(0).getReferences().get(0).getReference_number());
    }
}
