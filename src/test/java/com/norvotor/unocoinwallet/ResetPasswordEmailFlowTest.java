package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Job 9: the e-mail link's token and a new password reset the password; the session is cleared, login opens. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordEmailFlowTest extends WithServer {

    @Test
    public void linkTokenAndNewPasswordResetThePasswordAndOpenLogin() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000109", "OldSecret1", "IN");
        user.profile.put("recovery_token", "mailtoken109"); // the token the reset e-mail carries
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", WalletServer.store().newToken(user));

        // DashboardActivity.handleDeepLink("reset-password?token=mailtoken109")
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordForEmail.class).putExtra("token", "mailtoken109");
        ResetPasswordForEmail reset = Robolectric.buildActivity(ResetPasswordForEmail.class, link).setup().get();
        assertEquals("0", prefs.getString("authorized_oauth_token"));
        ((EditText) reset.findViewById(R.id.userNameEditTxt)).setText("user109@example.com");
        ((EditText) reset.findViewById(R.id.newPasswordEditTxt)).setText("NewSecret9");
        ((EditText) reset.findViewById(R.id.confirmNewPasswordEditTxt)).setText("NewSecret9");
        reset.findViewById(R.id.reset_pwd_btn).performClick();
        waitFor(() -> reset.resultCode == 200);
        assertEquals("NewSecret9", user.password);

        reset.yesButton.performClick(); // "OK" on the success message
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(reset.isFinishing());
    }
}
