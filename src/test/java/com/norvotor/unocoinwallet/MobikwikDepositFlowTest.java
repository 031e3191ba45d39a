/*
 * Covers two INR deposit channels of the gateway deposit screen: the wallet channel and the card /
 * net-banking channel. Each test signs a user in by storing a server token and the server's own
 * user details under user_profile, then starts the deposit screen with the channel extras. Typing
 * an amount and tapping deposit records a DEPOSIT transaction with status 0 and starts the
 * verification page for a result. The page's registered JavaScript bridge is called as the gateway
 * script would call it, the page reports the status to the server, and the stored transaction and
 * INR balance are checked. The first test also returns the page's result to the deposit screen.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * INR deposit through the MobiKwik wallet: the deposit is recorded, the gateway page's status is reported and the INR is credited;
 * a card deposit whose page reports a failure is not.
 */
@RunWith(RobolectricTestRunner.class)
public class MobikwikDepositFlowTest extends WithServer {

    @Test
    public void walletDepositIsRecordedAndTheReportedPaymentCreditsIt() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000491", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("1000"));
        String token = store.newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", token);
        // The profile is fetched through the real API client and saved as JSON under user_profile,
        // so the screen can read the user's details from preferences.
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");

        // as DepositWithdrawChannel.openChannelActivity starts it for a MobiKwik wallet channel (slug MW)
        WalletCoinModel inr = new WalletCoinModel();
        // The coin model passed as coin_data carries the coin and a scale of 2 decimal places.
        inr.setCoin("INR");
        inr.setScale(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobikwikFiatDeposit.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "INR").putExtra("coin_data", inr)
                .putExtra("channel", "MOBIKWIK").putExtra("slug", "MW").putExtra("title", "MobiKwik").putExtra("fee", "2");
        MobikwikFiatDeposit deposit = Robolectric.buildActivity(MobikwikFiatDeposit.class, intent).setup().get();
        // The available balance comes from the server asynchronously, so the test waits for the
        // 1000 credit to show before entering an amount.
        waitFor(() -> deposit.availableBalanceText.getText().toString().contains("1,000")); // the wallet reply

        deposit.amountEdit.setText("500");
        deposit.depositButton.performClick();
        // The deposit request is sent to the server first, and the page is started only after the
        // reply. The test therefore waits for a queued activity start.
        waitFor(() -> shadowOf(deposit).peekNextStartedActivityForResult() != null);
        Intent pageIntent = shadowOf(deposit).getNextStartedActivityForResult().intent;
        assertEquals(MobikwikVerificationActivity.class.getName(), pageIntent.getComponent().getClassName());
        // The first transaction is the one the deposit request created. It is read from the same
        // map the server updates, so the later status checks see the page's report.
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("DEPOSIT", tx.get("order_type"));
        assertEquals("500", tx.get("amount"));
        assertEquals("MOBIKWIK", tx.get("channel"));
        assertEquals("0", tx.get("status"));
        // The page is tied to the server's transaction by passing the transaction's id as
        // ORDER_ID.
        assertEquals(String.valueOf(tx.get("id")), pageIntent.getStringExtra("ORDER_ID"));

        MobikwikVerificationActivity page = Robolectric.buildActivity(MobikwikVerificationActivity.class, pageIntent).setup().get();
        WebView web = page.findViewById(R.id.webViewToLoadAirTmVerification);
        // the gateway page's script reports the payment through the bridge the screen registered
        ((MobikwikJsBridge) shadowOf(web).getJavascriptInterface("AndroidFunction")).mobikwikwallet("success");
        // httpStatus holds the HTTP code of the page's status report. A 200 after success means
        // the server accepted the report: status goes from 0 to 1, and the 500 is credited on top
        // of 1000, giving 1500.
        waitFor(() -> page.httpStatus == 200);
        assertEquals("1", tx.get("status"));
        assertEquals(0, new BigDecimal("1500").compareTo(user.balance("INR")));
        // Confirming the result sheet finishes the page with result code 2099 and the message the
        // bridge received.
        page.bottomSheetDialog.findViewById(R.id.btnYes).performClick();
        assertEquals(2099, shadowOf(page).getResultCode());
        assertEquals("success", shadowOf(page).getResultIntent().getStringExtra("message"));

        // Handing 2099 back to the deposit screen makes it finish with result 102 once the main
        // looper has run the queued work.
        shadowOf(deposit).receiveResult(pageIntent, 2099, shadowOf(page).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(deposit.isFinishing());
        assertEquals(102, shadowOf(deposit).getResultCode());
    }

    @Test
    public void cardDepositThePageReportsFailedIsNotCredited() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000492", "secret123", "IN");
        String token = store.newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", token);
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");

        // as DepositWithdrawChannel.openChannelActivity starts it for the card / net-banking channel (slug DC)
        WalletCoinModel inr = new WalletCoinModel();
        inr.setCoin("INR");
        inr.setScale(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobikwikFiatDeposit.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "INR").putExtra("coin_data", inr)
                .putExtra("channel", "MOBIKWIK_PG").putExtra("slug", "DC").putExtra("title", "Debit card / Net banking").putExtra("fee", "0");
        // There is no balance wait here: this user has no INR credit, so the amount is entered
        // straight away.
        MobikwikFiatDeposit deposit = Robolectric.buildActivity(MobikwikFiatDeposit.class, intent).setup().get();
        deposit.amountEdit.setText("700");
        deposit.depositButton.performClick();
        waitFor(() -> shadowOf(deposit).peekNextStartedActivityForResult() != null);
        Intent pageIntent = shadowOf(deposit).getNextStartedActivityForResult().intent;
        Map<String, Object> tx = user.list("transactions").get(0);
        // For the card channel, the page's return URL points at the server's pay path for this
        // transaction id.
        assertEquals(WalletServer.baseUrl() + "pay/" + tx.get("id"), pageIntent.getStringExtra("RETURN_URL")); // the card gateway's fields

        MobikwikVerificationActivity page = Robolectric.buildActivity(MobikwikVerificationActivity.class, pageIntent).setup().get();
        WebView web = page.findViewById(R.id.webViewToLoadAirTmVerification);
        ((MobikwikJsBridge) shadowOf(web).getJavascriptInterface("AndroidFunction")).mobikwikwallet("failure");
        // A failure report is answered with 422. The transaction moves to status 2 and the balance
        // stays zero, because nothing is credited.
        waitFor(() -> page.httpStatus == 422);
        assertEquals("2", tx.get("status"));
        assertEquals(0, BigDecimal.ZERO.compareTo(user.balance("INR")));
        // Confirming the sheet returns the bridge's failure message in the page's result intent.
        page.bottomSheetDialog.findViewById(R.id.btnYes).performClick();
        assertEquals("failure", shadowOf(page).getResultIntent().getStringExtra("message"));
    }
}
