package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.Wallet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Job 96: a signed-in user on the legacy landing page goes to the tabbed home, which loads the wallet and coins from the server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTabbedHomeFlowTest extends WithServer {

    @Test
    public void signedInUserSeesTheTabsAndTheServersWallet() throws Exception {
        // Receivers of the current dashboard, left by earlier tests in this process, would get the older broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000096", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("0.5"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("org_id", "1");
        prefs.putString("authorized_oauth_token", store.newToken(user));
        prefs.putString("language_selected", "en"); // picked before (job 4): the home does not ask again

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

        // the network is there: the system's connectivity broadcast starts the loads
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> home.walletResponse != null && !prefs.getString("coins_from_api").equals("0"));

        Wallet btc = home.walletResponse.getWallets().stream().filter(w -> w.getCoin().equals("BTC")).findFirst().get();
        assertEquals(0, new BigDecimal("0.5").compareTo(new BigDecimal(btc.getBalance())));
        assertNotEquals("0", prefs.getString("user_wallet"));
        assertTrue(prefs.getString("coins_from_api").contains("BTC"));
    }
}
