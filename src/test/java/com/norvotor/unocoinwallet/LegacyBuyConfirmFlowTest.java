/*
 * Drives ConfirmBuySellActivity as if the trade screen had opened it after a 1000 INR buy of BTC,
 * for a user holding 10000 INR on the in-process wallet server. Tapping the buy button sends the
 * order, and the test waits for the reply dialog. It then checks the server-side balances and the
 * recorded BUY transaction. Finally it dismisses the reply and the rating prompt and checks that
 * the activity finishes with result code 100 and MESSAGE "done".
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.norvotor.unocoinwallet.requestmodel.BuySellPriceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** A legacy buy confirmed from the INR wallet moves the coin and fiat on the server; result 100 "done". */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class LegacyBuyConfirmFlowTest extends WithServer {

    @Test
    public void confirmedBuyIsPaidFromTheFiatWallet() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100031", "secret123", "IN");
        // The order is paid from the INR wallet, so the user needs a fiat balance above the 1000
        // INR order.
        store.credit(user, "INR", new BigDecimal("10000"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));
        // Platform info with India's organization and INR as its primary fiat, in the form the app
        // keeps after login.
        prefs.putString("platform_info", "{\"country_code\":\"IN\",\"isd_code\":\"91\",\"name\":\"India\",\"organization\":[{\"id\":1,\"primary_fiat\":\"INR\"}]}");

        // what BuySellTradeActivity starts after 1000 INR of BTC was typed
        BuySellPriceModel price = new BuySellPriceModel();
        // The quote's fields are strings: 1000 INR at 5000000 INR per BTC buys 1000 / 5000000 =
        // 0.0002 BTC, which matches the BTC value set below.
        price.setBuybtc("5000000");
        price.setBuyfees("0.5");
        price.setBuytax("18");
        price.setUser_inr_buy_value("1000");
        price.setUser_btc_buy_value("0.00020000");
        price.setInr_balance("10000");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConfirmBuySellActivity.class)
                .putExtra("selectedCoin", "BTC").putExtra("isSellOperation", false).putExtra("buyBtcOrSellBtc", price)
                .putExtra("payment_type", "inr_wallet").putExtra("show_passcode", "false");
        ConfirmBuySellActivity confirm = Robolectric.buildActivity(ConfirmBuySellActivity.class, open).setup().get();
        confirm.findViewById(R.id.idbtnBuySell).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // the server's reply

        // compareTo rather than equals, so a scale difference such as 0.0002 against 0.00020000
        // does not fail the check.
        assertEquals(0, new BigDecimal("0.0002").compareTo(user.balance("BTC")));
        // More than the 1000 INR order is taken, so the balance must fall strictly below 9000
        // rather than equal it.
        assertTrue(user.balance("INR").compareTo(new BigDecimal("9000")) < 0);
        assertEquals("BUY", user.list("transactions").get(0).get("order_type"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button queued, so the rating dialog is showing before it is
        // fetched as the latest dialog.
        ShadowLooper.idleMainLooper();
        Dialog rating = ShadowDialog.getLatestDialog(); // a first success asks for a rating
        rating.findViewById(R.id.maybeLtrBtn).performClick();
        // Dismissing the rating prompt with its later button is what closes the screen with the
        // result checked below.
        assertTrue(confirm.isFinishing());
        assertEquals(100, shadowOf(confirm).getResultCode());
        assertEquals("done", shadowOf(confirm).getResultIntent().getStringExtra("MESSAGE"));
    }
}
