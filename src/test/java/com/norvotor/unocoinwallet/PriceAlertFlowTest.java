/*
 * Creates price alerts through PriceAlertActivity against the test server and checks the alert
 * list that the store keeps for the user. The first test signs up through the API, opens the
 * coin's alert list and adds an above-price alert with a weekly frequency. It then feeds the 103
 * result back, reloads the list and deletes the alert from its row. The second test reaches
 * PriceAlertActivity from the older coin selector, which passes the picked coin, here Ether. It
 * checks the coin on the stored alert and that the selector stays open after the result.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Create a price alert for a coin (the server holds it), then delete it from the coin's list; create one from the older coin list. */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertFlowTest extends WithServer {

    @Test
    public void createdAlertIsHeldByTheServerAndDeletedFromTheList() throws Exception {
        WalletApi api = ApiClient.create(null);
        api.signUp(new SignUpRequest("+919800000091", "secret123", "1", null, null, "token")).execute();
        // The second sign-up call carries the OTP that the server last issued; its JSON body holds
        // the session token saved below.
        String body = api.signUpWithOtp(new SignUpRequestWithOTP("+919800000091", "secret123", "1", null, null, WalletServer.lastOtp())).execute().body().string();
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", new JSONObject(body).getString("token"));
        // alerts is the user's list inside the store, so each later step can check the server's
        // side directly.
        List<Map<String, Object>> alerts = WalletServer.store().findUser("+919800000091").list("alerts");

        Intent forCoin = new Intent(RuntimeEnvironment.getApplication(), PriceAlertForCoin.class).putExtra("region", "IN")
                .putExtra("fiat", "INR").putExtra("coinName", "Bitcoin").putExtra("coin", "BTC");
        PriceAlertForCoin list = Robolectric.buildActivity(PriceAlertForCoin.class, forCoin).setup().get();
        waitFor(() -> list.alertRefresh.isEnabled()); // the empty list arrived
        list.findViewById(R.id.addAlert).performClick();
        // The add button starts PriceAlertActivity for a result, and that intent is used to build
        // the create screen.
        Intent create = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PriceAlertActivity.class.getName(), create.getComponent().getClassName());

        PriceAlertActivity alert = Robolectric.buildActivity(PriceAlertActivity.class, create).setup().get();
        ((EditText) alert.findViewById(R.id.pat_buy_alert_amt)).setText("9000000");
        alert.findViewById(R.id.pat_frequency).performClick();
        // Idling the main looper lets the frequency bottom sheet show and bind its choices before
        // a row is tapped.
        ShadowLooper.idleMainLooper();
        RecyclerView choices = alert.bottomSheet.findViewById(R.id.generic_recycler);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick(); // weekly
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the choice lands after 400 ms
        alert.findViewById(R.id.enable_disable_btn).performClick();
        // The alert is stored once the reply code is 200; only then does the yes button act as the
        // OK that finishes the screen.
        waitFor(() -> alert.lastStatusCode == 200);
        alert.yesButton.performClick();
        assertTrue(alert.isFinishing());
        assertEquals(103, shadowOf(alert).getResultCode());
        assertEquals(1, alerts.size());
        assertEquals("BTC", alerts.get(0).get("coin"));
        // The amount went into the buy alert field at 9,000,000, and the server stores that as an
        // ABOVE alert.
        assertEquals("ABOVE", alerts.get(0).get("type"));
        assertEquals("ONCE_IN_WEEK", alerts.get(0).get("frequency"));
        // Comparing with compareTo after toString makes the check hold whatever number type or
        // scale the store keeps for the price.
        assertEquals(0, new java.math.BigDecimal("9000000").compareTo(new java.math.BigDecimal(alerts.get(0).get("price").toString())));

        // Handing the create screen's result back to the list mirrors the return from
        // startActivityForResult.
        shadowOf(list).receiveResult(create, 103, shadowOf(alert).getResultIntent());
        list.fetchAlerts(); // what onResume does on the way back
        waitFor(() -> list.alertItems.size() == 1);
        RecyclerView rows = list.findViewById(R.id.alert_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Rows are laid out first so that the first row's delete button exists.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn).performClick();
        // Deleting asks for confirmation, and yesButton confirms it.
        list.yesButton.performClick();
        // Both lists must empty: the server's shows that the delete reached it, and the screen's
        // shows that the list followed.
        waitFor(() -> alerts.isEmpty() && list.alertItems.isEmpty());
    }

    @Test
    public void alertFromTheOlderCoinListIsForThePickedCoin() throws Exception {
        // The user is made in the store directly, since this test does not cover sign-up.
        Store.User user = WalletServer.store().createUser("+919800000191", "secret123", "IN");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", WalletServer.store().newToken(user));
        List<Map<String, Object>> alerts = user.list("alerts");

        CoinSelectorActivityForPA coins = Robolectric.buildActivity(CoinSelectorActivityForPA.class,
                new Intent(RuntimeEnvironment.getApplication(), CoinSelectorActivityForPA.class).putExtra("SRC", "PA")).setup().get();
        // The test waits until services_available is no longer "0", taking that as the coin list
        // being ready to tap.
        waitFor(() -> !prefs.getString("services_available").equals("0"));
        RecyclerView list = coins.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // Ether
        Intent create = shadowOf(coins).getNextStartedActivityForResult().intent;

        PriceAlertActivity alert = Robolectric.buildActivity(PriceAlertActivity.class, create).setup().get();
        ((EditText) alert.findViewById(R.id.pat_buy_alert_amt)).setText("300000");
        alert.findViewById(R.id.pat_frequency).performClick();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) alert.bottomSheet.findViewById(R.id.generic_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick(); // once
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        alert.findViewById(R.id.enable_disable_btn).performClick();
        waitFor(() -> alert.lastStatusCode == 200);
        alert.yesButton.performClick();
        // The coin on the stored alert comes from the intent the selector built, since nothing on
        // the alert screen picks a coin.
        assertEquals("ETH", alerts.get(0).get("coin"));

        shadowOf(coins).receiveResult(create, 103, shadowOf(alert).getResultIntent());
        assertFalse(coins.isFinishing()); // "success" keeps the list open
    }
}
