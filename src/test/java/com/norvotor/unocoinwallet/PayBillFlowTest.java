/*
 * Follows a bill payment from the shop's vendor list into PayBill against the test server. The
 * test builds the Electricity category as the shop tile would, opens the first vendor, enters a
 * consumer number and proceeds, which shows a fetched 750 INR bill in a dialog. Paying 500 of it
 * debits the INR wallet and adds one recharge record. Proceeding again shows the 250 still due,
 * and the final OK finishes PayBill with result 103 and the message "success".
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.pojos.CategoryPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Pick an electricity vendor, fetch the bill for a consumer number and pay part of it from the INR wallet. */
@RunWith(RobolectricTestRunner.class)
public class PayBillFlowTest extends WithServer {

    @Test
    public void fetchedBillIsPaidFromTheWallet() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000066", "Secret1234", "IN");
        store.credit(user, "INR", new BigDecimal("1000"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        CategoryPojo category = new CategoryPojo(); // the shop's Electricity tile, enabled by the server
        category.setName("Electricity");
        category.setSlug("Electricity");
        category.setEnabled(true);
        category.setImg(R.drawable.ic_shop_electricity);
        VendorList vendors = Robolectric.buildActivity(VendorList.class, new Intent(RuntimeEnvironment.getApplication(), VendorList.class)
                .putExtra("category", category).putExtra("fiat", "INR")).setup().get();
        waitFor(() -> vendors.isLoaded);
        RecyclerView rows = vendors.findViewById(R.id.vendor_recycler);
        // measure(0, 0) passes unspecified specs; together with the 1000 by 1000 layout that
        // follows, this makes the RecyclerView bind its rows so that row 0 can be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The vendor row starts PayBill with a plain startActivity, and that intent, with whatever
        // extras the row adds, is used to build PayBill below.
        Intent open = shadowOf(vendors).getNextStartedActivity();
        assertEquals(PayBill.class.getName(), open.getComponent().getClassName());

        PayBill bill = Robolectric.buildActivity(PayBill.class, open).setup().get();
        // inputFields holds the vendor's input boxes; the first one gets the consumer number that
        // the stored recharge must later carry.
        bill.inputFields.get(0).setText("CN12345");
        bill.findViewById(R.id.idBtnProceed).performClick();
        // The bill dialog appears only after the fetch reply, so the test waits for a dialog that
        // has the pay button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.payAmountBtn) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) pay.findViewById(R.id.billAmountText)).getText().toString().contains("750")); // the bill the biller issued
        ((EditText) pay.findViewById(R.id.amountPaidText)).setText("500"); // part of it: this bill takes part payments
        pay.findViewById(R.id.payAmountBtn).performClick();
        // bill.action holds the reply to the payment, so 200 means the server accepted it.
        waitFor(() -> bill.action == 200);

        // 1,000 credited minus the 500 paid leaves 500.
        assertEquals(0, new BigDecimal("500").compareTo(user.balance("INR")));
        assertEquals(1, user.list("recharge").size());
        assertEquals("CN12345", user.list("recharge").get(0).get("number"));
        bill.findViewById(R.id.idBtnProceed).performClick(); // fetched again: what is left of the bill
        // The second fetch opens a new dialog; comparing against pay keeps the wait from passing
        // on the old one.
        waitFor(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog().findViewById(R.id.billAmountText) != null);
        // 750 billed minus the 500 paid leaves 250 due.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.billAmountText)).getText().toString().contains("250"));
        bill.yesButton.performClick(); // "OK" on the success message
        assertTrue(bill.isFinishing());
        // Result code 103 with message "success" is what the calling screen receives when PayBill
        // finishes.
        assertEquals(103, shadowOf(bill).getResultCode());
        assertEquals("success", shadowOf(bill).getResultIntent().getStringExtra("message"));
    }
}
