/*
 * Drives the USDT interest screen against the test server in two cases: a 90-day deposit with
 * auto-renewal, and a deposit whose tenure field was cleared. Each test credits 100 USDT and signs
 * in with an encrypted token. Each then waits until the plan details and the balance have loaded
 * before touching the form. The server store shows afterwards whether an earn order was recorded
 * and how the 100 were split between spendable USDT and the interest balance.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import crypto.cipher.util.CipherUtil;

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

/** Put USDT in a 90-day interest plan with auto-renewal; the server locks it and the active list shows it. */
@RunWith(RobolectricTestRunner.class)
public class EarnInterestFlowTest extends WithServer {

    @Test
    public void planAmountAndRenewalCreateAnInterestOrder() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000571", "secret123", "IN");
        store.credit(user, "USDT", new BigDecimal("100"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        // as SelectCoinActivity (type EIN) starts it for the USDT row (ActionClickListener)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarnInterest.class)
                .putExtra("fiat", "INR").putExtra("coin", "USDT").putExtra("scale", 2);
        EarnInterest earn = Robolectric.buildActivity(EarnInterest.class, intent).setup().get();
        // Both the plan details and a balance text containing 100 are needed, so the form is not
        // used before the server's replies arrive.
        waitFor(() -> earn.detailsResponse != null && earn.balanceText.getText().toString().contains("100"));

        RecyclerView plans = earn.findViewById(R.id.earn_int_recycler);
        plans.measure(0, 0);
        plans.layout(0, 0, 1080, 600);
        // Position 1 is the 90-day plan; tapping it fills the days field, as the next line checks.
        plans.findViewHolderForAdapterPosition(1).itemView.performClick(); // the 90-day plan
        assertEquals("90", earn.daysEdit.getText().toString());
        ((EditText) earn.findViewById(R.id.amountText)).setText("50");
        earn.autoCheckText.performClick(); // auto-renewal on
        earn.depositButton.performClick();
        // The order is sent asynchronously; this waits for pendingAction to reach 201 before the
        // store is read.
        waitFor(() -> earn.pendingAction == 201);

        // The store keeps the amount as the string 50, the tenure as the integer 90, the rate as
        // the string 8, and auto-renewal as 1.
        Map<String, Object> order = user.list("earn").get(0);
        assertEquals("50", order.get("amount"));
        assertEquals(90, order.get("tenure"));
        assertEquals("8", order.get("interest_rate"));
        assertEquals(1, order.get("auto_renewal"));
        // Of the 100 credited, 50 stay spendable and 50 move to the USDT.interest balance.
        assertEquals(0, new BigDecimal("50").compareTo(user.balance("USDT")));
        assertEquals(0, new BigDecimal("50").compareTo(user.balances.get("USDT.interest")));
        // After the order, the active list is refreshed to hold the new deposit and the amount
        // field is emptied.
        waitFor(() -> earn.activeDeposits.size() == 1); // the refreshed active list
        assertEquals("", earn.amountEdit.getText().toString());
    }

    @Test
    public void clearedDaysAreRefusedWithoutAnOrder() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000572", "secret123", "IN");
        store.credit(user, "USDT", new BigDecimal("100"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarnInterest.class)
                .putExtra("fiat", "INR").putExtra("coin", "USDT").putExtra("scale", 2);
        EarnInterest earn = Robolectric.buildActivity(EarnInterest.class, intent).setup().get();
        waitFor(() -> earn.detailsResponse != null && earn.balanceText.getText().toString().contains("100"));

        // The tenure is cleared after the details have loaded, so the form has an amount but no
        // days.
        earn.daysEdit.setText(""); // the user clears the tenure
        ((EditText) earn.findViewById(R.id.amountText)).setText("50");
        earn.depositButton.performClick();
        // Checked straight after the click, without waiting: no order is stored and all 100 stay
        // spendable.
        assertTrue(user.list("earn").isEmpty());
        assertEquals(0, new BigDecimal("100").compareTo(user.balance("USDT")));
    }
}
