/*
 * Runs a screen where the user sets a new password in two password fields, with the reset button
 * handled by ClickHandler2 (number 21). It returns result 102 to the caller with a message in each
 * exit. onDialogAction reports "success" only when statusCode is 200, home and closeWithoutChanges
 * report "do_nothing", and onBusEvent passes on "logout" or "quit" from a result with code 999.
 */
package com.norvotor.unocoinwallet;

import androidx.activity.result.ActivityResult;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiClient;
import api.WalletApi;
import app.adapters.ClickHandler2;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;
import widgets.PasswordEditText;

public class ForceResetPassword extends BaseActivity {
    public static final int INITIAL_STATE;
    public PreferenceStore preferences;
    public WalletApi apiService;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout confirmNewPasswordLayout;
    public PasswordEditText newPasswordInput;
    public PasswordEditText confirmNewPasswordInput;
    public GifImageView loader;
    /**
     * Starts at 0, so dialog actions do nothing here beyond the base class until the value is 200.
     */
    public int statusCode = 0;
    public final HashMap params;

    static {
        INITIAL_STATE = 0;
    }

    public ForceResetPassword() {
        new ArrayList<>();
        params = new HashMap<>();
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (statusCode == 200) {
            setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "success"));
            finish();
        }
    }

    /**
     * Returns do_nothing to the caller and closes.
     */
    public final void closeWithoutChanges() {
        setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        if (event.getResultCode() == 999) {
            String message = InputUtils.getString(event.getData(), "message");
            if (!message.equals("logout")) {
                if (message.equals("quit")) {
                    setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    return;
                }
            } else {
                setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "logout"));
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_force_reset_password);
        preferences = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.lblResetPassword));
        setToolbarIcon("0");
        ArrayList answers = (ArrayList) getIntent().getSerializableExtra("ANSWERS");
        apiService = ApiClient.create(getApplicationContext());
        loader = (GifImageView) findViewById(R.id.loaderIcon);
        confirmNewPasswordLayout = (TextInputLayout) findViewById(R.id.confirmNewPasswordTxtLyt);
        confirmNewPasswordInput = (PasswordEditText) findViewById(R.id.confirmNewPasswordEditTxt);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.newPasswordTxtLyt);
        newPasswordInput = (PasswordEditText) findViewById(R.id.newPasswordEditTxt);
        ((Button) findViewById(R.id.reset_pwd_btn)).setOnClickListener(new ClickHandler2(this, 21));
        BackPressHandler backPressHandler = new BackPressHandler(this, 19);
        // Registered with this activity as the LifecycleOwner, so the callback follows the
        // activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backPressHandler);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeWithoutChanges();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The PIN check runs on every resume, including a return from another screen.
        checkSecretPin();
    }
}
