/*
 * Runs a BTC deposit into the lending wallet from start to end against the test server. A user
 * with 2 BTC and an encrypted stored token opens the deposit screen for the INR/BTC lending market
 * and enters 0.5. The deposit screen must hand off to the OTP screen without moving any funds. The
 * balances change only after the OTP is submitted. The OTP screen's result is then passed back to
 * the deposit screen through its shadow, and the deposit screen finishes with its own result.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norvotor.unocoinwallet.responses.lending.LendingModel;

import crypto.cipher.util.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Move BTC from the wallet to the lending wallet, confirmed with the SMS OTP; the server moves it. */
@RunWith(RobolectricTestRunner.class)
public class LendingTransferFlowTest extends WithServer {

    @Test
    public void amountConfirmedWithOtpMovesToTheLendingWallet() throws Exception {
        // The user starts with 2 BTC, so a 0.5 deposit should leave 1.5 in the wallet and put 0.5
        // in the lending balance.
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000631", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("2"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        // the lending market's INR/BTC row, as its deposit action passes it
        LendingModel market = new LendingModel();
        market.setId(1);
        market.setCoin("INR");
        market.setBaseCoin("BTC");
        // The extras copy what the market row passes. "deposit" picks the direction, and baseScale
        // 8 is the BTC precision the screen works to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepositWithdrawForLendingAccount.class)
                .putExtra("fiat", "INR").putExtra("type", "deposit").putExtra("baseScale", 8).putExtra("coin_model", market);
        DepositWithdrawForLendingAccount deposit = Robolectric.buildActivity(DepositWithdrawForLendingAccount.class, intent).setup().get();
        // Before the amount is typed, the screen must have read the server's 2 BTC balance, or the
        // click below could act on an unloaded balance.
        waitFor(() -> deposit.balance == 2.0); // wallet loaded

        ((EditText) deposit.findViewById(R.id.amountText)).setText("0.5");
        deposit.typeButton.performClick();
        // The deposit is started for result, so the next intent is taken from the for-result queue
        // rather than the plain started list.
        waitFor(() -> shadowOf(deposit).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(deposit).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("lending_deposit", otpIntent.getStringExtra("SRC"));
        // compareTo is used instead of equals, so a server value such as 2.00000000 still matches
        // 2 even though the scale differs.
        assertEquals(0, new BigDecimal("2").compareTo(user.balance("BTC"))); // nothing moved before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        // A 200 status means the server has accepted the code, so the balances below should
        // already have changed: 2 − 0.5 = 1.5.
        waitFor(() -> otp.httpStatus == 200);
        assertEquals(0, new BigDecimal("1.5").compareTo(user.balance("BTC")));
        assertEquals(0, new BigDecimal("0.5").compareTo(user.balances.get("BTC.lending")));

        otp.bottomSheetDialog.findViewById(R.id.btnYes).performClick(); // the dialog's OK
        assertEquals(1099, shadowOf(otp).getResultCode());
        // Robolectric does not carry a result between two separately built activities, so the OTP
        // screen's 1099 is fed back to the deposit screen by hand. Idling the looper then lets the
        // deposit screen handle it.
        shadowOf(deposit).receiveResult(otpIntent, 1099, shadowOf(otp).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(deposit.isFinishing());
        assertEquals(102, shadowOf(deposit).getResultCode());
        assertEquals("success", shadowOf(deposit).getResultIntent().getStringExtra("message"));
    }
}
