package com.norvotor.unocoinwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import api.WalletApi;

/** Steps the flow tests share: waiting for a reply (it reaches the screens on the main looper), typing an SMS code, taking a loan. */
public final class FlowSteps {

    private FlowSteps() {
    }

    /** Runs the main looper every 50 ms until the state holds, for up to 10 s, then asserts it. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Types the code into the OTP screen's six boxes and submits it. */
    public static void submitOtp(OTPActivity otp, String code) {
        int[] boxes = {R.id.mobile_edit_text1, R.id.mobile_edit_text2, R.id.mobile_edit_text3,
                R.id.mobile_edit_text4, R.id.mobile_edit_text5, R.id.mobile_edit_text6};
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        otp.findViewById(R.id.btnSubmit).performClick();
    }

    /** Takes an EMI loan of 10,000 INR against BTC, repaid on the 5th, as ApplyLoan places it. */
    public static void placeEmiLoan(WalletApi api, String token, String emis) throws IOException {
        HashMap<String, String> order = new HashMap<>();
        order.put("coin", "INR");
        order.put("base_coin", "BTC");
        order.put("loan_type", "EMI");
        order.put("loan_amount", "10000");
        order.put("number_of_emi", emis);
        order.put("repayment_date", "05");
        assertEquals(200, api.placeLendingOrder("Bearer " + token, order).execute().code());
    }

    /** Moves an amount of the active loan from its loan account to the wallet, as WithdrawMoneyFromLoanAccount does. */
    public static void withdrawLoan(WalletApi api, String token, String amount) throws IOException {
        HashMap<String, String> body = new HashMap<>();
        body.put("amount", amount);
        assertEquals(200, api.withdrawLoanAmount("Bearer " + token, body).execute().code());
    }
}
