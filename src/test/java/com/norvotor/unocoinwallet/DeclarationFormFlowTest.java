package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.fragments.DeclarationFormFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Fill the declaration form opened from a history row, submit; the server keeps the values and the e-sign page opens; the list shows the declaration pending while its e-sign is cancelled and completed once signed. */
@RunWith(RobolectricTestRunner.class)
public class DeclarationFormFlowTest extends WithServer {

    @Test
    public void filledDeclarationIsStoredAndOpensTheESignPage() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000810", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));
        // the e-sign request of a sale, not signed yet
        user.list("esign").add(new HashMap<>(Map.of("esign_req_id", 5, "order_id", 9005, "order_type", "SELL", "coin", "BTC", "volume", "0.5",
                "created_at", Store.now(), "esign_doc_status", 0)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // what a declaration row with an unsigned e-sign request starts
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeclarationFormActivity.class).putExtra("id", "5");
        DeclarationFormActivity form = Robolectric.buildActivity(DeclarationFormActivity.class, open).setup().get();
        form.progressDialog.findViewById(R.id.df_proceed_btn).performClick();
        waitFor(() -> form.pagerAdapter != null); // the tab list arrived
        DeclarationFormFragment tab = (DeclarationFormFragment) form.pagerAdapter.fragments.get(0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the shown tab asks for its fields 500 ms later
        waitFor(() -> tab.textInputs.containsKey("full_name")); // the tab's fields arrived and were built

        ((EditText) tab.textInputs.get("full_name")).setText("Asha Rao");
        ((EditText) tab.textInputs.get("annual_income")).setText("1200000");
        tab.formContainer.findViewWithTag("salary").performClick();
        tab.nextButton.performClick();

        waitFor(() -> user.profile.containsKey("esign.5"));
        Map<?, ?> saved = (Map<?, ?>) user.profile.get("esign.5");
        assertEquals("Asha Rao", saved.get("full_name"));
        assertEquals("1200000", saved.get("annual_income"));
        assertEquals(List.of("salary"), saved.get("source_of_funds"));
        assertEquals("DECLARATION", saved.get("tabs"));

        waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent esign = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(DeclarationWebActivity.class.getName(), esign.getComponent().getClassName());
        assertEquals("E-Sign", esign.getStringExtra("title"));
        String link = WalletServer.baseUrl() + "esign/" + user.id + "/5";
        assertEquals(link, esign.getStringExtra("link"));

        // the signer cancels on the e-sign page: its script reports the failure and the list keeps the declaration pending
        assertTrue(esign(link, "cancelled").contains("AndroidFunction.eSignDeclarationResponse(0, 'eSign cancelled by the signer')"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pending), listedStatus());
        // signed on the page: reported as success, and the list shows it completed
        assertTrue(esign(link, "signed").contains("AndroidFunction.eSignDeclarationResponse(1, 'eSign SUCCESS')"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.completed), listedStatus());
    }

    /** What the e-sign page answers when the signer posts result on it, as the WebView would. */
    private static String esign(String link, String result) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(("result=" + result).getBytes(StandardCharsets.UTF_8));
        return new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The status the declaration list shows on its first row. */
    private static String listedStatus() throws Exception {
        DeclarationFormListActivity list = Robolectric.buildActivity(DeclarationFormListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeclarationFormListActivity.class)).setup().get();
        waitFor(() -> !list.declarations.isEmpty());
        RecyclerView rows = list.findViewById(R.id.transaction_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.transaction_status)).getText().toString();
    }
}
