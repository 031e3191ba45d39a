/*
 * Runs two older screens against the test server. The landing page is opened with org_id "1", and
 * its started services are drained until FetchPriceLog's Intent appears. That service is then run
 * by hand, and the BTC price it shows must be within 10% of the server's BTC_INR last trade. The
 * send flow credits 1 BTC and submits 0.01 to an outside address. It then follows the started
 * OTPSendActivity and types the server's latest OTP. It expects 0.9895 BTC left, the submitted
 * dialog, and a result of 101 with MESSAGE "done".
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvotor.unocoinwallet.responsemodel.WalletCoinModel;
import com.norvotor.unocoinwallet.services.FetchPriceLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Screens of the older version (BundleActivity, com.norvotor.unocoinwallet.api.ApiService) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest extends WithServer {

    @Test
    public void landingPageShowsThePriceItsServiceFetched() throws Exception {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("org_id", "1");
        AppLandingPage landing = Robolectric.buildActivity(AppLandingPage.class).setup().get();
        assertNotNull(landing.findViewById(R.id.btnLogin));
        Intent service;
        // Other services may be started first. If FetchPriceLog is never started,
        // getNextStartedService returns null and the loop throws.
        do {
            service = shadowOf(landing).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(FetchPriceLog.class.getName()));

        // Robolectric does not run started services itself, so the service is created and given
        // one start command (flags 0, start id 1).
        Robolectric.buildService(FetchPriceLog.class, service).create().startCommand(0, 1);
        TextView price = landing.findViewById(R.id.e_presentBtc_value_for_day);
        // The price layout shows only after the service's result has reached the page, so the text
        // is not read before then.
        waitFor(() -> landing.findViewById(R.id.priceLayout).getVisibility() == View.VISIBLE);

        BigDecimal last = WalletServer.store().markets.get("BTC_INR").last;
        // Compared as a ratio of doubles; for example, a shown price 2% above last gives 1.02,
        // which passes.
        double ratio = new BigDecimal(price.getText().toString()).doubleValue() / last.doubleValue();
        assertTrue("shown " + price.getText() + ", server " + last, ratio > 0.9 && ratio < 1.1);
        // The service also stores its response as JSON under "price_details".
        assertTrue(new PreferenceStore(landing).getString("price_details").contains("buying_price"));
    }

    @Test
    public void sendOtpFromTheServerWithdrawsTheCoin() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100001", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("1"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        WalletCoinModel btc = new WalletCoinModel();
        btc.setCoin("BTC");
        // The coin balance the send screen starts with, given as a string.
        btc.setMyCoins("1");
        Intent request = new Intent(RuntimeEnvironment.getApplication(), CryptoSendRequestActivity.class)
                .putExtra("COIN_DETAILS", btc).putExtra("show_passcode", "false");
        CryptoSendRequestActivity send = Robolectric.buildActivity(CryptoSendRequestActivity.class, request).setup().get();
        ((EditText) send.findViewById(R.id.sendAddress)).setText("bc1qexternal0address");
        ((EditText) send.findViewById(R.id.sendAmount)).setText("0.01");
        send.findViewById(R.id.sendButton).performClick();
        // The send click must open the OTP screen; the next asserts check which screen it opened.
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        Intent otpIntent = shadowOf(send).getNextStartedActivity();
        assertEquals(OTPSendActivity.class.getName(), otpIntent.getComponent().getClassName());

        OTPSendActivity otp = Robolectric.buildActivity(OTPSendActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        int[] digits = {R.id.digitOne, R.id.digitTwo, R.id.digitThree, R.id.digitFour, R.id.digitFive, R.id.digitSix};
        // No submit is pressed: the dialog is awaited right after the sixth box is filled.
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(digits[i])).setText(code.substring(i, i + 1));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        // 1 BTC less the 0.01 sent would be 0.99; the server also takes another 0.0005, which
        // leaves 0.9895.
        assertEquals(0, new BigDecimal("0.9895").compareTo(user.balance("BTC")));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Your withdrawal of 0.01 BTC is submitted", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's posted work run, so the follow-up dialog is the latest one.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.maybeLtrBtn).performClick();
        // Tapping that follow-up button finishes the OTP screen with result 101 and MESSAGE
        // "done".
        assertEquals(101, shadowOf(otp).getResultCode());
        assertEquals("done", shadowOf(otp).getResultIntent().getStringExtra("MESSAGE"));
    }
}
