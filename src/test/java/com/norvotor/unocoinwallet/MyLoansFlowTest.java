/*
 * Follows one loan from the server through the loan list, its detail screen and the older detail
 * screen. A user credited with 1 BTC places an EMI loan through FlowSteps. The BTC/INR lending
 * market is found in the server's market list, and MyLoans is opened with it as the apply-loan
 * screen opens it. The single listed loan must carry the stored id. Expanding its row and tapping
 * the details link starts LoanDetailActivity, which must show that loan's id, due amount and INR
 * paying coin, and only its own transaction even after a second loan exists. The older LoanDetail
 * screen, built from the stored loan map, lists the transaction with status 1.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responsemodel.my_loans.Datum;
import com.norvotor.unocoinwallet.responses.lending.LendingModel;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Map;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** My loans: the server's loan is listed; its details screen shows the loan, its account and its transactions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class MyLoansFlowTest extends WithServer {

    @Test
    public void loanIsListedAndItsDetailsShowTheServersData() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100601", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("1"));
        String token = store.newToken(user);
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", token);
        WalletApi api = ApiClient.create(RuntimeEnvironment.getApplication());
        FlowSteps.placeEmiLoan(api, token, "06");
        // The user's first stored loan is the one just placed; its map supplies the id and fields
        // checked below.
        Map<String, Object> stored = user.list("loans").get(0);
        LendingModel market = null;
        // The loop keeps the last market with BTC as base and INR as coin. If none matches, market
        // stays null and the extra is passed as null.
        for (LendingModel m : api.getLendingMarket().execute().body())
            if ("BTC".equals(m.getBaseCoin()) && "INR".equals(m.getCoin())) market = m;

        // as ApplyLoan's history menu opens it for the selected market
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyLoans.class)
                .putExtra("fiat", "INR").putExtra("coin_model", market).putExtra("scale", 2).putExtra("baseScale", 8);
        MyLoans loans = Robolectric.buildActivity(MyLoans.class, open).setup().get();
        waitFor(() -> loans.loans.size() == 1);
        assertEquals(String.valueOf(stored.get("id")), String.valueOf(((LoanData) loans.loans.get(0)).getId()));
        RecyclerView rows = loans.findViewById(R.id.my_loan_list_recycler);
        rows.measure(0, 0);
        // Laying out the list creates the row holders. The list is laid out again after the click
        // because expanding the row changes its content.
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // expand the row
        ShadowLooper.idleMainLooper();
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreDetailsLink).performClick();
        Intent next = shadowOf(loans).getNextStartedActivityForResult().intent;
        assertEquals(LoanDetailActivity.class.getName(), next.getComponent().getClassName());

        // The second loan is placed before the detail screen loads, so the detail must leave out
        // the other loan's transactions and still find exactly one.
        FlowSteps.placeEmiLoan(api, token, "03"); // a second loan, whose transactions are not this one's
        LoanDetailActivity detail = Robolectric.buildActivity(LoanDetailActivity.class, next).setup().get();
        // The wait also covers the paying-coin label, which fills in once the loan's data arrives,
        // so the id and due checks read loaded text.
        waitFor(() -> detail.transactionList.size() == 1 && detail.loanPayingCoinTV.getText().toString().endsWith("INR"));
        assertEquals(String.valueOf(stored.get("id")), detail.loanIdTV.getText().toString());
        // The due amount is checked only as containing the grouped text 10,000.
        assertTrue(detail.dueTV.getText().toString().contains("10,000"));

        // the older loan page (its loan list is absent) lists the loan's transactions with their status
        Intent older = new Intent(RuntimeEnvironment.getApplication(), LoanDetail.class).putExtra("LoanDetail", new Gson().fromJson(new Gson().toJson(stored), Datum.class));
        RecyclerView olderRows = Robolectric.buildActivity(LoanDetail.class, older).setup().get().findViewById(R.id.recycler_view);
        // The older screen loads its transactions asynchronously, so the test waits for one
        // adapter item before laying out the list.
        waitFor(() -> olderRows.getAdapter().getItemCount() == 1);
        olderRows.measure(0, 0);
        olderRows.layout(0, 0, 1000, 2000);
        assertEquals("1", ((TextView) olderRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txnStatus)).getText().toString());
    }
}
