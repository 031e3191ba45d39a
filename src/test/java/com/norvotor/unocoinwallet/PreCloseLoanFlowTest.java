package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Pre-close a loan paying its dues in the loan coin or in BTC; the loan is completed, collateral freed, result 103. */
@RunWith(RobolectricTestRunner.class)
public class PreCloseLoanFlowTest extends WithServer {

    /** Takes a 10,000 INR loan against BTC for the user and opens its pre-close screen. */
    private static PreCloseLoan openPreClose(Store.User user) throws Exception {
        String token = WalletServer.store().newToken(user);
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", token);
        WalletApi api = ApiClient.create(RuntimeEnvironment.getApplication());
        FlowSteps.placeEmiLoan(api, token, "03");
        FlowSteps.withdrawLoan(api, token, "10000"); // the loan, in the wallet
        LoanData loan = api.getLendingHistory("Bearer " + token, "BTC", "INR").execute().body().get(0);

        // As a row of the active loans in ApplyLoan / MyLoans opens it (LoanActionListener)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreCloseLoan.class)
                .putExtra("fiat", "INR").putExtra("loan_info", loan).putExtra("scale", 2).putExtra("baseScale", 8);
        PreCloseLoan close = Robolectric.buildActivity(PreCloseLoan.class, open).setup().get();
        // its three start-up replies: the loan's details, the dues, and the wallet that the toggle reads
        waitFor(() -> close.loanDetails != null && close.baseCoinAmountInput.getText().length() > 0 && close.walletResponse != null);
        return close;
    }

    @Test
    public void paysTheDuesAndClosesTheLoan() throws Exception {
        Store.User user = WalletServer.store().createUser("+919811100062", "secret123", "IN");
        WalletServer.store().credit(user, "BTC", new BigDecimal("1"));
        PreCloseLoan close = openPreClose(user);
        BigDecimal btcBefore = user.balance("BTC");
        assertTrue(close.coinMode);
        assertTrue(close.baseCoinAmountInput.getText().toString().contains("10,000"));

        close.actionButton.performClick();
        Map<String, Object> stored = user.list("loans").get(0);
        waitFor(() -> close.resultStatus == 200);
        assertEquals(1, stored.get("status"));
        assertEquals("0", stored.get("current_dues"));
        assertEquals(0, BigDecimal.ZERO.compareTo(user.balance("INR")));
        assertTrue(user.balance("BTC").compareTo(btcBefore) > 0); // collateral back in the wallet

        close.yesButton.performClick(); // the dialog's OK
        assertTrue(close.isFinishing());
        assertEquals(103, shadowOf(close).getResultCode());
        assertEquals("success", shadowOf(close).getResultIntent().getStringExtra("message"));
    }

    /** The toggle asks the dues in BTC: the BTC due is shown and paid in BTC, the INR stays. */
    @Test
    public void paysTheDuesInBtcAndClosesTheLoan() throws Exception {
        Store.User user = WalletServer.store().createUser("+919811100162", "secret123", "IN");
        WalletServer.store().credit(user, "BTC", new BigDecimal("1"));
        PreCloseLoan close = openPreClose(user);
        BigDecimal btcBefore = user.balance("BTC"), inrBefore = user.balance("INR");
        BigDecimal collateral = new BigDecimal((String) user.list("loans").get(0).get("collateral_amount"));

        close.balanceToggle.performClick(); // pay in BTC
        waitFor(() -> close.coinAmountInput.getText().length() > 0 && close.loaderIcon.getVisibility() == View.GONE);
        BigDecimal shown = new BigDecimal(close.baseCoinAmountInput.getText().toString()); // Required (BTC)
        assertTrue(shown.compareTo(new BigDecimal("0.0019")) > 0 && shown.compareTo(new BigDecimal("0.0021")) < 0); // 10,000 INR at about 50,00,000
        assertTrue(close.coinAmountInput.getText().toString().contains("10,000"));

        close.actionButton.performClick();
        waitFor(() -> close.resultStatus == 200);
        assertEquals(1, user.list("loans").get(0).get("status"));
        Map<String, Object> repaid = user.list("transactions").get(0);
        assertEquals("BTC", repaid.get("payment_coin"));
        BigDecimal paid = new BigDecimal((String) repaid.get("amount"));
        assertTrue(paid.subtract(shown).abs().compareTo(shown.movePointLeft(2)) < 0); // the due shown, unless a price tick came between
        assertEquals(0, inrBefore.compareTo(user.balance("INR")));
        assertEquals(0, btcBefore.subtract(paid).add(collateral).compareTo(user.balance("BTC")));
    }
}
