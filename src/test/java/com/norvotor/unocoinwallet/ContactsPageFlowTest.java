/*
 * Checks the contacts picker against a test contacts provider that serves two phone-book rows,
 * with READ_CONTACTS granted. The request-crypto screen's contacts icon opens ContactsPage for a
 * result. The test waits for both contacts to load and taps the first row. It then checks that
 * ContactsPage finishes with code 102, the name, and the number reduced to ten digits. Finally it
 * feeds that result back and checks that the request screen's mobile field shows the number.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The contacts picker reads the device's phone contacts and hands the picked number back to its caller. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPageFlowTest {

    /** The device's phone book, as the contacts provider serves it (already sorted by name). */
    public static class DeviceContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The selection and sort are ignored, so every query gets the same two rows. The cursor's
         * columns come from the caller's projection, so each row's values must line up with it as
         * name, then number.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The number is written with +91, a space and a hyphen. The picker hands back
            // 9800000110, so it drops the country code and separators.
            cursor.addRow(new Object[]{"Asha", "+91 98000-00110"});
            cursor.addRow(new Object[]{"Ravi", "98000 00111"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * No writes are supported: insert, delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedContactFillsTheCallersNumber() throws Exception {
        // Registering under ContactsContract.AUTHORITY sends the picker's contact queries in this
        // test to DeviceContacts.
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
        // The permission is granted before the picker starts, because reading the phone book needs
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // as DepositWithdrawChannel.openChannelActivity starts the request screen for the MOBD row
        WalletCoinModel btc = new WalletCoinModel();
        btc.setCoin("BTC");
        btc.setScale(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestCryptoActivity.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "BTC").putExtra("coin_data", btc);
        RequestCryptoActivity request = Robolectric.buildActivity(RequestCryptoActivity.class, intent).setup().get();
        request.contactsImage.performClick();
        Intent pickIntent = shadowOf(request).getNextStartedActivityForResult().intent;
        assertEquals(ContactsPage.class.getName(), pickIntent.getComponent().getClassName());

        ContactsPage page = Robolectric.buildActivity(ContactsPage.class, pickIntent).setup().get();
        // Contacts load after the page starts, so the test polls until both provider rows are in
        // the filtered list.
        waitFor(() -> page.filteredContacts.size() == 2);
        RecyclerView list = page.findViewById(R.id.contactRecycler);
        // Idling the looper lets the RecyclerView lay out its rows, so position 0 has a view
        // holder.
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Asha", ((TextView) row.itemView.findViewById(R.id.contact_name)).getText().toString());
        row.itemView.performClick();

        // The page finishes some time after the tap, not at once, so the test polls for it.
        waitFor(page::isFinishing);
        assertEquals(102, shadowOf(page).getResultCode());
        Intent picked = shadowOf(page).getResultIntent();
        // "+91 98000-00110" has come back as "9800000110".
        assertEquals("9800000110", picked.getStringExtra("mobile"));
        assertEquals("Asha", picked.getStringExtra("name"));

        // The pick result is handed over with the original pick intent. The looper then runs so
        // the request screen fills in mobile_et.
        shadowOf(request).receiveResult(pickIntent, 102, picked);
        ShadowLooper.idleMainLooper();
        assertEquals("9800000110", ((EditText) request.findViewById(R.id.mobile_et)).getText().toString());
    }
}
