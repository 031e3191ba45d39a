/*
 * Covers INR deposits by UPI end to end against the test server. Each test seeds a user in the
 * Store, with a status-1 UPI id where the screen must pick one. It signs in with a token encrypted
 * by CipherUtil and opens a deposit screen. That happens either directly with the extras the
 * channel list would pass, or through openInrChannel, which taps the channel in
 * DepositWithdrawChannel. The order is then paid with payOnTheGateway, a POST to the server's
 * pay/<order id> page that credits it. Assertions read the user's transactions and balance from
 * the Store, and the screens' result codes, started intents and success dialogs.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.pojos.ProcessedChannelModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import crypto.cipher.util.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * INR deposit via UPI (Airpay): the deposit is recorded, paid on the gateway page, credited, and the page reports success. A UPI collect
 * request, picked from the INR deposit channels, waits on its waiting page until the payer pays it. A UPI intent deposit (PAYSHARP_UPI) opens the
 * payer's UPI app and, back on its screen, shows the paid order.
 */
@RunWith(RobolectricTestRunner.class)
public class UpiDepositFlowTest extends WithServer {

    @Test
    public void upiDepositIsRecordedAndThePagesSuccessClosesTheFlow() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000461", "secret123", "IN");
        // Map.of gives an immutable map, so it is copied into a HashMap before it goes into the
        // user's "upi" list; status 1 is what makes it the verified id the screen picks.
        user.list("upi").add(new HashMap<>(Map.of("id", 4601, "upi", "user461@okbank", "name", "User", "alias", "user461@okbank", "status", 1)));
        // Here the token is stored encrypted with CipherUtil, not as the plain string the KYC
        // tests store.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        // as DepositWithdrawChannel.openChannelActivity starts it for the server's AIRPAY_UPI channel (slug UPI)
        WalletCoinModel inr = new WalletCoinModel();
        inr.setCoin("INR");
        inr.setScale(2);
        // The minimum 100, maximum 1000000 and fee 0 extras bound the amount, so the 2000 typed
        // below falls inside the allowed range.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UPIFiatDeposit.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "INR").putExtra("coin_data", inr)
                .putExtra("title", "UPI").putExtra("channel", "AIRPAY_UPI").putExtra("slug", "UPI")
                .putExtra("minimum_deposit", "100").putExtra("maximum_deposit", "1000000").putExtra("fee", "0");
        UPIFiatDeposit deposit = Robolectric.buildActivity(UPIFiatDeposit.class, intent).setup().get();
        waitFor(() -> deposit.upiIdInput.getText().toString().equals("user461@okbank")); // the one verified UPI id is picked

        ((EditText) deposit.findViewById(R.id.amountText)).setText("2000");
        deposit.findViewById(R.id.idButtonDeposit).performClick();
        // peek leaves the started intent in the queue; the next line then takes it off with
        // getNextStartedActivityForResult.
        waitFor(() -> shadowOf(deposit).peekNextStartedActivityForResult() != null);
        Intent pageIntent = shadowOf(deposit).getNextStartedActivityForResult().intent;
        assertEquals(UPIVerificationActivity.class.getName(), pageIntent.getComponent().getClassName());

        // The deposit is the user's only transaction. It is recorded before the gateway page
        // opens, with the amount stored as the string "2000" and status "0" until paid.
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("DEPOSIT", tx.get("order_type"));
        assertEquals("2000", tx.get("amount"));
        assertEquals("AIRPAY_UPI", tx.get("channel"));
        assertEquals("0", tx.get("status"));

        UPIVerificationActivity page = Robolectric.buildActivity(UPIVerificationActivity.class, pageIntent).setup().get();
        WebView web = page.findViewById(R.id.webViewToLoadAirTmVerification);
        // The page must load the server's pay URL for this order id, the same URL payOnTheGateway
        // posts to.
        assertEquals(WalletServer.baseUrl() + "pay/" + tx.get("id"), shadowOf(web).getLastLoadedUrl());
        // the payer pays on the gateway's page: the deposit is credited, and the page's script reports through the bridge the screen registered
        assertTrue(new String(payOnTheGateway(tx.get("id")).getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("AndroidFunction.airpayUPIResponse('upi', 'Payment success')"));
        // After the payment the order's status is "1", and compareTo is used for the balance so
        // that 2000 and 2000.00, which differ in scale, still count as equal.
        assertEquals("1", tx.get("status"));
        assertEquals(0, new BigDecimal("2000").compareTo(user.balance("INR")));
        ((AirpayJsBridge) shadowOf(web).getJavascriptInterface("AndroidFunction")).airpayUPIResponse("upi", "Payment success");
        // The bridge registered as "AndroidFunction" is invoked with the script's arguments, and
        // its effect shows up as the bottom sheet opening on the main looper.
        waitFor(() -> page.bottomSheetDialog.isShowing());
        page.bottomSheetDialog.findViewById(R.id.btnYes).performClick();
        // Confirming the sheet finishes the page with result code 2099 and a "success" message
        // extra.
        assertEquals(2099, shadowOf(page).getResultCode());
        assertEquals("success", shadowOf(page).getResultIntent().getStringExtra("message"));

        // Passing the page's result back to the deposit screen under the intent it started makes
        // that screen finish with result code 102.
        shadowOf(deposit).receiveResult(pageIntent, 2099, shadowOf(page).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(deposit.isFinishing());
        assertEquals(102, shadowOf(deposit).getResultCode());
    }

    @Test
    public void collectRequestWaitsOnItsWaitingPageUntilPaid() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000462", "secret123", "IN");
        user.list("upi").add(new HashMap<>(Map.of("id", 4602, "upi", "user462@okbank", "name", "User", "alias", "user462@okbank", "status", 1)));
        // PSC_UPI is the collect-request channel; the screen it starts is whatever the tap in the
        // channel list launches.
        UPIFiatDeposit deposit = Robolectric.buildActivity(UPIFiatDeposit.class, openInrChannel(store, user, "PSC_UPI")).setup().get();
        waitFor(() -> deposit.upiIdInput.getText().toString().equals("user462@okbank"));
        deposit.amountInput.setText("1500");
        deposit.findViewById(R.id.idButtonDeposit).performClick();
        waitFor(() -> shadowOf(deposit).peekNextStartedActivityForResult() != null);
        Intent waitIntent = shadowOf(deposit).getNextStartedActivityForResult().intent;
        assertEquals(UpiWaitingActivity.class.getName(), waitIntent.getComponent().getClassName());
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("PAYSHARP_UPI_COLLECTION", tx.get("channel"));
        // The waiting page gets the order id as a String extra "orderID", so the numeric id is
        // compared through String.valueOf.
        assertEquals(String.valueOf(tx.get("id")), waitIntent.getStringExtra("orderID"));

        // the payer approves the request in the UPI app (the gateway settles it); the page's status check finds it paid
        assertEquals(200, payOnTheGateway(tx.get("id")).getResponseCode());
        UpiWaitingActivity waiting = Robolectric.buildActivity(UpiWaitingActivity.class, waitIntent).setup().get();
        waitFor(() -> waiting.bottomSheetDialog.isShowing());
        assertEquals("UPI success status message " + tx.get("id"), waiting.messageView.getText().toString());
    }

    @Test
    public void intentDepositOpensTheUpiAppAndShowsThePaidOrderOnReturn() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000463", "secret123", "IN");
        // The controller is kept so the screen can later be taken through a stop and restart, as
        // when the payer leaves for the UPI app and comes back.
        ActivityController<UPIFiatDepositPS> screen = Robolectric.buildActivity(UPIFiatDepositPS.class, openInrChannel(store, user, "PS_UPI")).setup();
        UPIFiatDepositPS deposit = screen.get();
        deposit.amountInput.setText("1200");
        deposit.depositButton.performClick();
        waitFor(() -> Intent.ACTION_VIEW.equals(shadowOf(deposit).peekNextStartedActivity().getAction()));
        Intent upiApp = shadowOf(deposit).getNextStartedActivity();
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("PAYSHARP_UPI", tx.get("channel"));
        assertTrue(upiApp.getDataString().startsWith("upi://pay?") && upiApp.getDataString().contains("&am=1200&tr=" + tx.get("id")));

        // the payer pays in the UPI app (the gateway settles it); back on the screen, its status check finds the order paid
        assertEquals(200, payOnTheGateway(tx.get("id")).getResponseCode());
        assertEquals(0, new BigDecimal("1200").compareTo(user.balance("INR")));
        // The pause, stop, restart, start, resume sequence reproduces returning from the UPI app,
        // which is when the screen checks the order's status.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> deposit.bottomSheetDialog.isShowing());
        assertEquals("UPI success status message " + tx.get("id"), deposit.messageView.getText().toString());
    }

    /** Opens the INR deposit channels as DashboardActivity.openDepositChannel does, with the wallet it caches first, and taps the channel with this slug; returns what the tap starts. */
    private static Intent openInrChannel(Store store, Store.User user, String slug) throws Exception {
        // The token is stored encrypted for the screens, while the wallet request here sends it in
        // plain form as a Bearer header.
        String token = store.newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", token));
        // The wallet reply is cached as JSON under "user_wallet" before the channel list opens, so
        // the list can read the wallet from preferences.
        prefs.putString("user_wallet", new Gson().toJson(ApiClient.create(null).getWalletV2("Bearer " + token).execute().body()));
        // The INR model is parsed from JSON rather than built with setters so that coinName and an
        // empty hash_url are set too.
        WalletCoinModel inr = new Gson().fromJson("{\"coin\":\"INR\",\"coinName\":\"Indian Rupee\",\"scale\":2,\"hash_url\":\"\"}", WalletCoinModel.class);
        DepositWithdrawChannel channels = Robolectric.buildActivity(DepositWithdrawChannel.class, new Intent(RuntimeEnvironment.getApplication(), DepositWithdrawChannel.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("type", "deposit").putExtra("coin", "INR").putExtra("coin_data", inr)).setup().get();
        waitFor(() -> channels.walletLoaded);
        // The rows are scanned for the slug, and a slug missing from channels ends in an
        // IndexOutOfBoundsException from get rather than a false match.
        int row = 0;
        while (!((ProcessedChannelModel) channels.channels.get(row)).getSlug().equals(slug)) row++;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is measured and laid out at 1000×2000 first.
        channels.channelRecycler.measure(0, 0);
        channels.channelRecycler.layout(0, 0, 1000, 2000);
        channels.channelRecycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The intent the channel tap started for a result is returned, for the caller to build the
        // deposit screen from.
        return shadowOf(channels).getNextStartedActivityForResult().intent;
    }

    /** The payer pays the order on the gateway's page (the server stand-in credits it). */
    private static HttpURLConnection payOnTheGateway(Object orderId) throws Exception {
        // The connection is handed back unread, and the request only completes when the caller
        // asks for the response code or input stream.
        HttpURLConnection pay = (HttpURLConnection) new URL(WalletServer.baseUrl() + "pay/" + orderId).openConnection();
        // Turning output on and writing a body makes HttpURLConnection send a POST rather than a
        // GET; the form body "result=success" tells the page the payment went through.
        pay.setDoOutput(true);
        pay.getOutputStream().write("result=success".getBytes(StandardCharsets.UTF_8));
        return pay;
    }
}
