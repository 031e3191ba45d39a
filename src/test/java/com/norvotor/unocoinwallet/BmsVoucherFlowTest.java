/*
 * Fills the BMSVoucher form for two 500 INR vouchers, confirms it, and checks the server. There
 * must be one giftcard entry, the BTC balance must have fallen by exactly its amount, and that
 * amount must be worth about 1,000 INR at the market price. pendingAction is the test's view of
 * the screen's state: it must hold -2099 after Proceed and 200 once the purchase reply arrives.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.norvotor.unocoinwallet.pojos.CategoryPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Buy a Book-My-Show voucher paid in BTC; the server debits the wallet and keeps the card. */
@RunWith(RobolectricTestRunner.class)
public class BmsVoucherFlowTest extends WithServer {

    @Test
    public void confirmedPurchaseDebitsBtcAndStoresTheVoucher() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000068", "Secret1234", "IN");
        // The 0.01 BTC credited here is the starting balance that the final check subtracts from.
        store.credit(user, "BTC", new BigDecimal("0.01"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        CategoryPojo category = new CategoryPojo();
        category.setName(RuntimeEnvironment.getApplication().getString(R.string.staticBmsName));
        category.setSlug("Book-my-show");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BMSVoucher.class)
                .putExtra("category", category).putExtra("fiat", "INR"); // as the dashboard's "BMS" item opens it
        BMSVoucher bms = Robolectric.buildActivity(BMSVoucher.class, intent).setup().get();
        ((EditText) bms.findViewById(R.id.nameET)).setText("Asha");
        ((EditText) bms.findViewById(R.id.emailET)).setText("asha@mail.example");
        ((EditText) bms.findViewById(R.id.phoneET)).setText("9876543210");
        ((EditText) bms.findViewById(R.id.quantityET)).setText("2");
        ((EditText) bms.findViewById(R.id.denominationET)).setText("500");
        ((EditText) bms.findViewById(R.id.messageET)).setText("Enjoy the show");
        bms.findViewById(R.id.idBtnProceed).performClick();
        assertEquals(-2099, bms.pendingAction);
        bms.yesButton.performClick(); // "Proceed" on the confirmation
        waitFor(() -> bms.pendingAction == 200);

        assertEquals(1, user.list("giftcard").size());
        BigDecimal paid = new BigDecimal(user.list("giftcard").get(0).get("amount").toString());
        // The balance must equal 0.01 minus the paid amount, compared by value. For example, a
        // payment of 0.0002 must leave 0.0098.
        assertEquals(0, new BigDecimal("0.01").subtract(paid).compareTo(user.balance("BTC")));
        double inr = paid.doubleValue() * store.market("BTC", "INR").last.doubleValue(); // 2 x 500 INR at the (moving) market rate
        // The ±50 INR band, 5 % of 1,000, absorbs rate movement between the purchase and this
        // read.
        assertTrue("paid " + inr + " INR", inr > 950 && inr < 1050);
    }
}
