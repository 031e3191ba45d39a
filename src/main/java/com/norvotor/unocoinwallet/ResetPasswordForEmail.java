/*
 * Password reset form that gets its reset token from a "token" extra or, failing that, from the
 * path of the link that opened it. On create, a logged-in session is cleared by setting the stored
 * token, profile, wallet, counters, passcode key and user id to "0" and committing. The reset
 * button is handled by ClickActionListener. When the dialog is acknowledged while resultCode is
 * 200, the same keys are cleared again and LoginActivity is started.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;

import pl.droidsonroids.gif.GifImageView;

public class ResetPasswordForEmail extends BaseActivity {

    public prefs.PreferenceStore preferences;
    public api.WalletApi apiService;
    public TextInputLayout userNameLayout;
    public widgets.PasswordEditText userNameEdit;
    public TextInputLayout confirmPasswordLayout;
    public widgets.PasswordEditText confirmPasswordEdit;
    public TextInputLayout newPasswordLayout;
    public widgets.PasswordEditText newPasswordEdit;
    public Button resetButton;
    public GifImageView loaderIcon;
    /**
     * Starts empty and keeps that value when neither a "token" extra nor a usable link path is
     * present.
     */
    public String token = "";
    public static final int DEFAULT_RESULT = 0;
    /**
     * onDialogAction acts only when this holds 200; any other value leaves the screen open.
     */
    public int resultCode = DEFAULT_RESULT;


    @Override
    public final void onDialogAction() {
        // After the base handling, a result of 200 clears the session keys, starts LoginActivity
        // and closes this screen.
        super.onDialogAction();
        if (resultCode == 200) {
            preferences.putString("authorized_oauth_token", "0");
            preferences.putString("user_profile", "0");
            preferences.putString("user_wallet", "0");
            preferences.putString("msg_count","0");
            preferences.putString("coupon_count","0");
            preferences.putString("passcode_key", "0");
            preferences.putString("user_id", "0");
            // Commits the cleared keys before LoginActivity is started.
            preferences.commit();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_for_email);
        preferences = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.lblResetPassword));
        setToolbarIcon("1");
        apiService = api.ApiClient.create(getApplicationContext());
        loaderIcon = findViewById(R.id.loaderIcon);
        userNameLayout = findViewById(R.id.userNameTxtLyt);
        userNameEdit = findViewById(R.id.userNameEditTxt);
        confirmPasswordLayout = findViewById(R.id.confirmNewPasswordTxtLyt);
        confirmPasswordEdit = findViewById(R.id.confirmNewPasswordEditTxt);
        newPasswordLayout = findViewById(R.id.newPasswordTxtLyt);
        newPasswordEdit = findViewById(R.id.newPasswordEditTxt);
        resetButton = findViewById(R.id.reset_pwd_btn);

        Intent intent = getIntent();
        if (intent!=null)
        {
            // The extra takes priority; the link is parsed only when there is no extra and the
            // intent has an action.
            if (intent.hasExtra("token"))
            token = intent.getStringExtra("token");
            else if(intent.getAction() != null)
            {
                Uri appLinkData = intent.getData();
                if(appLinkData != null) {
                    Uri uri = Uri.parse(appLinkData.toString());
                    if (uri.getPath() != null) {
                        String t = uri.getPath();
                        String[] path = t.split("/");
                        // The token is the second-to-last path segment. For the path
                        // "/reset/abc123/confirm", split gives ["", "reset", "abc123", "confirm"],
                        // so index 2 yields "abc123".
                        token = path[path.length - 2];
                    }
                }
            }
        }

        // "0" marks no session. An existing login is cleared so the reset runs logged out, using
        // the same keys that onDialogAction clears.
        if (!preferences.getString("authorized_oauth_token").equals("0")) {
            preferences.putString("authorized_oauth_token", "0");
            preferences.putString("user_profile", "0");
            preferences.putString("user_wallet", "0");
            preferences.putString("msg_count","0");
            preferences.putString("coupon_count","0");
            preferences.putString("passcode_key", "0");
            preferences.putString("user_id", "0");
            preferences.commit();
        }

        resetButton.setOnClickListener(new ClickActionListener(this, 0));

        BackPressCallback3 mCallback = new BackPressCallback3(this,2);
        getOnBackPressedDispatcher().addCallback(this, mCallback);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
            /*
                When click the back button, navigate to previous activity
            */
        if (id == android.R.id.home) {
            // Toolbar home only finishes, setting no result.
            finish();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // The PIN check and an analytics event run on every resume.
        trackEvent("Reset password email");
    }
}
