/*
 * Opens the Lightning invoice screen for a BTC deposit channel and checks that a typed amount is
 * turned into a server deposit intent. The screen opens with its amount dialog showing. Entering
 * 0.005 and pressing generate must make the server record one intent. The screen then shows that
 * intent's id as the address, renders a QR bitmap, shows the amount line and closes the dialog.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import payment.PaymentOptionFactory;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** An amount typed in the Lightning sheet gets a deposit invoice from the server, shown as text and QR. */
@RunWith(RobolectricTestRunner.class)
public class LightningInvoiceFlowTest extends WithServer {

    @Test
    public void typedAmountGetsAnInvoiceFromTheServer() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100040", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));
        // This list is taken before the screen opens and is read by the assertions after the
        // request, so they see the entry that the invoice request added.
        List<Map<String, Object>> intents = user.list("deposit_intents");

        // what DepositWithdrawChannel starts for the BTC deposit channel LND
        WalletCoinModel btc = new Gson().fromJson("{\"coin\":\"BTC\",\"coinName\":\"Bitcoin\",\"scale\":8,\"myBalance\":\"0\",\"rate\":\"5000000\",\"hash_url\":\"\"}", WalletCoinModel.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LightningInvoice.class)
                .putExtra("lightning_data", new Gson().toJson(PaymentOptionFactory.createBtcChannel("deposit")))
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "BTC").putExtra("coin_data", btc);
        LightningInvoice screen = Robolectric.buildActivity(LightningInvoice.class, open).setup().get();
        assertTrue(screen.editAmountDialog.isShowing());

        screen.amountInput.setText("0.005");
        screen.generateAddressButton.performClick();
        // Both the address text and the bitmap are needed, because the text can be filled in
        // before the QR bitmap has been drawn.
        waitFor(() -> !screen.addressText.getText().toString().isEmpty() && screen.qrBitmap != null);

        assertEquals(1, intents.size());
        // The server keeps the amount as an object, so it is turned into text and compared by
        // value: 0.005 and 0.0050 count as equal.
        assertEquals(0, new BigDecimal("0.005").compareTo(new BigDecimal(intents.get(0).get("amount").toString())));
        // The deposit intent id is what the screen shows as the address to pay.
        assertEquals(intents.get(0).get("deposit_intent_id"), screen.addressText.getText().toString());
        assertEquals(View.VISIBLE, screen.amountLayout.getVisibility());
        assertEquals("0.005 BTC", ((TextView) screen.findViewById(R.id.amount_value)).getText().toString());
        assertNotNull(screen.qrBitmap);
        assertTrue(!screen.editAmountDialog.isShowing());
    }
}
