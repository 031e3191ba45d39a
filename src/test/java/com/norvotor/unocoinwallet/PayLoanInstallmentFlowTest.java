/*
 * Pays part of a loan through PayLoanInstallment. The loan is set up by API calls made with the
 * user's token: an EMI loan is placed, 10,000 is withdrawn into the INR wallet, and the loan is
 * then read back from the lending history and passed to the screen as loan_info. Once the screen's
 * loan details and wallet replies are in, a 2,000 payment leaves 8,000 both as the dues and as the
 * INR balance, and the loan's status stays 0.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Pay part of a loan's dues in the loan coin; the server lowers the dues and the balance. */
@RunWith(RobolectricTestRunner.class)
public class PayLoanInstallmentFlowTest extends WithServer {

    @Test
    public void partPaymentLowersTheDues() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100061", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("1"));
        String token = store.newToken(user);
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", token);
        WalletApi api = ApiClient.create(RuntimeEnvironment.getApplication());
        FlowSteps.placeEmiLoan(api, token, "06");
        FlowSteps.withdrawLoan(api, token, "10000"); // the loan, in the wallet
        // The first entry of the BTC/INR lending history is the only loan this new user has.
        LoanData loan = api.getLendingHistory("Bearer " + token, "BTC", "INR").execute().body().get(0);

        // As a row of the active loans in ApplyLoan / MyLoans opens it (LoanActionListener)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PayLoanInstallment.class)
                .putExtra("fiat", "INR").putExtra("scale", 2).putExtra("baseScale", 8).putExtra("loan_info", loan);
        PayLoanInstallment pay = Robolectric.buildActivity(PayLoanInstallment.class, open).setup().get();
        // Both start-up replies must be in before the total is read and the payment is made.
        waitFor(() -> pay.loanDetails != null && pay.walletResponse != null);
        // The total is shown with digit grouping, hence "10,000" rather than "10000".
        assertTrue(pay.totalAmountText.getText().toString().contains("10,000"));

        pay.amountText.setText("2000");
        pay.actionButton.performClick();
        Map<String, Object> stored = user.list("loans").get(0);
        // 10,000 minus the 2,000 paid gives 8,000, which the screen shows again after the reply,
        // along with a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && pay.totalAmountText.getText().toString().contains("8,000"));

        assertEquals("8000", stored.get("current_dues"));
        // The withdrawn 10,000 INR less the 2,000 paid leaves 8,000 in the wallet.
        assertEquals(0, new BigDecimal("8000").compareTo(user.balance("INR")));
        // A part payment leaves the status at 0, whereas the pre-close test reads 1 once the loan
        // is completed.
        assertEquals(0, stored.get("status"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
