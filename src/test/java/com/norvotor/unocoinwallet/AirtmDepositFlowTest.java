/*
 * Covers both directions of AirtmWithdrawDeposit for USDT, each gated by OTPActivity. The screen
 * first asks for the OTP, and the server acts only once the code it last issued is submitted
 * through FlowSteps.submitOtp. A deposit then appears as a pending DEPOSIT transaction, and
 * OTPActivity starts AirTmVerificationActivity on that transaction's page. A withdrawal lowers the
 * USDT balance and is recorded with its channel. Both tests build the launch intent by hand with
 * the extras the channel screen passes.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** An AirTM USDT deposit confirmed with the SMS OTP; the server records it and its AirTM page opens. A withdrawal to AirTM is debited and recorded. */
@RunWith(RobolectricTestRunner.class)
public class AirtmDepositFlowTest extends WithServer {

    @Test
    public void depositConfirmedWithOtpIsRecordedAndOpensTheAirtmPage() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000511", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));
        // The list is read once here and checked twice: it must be empty before the OTP and hold
        // one entry after it.
        List<Map<String, Object>> txs = user.list("transactions");

        // as DepositWithdrawChannel.openChannelActivity starts it for an AD channel
        WalletCoinModel usdt = new WalletCoinModel();
        usdt.setCoin("USDT");
        usdt.setScale(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirtmWithdrawDeposit.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "USDT").putExtra("coin_data", usdt)
                .putExtra("channel", "AIRTM").putExtra("type", "deposit");
        AirtmWithdrawDeposit deposit = Robolectric.buildActivity(AirtmWithdrawDeposit.class, intent).setup().get();
        waitFor(() -> deposit.minAmountText.getText().toString().contains("10000")); // the wallet's AirTM limits arrived
        ((EditText) deposit.findViewById(R.id.amountText)).setText("25");
        deposit.submitButton.performClick();
        waitFor(() -> shadowOf(deposit).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(deposit).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        // SRC tells the shared OTPActivity which request the code confirms. The change-password
        // flow passes its own value.
        assertEquals("airtm_withdraw_deposit", otpIntent.getStringExtra("SRC"));
        assertTrue(txs.isEmpty()); // nothing recorded before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        // Takes the code the server issued last, the one the SMS would carry.
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        // Success shows as OTPActivity starting its next screen for a result, which is the
        // verification page checked below.
        waitFor(() -> shadowOf(otp).peekNextStartedActivityForResult() != null);
        assertEquals(1, txs.size());
        Map<String, Object> tx = txs.get(0);
        assertEquals("DEPOSIT", tx.get("order_type"));
        assertEquals("USDT", tx.get("coin"));
        // The amount is compared as the typed string, so "25" must match exactly, not just by
        // numeric value.
        assertEquals("25", tx.get("amount"));
        assertEquals("Pending", tx.get("status_text"));

        Intent page = shadowOf(otp).getNextStartedActivityForResult().intent;
        assertEquals(AirTmVerificationActivity.class.getName(), page.getComponent().getClassName());
        // The page url joins the server base URL, deposit/ and the new transaction's id, so a
        // transaction with id 7 would give the base URL followed by deposit/7.
        assertEquals(WalletServer.baseUrl() + "deposit/" + tx.get("id"), page.getStringExtra("url"));
        // The loader must be hidden once the page has been started.
        assertEquals(View.GONE, otp.loaderView.getVisibility());
    }

    @Test
    public void withdrawalConfirmedWithOtpIsDebitedAndRecorded() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000512", "secret123", "IN");
        // Credits 100 USDT as the starting balance. Withdrawing 25 leaves the 75 checked at the
        // end.
        store.credit(user, "USDT", new BigDecimal("100"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));

        // as DepositWithdrawChannel.openChannelActivity starts it for an AW channel
        WalletCoinModel usdt = new WalletCoinModel();
        usdt.setCoin("USDT");
        usdt.setScale(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirtmWithdrawDeposit.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "USDT").putExtra("coin_data", usdt)
                .putExtra("channel", "AIRTM").putExtra("type", "withdraw");
        AirtmWithdrawDeposit withdraw = Robolectric.buildActivity(AirtmWithdrawDeposit.class, intent).setup().get();
        waitFor(() -> withdraw.minAmountText.getText().toString().contains("10000"));
        ((EditText) withdraw.findViewById(R.id.amountText)).setText("25");
        // Unlike the deposit, the withdrawal taps the terms row before submitting.
        withdraw.termsLayout.performClick();
        withdraw.submitButton.performClick();
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, shadowOf(withdraw).getNextStartedActivityForResult().intent).setup().get();
        submitOtp(otp, WalletServer.lastOtp());
        // Here success is read from OTPActivity's httpStatus rather than from a started page.
        waitFor(() -> otp.httpStatus == 200);

        assertEquals(0, new BigDecimal("75").compareTo(user.balance("USDT")));
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("WITHDRAW", tx.get("order_type"));
        assertEquals("AIRTM", tx.get("channel"));
        assertEquals("25", tx.get("amount"));
    }
}
