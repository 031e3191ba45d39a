/*
 * Tests the UMA payment screens against the test server's Store. The first test walks through
 * UMAHomeActivity, which creates the sender's own UMA from a typed name and coin, then looks up
 * the receiver's UMA and opens UMASendActivity. The amount typed there goes to UMASummaryActivity,
 * whose proceed button opens OTPActivity, and INR moves from sender to receiver only once the OTP
 * succeeds. The second test opens UMASendActivity directly with a looked-up receiver and checks
 * that the typed amount is cut to two decimals.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norvotor.unocoinwallet.responses.uma.UmaLookUpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Create an own UMA, look up the receiver's, pay 100 INR and confirm with the OTP; the server moves the money. */
@RunWith(RobolectricTestRunner.class)
public class UmaPaymentFlowTest extends WithServer {

    @Test
    public void ownUmaIsCreatedAndThePaymentReachesTheReceiver() throws Exception {
        Store store = WalletServer.store();
        Store.User alice = store.createUser("+919800000070", "Secret1234", "IN");
        Store.User bob = store.createUser("+919800000170", "Secret1234", "IN");
        bob.profile.put("uma", "$bob@norvotor.local");
        store.credit(alice, "INR", new BigDecimal("1000"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(alice));

        UMAHomeActivity home = Robolectric.buildActivity(UMAHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UMAHomeActivity.class)).setup().get();
        // The test waits until the proceed button reads Create and a coin is selected before using
        // the screen.
        waitFor(() -> home.proceedButton.getText().toString().startsWith("Create") && home.selectedCoinCode != null);
        home.proceedButton.performClick(); // no name typed yet: the own-UMA check's message stays
        assertEquals("Enter a valid name for UMA.", ((TextView) home.snackbarView.findViewById(R.id.snackbar_text)).getText().toString());
        ((EditText) home.findViewById(R.id.address_et)).setText("alice");
        // INR is picked before the second proceed click, which creates the UMA. The store then
        // holds the typed name as a full address in alice's profile.
        home.coinGroup.findViewWithTag("INR").performClick();
        home.proceedButton.performClick();
        waitFor(() -> !home.umaAddress.isEmpty());
        assertEquals("$alice@norvotor.local", alice.profile.get("uma"));

        ((EditText) home.findViewById(R.id.search_text_et)).setText("$bob@norvotor.local");
        // With the own UMA set, the same proceed button now looks up the typed receiver address
        // and opens the send screen.
        home.proceedButton.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent toSend = shadowOf(home).getNextStartedActivity();
        assertEquals(UMASendActivity.class.getName(), toSend.getComponent().getClassName());

        UMASendActivity send = Robolectric.buildActivity(UMASendActivity.class, toSend).setup().get();
        send.onNumberClicked(1); // the number keyboard: 1, 0, 0
        send.onNumberClicked(0);
        send.onNumberClicked(0);
        send.proceedButton.performClick();
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        Intent toSummary = shadowOf(send).getNextStartedActivity();
        assertEquals(UMASummaryActivity.class.getName(), toSummary.getComponent().getClassName());

        UMASummaryActivity summary = Robolectric.buildActivity(UMASummaryActivity.class, toSummary).setup().get();
        summary.proceedButton.performClick();
        waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null);
        Intent otpIntent = shadowOf(summary).getNextStartedActivity();
        assertEquals("uma_payment", otpIntent.getStringExtra("SRC"));
        assertEquals(0, new BigDecimal("1000").compareTo(alice.balance("INR"))); // nothing moves before the OTP

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        // The OTP is the last one the server issued, read after the summary's proceed, so it
        // belongs to this payment.
        submitOtp(otp, code);
        waitFor(() -> otp.httpStatus == 200);
        // The 1000 INR credited earlier drops to 900 for alice, bob receives exactly 100, and
        // alice's uma list records the receiver's address.
        assertEquals(0, new BigDecimal("900").compareTo(alice.balance("INR")));
        assertEquals(0, new BigDecimal("100").compareTo(bob.balance("INR")));
        assertEquals("$bob@norvotor.local", alice.list("uma").get(0).get("receiver_uma"));
    }

    @Test
    public void sendAmountTakesNoMoreDecimalsThanTheCurrencyHas() throws Exception {
        Store store = WalletServer.store();
        Store.User alice = store.createUser("+919800000071", "Secret1234", "IN");
        Store.User bob = store.createUser("+919800000171", "Secret1234", "IN");
        bob.profile.put("uma", "$bob71@norvotor.local");
        String token = store.newToken(alice);
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", token);
        UmaLookUpResponse lookup = ApiClient.create(null).lookupUma("Bearer " + token, "$bob71@norvotor.local").execute().body(); // INR, two decimals

        // The send screen is built directly from the lookup response and the sender and receiver
        // extras, without going through UMAHomeActivity.
        UMASendActivity send = Robolectric.buildActivity(UMASendActivity.class, new Intent(RuntimeEnvironment.getApplication(), UMASendActivity.class)
                .putExtra("uma_details", lookup).putExtra("sender_uma", "$alice71@norvotor.local")
                .putExtra("receiver_uma", "$bob71@norvotor.local").putExtra("btc_balance", "0")).setup().get();
        send.onNumberClicked(1); // 1.259 on the number keyboard
        // onLeftAuxButtonClicked types the decimal point between 1 and 2. The third decimal digit,
        // 9, is dropped rather than rounded, so the text stays 1.25 instead of 1.26.
        send.onLeftAuxButtonClicked();
        send.onNumberClicked(2);
        send.onNumberClicked(5);
        send.onNumberClicked(9);
        assertEquals("1.25", send.amountText.getText().toString());
    }
}
