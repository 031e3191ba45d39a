/*
 * Checks the Lite home screen for a visitor who is not signed in. The server's market volumes are
 * changed so that XRP and then ETH lead the top gainers list. The test then reads the INR coin
 * list in the child fragment and filters it with the search field. Last, it checks that the
 * sign-up and login buttons each open the login screen, with a different navigateToSignUp flag.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.fragments.ExchangeCoinsFragment;
import com.norvotor.unocoinwallet.fragments.HomeLiteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.WalletServer;

/** The logged-out Lite home shows the server's most traded INR coins first; the search narrows its INR list; "Sign up" opens the login screen on its sign-up step, "Login" on its log-in step. */
@RunWith(RobolectricTestRunner.class)
public class LiteHomeFlowTest extends WithServer {

    @Test
    public void topGainersComeFromTheServerTheSearchFiltersAndSignUpOpensLogin() throws Exception {
        // Lowering and raising these volumes decides the order of the top gainers, which the
        // assertions on positions 0 and 1 depend on.
        WalletServer.store().markets.get("XRP_INR").volume = new BigDecimal("1000000"); // 50 000 000 INR traded
        WalletServer.store().markets.get("ETH_INR").volume = new BigDecimal("100"); // 25 000 000 INR traded
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        // These preferences skip the first-run flow and today's coupon pop-up, and choose Lite
        // mode. With no token stored, no one is signed in.
        prefs.putString("is_first_time", "1");
        prefs.putString("coupon_count_timer", String.valueOf(System.currentTimeMillis())); // today's coupon pop-up was seen
        prefs.putString("mode_settings", "1"); // Lite, nobody signed in
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        // The home fragment is found by the tag of the dashboard's first page. The cast fails if
        // another fragment holds that tag.
        HomeLiteFragment home = (HomeLiteFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f0");
        // Four pairs can arrive before their prices do, and a rate of "0" means the prices are
        // still pending.
        waitFor(() -> home.topGainers.size() == 4 && !"0".equals(home.topGainers.get(0).getRate())); // pairs and prices came
        assertEquals(View.VISIBLE, home.topGainersLayout.getVisibility());
        assertEquals("XRP", home.topGainers.get(0).getCoin());
        assertEquals("ETH", home.topGainers.get(1).getCoin());

        waitFor(() -> !home.getChildFragmentManager().getFragments().isEmpty());
        // The INR list is the first child fragment of the home screen, which is why the test waits
        // above for the child manager to hold a fragment.
        ExchangeCoinsFragment inr = (ExchangeCoinsFragment) home.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> inr.allCoins.size() == 4);
        // The search text is lower case, so the filter must ignore case to leave only the XRP row
        // out of the four coins.
        home.coinSearchField.setText("xrp");
        assertEquals(1, inr.visibleCoins.size());
        assertEquals("XRP", inr.visibleCoins.get(0).getCoin());

        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        // The loop above drains the activities the dashboard started earlier, so the next started
        // activity is the one this click opens.
        home.signUpButton.performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("navigateToSignUp", false));
        home.loginButton.performClick();
        next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("navigateToSignUp", false));
    }
}
