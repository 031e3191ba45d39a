package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Job 94: the TDS summary for a picked date range is downloaded from the server into Download/ and announced. */
@RunWith(RobolectricTestRunner.class)
public class TdsSummaryFlowTest extends WithServer {

    private static void pick(CumulativeTaxSummary screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theServersTdsSummaryForTheRangeIsSaved() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000094", "secret123", "IN");
        Map<String, Object> in = new HashMap<>(Map.of("id", 77001, "created_at", "2025-06-15 10:00:00", "order_type", "SELL", "coin", "BTC",
                "volume", "0.01", "payment_coin", "INR", "amount", "50000", "price", "5000000", "fee", "100", "status_text", "Completed"));
        Map<String, Object> out = new HashMap<>(in);
        out.put("id", 77002);
        out.put("created_at", "2024-01-15 10:00:00");
        user.list("transactions").add(in);
        user.list("transactions").add(out);
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // as on a device, the public Download folder lies inside the external storage (the FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("Download").getParentFile().toPath());
        // the dashboard's "YR" sheet, TDS summary
        CumulativeTaxSummary tds = Robolectric.buildActivity(CumulativeTaxSummary.class,
                new Intent(RuntimeEnvironment.getApplication(), CumulativeTaxSummary.class).putExtra("type", "TDSS")).setup().get();
        pick(tds, R.id.cts_from_date_text, 2025, 3, 1);
        pick(tds, R.id.cts_to_date_text, 2025, 11, 31);
        assertEquals("2025-04-01", tds.fromDate);
        assertEquals("2025-12-31", tds.toDate);
        tds.downloadButton.performClick();

        File saved = new File(Environment.getExternalStoragePublicDirectory("Download"), "transaction(0).xls");
        NotificationManager notifications = (NotificationManager) tds.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        String csv = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
        assertTrue(csv.contains("77001,2025-06-15 10:00:00,SELL,BTC"));
        assertTrue(!csv.contains("77002"));
        assertEquals("transaction(0).xls Download Complete",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }
}
