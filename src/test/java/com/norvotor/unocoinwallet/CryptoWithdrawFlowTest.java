package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType;

import crypto.cipher.util.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

import payment.PaymentOptionFactory;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Job 41: send BTC to an outside address on the BTC network, confirmed with the SMS OTP; the server debits it. A send under the minimum is refused. */
@RunWith(RobolectricTestRunner.class)
public class CryptoWithdrawFlowTest extends WithServer {

    @Test
    public void addressAndAmountConfirmedWithOtpAreSent() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000411", "secret123", "IN");
        store.credit(user, "BTC", new BigDecimal("1"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", store.newToken(user)));

        // as DepositWithdrawChannel.openChannelActivity starts it for the CW row with the coin's one network
        WalletCoinModel btc = new WalletCoinModel();
        btc.setCoin("BTC");
        btc.setScale(8);
        btc.setMin_withdraw_limit("1.0E-4"); // as WalletFragment stores it: the largest network minimum
        btc.setNetwork_fee("0.0005");
        btc.setExtra_variable_in_address_flag(false);
        SupportingNetworkType network = new SupportingNetworkType();
        network.setName("BTC");
        network.setLabel("BTC");
        network.setNetworkFee("0.0005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CryptoWithdrawActivity.class)
                .putExtra("fiat", "INR").putExtra("region", "IN").putExtra("coin", "BTC").putExtra("coin_data", btc)
                .putExtra("channel", PaymentOptionFactory.createDefaultChannel(RuntimeEnvironment.getApplication(), "withdraw", "BTC"))
                .putExtra("network", network);
        CryptoWithdrawActivity withdraw = Robolectric.buildActivity(CryptoWithdrawActivity.class, intent).setup().get();
        waitFor(() -> withdraw.balance == 1.0);

        withdraw.addressField.setText("bc1qoutsideaddress");
        withdraw.amountField.setText("0.00055");
        confirmRecipient(withdraw);
        assertEquals("0.00005000", withdraw.confirmTotalText.getText().toString()); // under the minimum once the fee is taken
        withdraw.confirmSheet.findViewById(R.id.btnYes).performClick();
        assertEquals("Minimum sending limit is 1.0E-4 BTC", ((TextView) withdraw.snackbarView.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(withdraw).peekNextStartedActivityForResult()); // refused: no OTP asked
        withdraw.confirmSheet.dismiss();

        withdraw.amountField.setText("0.1");
        confirmRecipient(withdraw);
        assertEquals("0.09950000", withdraw.confirmTotalText.getText().toString()); // 0.1 less the network fee
        withdraw.confirmSheet.findViewById(R.id.btnYes).performClick();
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("withdraw_crypto", otpIntent.getStringExtra("SRC"));
        assertEquals(0, BigDecimal.ONE.compareTo(user.balance("BTC"))); // nothing sent before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        waitFor(() -> otp.bottomSheetDialog.isShowing());
        assertEquals("Your withdrawal of 0.0995 BTC is submitted", otp.messageView.getText().toString());
        assertEquals(0, new BigDecimal("0.9").compareTo(user.balance("BTC"))); // 0.0995 + fee 0.0005
        Map<String, Object> tx = user.list("transactions").get(0);
        assertEquals("WITHDRAW", tx.get("order_type"));
        assertEquals("bc1qoutsideaddress", tx.get("other_address"));
    }

    /** Sends the form, names the recipient and waits for the confirm sheet. */
    private static void confirmRecipient(CryptoWithdrawActivity withdraw) throws InterruptedException {
        withdraw.findViewById(R.id.idButtonWithdrawal).performClick();
        ((EditText) withdraw.optionsSheet.findViewById(R.id.recipient_name)).setText("Asha");
        ((EditText) withdraw.optionsSheet.findViewById(R.id.reason)).setText("Rent");
        ((RadioButton) withdraw.optionsSheet.findViewById(R.id.private_wallet_radio)).setChecked(true);
        withdraw.optionsSheet.findViewById(R.id.proceed_btn).performClick();
        waitFor(() -> withdraw.confirmSheet.isShowing()); // the address is checked: not one of ours
    }
}
