/*
 * Tests a fiat withdrawal that spans two screens: the withdraw screen takes and confirms an
 * amount, then starts the OTP screen for a result. The server debits the wallet only when the OTP
 * is submitted. The user starts with 5000 INR, and withdrawing 1000 with a fee of 10 must leave
 * 3990. Robolectric only records started activities, so the test builds the OTP screen from the
 * captured intent. It then hands that screen's result back to the withdraw screen by hand and
 * checks that the amount field is cleared.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import crypto.cipher.util.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Withdraw INR to the bank by IMPS, confirmed with the SMS OTP; the server debits amount and fee. */
@RunWith(RobolectricTestRunner.class)
public class FiatWithdrawFlowTest extends WithServer {

    @Test
    public void amountConfirmedWithOtpIsWithdrawn() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000501", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("5000"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        // as DepositWithdrawChannel.openChannelActivity starts it for the server's PAYSHARP_PAYOUT channel (slug IMPS)
        WalletCoinModel inr = new WalletCoinModel();
        inr.setCoin("INR");
        inr.setScale(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiatWithdrawActivity.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "INR").putExtra("coin_data", inr)
                .putExtra("channel", "PAYSHARP_PAYOUT").putExtra("slug", "IMPS").putExtra("fee", "10");
        FiatWithdrawActivity withdraw = Robolectric.buildActivity(FiatWithdrawActivity.class, intent).setup().get();
        // Waiting until the balance reads 5000.0 makes sure the wallet reply has reached the
        // screen before the amount is typed.
        waitFor(() -> withdraw.availableBalance == 5000.0);

        ((EditText) withdraw.findViewById(R.id.amountText)).setText("1000");
        withdraw.findViewById(R.id.idButtonWithdrawal).performClick();
        // No wait comes before this click, so the test relies on the confirm sheet being shown
        // during the withdraw click itself.
        withdraw.bottomSheetDialog.findViewById(R.id.btnYes).performClick(); // "Proceed"
        // peek only looks at the queued intent; the get on the next line removes it and uses it.
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("withdraw_fiat", otpIntent.getStringExtra("SRC"));
        // compareTo is used because BigDecimal.equals also compares scale, so 5000 and 5000.00
        // would not be equal.
        assertEquals(0, new BigDecimal("5000").compareTo(user.balance("INR"))); // nothing taken before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        // lastOtp returns the most recent code the server issued, and no other request ran since
        // the withdrawal asked for one.
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        waitFor(() -> otp.bottomSheetDialog.isShowing());
        assertEquals("Your withdrawal of ₹1000 is requested", otp.messageView.getText().toString());
        // 5000 minus the 1000 withdrawn minus the fee of 10 gives 3990, so the fee is charged on
        // top of the amount.
        assertEquals(0, new BigDecimal("3990").compareTo(user.balance("INR"))); // 1000 + fee 10
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("WITHDRAW", tx.get("order_type"));
        assertEquals("1000", tx.get("amount"));
        assertEquals("PAYSHARP_PAYOUT", tx.get("channel"));

        // After this click the OTP screen shows a follow-up dialog. The result is read only once
        // the looper has run and that dialog has been dismissed.
        otp.bottomSheetDialog.findViewById(R.id.btnYes).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_later_btn).performClick(); // the rate-us dialog
        assertEquals(1099, shadowOf(otp).getResultCode());
        assertEquals("success", shadowOf(otp).getResultIntent().getStringExtra("message"));
        // The test passes the OTP screen's result, code 1099, to the withdraw screen by hand. The
        // empty amount field afterwards shows that the screen handled it as a success.
        shadowOf(withdraw).receiveResult(otpIntent, 1099, shadowOf(otp).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("", withdraw.amountText.getText().toString());
    }
}
