/*
 * Drives RequestCryptoActivity against the in-process WalletServer. Each test creates two users
 * and stores the requester's session and the India platform in preferences. It then starts the
 * activity with the extras and BTC coin model that the deposit channel passes, fills the mobile
 * and amount fields and taps request. The first test waits for the result sheet and reads the
 * second user's notifications straight from the server's Store. The second shows that an amount of
 * only "." is rejected with the amount snackbar and that nothing reaches the server.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import crypto.cipher.util.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Request BTC from another user's mobile number; the server puts the request in that user's inbox. */
@RunWith(RobolectricTestRunner.class)
public class RequestCryptoFlowTest extends WithServer {

    @Test
    public void requestReachesTheOtherUsersInbox() throws Exception {
        Store store = WalletServer.store();
        // Two users in the same country: "me" sends, and "friend" is the one whose number is typed
        // later without its +91 prefix.
        Store.User me = store.createUser("+919800000431", "secret123", "IN");
        Store.User friend = store.createUser("+919800000432", "secret123", "IN");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // The session token for "me" is stored encrypted with CipherUtil under the passphrase
        // shown, so the request is made as the first user.
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(me)));
        prefs.putString("platform_info", "{\"name\":\"India\",\"country_code\":\"IN\",\"isd_code\":\"91\"}"); // as the country choice stores it

        // as DepositWithdrawChannel.openChannelActivity starts it for the MOBD row
        WalletCoinModel btc = new WalletCoinModel();
        btc.setCoin("BTC");
        // Scale 8 is the BTC precision carried inside the coin_data extra.
        btc.setScale(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestCryptoActivity.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "BTC").putExtra("coin_data", btc);
        // setup() runs create, start and resume, so the layout exists before the fields are looked
        // up.
        RequestCryptoActivity request = Robolectric.buildActivity(RequestCryptoActivity.class, intent).setup().get();

        ((EditText) request.findViewById(R.id.mobile_et)).setText("9800000432");
        ((EditText) request.findViewById(R.id.amount_et)).setText("0.05");
        request.findViewById(R.id.request_btn).performClick();
        // The click's effect is awaited rather than asserted at once: the message is only final
        // when the result sheet shows.
        waitFor(() -> request.bottomSheetDialog.isShowing());
        assertEquals("Request sent", request.messageView.getText().toString());

        // Exactly one notification shows the request reached the friend, and only once.
        List<Map<String, Object>> inbox = friend.list("notifications");
        assertEquals(1, inbox.size());
        // The notification nests its text under data, then messageBody; the casts follow that
        // shape.
        Map<?, ?> body = (Map<?, ?>) ((Map<?, ?>) inbox.get(0).get("data")).get("messageBody");
        // The text carries the requester's full number with +91 and the amount as typed, 0.05.
        assertEquals("+919800000431 requests 0.05 BTC", body.get("text"));
    }

    @Test
    public void aLoneDecimalPointShowsTheAmountError() throws Exception {
        Store store = WalletServer.store();
        Store.User me = store.createUser("+919800000433", "secret123", "IN");
        Store.User friend = store.createUser("+919800000434", "secret123", "IN");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(me)));
        prefs.putString("platform_info", "{\"name\":\"India\",\"country_code\":\"IN\",\"isd_code\":\"91\"}");

        WalletCoinModel btc = new WalletCoinModel();
        btc.setCoin("BTC");
        btc.setScale(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestCryptoActivity.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "BTC").putExtra("coin_data", btc);
        RequestCryptoActivity request = Robolectric.buildActivity(RequestCryptoActivity.class, intent).setup().get();

        ((EditText) request.findViewById(R.id.mobile_et)).setText("9800000434");
        ((EditText) request.findViewById(R.id.amount_et)).setText("."); // the start of ".05"
        request.findViewById(R.id.request_btn).performClick();
        // The snackbar is read right after the click with no waitFor, so the rejection happens on
        // the click itself.
        assertEquals(request.getString(R.string.staticAmount_error),
                ((TextView) request.snackbarView.findViewById(R.id.snackbar_text)).getText().toString());
        // Zero notifications shows the lone "." never became a request on the server.
        assertEquals(0, friend.list("notifications").size());
    }
}
