/*
 * Checks the dashboard's wallet tab against the server's balances and market prices. The test
 * credits INR, BTC and USDT, signs in and selects tab 3. It waits for the fragment to have a net
 * worth and coin rows, then compares each row's text, read by rows(), with the expected balances.
 * The shown total is compared with worth(), which prices the holdings with the dashboard's cached
 * market reply. A second BTC credit is picked up when the tab is left and selected again, and the
 * holdings button filters out zero balances and toggles back.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.fragments.WalletFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The wallet tab lists the server's balances, values them at the server's prices, follows a later credit, and filters to holdings. */
@RunWith(RobolectricTestRunner.class)
public class WalletOverviewFlowTest extends WithServer {

    /** The rows the wallet list shows now, as "COIN=balance text". */
    private static String rows(WalletFragment wallet) {
        // Laying the list out 5000 pixels tall gives every row a view holder, so a row's
        // findViewHolderForAdapterPosition does not return null.
        RecyclerView list = wallet.getView().findViewById(R.id.coins_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            shown.append(((TextView) row.findViewById(R.id.coin_code)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.coin_value)).getText()).append(' ');
        }
        // Entries are space-separated "CODE=value" pairs, so the trim drops the single trailing
        // space.
        return shown.toString().trim();
    }

    /** What the held coins are worth at the prices of the server's market reply the dashboard holds. */
    private static BigDecimal worth(DashboardActivity dashboard, String inr, String btc, String usdt) throws Exception {
        // Worth is INR plus each coin's amount times its last_price from marketSnapshot, rounded
        // half-up to 2 places; for example, at a USDT last_price of 90, 10 USDT adds 900.
        return new BigDecimal(inr)
                .add(new BigDecimal(btc).multiply(new BigDecimal(dashboard.marketSnapshot.getJSONObject("BTC_INR").getString("last_price"))))
                .add(new BigDecimal(usdt).multiply(new BigDecimal(dashboard.marketSnapshot.getJSONObject("USDT_INR").getString("last_price"))))
                .setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal shownWorth(WalletFragment wallet) {
        // Commas are stripped before parsing, so "1,234.5" becomes 1234.50 at scale 2 and compares
        // equal to worth() with equals.
        return new BigDecimal(wallet.totalNetWorth.getText().toString().replace(",", "")).setScale(2, RoundingMode.HALF_UP);
    }

    @Test
    public void walletShowsServerBalancesAndFollowsACredit() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100037", "secret123", "IN");
        // All three credits land before the dashboard opens, so the first wallet reply already
        // carries them.
        store.credit(user, "INR", new BigDecimal("1000"));
        store.credit(user, "BTC", new BigDecimal("0.01"));
        store.credit(user, "USDT", new BigDecimal("10"));
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("is_first_time", "1");
        prefs.putString("authorized_oauth_token", store.newToken(user));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        // The wallet is the fourth tab, index 3; the fragment is looked up by the tag "f3" after
        // idling lets the tab switch commit.
        dashboard.tabLayout.getTabAt(3).select(); // the Wallet tab
        ShadowLooper.idleMainLooper();
        WalletFragment wallet = (WalletFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f3");
        // A positive net worth together with more than one row means the coin list, the wallet and
        // the prices have all arrived.
        waitFor(() -> wallet.fiatNetWorth > 0 && wallet.filteredList.size() > 1); // coin list, wallet and prices came

        // Every coin the server lists gets a row, including ETH and XRP at zero. INR is shown at 2
        // decimals with grouping, crypto at 8.
        assertEquals("INR=1,000.00 BTC=0.01000000 ETH=0.00000000 USDT=10.00000000 XRP=0.00000000", rows(wallet));
        assertEquals(worth(dashboard, "1000", "0.01", "10"), shownWorth(wallet));

        // The credit is made only on the server, and the fragment sees it only by fetching again.
        store.credit(user, "BTC", new BigDecimal("0.01")); // the server credits more
        dashboard.tabLayout.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        // Leaving for tab 0 and selecting tab 3 again is what triggers the new wallet fetch.
        dashboard.tabLayout.getTabAt(3).select(); // back on the tab, the wallet is fetched again
        // The wallet list is watched for BTC's balance string "0.02" before the rows are compared,
        // since the rows only change after the new reply is in.
        waitFor(() -> wallet.coinsList.stream().anyMatch(c -> c.getCoin().equals("BTC") && "0.02".equals(c.getMyBalance())));
        assertEquals("INR=1,000.00 BTC=0.02000000 ETH=0.00000000 USDT=10.00000000 XRP=0.00000000", rows(wallet));
        assertEquals(worth(dashboard, "1000", "0.02", "10"), shownWorth(wallet));

        // The holdings filter drops ETH and XRP, whose balances are zero.
        wallet.holdingsBtn.performClick(); // only the coins held
        assertEquals("INR=1,000.00 BTC=0.02000000 USDT=10.00000000", rows(wallet));
        wallet.holdingsBtn.performClick();
        // A second click turns the filter off again, bringing back all five rows.
        assertEquals(5, rows(wallet).split(" ").length);
    }
}
