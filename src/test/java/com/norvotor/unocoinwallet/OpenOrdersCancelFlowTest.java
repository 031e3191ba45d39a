/*
 * Drives three order screens against the test server: the dashboard's open orders list, a pair's
 * tabbed orders and a coin's order list. It checks that each shows the user's open BTC/INR bid,
 * and that both cancel paths change the stored order. Each test creates its own user with a
 * distinct phone number, credits 10,000 INR, places one limit bid directly in the store and saves
 * a fresh token in preferences before building the screen. Loaded state arrives asynchronously, so
 * checks on it go through waitFor rather than asserting right after setup. To reach a row's
 * buttons, the tests first measure and lay out the RecyclerView so that its view holders exist.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FragmentTabAdapter;
import com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment;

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

/** The dashboard's "open orders" list shows the user's open order; cancelling it there cancels it on the server. A pair's "My orders" open tab lists it too. */
@RunWith(RobolectricTestRunner.class)
public class OpenOrdersCancelFlowTest extends WithServer {

    @Test
    public void cancelFromTheOpenOrdersListCancelsTheOrderOnTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000291", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("10000"));
        // A limit bid far below the market stays open (placed earlier on the exchange screen).
        Map<String, Object> order = store.placeOrder(user, "BTC", "INR", "BID", new BigDecimal("0.001"), new BigDecimal("1000000"));
        // At 0.001 BTC and 1,000,000 INR the bid is worth 1,000 INR, well inside the 10,000
        // credited. Checking Open here means the Cancelled status awaited later can only come from
        // the UI's cancel.
        assertEquals("Open", order.get("status_text"));
        // The token has to be stored before the activity is built, because setup() takes the
        // screen through its start-up callbacks at once.
        new PreferenceStore(context).putString("authorized_oauth_token", store.newToken(user));

        Intent start = new Intent(context, AllOpenOrdersActivity.class).putExtra("fiat", "INR"); // as DashboardMenuClickHandler "open"
        AllOpenOrdersActivity screen = Robolectric.buildActivity(AllOpenOrdersActivity.class, start).setup().get();
        // Waiting for exactly one row also confirms that no other order of this user is listed.
        waitFor(() -> screen.orders.size() == 1);
        RecyclerView list = screen.findViewById(R.id.all_open_order_recycler);
        // Robolectric does not lay out views by itself. Without this measure and layout at a fixed
        // 1080 by 1920, the RecyclerView binds no rows and findViewHolderForAdapterPosition(0)
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The row's delete icon opens a confirmation bottom sheet rather than cancelling at once,
        // which the next assertion checks.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteOrder).performClick();
        assertTrue(screen.bottomSheetDialog.isShowing()); // "Delete order of 0.001 BTC?"
        screen.bottomSheetDialog.findViewById(R.id.btnYes).performClick(); // Proceed
        // Waiting on the stored order's status, not on the screen, proves that the cancel reached
        // the server.
        waitFor(() -> "Cancelled".equals(order.get("status_text")));

        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 10000 and 10000.00 would count as different.
        assertEquals(0, new BigDecimal("10000").compareTo(user.balance("INR"))); // the locked INR is back
        // The second press on btnYes is meant as the OK of the result message, so the test first
        // waits until the screen holds the server's 200 reply.
        waitFor(() -> screen.pendingAction == 200); // the app has the server's reply
        screen.bottomSheetDialog.findViewById(R.id.btnYes).performClick(); // OK on "Order cancelled": the list reloads
        // An empty list alone could be seen while the reload is still running; the hidden loader
        // shows that it has finished.
        waitFor(() -> screen.orders.isEmpty() && screen.loaderIcon.getVisibility() == View.GONE);
    }

    @Test
    public void aPairsOpenTabListsTheUsersOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000292", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("10000"));
        store.placeOrder(user, "BTC", "INR", "BID", new BigDecimal("0.001"), new BigDecimal("1000000"));
        new PreferenceStore(context).putString("authorized_oauth_token", store.newToken(user));

        // as SearchExchangeCoins opens a picked pair's orders
        Intent start = new Intent(context, ExchangeOrderViewPagerActivity.class).putExtra("fiat", "INR")
                .putExtra("coin", "BTC").putExtra("base_coin", "INR").putExtra("page", "exchange");
        ExchangeOrderViewPagerActivity screen = Robolectric.buildActivity(ExchangeOrderViewPagerActivity.class, start).setup().get();
        // The pager's adapter is cast to FragmentTabAdapter to reach its fragment list, and index
        // 0 is the open tab under test.
        ExchangeOrderFragment open = (ExchangeOrderFragment) ((FragmentTabAdapter) screen.viewPager.getAdapter()).fragments.get(0);
        // The loader check makes sure the tab has finished loading, not only that one row sits in
        // its list.
        waitFor(() -> open.orders.size() == 1 && open.loaderIcon.getVisibility() == View.GONE);
    }

    @Test
    public void anOrderWithNoTaxLinesShowsInThePairsOpenTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000293", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("10000"));
        // placeOrder returns the order's map, and replacing its tax_breakup with an empty JSON
        // object gives an order with no tax lines to render.
        store.placeOrder(user, "BTC", "INR", "BID", new BigDecimal("0.001"), new BigDecimal("1000000")).put("tax_breakup", "{}"); // no tax lines
        new PreferenceStore(context).putString("authorized_oauth_token", store.newToken(user));

        Intent start = new Intent(context, ExchangeOrderViewPagerActivity.class).putExtra("fiat", "INR")
                .putExtra("coin", "BTC").putExtra("base_coin", "INR").putExtra("page", "exchange");
        ExchangeOrderViewPagerActivity screen = Robolectric.buildActivity(ExchangeOrderViewPagerActivity.class, start).setup().get();
        ExchangeOrderFragment open = (ExchangeOrderFragment) ((FragmentTabAdapter) screen.viewPager.getAdapter()).fragments.get(0);
        waitFor(() -> open.orders.size() == 1 && open.loaderIcon.getVisibility() == View.GONE);
        // This is the same forced layout as in the first test, here on the fragment's recycler, so
        // that the first row's view exists for the check.
        open.orderRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        open.orderRecycler.layout(0, 0, 1080, 1920);
        // With no tax lines, the row must hide its dynamic tax layout entirely rather than show an
        // empty block.
        assertEquals(View.GONE, open.orderRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dynamicTaxLyt).getVisibility());
    }

    @Test
    public void cancelFromACoinsOrderListRemovesThatOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000294", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("10000"));
        Map<String, Object> order = store.placeOrder(user, "BTC", "INR", "BID", new BigDecimal("0.001"), new BigDecimal("1000000"));
        new PreferenceStore(context).putString("authorized_oauth_token", store.newToken(user));

        // as a tap on a row of the open orders list opens the coin's orders
        Intent start = new Intent(context, ExchangeOrderActivity.class).putExtra("fiat", "INR").putExtra("coin", "BTC").putExtra("type", "all_orders_of_coin");
        ExchangeOrderActivity screen = Robolectric.buildActivity(ExchangeOrderActivity.class, start).setup().get();
        waitFor(() -> screen.items.size() == 1);
        screen.orderRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.orderRecycler.layout(0, 0, 1080, 1920);
        screen.orderRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteOrder).performClick();
        // Unlike the first test, this one does not check that the sheet is showing; the status
        // wait below is what proves the cancel went through.
        screen.bottomSheetDialog.findViewById(R.id.btnYes).performClick(); // Proceed
        waitFor(() -> "Cancelled".equals(order.get("status_text")));
        waitFor(() -> screen.items.isEmpty()); // the cancelled row, found by its position, leaves the list
    }
}
