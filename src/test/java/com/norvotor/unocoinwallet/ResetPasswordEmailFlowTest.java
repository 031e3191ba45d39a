package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** The e-mail link opens the reset screen; its token and a new password reset the password; the session is cleared, login opens. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordEmailFlowTest extends WithServer {

    @Test
    public void linkTokenAndNewPasswordResetThePasswordAndOpenLogin() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000109", "OldSecret1", "IN");
        user.profile.put("recovery_token", "mailtoken109"); // the token the reset e-mail carries
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", WalletServer.store().newToken(user));

        // the e-mail's link, opened from the mail app, resolves to the reset screen, which reads the token from its path
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.example/in/reset-password/mailtoken109/email")).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(ResetPasswordForEmail.class.getName(), target.name);
        ResetPasswordForEmail reset = Robolectric.buildActivity(ResetPasswordForEmail.class, link.setClassName(target.packageName, target.name)).setup().get();
        assertEquals("mailtoken109", reset.token);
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
