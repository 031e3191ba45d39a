/*
 * Runs the coin-change deposit screen end to end against the test WalletServer under Robolectric.
 * Each test creates a user holding 1 BTC, stores an encrypted token, and starts
 * DepositMoneyToCoinChange with a BTC row and the service and vendor ids. The first test goes
 * through amount entry, the confirm sheet and the OTP screen. It checks that no balance moves
 * before the code is sent, that 0.25 BTC then leaves the wallet with a DEPOSIT entry, and that
 * result codes 1099 and 103 pass back up the chain. The second test checks that the 50 % shortcut
 * fills in half of the loaded balance.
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

import com.norvotor.unocoinwallet.pojos.ServiceDetailsWithBalance;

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

/** Deposit BTC into the Coin Change high-yield account, confirmed with the SMS OTP; the server moves it. */
@RunWith(RobolectricTestRunner.class)
public class CoinChangeDepositFlowTest extends WithServer {

    @Test
    public void amountConfirmedWithOtpMovesIntoTheAccount() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000581", "secret123", "IN");
        // The later assertions subtract from this 1 BTC: 1 − 0.25 leaves 0.75 in the wallet.
        store.credit(user, "BTC", new BigDecimal("1"));
        // The token is encrypted with CipherUtil before it is stored under authorized_oauth_token.
        // The wallet load that the test waits on below has to authenticate as this user.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        // as ServiceDetails.openDeposit starts it for the BTC row of the server's service 1 / vendor 1
        ServiceDetailsWithBalance btc = new ServiceDetailsWithBalance();
        btc.setCoin("BTC");
        btc.setCoinName("Bitcoin");
        btc.setApy("5");
        btc.setPrecision(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepositMoneyToCoinChange.class)
                .putExtra("data", btc).putExtra("fiat", "INR").putExtra("serviceId", 1).putExtra("vendorId", 1);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // start-up work has begun when this returns.
        DepositMoneyToCoinChange deposit = Robolectric.buildActivity(DepositMoneyToCoinChange.class, intent).setup().get();
        waitFor(() -> deposit.loaderIcon.getVisibility() == View.GONE); // wallet loaded

        ((EditText) deposit.findViewById(R.id.amountText)).setText("0.25");
        deposit.findViewById(R.id.idButtonType).performClick();
        // The deposit button only opens the confirm sheet, and the OTP screen is launched from the
        // sheet's Yes button.
        assertTrue(deposit.confirmSheet.isShowing());
        deposit.confirmSheet.findViewById(R.id.btnYes).performClick();
        // The OTP screen is not started at the moment of the tap, so the test polls for the
        // recorded start instead of checking once.
        waitFor(() -> shadowOf(deposit).peekNextStartedActivityForResult() != null);
        // getNext… consumes the recorded start. The same intent is used below to build the OTP
        // screen and to hand its result back.
        Intent otpIntent = shadowOf(deposit).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        // SRC tells the OTP screen which operation the code confirms.
        assertEquals("coin_change_deposit", otpIntent.getStringExtra("SRC"));
        assertEquals(0, BigDecimal.ONE.compareTo(user.balance("BTC"))); // nothing moved before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        // The server keeps the last code it issued, so reading it here gives the code the user
        // would receive by SMS for this deposit.
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        // Balances are read only once the OTP screen has a 200 reply, after the server has done
        // the move.
        waitFor(() -> otp.httpStatus == 200);
        // compareTo is used because BigDecimal.equals also compares scale, so 0.75 and 0.75000000
        // would not be equal.
        assertEquals(0, new BigDecimal("0.75").compareTo(user.balance("BTC")));
        // The deposited amount sits under its own key, BTC.coinchange, in the user's balances map.
        // It is kept apart from the 0.75 still in the wallet.
        assertEquals(0, new BigDecimal("0.25").compareTo(user.balances.get("BTC.coinchange")));
        // This user has made only one coin-change deposit, so the first entry in the list is that
        // deposit.
        Map<String, Object> tx = user.list("coinchange").get(0);
        assertEquals("DEPOSIT", tx.get("transaction_type"));

        otp.bottomSheetDialog.findViewById(R.id.btnYes).performClick(); // the dialog's OK
        // On success the OTP screen finishes with 1099 and message "success".
        assertEquals(1099, shadowOf(otp).getResultCode());
        assertEquals("success", shadowOf(otp).getResultIntent().getStringExtra("message"));
        // Robolectric does not pass results between activities, so the OTP result is delivered by
        // hand with the intent the OTP screen was started with.
        shadowOf(deposit).receiveResult(otpIntent, 1099, shadowOf(otp).getResultIntent());
        // Running the main looper lets anything the result handler posted run before the finish
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(deposit.isFinishing());
        // Once the OTP has succeeded, the deposit screen answers its own caller with 103 and
        // "do_nothing".
        assertEquals(103, shadowOf(deposit).getResultCode());
        assertEquals("do_nothing", shadowOf(deposit).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void percentButtonFillsInAShareOfTheWalletBalance() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000582", "secret123", "IN");
        // With exactly 1 BTC in the wallet, 50 % must give 0.5.
        store.credit(user, "BTC", new BigDecimal("1"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));
        ServiceDetailsWithBalance btc = new ServiceDetailsWithBalance();
        btc.setCoin("BTC");
        btc.setPrecision(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepositMoneyToCoinChange.class)
                .putExtra("data", btc).putExtra("fiat", "INR").putExtra("serviceId", 1).putExtra("vendorId", 1);
        DepositMoneyToCoinChange deposit = Robolectric.buildActivity(DepositMoneyToCoinChange.class, intent).setup().get();
        waitFor(() -> deposit.loaderIcon.getVisibility() == View.GONE); // wallet loaded

        deposit.findViewById(R.id.percent50).performClick();
        // The text is normalised through BigDecimal because the screen may write the amount to
        // full precision. For example, 0.50000000 becomes 0.5 after stripTrailingZeros and
        // toPlainString.
        assertEquals("0.5", new BigDecimal(((EditText) deposit.findViewById(R.id.amountText)).getText().toString()).stripTrailingZeros().toPlainString());
    }
}
