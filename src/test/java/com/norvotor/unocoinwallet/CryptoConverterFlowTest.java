/*
 * Runs a BTC to ETH conversion against the test WalletServer, starting from a real two-call
 * sign-up, a 1 BTC credit and a cached coin list. CryptoConverter opens with the pair preselected,
 * then takes the amount and the terms tick. Its confirm sheet launches the OTP screen with SRC
 * "coin_conversion". Only after the code is sent does 0.01 BTC leave and ETH arrive, within 2 % of
 * the sheet's quoted total. The same test then opens AltCoinConverter, picks the pair through
 * CoinSelectorActivityForTL via pickCoin, and checks that the wallet it stores in user_wallet
 * parses with 0.99 BTC.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Convert 0.01 BTC to ETH from the dashboard's "ACC" entry, confirmed with the SMS OTP; the older converter stores the wallet readable. */
@RunWith(RobolectricTestRunner.class)
public class CryptoConverterFlowTest extends WithServer {

    @Test
    public void conversionAfterTheOtpMovesBtcToEthOnTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WalletApi api = ApiClient.create(null);
        // The first sign-up call makes the server issue an OTP. The second sends that code back
        // via lastOtp and returns a JSON body containing the token.
        api.signUp(new SignUpRequest("+919800000321", "secret123", "1", null, null, "token")).execute();
        String reply = api.signUpWithOtp(new SignUpRequestWithOTP("+919800000321", "secret123", "1", null, null, WalletServer.lastOtp())).execute().body().string();
        Store.User user = WalletServer.store().findUser("+919800000321");
        WalletServer.store().credit(user, "BTC", new BigDecimal("1")); // a BTC deposit, done
        // The token is stored as the reply gives it, without encryption.
        String token = new JSONObject(reply).getString("token");
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putString("authorized_oauth_token", token);
        // What the dashboard stores from its coin list call (NotificationHolder case 4).
        prefs.putString("coin_from_api", new Gson().toJson(api.getCoinTypesAuth("Bearer " + token).execute().body()));

        Intent start = new Intent(context, CryptoConverter.class) // as DashboardActivity.openCryptoConverter
                .putExtra("title", "Changelly").putExtra("type", "changelly").putExtra("fiat", "INR");
        CryptoConverter screen = Robolectric.buildActivity(CryptoConverter.class, start).setup().get();
        waitFor(() -> screen.minConversionText.getVisibility() == View.VISIBLE); // pair BTC -> ETH preselected
        assertEquals("BTC", screen.srcCoin);
        assertEquals("ETH", screen.destCoin);
        ((EditText) screen.findViewById(R.id.amountText)).setText("0.01");
        screen.findViewById(R.id.termsCheckBox).performClick();
        screen.findViewById(R.id.calculateBtn).performClick();
        // The confirm sheet shows up some time after the calculate tap, so the test polls for it.
        waitFor(() -> screen.confirmSheet.isShowing());
        screen.confirmSheet.findViewById(R.id.btnYes).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("coin_conversion", otpIntent.getStringExtra("SRC"));
        assertEquals(0, new BigDecimal("1").compareTo(user.balance("BTC"))); // nothing moves before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        // The conversion is done once the ETH balance turns positive, so the test waits on that
        // instead of an HTTP status.
        waitFor(() -> user.balance("ETH").signum() > 0);

        // 1 − 0.01 leaves 0.99 BTC.
        assertEquals(0, new BigDecimal("0.99").compareTo(user.balance("BTC")));
        // totalText holds the ETH total the sheet quoted. Thousands separators are removed before
        // parsing.
        String quoted = screen.totalText.getText().toString().replace(",", "");
        double ratio = user.balance("ETH").doubleValue() / Double.parseDouble(quoted); // the ETH the sheet quoted,
        // The credited ETH must be within 2 % of the quote. For example, a quote of 0.2 ETH
        // accepts anything between 0.196 and 0.204.
        assertTrue("got " + user.balance("ETH") + ", quoted " + quoted, ratio > 0.98 && ratio < 1.02); // prices move every 5 s

        // the older converter stores the wallet it fetches for the picked pair as the other screens read it
        prefs.putString("user_wallet", "0");
        AltCoinConverter older = Robolectric.buildActivity(AltCoinConverter.class).setup().get();
        waitFor(() -> older.coinsLoaded);
        pickCoin(older, R.id.txtSourceCoin, "BTC");
        pickCoin(older, R.id.txtDestCoin, "ETH");
        waitFor(() -> !prefs.getString("user_wallet").equals("0"));
        // The stored text is parsed as JSON first and then mapped onto WalletResponse, so it must
        // be valid JSON in the wallet shape.
        WalletResponse stored = new Gson().fromJson(new JSONObject(prefs.getString("user_wallet")).toString(), WalletResponse.class);
        // The BTC entry must show the balance after the trade, 0.99, so the wallet was fetched
        // after the conversion.
        assertEquals(0, new BigDecimal("0.99").compareTo(new BigDecimal(stored.getWallets().stream().filter(w -> w.getCoin().equals("BTC")).findFirst().get().getBalance())));
    }

    /** Taps the coin field, then the coin in the selector it opens, and hands the selector's answer back. */
    private static void pickCoin(AltCoinConverter converter, int field, String coin) {
        converter.findViewById(field).performClick();
        // The coin field starts the selector for a result. Its COINS extra lists the coins in the
        // same order as the selector's rows.
        Intent open = shadowOf(converter).getNextStartedActivityForResult().intent;
        CoinSelectorActivityForTL selector = Robolectric.buildActivity(CoinSelectorActivityForTL.class, open).setup().get();
        RecyclerView rows = selector.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        // A layout pass is needed before the row holders can be looked up by position.
        rows.layout(0, 0, 1000, 4000);
        // The row position is the coin's index in COINS. indexOf returns -1 for a coin not in the
        // list, and no row holder exists for that position.
        rows.findViewHolderForAdapterPosition(open.getStringArrayListExtra("COINS").indexOf(coin)).itemView.performClick();
        // Robolectric does not carry results between activities by itself, so the selector's own
        // result code and intent are passed back by hand.
        shadowOf(converter).receiveResult(open, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }
}
