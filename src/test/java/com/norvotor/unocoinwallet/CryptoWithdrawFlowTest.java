/*
 * Drives XRP withdrawals through the real screens against the test server: dashboard, wallet tab,
 * channel list, withdraw form, recipient sheet, confirm sheet and OTP screen. Each screen is built
 * from the Intent that the previous screen recorded with Robolectric's shadow, so each hop
 * receives the extras the app actually passes. The tap helper lays out a RecyclerView so its rows
 * have view holders. confirmRecipient fills the recipient sheet that must be completed before the
 * confirm sheet appears. The server store both seeds each test, through the credited balance and
 * the token, and checks the outcome, through the balance and the transaction list.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.fragments.WalletFragment;

import crypto.cipher.util.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * From the wallet tab's XRP row (Withdraw, then the send channel), send XRP to an outside address with its destination tag, confirmed with the
 * SMS OTP; the server debits it. A send under the minimum is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoWithdrawFlowTest extends WithServer {

    /** Lays the list out and taps the row's view of that id (the row itself for 0), as a user would. */
    private static void tap(RecyclerView list, int position, int id) {
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null and the click throws. The 5000-pixel
        // height leaves room for rows further down a long coin list.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    @Test
    public void addressTagAndAmountConfirmedWithOtpAreSent() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000411", "secret123", "IN");
        // 10 XRP is credited so the first test can try a send that is too small and then a send of
        // 2 that succeeds.
        store.credit(user, "XRP", new BigDecimal("10"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("is_first_time", "1");
        // Unlike the deposit test, the token is stored encrypted with CipherUtil before the
        // dashboard is built.
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); // the dashboard asks for it otherwise

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).setup().get();
        assertEquals(SecretPin.class.getName(), shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName()); // a new user sets the app PIN first
        dashboard.tabLayout.getTabAt(3).select(); // the Wallet tab
        // Selecting a tab only posts the fragment work to the main looper; idling runs it so the
        // fragment looked up by its tag exists.
        ShadowLooper.idleMainLooper();
        WalletFragment wallet = (WalletFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f3");
        waitFor(() -> wallet.filteredList.size() > 1 && dashboard.canTrade && dashboard.coinStatus != null
                && !prefs.getString("user_wallet").equals("0")); // the wallet's reply, which the channel list waits for, is in
        // Finds XRP's position in the filtered list; the loop relies on XRP being listed, and
        // without it get would throw IndexOutOfBoundsException.
        int xrp = 0;
        while (!wallet.filteredList.get(xrp).getCoin().equals("XRP")) xrp++;
        tap(wallet.getView().findViewById(R.id.coins_recycler), xrp, R.id.withdraw_layout);
        // The dashboard started the channel screen for a result; replaying that recorded Intent
        // builds the screen with the extras it was given, and every later hop works the same way.
        DepositWithdrawChannel channels = Robolectric.buildActivity(DepositWithdrawChannel.class, shadowOf(dashboard).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> channels.walletLoaded);
        tap(channels.channelRecycler, 0, 0); // "Withdraw XRP" (CW), on the coin's one network
        CryptoWithdrawActivity withdraw = Robolectric.buildActivity(CryptoWithdrawActivity.class, shadowOf(channels).getNextStartedActivityForResult().intent).setup().get();
        // The balance is a double; waiting for exactly 10.0 shows it came from the server's
        // credited 10.
        waitFor(() -> withdraw.balance == 10.0);
        // XRP needs a destination tag, so the extra field must be visible and labelled for it.
        assertEquals(View.VISIBLE, withdraw.extraLayout.getVisibility());
        assertEquals("Destination tag", withdraw.extraLayout.getHint().toString());

        withdraw.addressField.setText("rOutsideAddress");
        withdraw.extraField.setText("12345");
        // 0.25006 less the 0.25 network fee leaves 0.00006, shown at 8 decimals as 0.00006000.
        // That is below the 0.0001 minimum, which the refusal message prints in Double form as
        // 1.0E-4.
        withdraw.amountField.setText("0.25006");
        confirmRecipient(withdraw);
        assertEquals("0.00006000", withdraw.confirmTotalText.getText().toString()); // under the minimum once the fee is taken
        withdraw.confirmSheet.findViewById(R.id.btnYes).performClick();
        assertEquals("Minimum sending limit is 1.0E-4 XRP", ((TextView) withdraw.snackbarView.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(withdraw).peekNextStartedActivityForResult()); // refused: no OTP asked
        // Dismissing lets the next confirmRecipient wait for the sheet to show again; if it stayed
        // open, isShowing would already be true before the new check ran.
        withdraw.confirmSheet.dismiss();

        // 2 less the 0.25 fee gives the 1.75 asserted next.
        withdraw.amountField.setText("2");
        confirmRecipient(withdraw);
        assertEquals("1.75000000", withdraw.confirmTotalText.getText().toString()); // 2 less the network fee
        withdraw.confirmSheet.findViewById(R.id.btnYes).performClick();
        // The OTP screen is started only after an asynchronous request, so this polls for it
        // instead of reading it at once.
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("withdraw_crypto", otpIntent.getStringExtra("SRC"));
        assertEquals(0, BigDecimal.TEN.compareTo(user.balance("XRP"))); // nothing sent before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        // The test server keeps the last OTP it issued, which stands in for the SMS the user would
        // read.
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        waitFor(() -> otp.bottomSheetDialog.isShowing());
        assertEquals("Your withdrawal of 1.75 XRP is submitted", otp.messageView.getText().toString());
        // 10 minus the 1.75 sent minus the 0.25 fee leaves 8.
        assertEquals(0, new BigDecimal("8").compareTo(user.balance("XRP"))); // 1.75 + fee 0.25
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("WITHDRAW", tx.get("order_type"));
        // The server records the address and destination tag joined as address?dt=tag.
        assertEquals("rOutsideAddress?dt=12345", tx.get("other_address"));
    }

    /**
     * Same path as the first test with a larger balance, to check that amounts of four digits or
     * more are formatted and debited correctly.
     */
    @Test
    public void aSendOfAThousandOrMoreIsSent() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000412", "secret123", "IN");
        store.credit(user, "XRP", new BigDecimal("2000"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("is_first_time", "1");
        prefs.putString("authorized_oauth_token", CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).setup().get();
        // Shadow start requests are consumed in order, so the PIN screen's Intent must be taken
        // off the queue first; otherwise the next read would return it instead of the channel
        // screen's.
        shadowOf(dashboard).getNextStartedActivityForResult(); // the app PIN a new user sets first
        dashboard.tabLayout.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        WalletFragment wallet = (WalletFragment) dashboard.getSupportFragmentManager().findFragmentByTag("f3");
        waitFor(() -> wallet.filteredList.size() > 1 && dashboard.canTrade && dashboard.coinStatus != null && !prefs.getString("user_wallet").equals("0"));
        int xrp = 0;
        while (!wallet.filteredList.get(xrp).getCoin().equals("XRP")) xrp++;
        tap(wallet.getView().findViewById(R.id.coins_recycler), xrp, R.id.withdraw_layout);
        DepositWithdrawChannel channels = Robolectric.buildActivity(DepositWithdrawChannel.class, shadowOf(dashboard).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> channels.walletLoaded);
        tap(channels.channelRecycler, 0, 0);
        CryptoWithdrawActivity withdraw = Robolectric.buildActivity(CryptoWithdrawActivity.class, shadowOf(channels).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> withdraw.balance == 2000.0);

        withdraw.addressField.setText("rOutsideAddress");
        withdraw.extraField.setText("12345");
        withdraw.amountField.setText("1500");
        confirmRecipient(withdraw);
        // 1500 less 0.25 is 1499.75, shown with a thousands separator and 8 decimals.
        assertEquals("1,499.75000000", withdraw.confirmTotalText.getText().toString()); // grouped like every amount shown
        withdraw.confirmSheet.findViewById(R.id.btnYes).performClick();
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, shadowOf(withdraw).getNextStartedActivityForResult().intent).setup().get();
        submitOtp(otp, WalletServer.lastOtp());
        waitFor(() -> otp.bottomSheetDialog.isShowing());
        // 2000 minus 1499.75 minus the 0.25 fee leaves 500.
        assertEquals(0, new BigDecimal("500").compareTo(user.balance("XRP"))); // 1499.75 + fee 0.25
    }

    /** Sends the form, names the recipient and waits for the confirm sheet. */
    private static void confirmRecipient(CryptoWithdrawActivity withdraw) throws InterruptedException {
        // The withdraw button opens the options sheet; the name, reason and private-wallet choice
        // are filled before proceed is pressed.
        withdraw.findViewById(R.id.idButtonWithdrawal).performClick();
        ((EditText) withdraw.optionsSheet.findViewById(R.id.recipient_name)).setText("Asha");
        ((EditText) withdraw.optionsSheet.findViewById(R.id.reason)).setText("Rent");
        ((RadioButton) withdraw.optionsSheet.findViewById(R.id.private_wallet_radio)).setChecked(true);
        withdraw.optionsSheet.findViewById(R.id.proceed_btn).performClick();
        // The address check happens asynchronously, so this waits until the confirm sheet is
        // showing.
        waitFor(() -> withdraw.confirmSheet.isShowing()); // the address is checked: not one of ours
    }
}
