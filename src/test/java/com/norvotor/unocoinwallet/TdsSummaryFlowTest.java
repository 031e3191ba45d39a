/*
 * Exercises CumulativeTaxSummary in the three modes chosen by the "type" extra: TDSS with a from
 * and to date, F16 with a financial year and quarter picked from bottom sheets, and CTS with an
 * order type and dates. The test seeds five transactions on the server, each differing from a base
 * completed sale in one field. It also places external storage so that Download lies inside it.
 * After each download it checks the saved file's text and the notification that announces it. pick
 * drives a date picker, choose taps a row in a sheet, and names maps drop-down items to their
 * names.
 */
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * The TDS summary for a picked date range, Form 16 for a picked financial year and quarter, and the cumulative
 * report of the completed orders are downloaded from the server into Download/ and announced.
 */
@RunWith(RobolectricTestRunner.class)
public class TdsSummaryFlowTest extends WithServer {

    /**
     * Clicking the field opens a DatePickerDialog. The latest shown dialog is taken, set and
     * confirmed with its positive button, then the looper is idled so the date reaches the screen.
     * Months count from zero as in DatePicker, so 3 is April and 11 is December.
     */
    private static void pick(CumulativeTaxSummary screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every item must be a DropDownDataModel, or the cast throws.
     */
    private static List<String> names(List<?> items) {
        return items.stream().map(item -> ((DropDownDataModel) item).getName()).toList();
    }

    /** Picks the row of that name in a shown sheet's list. */
    private static void choose(BottomSheetDialog sheet, List<?> items, String name) {
        RecyclerView rows = sheet.findViewById(R.id.generic_recycler);
        // Scrolling to the row first makes a view holder exist for it even if the list is longer
        // than the sheet. indexOf gives -1 for a missing name, and then no view holder is found.
        rows.scrollToPosition(names(items).indexOf(name));
        ShadowLooper.idleMainLooper(); // the shown sheet lays its rows out
        rows.findViewHolderForAdapterPosition(names(items).indexOf(name)).itemView.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the choice lands after 400 ms
    }

    @Test
    public void theServersTaxReportsAreSaved() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000094", "secret123", "IN");
        // Map.of takes at most ten pairs and builds a map that cannot be changed, so the base sale
        // is copied into a HashMap before tds and status are added.
        Map<String, Object> in = new HashMap<>(Map.of("id", 77001, "created_at", "2025-06-15 10:00:00", "order_type", "SELL", "coin", "BTC",
                "volume", "0.01", "payment_coin", "INR", "amount", "50000", "price", "5000000", "fee", "100", "status_text", "Completed"));
        in.put("tds", "500");
        in.put("status", "1");
        // Each variant copies the base sale and changes one field. The out entry has an earlier
        // date, later has a date after the Form 16 quarter but inside the report range, cancelled
        // has status "2" and deposit has a non-trade order type.
        Map<String, Object> out = new HashMap<>(in);
        out.put("id", 77002);
        out.put("created_at", "2024-01-15 10:00:00");
        Map<String, Object> later = new HashMap<>(in);
        later.put("id", 77003);
        later.put("created_at", "2025-08-10 10:00:00");
        Map<String, Object> cancelled = new HashMap<>(in);
        cancelled.put("id", 77004);
        cancelled.put("status", "2");
        Map<String, Object> deposit = new HashMap<>(in);
        deposit.put("id", 77005);
        deposit.put("order_type", "DEPOSIT");
        user.list("transactions").addAll(List.of(in, out, later, cancelled, deposit));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // as on a device, the public Download folder lies inside the external storage (the FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("Download").getParentFile().toPath());
        // the dashboard's "YR" sheet, TDS summary
        CumulativeTaxSummary tds = Robolectric.buildActivity(CumulativeTaxSummary.class,
                new Intent(RuntimeEnvironment.getApplication(), CumulativeTaxSummary.class).putExtra("type", "TDSS")).setup().get();
        // The range runs from April to December: 77001 and 77003 fall inside it, and 77002 does
        // not.
        pick(tds, R.id.cts_from_date_text, 2025, 3, 1);
        pick(tds, R.id.cts_to_date_text, 2025, 11, 31);
        // fromDate and toDate use yyyy-MM-dd with months counted from one, so picker month 3 is
        // written as 04.
        assertEquals("2025-04-01", tds.fromDate);
        assertEquals("2025-12-31", tds.toDate);
        tds.downloadButton.performClick();

        // The number in parentheses counts the transaction files saved: this first one is (0), and
        // the cumulative report later is (1).
        File saved = new File(Environment.getExternalStoragePublicDirectory("Download"), "transaction(0).xls");
        NotificationManager notifications = (NotificationManager) tds.getSystemService(Context.NOTIFICATION_SERVICE);
        // The file is read only after the notification count reaches one.
        waitFor(() -> shadowOf(notifications).size() == 1);
        String csv = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
        assertTrue(csv.contains("77001,2025-06-15 10:00:00,BTC,0.01,50000,500")); // the sale's TDS
        assertTrue(!csv.contains("77002") && !csv.contains("77004")); // out of the range; cancelled
        assertEquals("transaction(0).xls Download Complete",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());

        // the "YR" sheet's Form 16: the years of the user's transactions, then April to June of 2025-2026
        CumulativeTaxSummary f16 = Robolectric.buildActivity(CumulativeTaxSummary.class,
                new Intent(RuntimeEnvironment.getApplication(), CumulativeTaxSummary.class).putExtra("type", "F16")).setup().get();
        // The test waits for yearSheet before clicking, because the sheets only exist after the
        // year list has loaded.
        waitFor(() -> f16.yearSheet != null);
        // The years come from the user's transactions. Since the financial year starts in April, a
        // June 2025 sale falls in 2025-2026 and a January 2024 one falls in 2023-2024.
        assertTrue(names(f16.yearItems).containsAll(List.of("2025-2026", "2023-2024")));
        f16.fromDateText.performClick(); // "Financial Year"
        choose(f16.yearSheet, f16.yearItems, "2025-2026");
        f16.toDateText.performClick(); // "Quarter"
        choose(f16.quarterSheet, f16.quarterItems, "Q1");
        f16.downloadButton.performClick();
        String name = "Form16(2025-2026-Q1(0)).pdf";
        // The second notification sits at index 1. Its text names the PDF, so the wait ends once
        // that file is announced.
        waitFor(() -> shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString().equals(name + " Download Complete"));
        String form = new String(Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory("Download"), name).toPath()), "UTF-8");
        assertTrue(form.contains("77001,2025-06-15 10:00:00,BTC,0.01,50000,500"));
        // Q1 covers April to June, so 77003 from August, which is in range for the report below,
        // is left out here.
        assertTrue(!form.contains("77002") && !form.contains("77003") && !form.contains("77004"));

        // the cumulative report: completed orders (trades) in the range
        CumulativeTaxSummary cts = Robolectric.buildActivity(CumulativeTaxSummary.class,
                new Intent(RuntimeEnvironment.getApplication(), CumulativeTaxSummary.class).putExtra("type", "CTS")).setup().get();
        // The order type comes from the main sheet first. choose then advances the looper 400 ms
        // so the choice is applied.
        cts.selectedOrderType.performClick();
        choose(cts.mainSheet, cts.dropDownItems, "Completed Orders");
        pick(cts, R.id.cts_from_date_text, 2025, 3, 1);
        pick(cts, R.id.cts_to_date_text, 2025, 11, 31);
        cts.downloadButton.performClick();
        // Index 1 is checked again and must now announce transaction(1).xls, the second
        // transaction file saved.
        waitFor(() -> shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString().equals("transaction(1).xls Download Complete"));
        String report = new String(Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory("Download"), "transaction(1).xls").toPath()), "UTF-8");
        // Completed orders keep both sales in the range, including 77003, and leave out the
        // deposit, the cancelled order and the one before the range.
        assertTrue(report.contains("77001,2025-06-15 10:00:00,SELL,BTC") && report.contains("77003"));
        assertTrue(!report.contains("77002") && !report.contains("77004") && !report.contains("77005"));
    }
}
