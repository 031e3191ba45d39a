/*
 * Checks that InvoiceActivity, opened with a buy order's id, renders the figures the server holds
 * for that order. The test records an instant buy for a named user in the store and saves the
 * user's token. It then starts the screen with the extras the history passes, waits until
 * dataLoaded is set and reads each field through the text helper.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The invoice of an instant buy, opened from the history, shows what the server bills for that order. */
@RunWith(RobolectricTestRunner.class)
public class OrderInvoiceFlowTest extends WithServer {

    /**
     * Reads a view's text by id; the cast assumes that every id passed in belongs to a TextView.
     */
    private static String text(InvoiceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void invoiceOfABuyShowsTheServersBill() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100053", "secret123", "IN");
        // The name is set on the stored user before the invoice loads, so invoice_to_name can only
        // match if the screen shows what the server returns.
        user.name = "Asha Rao";
        // The 0.01 volume and the 100 fee recorded here are what the invoice must later show as
        // "0.01 BTC" and "100 INR".
        Map<String, Object> buy = store.record(user, "BUY", "BTC", new BigDecimal("0.01"), "INR", new BigDecimal("50000"),
                new BigDecimal("5000000"), new BigDecimal("100"), 1, "Instant buy");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // what WalletTransactionHistory.openInvoice starts for a BUY row
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class)
                .putExtra("order_id", String.valueOf(buy.get("id"))).putExtra("type", "buy").putExtra("fiat", "INR");
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, open).setup().get();
        // The fields are filled from an asynchronous reply, so they are read only once dataLoaded
        // is true.
        waitFor(() -> invoice.dataLoaded);

        assertEquals(View.VISIBLE, invoice.findViewById(R.id.invoice_parent).getVisibility());
        assertEquals("Invoice Number: " + buy.get("id"), text(invoice, R.id.invoice_number));
        assertEquals("Invoice Status: Completed", text(invoice, R.id.invoice_status));
        assertEquals("Asha Rao", text(invoice, R.id.invoice_to_name));
        assertEquals("BTC BUY", text(invoice, R.id.item_desc_text));
        assertEquals("0.01 BTC", text(invoice, R.id.item_volume_text));
        assertEquals("100 INR", text(invoice, R.id.item_fee_text));
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.item_igst_lyt).getVisibility());
        // Only the leading "18" is pinned, which leaves the rest of the text's format free; the
        // actual text is passed as the failure message.
        assertTrue(text(invoice, R.id.item_igst_text), text(invoice, R.id.item_igst_text).startsWith("18"));
    }
}
