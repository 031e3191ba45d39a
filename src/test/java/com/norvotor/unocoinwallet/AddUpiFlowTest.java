package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.submitOtp;
import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/**
 * Add a UPI id (confirmed with the SMS OTP), then remove it from the list (OTP again); the server's
 * list follows, and the OTP screen shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class AddUpiFlowTest extends WithServer {

    /** Types the latest SMS code into the OTP screen the intent opens, submits it and waits for the reply. */
    private static void confirm(Intent otpIntent) throws InterruptedException {
        assertEquals(OTPActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("add_delete_upi", otpIntent.getStringExtra("SRC"));
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        String code = WalletServer.lastOtp();
        submitOtp(otp, code);
        assertEquals(View.VISIBLE, otp.loaderView.getVisibility());
        waitFor(() -> otp.httpStatus == 200); // the reply arrived
        assertTrue(otp.bottomSheetDialog.isShowing()); // the server's message
    }

    @Test
    public void addedIdIsStoredAfterTheOtpAndRemovedAfterTheSecondOtp() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919800000471", "secret123", "IN");
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", store.newToken(user));
        List<Map<String, Object>> upis = user.list("upi");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUpiActivity.class); // as DashboardActivity's UPI menu
        AddUpiActivity screen = Robolectric.buildActivity(AddUpiActivity.class, intent).setup().get();
        waitFor(() -> screen.upiList.getVisibility() == View.GONE); // the empty list arrived: the list hides
        screen.aliasInput.setText("Savings");
        screen.upiIdInput.setText("user471@okbank");
        screen.addUpiButton.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertTrue(upis.isEmpty()); // nothing stored before the OTP
        confirm(shadowOf(screen).getNextStartedActivityForResult().intent);
        assertEquals(1, upis.size());
        assertEquals("user471@okbank", upis.get(0).get("upi"));
        assertEquals("Savings", upis.get(0).get("alias"));

        AddUpiActivity list = Robolectric.buildActivity(AddUpiActivity.class, intent).setup().get();
        waitFor(() -> list.upiItems.size() == 1);
        RecyclerView rows = list.upiList;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.upi_delete).performClick();
        list.yesButton.performClick(); // "OK" to the removal question
        waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        assertEquals(1, upis.size()); // still there before the OTP
        confirm(shadowOf(list).getNextStartedActivityForResult().intent);
        assertTrue(upis.isEmpty());
    }
}
