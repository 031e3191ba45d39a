/*
 * Tests gifting coin to another registered user. The sender holds BTC, ETH and an amount of USDT
 * below its minimum, so only two coins are offered, with BTC selected first. The screen reads coin
 * types, feature status, wallet and platform from preferences, so the test fills them from live
 * server replies before building it. ETH is then picked from the coin sheet and sent to the
 * recipient's number. Nothing moves until the OTP is submitted: the recipient's ETH is zero before
 * and 0.05 after, which leaves the sender 0.1 − 0.05 = 0.05.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The coins whose balance reaches their minimum are offered; ETH picked in the coin sheet is gifted to a contact's number after the OTP reaches that user. */
@RunWith(RobolectricTestRunner.class)
public class GiftCoinFlowTest extends WithServer {

    @Test
    public void ethIsGiftedToTheContactsNumber() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000042", "Secret1234", "IN");
        // The recipient is created without the plus sign and the gift goes to the ten-digit
        // number. The balance checks below show the server matched that number to this account.
        Store.User friend = store.createUser("919800000142", "Secret1234", "IN");
        store.credit(user, "BTC", new BigDecimal("0.01"));
        store.credit(user, "ETH", new BigDecimal("0.1"));
        // 0.00001 is below the 0.0001 minimum, so USDT must be left out of the offered coins.
        store.credit(user, "USDT", new BigDecimal("0.00001")); // under the 0.0001 minimum
        String token = store.newToken(user);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("authorized_oauth_token", token);
        // what the dashboard keeps: the coins, their feature status, the wallet and the platform
        WalletApi api = ApiClient.create(null);
        prefs.putString("coin_from_api", new Gson().toJson(api.getCoinTypes().execute().body()));
        // The feature status is stored as the raw JSON body string, while the other replies are
        // re-serialized with Gson.
        prefs.putString("coin_status", api.getWalletFeatureStatus("Bearer " + token).execute().body().string());
        prefs.putString("user_wallet", new Gson().toJson(api.getWalletV2("Bearer " + token).execute().body()));
        prefs.putString("platform_info", new Gson().toJson(api.getPlatforms().execute().body().get(0)));

        // as the dashboard's "GIFT" action opens it
        GiftCoinActivity gift = Robolectric.buildActivity(GiftCoinActivity.class,
                new Intent(app, GiftCoinActivity.class).putExtra("fiat", "INR")).setup().get();
        // A chosen coin alone is not enough; the loader must also be hidden, meaning the coin list
        // has finished loading.
        waitFor(() -> gift.selectedCoin != null && gift.loaderIcon.getVisibility() != View.VISIBLE);
        // Two of the three credited coins qualify: BTC and ETH.
        assertEquals(2, gift.balancedCoins.size());
        assertEquals("BTC", gift.selectedCoin.getCoin());

        gift.coinSymbolText.performClick(); // the coin sheet
        RecyclerView coins = gift.coinSheetDialog.findViewById(R.id.generic_recycler);
        // The sheet's list must be laid out before a row holder can be found by position.
        ShadowLooper.idleMainLooper();
        coins.findViewHolderForAdapterPosition(1).itemView.performClick(); // ETH
        // Advances main-looper time by 400 ms so work posted with a delay after the pick runs
        // before the symbol is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("ETH", gift.coinSymbolText.getText().toString());
        // Picking a coin leaves the set of offered coins unchanged.
        assertEquals(2, gift.balancedCoins.size());

        gift.nameText.setText("Ravi");
        gift.phoneText.setText("9800000142");
        gift.amountText.setText("0.05");
        gift.giftNowButton.performClick();
        waitFor(() -> shadowOf(gift).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(gift).getNextStartedActivityForResult().intent;
        assertEquals("gift_crypto", otpIntent.getStringExtra("SRC"));
        assertEquals(0, BigDecimal.ZERO.compareTo(friend.balance("ETH"))); // nothing moves before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        submitOtp(otp, WalletServer.lastOtp());
        // The OTP screen finishes after the server's reply, so polling isFinishing waits for the
        // transfer to complete.
        waitFor(otp::isFinishing);
        assertEquals(0, new BigDecimal("0.05").compareTo(friend.balance("ETH")));
        assertEquals(0, new BigDecimal("0.05").compareTo(user.balance("ETH")));

        // The OTP screen's result is handed back by hand; the gift screen then shows its success
        // dialog.
        shadowOf(gift).receiveResult(otpIntent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(gift.successDialog.isShowing());
    }
}
