/*
 * Exercises the older profile edit page against the test server. An e-mail change needs the
 * mobile's OTP first and then a code for the new address. A mobile change takes the number without
 * a dial code. 2FA is turned on with a TOTP from the server's secret plus an SMS code, and turned
 * off with a fresh TOTP. signIn stores a token and the services list, choose taps a titled option
 * and returns the Intent it starts for a result, type fills the six digit boxes, and pressOk
 * confirms an AlertDialog with an exact message. Results are handed back by hand with
 * receiveResult, because separately built activities do not receive each other's results.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.api.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** On the older screens: the profile's edit page changes the e-mail (the mobile's code, then the e-mail's), the mobile number, and 2FA on and off. */
@RunWith(RobolectricTestRunner.class)
public class LegacyProfileFlowTest extends WithServer {

    @Test
    public void editPageChangesTheEmailThroughBothCodesAndTheMobile() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000861", "secret123", "IN");
        // Set directly on the server record; the later assert sees it replaced.
        user.email = "old@example.com";
        PreferenceStore prefs = signIn(user);
        ApiService api = ApiClient.create(null, ApiService.class);
        prefs.putString("platform_info", new Gson().toJson(api.getPlatforms().execute().body().get(0))); // India, as the login stores it

        // as the tabbed home's coupon dialog opens the profile
        ProfileInfoActivity profile = Robolectric.buildActivity(ProfileInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileInfoActivity.class)
                .putExtra("needsPasscode", false).putExtra("show_passcode", "false")).setup().get();
        // "0" is what the key reads before the profile screen has stored a profile.
        waitFor(() -> !prefs.getString("user_profile").equals("0"));
        profile.findViewById(R.id.idBtnEP).performClick();
        // The edit page is built from the Intent the profile button started for a result, with the
        // same extras that the profile screen put on it.
        EditProfileSelector edit = Robolectric.buildActivity(EditProfileSelector.class, shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        // The options list is filled once the loader hides; choose depends on those rows.
        waitFor(() -> edit.loader.getVisibility() == View.GONE);

        Intent changeIntent = choose(edit, R.string.staticMoreChangeEmail);
        ChangeEmailActivity change = Robolectric.buildActivity(ChangeEmailActivity.class, changeIntent).setup().get();
        ((EditText) change.findViewById(R.id.txtMobileField)).setText("new@example.com");
        // The e-mail screen's submit button reuses this id.
        change.findViewById(R.id.btnForgotPassword).performClick();
        waitFor(() -> shadowOf(change).peekNextStartedActivityForResult() != null);
        Intent mobileCodeIntent = shadowOf(change).getNextStartedActivityForResult().intent;
        OTPMailVerify mobileCode = Robolectric.buildActivity(OTPMailVerify.class, mobileCodeIntent).setup().get();
        type(mobileCode, WalletServer.lastOtp()); // the mobile's code; the sixth digit submits
        // The OTP screen finishes on its own once it gets a valid code, so finishing shows the
        // code was accepted.
        waitFor(mobileCode::isFinishing);
        // "askOTP" is the result that leads the e-mail screen to start the second, e-mail code
        // screen.
        assertEquals("askOTP", shadowOf(mobileCode).getResultIntent().getStringExtra("MESSAGE"));
        // Delivers the OTP screen's result to the e-mail screen with result code 101; without this
        // step the e-mail screen would never continue.
        shadowOf(change).receiveResult(mobileCodeIntent, 101, shadowOf(mobileCode).getResultIntent());
        // The screen started in response to that result; it asks for the code sent to the new
        // address.
        Intent mailCodeIntent = shadowOf(change).getNextStartedActivityForResult().intent;
        OTPVerifyMailActivityNew mailCode = Robolectric.buildActivity(OTPVerifyMailActivityNew.class, mailCodeIntent).setup().get();
        type(mailCode, WalletServer.lastOtp()); // the e-mail's code
        pressOk("E-mail changed");
        assertEquals("new@example.com", user.email);
        // The e-mail screen is expected to finish once it gets the second screen's result.
        shadowOf(change).receiveResult(mailCodeIntent, 101, shadowOf(mailCode).getResultIntent());
        assertTrue(change.isFinishing());

        ChangeMobileActivity mobile = Robolectric.buildActivity(ChangeMobileActivity.class, choose(edit, R.string.staticMoreChangeMob)).setup().get();
        ((EditText) mobile.findViewById(R.id.txtMobileField)).setText("9800000862");
        mobile.findViewById(R.id.btnForgotPassword).performClick();
        pressOk("Mobile number changed");
        assertEquals("919800000862", user.mobile); // the dial code as the platform gives it, without a plus
    }

    @Test
    public void twoFactorIsTurnedOnWithTheSecretAndTheMobilesCodeAndOffFromTheEditPage() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000881", "secret123", "IN");
        PreferenceStore prefs = signIn(user);
        // The same secret is used below to compute TOTP codes, first for enabling and then for
        // disabling.
        String secret = ApiClient.create(null).create2fa("Bearer " + prefs.getString("authorized_oauth_token")).execute().body().getQrSecret();

        // as the older 2FA page, which is absent, opened it with the authenticator's code
        OTPEnable2FAActivity enable = Robolectric.buildActivity(OTPEnable2FAActivity.class, new Intent(RuntimeEnvironment.getApplication(), OTPEnable2FAActivity.class)
                .putExtra("SECRET", WalletServer.totp(secret)).putExtra("show_passcode", "false")).setup().get();
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS); // the resend link shows after the countdown
        enable.findViewById(R.id.otpLink).performClick();
        waitFor(() -> ((TextView) enable.findViewById(R.id.otpLink)).getText().toString().contains(":")); // sent: the countdown restarts
        // The SMS code sent by the resend link, typed after the authenticator code passed in the
        // extra.
        type(enable, WalletServer.lastOtp());
        pressOk("Two-factor authentication enabled");
        assertTrue(user.gaEnabled);
        assertTrue(enable.isFinishing());

        // Saves the profile as it is after enabling, under "user_profile", before the edit page
        // opens; the disable option is chosen from that page below.
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null, ApiService.class).getUserProfile("Bearer " + prefs.getString("authorized_oauth_token")).execute().body(), prefs, "user_profile");
        EditProfileSelector edit = Robolectric.buildActivity(EditProfileSelector.class, new Intent(RuntimeEnvironment.getApplication(), EditProfileSelector.class)
                .putExtra("show_passcode", "false")).setup().get();
        waitFor(() -> edit.loader.getVisibility() == View.GONE);
        Disable2FAActivity disable = Robolectric.buildActivity(Disable2FAActivity.class, choose(edit, R.string.staticMoreDisable2FA)).setup().get();
        // A fresh TOTP from the same secret; the server must accept it before it clears gaEnabled.
        type(disable, WalletServer.totp(secret));
        pressOk("Two-factor authentication disabled");
        assertFalse(user.gaEnabled);
    }

    private static PreferenceStore signIn(Store.User user) throws Exception {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // A token the server issues directly, so the screens call the API as this user without
        // logging in.
        prefs.putString("authorized_oauth_token", WalletServer.store().newToken(user));
        // the services the tabbed home keeps
        prefs.putString("services_available", new Gson().toJson(ApiClient.create(null, ApiService.class).getServices().execute().body()));
        return prefs;
    }

    /** Taps the edit page's option with this title and returns what it opens. */
    private static Intent choose(EditProfileSelector edit, int title) {
        // Measured unspecified and laid out 4000 high so that every row gets a bound view holder;
        // a row without one would throw on itemView.
        RecyclerView options = edit.findViewById(R.id.recycler_view);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 4000);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View row = options.findViewHolderForAdapterPosition(i).itemView;
            // Every row whose title matches is clicked. If none matches, nothing is started and
            // reading .intent throws.
            if (((TextView) row.findViewById(R.id.optionTitle)).getText().toString().equals(edit.getString(title))) row.performClick();
        }
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    /**
     * Assumes a code of at least six characters, one per box.
     */
    private static void type(Activity otp, String code) {
        int[] digits = {R.id.digitOne, R.id.digitTwo, R.id.digitThree, R.id.digitFour, R.id.digitFive, R.id.digitSix};
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(digits[i])).setText(code.substring(i, i + 1));
    }

    private static void pressOk(String message) throws InterruptedException {
        // Each poll re-reads the latest dialog and also checks its message, so an earlier or
        // different dialog is never confirmed by mistake.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().equals(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the caller checks its effects.
        ShadowLooper.idleMainLooper();
    }
}
