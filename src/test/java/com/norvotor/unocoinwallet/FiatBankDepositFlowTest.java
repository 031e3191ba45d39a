/*
 * Drives the bank-deposit screen against the shared WalletServer store, whose records the test
 * reads directly. A user is created and signed in by saving an encrypted token. The screen is then
 * built with the extras the channel picker passes, and a typed amount is submitted. The server's
 * transaction list must then hold exactly one DEPOSIT row carrying the typed amount and channel.
 * Confirming the result sheet must finish the screen with result code 102 and the message
 * "reference".
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** INR deposit by bank transfer (UBA): the amount typed is recorded by the server as a pending deposit. */
@RunWith(RobolectricTestRunner.class)
public class FiatBankDepositFlowTest extends WithServer {

    @Test
    public void amountTypedIsRecordedAsPendingBankDeposit() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000441", "secret123", "IN");
        // The screen reads its bearer token from this preference, so the encrypted token has to be
        // saved before the activity is built.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        // as DepositWithdrawChannel.openChannelActivity starts it for the server's "bank_deposit" channel (slug UBA)
        WalletCoinModel inr = new WalletCoinModel();
        inr.setCoin("INR");
        inr.setScale(2);
        // The typed amount of 1500 lies between the minimum of 100 and the maximum of 1000000
        // given in these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiatBankDeposit.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "INR").putExtra("coin_data", inr)
                .putExtra("channel", "bank_deposit").putExtra("slug", "UBA").putExtra("title", "Bank Deposit")
                .putExtra("minimum_deposit", "100").putExtra("maximum_deposit", "1000000");
        FiatBankDeposit deposit = Robolectric.buildActivity(FiatBankDeposit.class, intent).setup().get();
        // The amount is typed only after walletFetched turns true; waitFor idles the main looper
        // so the fetch reply can reach the screen.
        waitFor(() -> deposit.walletFetched); // company bank details shown

        ((EditText) deposit.findViewById(R.id.amountText)).setText("1500");
        deposit.findViewById(R.id.idButtonDeposit).performClick();
        // The sheet appearing is taken as the sign that the server has replied, so the transaction
        // list is read only after it shows.
        waitFor(() -> deposit.bottomSheetDialog.isShowing());

        List<Map<String, Object>> txs = user.list("transactions");
        // Exactly one row shows that one click recorded one deposit.
        assertEquals(1, txs.size());
        Map<String, Object> tx = txs.get(0);
        assertEquals("DEPOSIT", tx.get("order_type"));
        assertEquals("INR", tx.get("coin"));
        // The amount is compared as text, so the server must keep "1500" as typed, not a form
        // padded to the coin's scale of 2 such as "1500.00".
        assertEquals("1500", tx.get("amount"));
        assertEquals("bank_deposit", tx.get("channel"));
        assertEquals("Deposit request recorded", ((TextView) deposit.bottomSheetDialog.findViewById(R.id.msgBlock)).getText().toString());

        // Confirming the sheet is what finishes the screen and sets the result that the last two
        // assertions read.
        deposit.bottomSheetDialog.findViewById(R.id.btnYes).performClick();
        assertTrue(deposit.isFinishing());
        assertEquals(102, shadowOf(deposit).getResultCode());
        assertEquals("reference", shadowOf(deposit).getResultIntent().getStringExtra("message"));
    }
}
