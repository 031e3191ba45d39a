/*
 * Tests instant buy in two ways. The first test signs up through the API with an OTP and credits
 * 10000 INR. It starts the app class so its worker stores price details, types 1000 on the
 * screen's keypad and confirms on the summary screen. It then checks that the BTC shown was
 * credited and that the INR taken is close to the fee-inclusive total. The second test starts the
 * summary screen directly for a 1500 USDT buy and checks that the credited USDT equals the amount
 * shown. The @Config line makes AndroidStart the application, so the first test can cast to it.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Instant buy of BTC for 1000 INR typed on the keypad; the server moves INR to BTC. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class InstantBuyFlowTest extends WithServer {

    @Test
    public void buyFromTheKeypadPaysInrAndCreditsBtcOnTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WalletApi api = ApiClient.create(null);
        // Sign-up has two steps: the first call makes the server issue a code, and the second
        // sends it back with lastOtp; the second reply's body carries the token.
        api.signUp(new SignUpRequest("+919800000301", "secret123", "1", null, null, "token")).execute();
        String reply = api.signUpWithOtp(new SignUpRequestWithOTP("+919800000301", "secret123", "1", null, null, WalletServer.lastOtp())).execute().body().string();
        Store.User user = WalletServer.store().findUser("+919800000301");
        WalletServer.store().credit(user, "INR", new BigDecimal("10000")); // an INR deposit, done
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putString("authorized_oauth_token", new JSONObject(reply).getString("token"));
        prefs.putString("org_id", "1");

        // The app, started again signed in, keeps the price ticker fresh with its worker; the screen reads what it stored.
        ((AndroidStart) context).onCreate();
        // The wait ends once price_details no longer reads "0", meaning the worker has stored
        // prices.
        waitFor(() -> !prefs.getString("price_details").equals("0"));

        Intent start = new Intent(context, InstantBuySellActivity.class)
                .putExtra("type", "buy").putExtra("fiat", "INR").putExtra("coin", "BTC").putExtra("source", "Instant");
        InstantBuySellActivity screen = Robolectric.buildActivity(InstantBuySellActivity.class, start).setup().get();
        // The screen is ready when the loader is gone and a positive fee rate has arrived.
        waitFor(() -> screen.loaderIcon.getVisibility() == View.GONE && screen.feeRate > 0);
        ViewGroup keyboard = screen.findViewById(R.id.instant_buy_sell_keyboard);
        // The keypad is four rows of three keys. Digit d from 1 to 9 sits at row (d−1)/3 and
        // column (d−1)%3, so 1 maps to (0,0) and 9 to (2,2). Zero is at row 3, column 1, between
        // the dot and the backspace.
        for (int digit : new int[]{1, 0, 0, 0}) // rows 1-2-3, 4-5-6, 7-8-9, [. 0 <]
            ((ViewGroup) keyboard.getChildAt(digit == 0 ? 3 : (digit - 1) / 3)).getChildAt(digit == 0 ? 1 : (digit - 1) % 3).performClick();
        screen.findViewById(R.id.idButtonToPreview).performClick();
        // The preview click starts the summary screen within the click, so no wait is needed.
        Intent summaryIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(InstantBuySellSummary.class.getName(), summaryIntent.getComponent().getClassName());
        assertEquals("1000", summaryIntent.getStringExtra("inr"));

        InstantBuySellSummary summary = Robolectric.buildActivity(InstantBuySellSummary.class, summaryIntent).setup().get();
        summary.findViewById(R.id.idButtonToBuySell).performClick();
        waitFor(() -> summary.resultCode == 200);

        // The user held no BTC before, so the BTC balance must equal exactly the amount the
        // summary shows.
        assertEquals(0, new BigDecimal(summary.coinAmount).compareTo(user.balance("BTC"))); // the BTC shown is credited
        // 1000 + 0.5% fee + 18% GST on it = 1005.90, at the price of the moment (the server moves it every 5 s)
        BigDecimal paid = new BigDecimal("10000").subtract(user.balance("INR"));
        assertTrue("paid " + paid, paid.compareTo(new BigDecimal("995")) > 0 && paid.compareTo(new BigDecimal("1016")) < 0);

        summary.bottomSheetDialog.findViewById(R.id.btnYes).performClick(); // OK on "You bought ..."
        ShadowLooper.idleMainLooper();
        // The rate-us dialog that follows is dismissed before the result is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_later_btn).performClick();
        assertTrue(summary.isFinishing());
        assertEquals(101, shadowOf(summary).getResultCode());
        assertEquals("success", shadowOf(summary).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void buyingOverAThousandUsdtPlacesTheOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Store.User user = WalletServer.store().createUser("+919800000302", "secret123", "IN");
        WalletServer.store().credit(user, "INR", new BigDecimal("200000"));
        new PreferenceStore(context).putString("authorized_oauth_token", WalletServer.store().newToken(user));

        // what the buy screen hands on for 1500 USDT: the summary shows it as "1,500.00000100"
        Intent start = new Intent(context, InstantBuySellSummary.class).putExtra("type", "buy").putExtra("fiat", "INR").putExtra("coin", "USDT")
                .putExtra("rate", "90").putExtra("tax", "18").putExtra("fee", "0.5").putExtra("btc", "1500").putExtra("inr", "135000").putExtra("source", "Instant");
        InstantBuySellSummary summary = Robolectric.buildActivity(InstantBuySellSummary.class, start).setup().get();
        summary.findViewById(R.id.idButtonToBuySell).performClick();
        waitFor(() -> summary.resultCode == 200);

        // coinAmount carries grouping commas, which BigDecimal cannot parse, so they are removed
        // before comparing with the USDT balance.
        assertEquals(0, new BigDecimal(summary.coinAmount.replace(",", "")).compareTo(user.balance("USDT")));
    }
}
