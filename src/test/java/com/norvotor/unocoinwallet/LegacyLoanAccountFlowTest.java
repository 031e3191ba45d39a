/*
 * Drives the older loan screens against the in-process wallet server. A user holding 1 BTC and a
 * stored auth token takes an EMI loan. The loan record the server kept is handed to the withdrawal
 * screen, and withdrawing 4000 must add 4000 INR to the wallet and leave the loan account at 6000.
 * Each screen is then reopened from the same Intent with create() only, and the test asserts that
 * the wallet it stored during setup is already present.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responsemodel.lending.LendingModel;
import com.norvotor.unocoinwallet.responsemodel.my_loans.Datum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Map;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * On the older screens: part of a granted loan is withdrawn from its loan account to the wallet; the
 * withdrawal, pre-closure and lending-wallet transfer screens, opened again, read back the wallet they stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class LegacyLoanAccountFlowTest extends WithServer {

    @Test
    public void withdrawalFromTheLoanAccountReachesTheWallet() throws Exception {
        // The shared server state: users, balances and tokens created here are what the API calls
        // below answer with.
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100063", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("1"));
        String token = store.newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", token);
        WalletApi api = ApiClient.create(RuntimeEnvironment.getApplication());
        // Saves the first platform the server lists, as JSON, under the key the screens read for
        // platform details.
        prefs.putString("platform_info", new Gson().toJson(api.getPlatforms().execute().body().get(0)));
        FlowSteps.placeEmiLoan(api, token, "06");
        // This map is read again after the withdrawal, and its loan_account_balance is expected to
        // have changed, so it must be the server's own record.
        Map<String, Object> stored = user.list("loans").get(0);

        // as the older loan details screen (LoanDetail) hands the loan on
        Datum loan = new Gson().fromJson(new Gson().toJson(stored), Datum.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WithdrawFromLoanAccount.class).putExtra("LoanDetail", loan).putExtra("show_passcode", "false");
        WithdrawFromLoanAccount withdraw = Robolectric.buildActivity(WithdrawFromLoanAccount.class, open).setup().get();
        // Clicking before both the wallet and the 10,000 loan balance are loaded would apply
        // against nothing.
        waitFor(() -> withdraw.wallet != null && withdraw.showInrBal.getText().toString().contains("10,000"));
        ((EditText) withdraw.findViewById(R.id.ideTxtNumberATP)).setText("4000");
        withdraw.findViewById(R.id.btnApplyLoan).performClick();
        // compareTo instead of equals, because BigDecimal.equals also compares scale, so 4000.00
        // would not equal 4000.
        waitFor(() -> user.balance("INR").compareTo(new BigDecimal("4000")) == 0);
        assertEquals("6000", stored.get("loan_account_balance"));
        // Reopened with create() only, before start or resume, so the wallet can only come from
        // what the first run stored.
        assertNotNull(Robolectric.buildActivity(WithdrawFromLoanAccount.class, open).create().get().wallet);

        // The wallet JSON as it stands now; the next screen's fetch is detected by this string
        // changing.
        String before = prefs.getString("user_wallet");
        store.credit(user, "ETH", BigDecimal.ONE); // so the wallet the pre-closure screen fetches differs
        Intent close = new Intent(RuntimeEnvironment.getApplication(), PreClosureLoan.class).putExtra("LoanDetail", loan).putExtra("show_passcode", "false");
        Robolectric.buildActivity(PreClosureLoan.class, close).setup();
        // Polls until the pre-closure screen has saved a different wallet, which the ETH credit
        // guarantees.
        waitFor(() -> !prefs.getString("user_wallet").equals(before));
        assertNotNull(Robolectric.buildActivity(PreClosureLoan.class, close).create().get().walletResponse);

        // the older lending-wallet transfer too, opened again, reads back the wallet it stored
        String closed = prefs.getString("user_wallet");
        // Changes the wallet again so the transfer screen's save is seen as a change from the
        // pre-closure one.
        store.credit(user, "ETH", BigDecimal.ONE);
        // Only the coin and base coin are filled in; every other field of the model stays at its
        // default.
        LendingModel lending = new Gson().fromJson("{\"coin\":\"INR\",\"base_coin\":\"BTC\"}", LendingModel.class);
        Intent transfer = new Intent(RuntimeEnvironment.getApplication(), WalletLendingToForActivity.class).putExtra("type", "deposit").putExtra("COIN_DETAILS", lending).putExtra("show_passcode", "false");
        Robolectric.buildActivity(WalletLendingToForActivity.class, transfer).setup();
        waitFor(() -> !prefs.getString("user_wallet").equals(closed));
        assertNotNull(Robolectric.buildActivity(WalletLendingToForActivity.class, transfer).create().get().walletResponse);
    }
}
