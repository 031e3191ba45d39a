/*
 * One flow through the older INR withdrawal: a user with 5000 INR opens the channel list for
 * withdrawals, taps the bank row, asks for 1200 and types the server's OTP. The test checks the
 * recorded WITHDRAW transaction and the balance after the amount and the network fee. It also
 * checks the confirmation text and how results travel back. The OTP screen ends with 101 and
 * "proceed", and handing that result to the withdraw screen makes it finish with 744 and "inr".
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** INR withdrawal from the older channel list: the bank row, the amount, the OTP; the server debits and records it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyInrWithdrawFlowTest extends WithServer {

    @Test
    public void bankWithdrawalWithOtpIsDebitedAndRecorded() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100561", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("5000"));
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", store.newToken(user));
        prefs.putString("org_id", "1");
        prefs.putString("platform_info", new Gson().toJson(ApiClient.create(null).getPlatforms().execute().body().get(0))); // India, as the login stores it

        // Extras for a verified user holding 5000 INR; with show_passcode "false" the flow goes
        // from the row straight to the amount screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DepoWithChannelsActivity.class)
                .putExtra("type", "withdraw").putExtra("INR_BAL", "5000").putExtra("isverified", true).putExtra("show_passcode", "false");
        DepoWithChannelsActivity channels = Robolectric.buildActivity(DepoWithChannelsActivity.class, open).setup().get();
        waitFor(() -> channels.channelsLoaded);
        int bank = -1;
        // Picks the row whose channel name contains "bank"; the last match wins. If none matches,
        // bank stays -1 and the view holder lookup below yields null.
        for (int i = 0; i < channels.channels.size(); i++) if (channels.channels.get(i).getName().contains("bank")) bank = i;
        RecyclerView rows = channels.findViewById(R.id.rvCategories);
        // Measuring and laying out gives the RecyclerView its child rows, so a view holder exists
        // for the bank position.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(bank).itemView.performClick();
        Intent withdrawIntent = shadowOf(channels).getNextStartedActivityForResult().intent;
        assertEquals(InrAddWithdrawActivity.class.getName(), withdrawIntent.getComponent().getClassName());

        InrAddWithdrawActivity withdraw = Robolectric.buildActivity(InrAddWithdrawActivity.class, withdrawIntent).setup().get();
        ((EditText) withdraw.findViewById(R.id.withdrawAmount)).setText("1200");
        withdraw.findViewById(R.id.withdrawButton).performClick();
        // The withdraw screen starts the OTP screen only after its server call returns, hence the
        // wait.
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(OTPWithdrawINRActivity.class.getName(), otpIntent.getComponent().getClassName());

        OTPWithdrawINRActivity otp = Robolectric.buildActivity(OTPWithdrawINRActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        int[] digits = {R.id.digitOne, R.id.digitTwo, R.id.digitThree, R.id.digitFour, R.id.digitFive, R.id.digitSix};
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(digits[i])).setText(code.substring(i, i + 1)); // the sixth digit submits
        // The confirmation AlertDialog shows once the server has accepted the OTP, so its
        // appearance marks the point where the debit can be checked.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("WITHDRAW", tx.get("order_type"));
        assertEquals("1200", tx.get("amount"));
        assertEquals("bank_deposit", tx.get("channel"));
        // 5000 − 1200 = 3800, less the server's INR network fee, compared by value.
        assertEquals(0, new BigDecimal("3800").subtract(Store.NETWORK_FEE.get("INR")).compareTo(user.balance("INR"))); // amount and fee debited
        Dialog done = ShadowDialog.getLatestDialog();
        // The amount appears as the entered whole number, without decimals.
        assertEquals("Your withdrawal of ₹1200 is requested", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's queued work, so the OTP screen sets its result and finishes.
        ShadowLooper.idleMainLooper();
        assertEquals(101, shadowOf(otp).getResultCode());
        assertEquals("proceed", shadowOf(otp).getResultIntent().getStringExtra("MESSAGE"));

        // Robolectric does not pass results between activities, so the OTP screen's result is
        // handed to the withdraw screen by hand, as onActivityResult would receive it.
        shadowOf(withdraw).receiveResult(otpIntent, 101, shadowOf(otp).getResultIntent());
        assertTrue(withdraw.isFinishing());
        // On receiving 101, the withdraw screen finishes in turn with its own result, 744 and
        // MESSAGE "inr".
        assertEquals(744, shadowOf(withdraw).getResultCode());
        assertEquals("inr", shadowOf(withdraw).getResultIntent().getStringExtra("MESSAGE"));
    }
}
