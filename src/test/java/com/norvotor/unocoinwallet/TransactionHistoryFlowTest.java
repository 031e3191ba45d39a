/*
 * Drives the transaction history screens against the test server's Store. Each test writes records
 * straight into Store for a new user, puts that user's token into PreferenceStore under
 * authorized_oauth_token, builds the activities with Robolectric and checks the rows they bind.
 * Two routes are covered. The newer route reaches WalletTransactionHistory from
 * SelectCoinActivity's coin row and its RECEIVE option, or opens it directly. The older route goes
 * from TransactionSelectorActivity to TransactionsHistory. clickRow is the shared step for tapping
 * a row and letting its delayed action run.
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
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** A BTC deposit recorded on the server shows in the coin's deposit history; the older BTC history's Shop tab opens a voucher bought in BTC. */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryFlowTest extends WithServer {

    /**
     * The method scrolls first so that the row at position gets a bound view holder, and idles so
     * the scroll's layout runs. After the click it advances the looper clock by 500 ms, 100 ms
     * past the row's delay, so any dialog or started activity exists before the caller looks for
     * it.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // rows act after 400 ms
    }

    @Test
    public void depositOnTheServerShowsInTheCoinsDepositHistory() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100052", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("0.05"));
        // The returned record map is kept so its id can be compared with the first history item.
        // The BUY record added next is of another kind and must not appear in the RECEIVE history,
        // which the size-1 assertion checks.
        Map<String, Object> deposit = store.record(user, "DEPOSIT", "BTC", new BigDecimal("0.05"), "BTC", new BigDecimal("0.05"), null, BigDecimal.ZERO, 1, "On-chain deposit");
        store.record(user, "BUY", "BTC", new BigDecimal("0.01"), "INR", new BigDecimal("50000"), new BigDecimal("5000000"), BigDecimal.ONE, 1, "Instant buy");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));
        // The server's coin types are fetched through the API and stored as JSON under
        // coin_from_api before SelectCoinActivity is built.
        prefs.putString("coin_from_api", new Gson().toJson(ApiClient.create(null).getCoinTypes().execute().body()));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectCoinActivity.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("type", "UTH");
        SelectCoinActivity select = Robolectric.buildActivity(SelectCoinActivity.class, open).setup().get();
        // The BTC position is found by scanning coins rather than assumed, so a change in the
        // server's coin order does not matter. If BTC were missing, get would throw
        // IndexOutOfBoundsException.
        int btc = 0;
        while (!select.coins.get(btc).getCoin().equals("BTC")) btc++;
        clickRow(select.findViewById(R.id.coin_recycler), btc);
        // The coin tap must show bottomSheetDialog4 before its generic_recycler can be tapped. The
        // RECEIVE entry is then located by its slug in optionList, the same way BTC was located.
        assertTrue(select.bottomSheetDialog4.isShowing());
        int receive = 0;
        while (!((DropDownDataModel) select.optionList.get(receive)).getSlug().equals("RECEIVE")) receive++;
        clickRow(select.bottomSheetDialog4.findViewById(R.id.generic_recycler), receive);
        // The history screen is started for a result, so it is read with
        // getNextStartedActivityForResult. Its intent is then used to build
        // WalletTransactionHistory itself.
        Intent historyIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(WalletTransactionHistory.class.getName(), historyIntent.getComponent().getClassName());
        assertEquals("RECEIVE", historyIntent.getStringExtra("path"));

        WalletTransactionHistory history = Robolectric.buildActivity(WalletTransactionHistory.class, historyIntent).setup().get();
        // Items load asynchronously. The wait ends as soon as the first item arrives, and the size
        // check then asserts that the BUY record is not among them.
        waitFor(() -> !history.historyItems.isEmpty());
        assertEquals(1, history.historyItems.size());
        assertEquals(deposit.get("id"), ((TransactionItem) history.historyItems.get(0)).getId());
        RecyclerView list = history.findViewById(R.id.wallet_history_list_recycler);
        // Idling lets the adapter bind the loaded rows, so position 0 has a holder.
        ShadowLooper.idleMainLooper();
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transactionType);
        // The comparison ignores case, and the failure message carries the actual text shown.
        assertTrue(title.getText().toString(), title.getText().toString().toUpperCase().contains("DEPOSIT"));
    }

    @Test
    public void depositWithNoTaxLinesShowsInTheCoinsHistory() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100054", "secret123", "IN");
        Map<String, Object> deposit = store.record(user, "DEPOSIT", "BTC", new BigDecimal("0.05"), "BTC", new BigDecimal("0.05"), null, BigDecimal.ZERO, 1, "On-chain deposit");
        // The record's fiat_transactions is replaced by one whose tax_breakup is an empty JSON
        // object string, and the row must still bind with a DEPOSIT title.
        deposit.put("fiat_transactions", Map.of("tax_breakup", "{}")); // no tax lines
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // The screen is opened directly with fiat, coin and path extras instead of through
        // SelectCoinActivity.
        WalletTransactionHistory history = Robolectric.buildActivity(WalletTransactionHistory.class, new Intent(RuntimeEnvironment.getApplication(), WalletTransactionHistory.class)
                .putExtra("fiat", "INR").putExtra("coin", "BTC").putExtra("path", "RECEIVE")).setup().get();
        waitFor(() -> !history.historyItems.isEmpty());
        RecyclerView list = history.findViewById(R.id.wallet_history_list_recycler);
        ShadowLooper.idleMainLooper();
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transactionType);
        assertTrue(title.getText().toString(), title.getText().toString().toUpperCase().contains("DEPOSIT"));
    }

    @Test
    public void olderHistorysShopTabOpensAVoucherBoughtInBtc() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100053", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("0.01"));
        String token = store.newToken(user);
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", token);
        HashMap<String, String> order = new HashMap<>();
        order.put("price", "100");
        order.put("crypto", "BTC");
        // The voucher order is placed through the API with a Bearer token, price 100, paid in BTC.
        // The 200 check ensures a voucher exists before the history screens look for it.
        assertEquals(200, ApiClient.create(null).placeVoucherOrder("Bearer " + token, "1", order).execute().code()); // an Amazon voucher paid in BTC, as the voucher shop buys it

        // the older type list of BTC (TransactionSelectorActivity, as the older coin list opens it): its Shop row
        TransactionSelectorActivity types = Robolectric.buildActivity(TransactionSelectorActivity.class, new Intent(RuntimeEnvironment.getApplication(), TransactionSelectorActivity.class)
                .putExtra("selectedCoin", "BTC").putExtra("show_passcode", "false")).setup().get();
        RecyclerView typeRows = types.findViewById(R.id.recycler_view);
        typeRows.measure(0, 0);
        // The list is laid out 4000 tall so that every type row gets a holder. The Shop row is
        // found by its typeName text, and the loop throws if a row has no holder before Shop is
        // reached.
        typeRows.layout(0, 0, 1000, 4000);
        int shop = 0;
        while (!((TextView) typeRows.findViewHolderForAdapterPosition(shop).itemView.findViewById(R.id.typeName)).getText().toString().equals("Shop")) shop++;
        typeRows.findViewHolderForAdapterPosition(shop).itemView.performClick();
        // Both the selector and the history start their next screen for a result, so each next
        // activity is built from the intent that getNextStartedActivityForResult returns.
        TransactionsHistory history = Robolectric.buildActivity(TransactionsHistory.class, shadowOf(types).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        // The test waits for exactly one row, the voucher order, before laying the list out and
        // tapping that row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        MoreVoucherInfo info = Robolectric.buildActivity(MoreVoucherInfo.class, shadowOf(history).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Amazon", ((TextView) info.findViewById(R.id.brandName)).getText().toString());
        // More than one field row is required, so a voucher that shows a single field fails the
        // test.
        assertTrue(((RecyclerView) info.findViewById(R.id.additionalFieldsOnVoucher)).getAdapter().getItemCount() > 1); // the voucher's code, PIN and the rest
    }

    @Test
    public void olderTypeListsWithdrawRowOfAnotherCoinOpensItsWithdrawals() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100055", "secret123", "IN");
        // One WITHDRAW and one BUY record are written for XRP, so the withdraw list must show only
        // the first of them.
        store.record(user, "WITHDRAW", "XRP", new BigDecimal("10"), "XRP", new BigDecimal("10"), null, BigDecimal.ZERO, 1, "On-chain withdrawal");
        store.record(user, "BUY", "XRP", new BigDecimal("5"), "INR", new BigDecimal("250"), new BigDecimal("50"), BigDecimal.ONE, 1, "Instant buy");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // a coin other than BTC, ETH and USDT lists ALL, WITHDRAW and DEPOSIT
        TransactionSelectorActivity types = Robolectric.buildActivity(TransactionSelectorActivity.class, new Intent(RuntimeEnvironment.getApplication(), TransactionSelectorActivity.class)
                .putExtra("selectedCoin", "XRP").putExtra("show_passcode", "false")).setup().get();
        RecyclerView typeRows = types.findViewById(R.id.recycler_view);
        typeRows.measure(0, 0);
        typeRows.layout(0, 0, 1000, 4000);
        int withdraw = 0;
        while (!((TextView) typeRows.findViewHolderForAdapterPosition(withdraw).itemView.findViewById(R.id.typeName)).getText().toString().equals("WITHDRAW XRP")) withdraw++;
        typeRows.findViewHolderForAdapterPosition(withdraw).itemView.performClick();
        TransactionsHistory history = Robolectric.buildActivity(TransactionsHistory.class, shadowOf(types).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The single row's txnType reads WITHDRAW, which shows the BUY record was left out.
        assertEquals("WITHDRAW", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txnType)).getText().toString());
    }

    @Test
    public void aBuyRowBoundWhereAWithdrawRowWasShowsThePlacedByLabel() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100056", "secret123", "IN");
        // The BUY record gets sub_broker_id 0, and the WITHDRAW record gets a crypto_transaction
        // with coin_network and total_volume. The two rows therefore bind different labels and
        // text into the same views.
        store.record(user, "BUY", "BTC", new BigDecimal("0.01"), "INR", new BigDecimal("50000"), new BigDecimal("5000000"), BigDecimal.ONE, 1, "Instant buy")
                .put("sub_broker_id", 0);
        store.record(user, "WITHDRAW", "BTC", new BigDecimal("0.01"), "BTC", new BigDecimal("0.01"), null, BigDecimal.ZERO, 1, "On-chain withdrawal")
                .put("crypto_transaction", Map.of("coin_network", "BTC", "total_volume", "0.01"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        WalletTransactionHistory history = Robolectric.buildActivity(WalletTransactionHistory.class, new Intent(RuntimeEnvironment.getApplication(), WalletTransactionHistory.class)
                .putExtra("fiat", "INR").putExtra("coin", "BTC").putExtra("path", "ALL")).setup().get();
        // Path ALL lists both records, so the wait is for two items.
        waitFor(() -> history.historyItems.size() == 2);
        RecyclerView list = history.findViewById(R.id.wallet_history_list_recycler);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0); // the withdraw row, newest first
        TextView label = holder.itemView.findViewById(R.id.placedByLbl);
        // A withdraw row shows Withdraw Chain in the label that other rows use for Placed by.
        assertEquals("Withdraw Chain", label.getText().toString());
        list.getAdapter().bindViewHolder(holder, 1); // the holder reused for the buy row, as scrolling does
        // Rebinding the same holder checks that the label is set on every bind, not left over from
        // the withdraw row. With sub_broker_id 0 the placed-by text is the staticUser string.
        assertEquals("Placed by", label.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.staticUser),
                ((TextView) holder.itemView.findViewById(R.id.placedByText)).getText().toString());
    }
}
