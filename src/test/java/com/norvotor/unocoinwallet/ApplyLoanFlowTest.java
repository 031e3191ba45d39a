/*
 * Runs a loan application on ApplyLoan against the wallet server. A user holding 1 BTC asks for
 * 10,000 INR, picks 6 EMIs and the 5th as repayment day through two picker activities, accepts the
 * terms, applies and confirms on the collateral panel. The test then checks the granted loan on
 * the server, the locked collateral and the screen's active-loan list. The pick helper does the
 * framework's part for each picker: it runs the started activity, lets the test choose, and
 * returns the result to ApplyLoan.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Apply for an INR loan against BTC, picking EMIs and repayment day; the server grants it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyLoanFlowTest extends WithServer {

    /** Follows the picker the screen opened, lets it answer, and hands its result back. */
    private static void pick(ApplyLoan loan, Class<? extends Activity> type, java.util.function.Consumer<Activity> choose) {
        // Takes the picker request ApplyLoan last recorded. Each call consumes one request, so
        // pickers are followed in the order they were opened.
        Intent asked = shadowOf(loan).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), asked.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(type, asked).setup().get();
        choose.accept(picker);
        // Advances the main looper by 300 ms so that a picker which finishes after a short delay
        // has done so before the check below.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(picker.isFinishing());
        // Delivers the picker's own result code and data to ApplyLoan along with the original
        // request intent.
        shadowOf(loan).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Runs whatever the result handling posted, so the input text is updated before the caller
        // asserts it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emiLoanIsGrantedAndListedAsActive() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100059", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("1"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));
        // The seeded coin list holds just INR and BTC, the codes the screen is then expected to
        // show as source and destination.
        prefs.putString("coin_from_api", "[{\"coin\":\"INR\",\"currency_name\":\"Indian Rupee\",\"scale\":2},"
                + "{\"coin\":\"BTC\",\"currency_name\":\"Bitcoin\",\"scale\":8}]");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ApplyLoan.class).putExtra("fiat", "INR").putExtra("region", "IN");
        ApplyLoan loan = Robolectric.buildActivity(ApplyLoan.class, open).setup().get();
        waitFor(() -> loan.dataLoaded && loan.selectedLending != null);
        assertEquals("INR", loan.sourceCoinCode.getText().toString());
        assertEquals("BTC", loan.destCoinCode.getText().toString());

        loan.loanAmountInput.setText("10000");
        loan.emiCountInput.performClick();
        pick(loan, NumberOfEMIs.class, p -> ((NumberOfEMIs) p).emiViews[1].performClick()); // "6"
        // The chosen count is shown as two digits, so 6 becomes 06.
        assertEquals("06", loan.emiCountInput.getText().toString());
        loan.repayDayInput.performClick();
        // Index 4 of the day views is the fifth day.
        pick(loan, RepaymentDateActivity.class, p -> ((RepaymentDateActivity) p).tv[4].performClick()); // day 5
        assertEquals("05th of every month", loan.repayDayInput.getText().toString());
        loan.termsCheckImage.performClick();

        loan.applyLoanButton.performClick();
        waitFor(() -> loan.tempText.equals("INR")); // the collateral reply filled the confirmation panel
        loan.liquidationCheckImage.performClick();
        loan.yesButton2.performClick();
        waitFor(() -> !loan.activeLoanList.isEmpty());

        assertEquals(1, user.list("loans").size());
        Map<String, Object> granted = user.list("loans").get(0);
        assertEquals("10000", granted.get("amount"));
        assertEquals(6, granted.get("no_of_emi"));
        assertEquals("EMI", granted.get("lending_type"));
        assertEquals("10000", granted.get("loan_account_balance")); // paid into the loan account
        // The 1 BTC credited earlier has fallen below one, which shows collateral was taken. The
        // exact amount is not checked.
        assertTrue(user.balance("BTC").compareTo(BigDecimal.ONE) < 0); // collateral locked
        // Ids are compared as strings because the server's map value and the loan model's id need
        // not share a numeric type.
        assertEquals(String.valueOf(granted.get("id")), String.valueOf(loan.activeLoanList.get(0).getId()));
    }
}
