package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;
import com.norvotor.unocoinwallet.services.FetchPriceLog;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.Wallet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** A signed-in user on the legacy landing page goes to the tabbed home, which loads the wallet and coins from the server; its tabs show the prices, balances, pairs and INR channels, a later start from the launcher reaches the dashboard with the profile it stored, and More logs out. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTabbedHomeFlowTest extends WithServer {

    @Test
    public void signedInUserSeesTheTabsAndTheServersWallet() throws Exception {
        // Receivers of the current dashboard, left by earlier tests in this process, would get the older broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000096", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("0.5"));
        user.verificationStatus = 0; // not verified yet: the tabbed home reminds of the sign-up coupon
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("org_id", "1");
        prefs.putString("authorized_oauth_token", store.newToken(user));
        prefs.putString("language_selected", "en"); // picked before: the home does not ask again

        AppLandingPage landing = Robolectric.buildActivity(AppLandingPage.class).create().get(); // finishes in onCreate
        assertTrue(landing.isFinishing());
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(BottomTabBarActivity.class.getName(), next.getComponent().getClassName());
        BottomTabBarActivity home = Robolectric.buildActivity(BottomTabBarActivity.class, next).setup().get();
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; )
            assertNotEquals(SelectLanguage.class.getName(), started.getComponent().getClassName());
        TabLayout tabs = home.findViewById(R.id.tabs);
        String[] names = {"HOME", "WALLET", "EXCHANGE", "INR", "MORE"};
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTV)).getText().toString());

        home.viewPager.setCurrentItem(1); // the Wallet tab, opened before the wallet has loaded
        ShadowLooper.idleMainLooper();

        // the network is there: the system's connectivity broadcast starts the loads
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> home.walletResponse != null && !prefs.getString("coins_from_api").equals("0"));

        Wallet btc = home.walletResponse.getWallets().stream().filter(w -> w.getCoin().equals("BTC")).findFirst().get();
        assertEquals(0, new BigDecimal("0.5").compareTo(new BigDecimal(btc.getBalance())));
        assertTrue(rows(home, 1).contains("BTC|0.5")); // the open Wallet tab shows the loaded balance
        assertEquals(home.walletResponse.getWallets().size(), new JSONObject(prefs.getString("user_wallet")).getJSONArray("wallets").length()); // as the older screens read it
        assertTrue(prefs.getString("coins_from_api").contains("BTC"));

        // the daily coupon reminder shows the held sign-up coupon: its worth, in BTC too, and its expiry
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btcValue) != null);
        String worth = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btcValue)).getText().toString();
        assertTrue(worth, worth.matches("\\( ≈0\\.\\d+BTC \\)"));
        String fiat = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.moneyWorth)).getText().toString(); // after the fiat's sign
        assertEquals(fiat, 0, new BigDecimal("50").compareTo(new BigDecimal(fiat.replaceAll("^\\D+", ""))));
        assertEquals("Expiring on " + LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.expiryDate)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.lblLater).performClick();

        // the price service stores and posts the prices: the home tab shows them
        Robolectric.buildIntentService(FetchPriceLog.class).create().handleIntent();
        waitFor(() -> rows(home, 0).size() == 3);
        PriceModal served = new Gson().fromJson(prefs.getString("price_details"), PriceModal.class);
        assertEquals("BTC|Buy price " + served.getBTC().getBuying_price() + "   Sell price " + served.getBTC().getSelling_price(), rows(home, 0).get(0));
        home.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertTrue(rows(home, 2).contains("BTC|BTC/INR"));
        home.viewPager.setCurrentItem(3);
        waitFor(() -> rows(home, 3).stream().anyMatch(r -> r.startsWith("Withdraw: ")));
        assertTrue(rows(home, 3).contains("Deposit: Bank Deposit|0 percent"));
        home.handleDialogResult(true, 200); // a deposit reference was added: the INR tab reloads
        assertEquals(0, rows(home, 3).size());
        waitFor(() -> rows(home, 3).stream().anyMatch(r -> r.startsWith("Withdraw: ")));

        // the app started later from the launcher reaches the dashboard with the profile the older home stored
        waitFor(() -> !prefs.getString("user_profile").equals("0"));
        prefs.putString("is_first_time", "1");
        Robolectric.buildActivity(DashboardActivity.class, LaunchTest.launch()).setup();

        // More: log out, after the confirmation
        home.viewPager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        ListView more = (ListView) page(home, 4);
        assertEquals("Logout", rows(home, 4).get(0));
        String token = prefs.getString("authorized_oauth_token");
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
        assertEquals("0", prefs.getString("authorized_oauth_token"));
        assertEquals(AppLandingPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!store.tokens.containsKey(token)); // the server ended the session
    }

    private static View page(BottomTabBarActivity home, int index) {
        return ((FragmentPagerAdapter) home.viewPager.getAdapter()).getItem(index).getView().findViewById(R.id.tabList);
    }

    /** The rows a tab shows, as "first line|second line". */
    private static List<String> rows(BottomTabBarActivity home, int index) {
        ListView list = (ListView) page(home, index);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++)
                if (row.getChildAt(c) instanceof TextView) text.append(text.length() == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            rows.add(text.toString());
        }
        return rows;
    }
}
