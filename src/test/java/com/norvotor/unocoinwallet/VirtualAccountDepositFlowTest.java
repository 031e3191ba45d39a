/*
 * Opens the virtual-account INR deposit screen for a user credited 2500 INR, with the extras the
 * channel list passes for a "bob_virtual_acc_deposit" channel. It then checks the account details,
 * the channel note and the balance the screen shows. Each value is read through text(), and
 * waitFor is used where the screen fills a value only after a server reply.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** INR deposit to a virtual bank account: the user's own account from the server, the INR balance and the channel's notes are shown. */
@RunWith(RobolectricTestRunner.class)
public class VirtualAccountDepositFlowTest extends WithServer {

    /**
     * Reads a view's text by id; an id that is not a TextView fails with a ClassCastException.
     */
    private static String text(VirtualInstantFiatDeposit screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void usersVirtualAccountBalanceAndNotesAreShown() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000481", "secret123", "IN");
        // The credit happens before the screen opens, so the first wallet reply already holds the
        // 2500.
        store.credit(user, "INR", new BigDecimal("2500"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // as DepositWithdrawChannel.openChannelActivity starts it for the server's "bob_virtual_acc_deposit" channel (slug VAD)
        WalletCoinModel inr = new WalletCoinModel();
        inr.setCoin("INR");
        inr.setScale(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualInstantFiatDeposit.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "INR").putExtra("coin_data", inr)
                .putExtra("channel", "bob_virtual_acc_deposit").putExtra("title", "Virtual Account").putExtra("slug", "VAD");
        VirtualInstantFiatDeposit deposit = Robolectric.buildActivity(VirtualInstantFiatDeposit.class, intent).setup().get();
        // The account number, made from "NVVA" and the user's id, is shown only once the server's
        // account reply arrives; the other account fields are checked after it.
        waitFor(() -> text(deposit, R.id.textAccountNumber).equals("NVVA" + user.id));

        assertEquals("Norvotor " + user.id, text(deposit, R.id.textAccountName));
        assertEquals("Norvotor Bank", text(deposit, R.id.textBankName));
        assertEquals("NORV0000001", text(deposit, R.id.textIFSCCode));
        assertEquals("Current", text(deposit, R.id.textAccountType));
        // The note comes from the wallet reply's channel data rather than the account reply, so it
        // has a wait of its own.
        waitFor(() -> text(deposit, R.id.noteLbl).contains("Deposits are credited after confirmation")); // the channel's note in the wallet reply
        // The balance 2500 is shown with grouping and the INR scale of 2 set on the model, as
        // "2,500.00".
        assertEquals("2,500.00", text(deposit, R.id.textAvailableBalanceCoin));
    }
}
