package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiClient;
import api.ApiService;
import events.ResultEvent;
import extras.IntentExtras;
import listeners.ActivityClickListener;
import navigation.ResultIntents;
import pl.droidsonroids.gif.GifImageView;
import storage.PreferenceStore;
import widget.PasswordEditText;

/**
 * Reset-password screen that reports back to its caller with result 102 and a "message" extra.
 */
public class ForceResetPassword extends BaseActivity {
    public static final int INITIAL_STATE;
    public PreferenceStore preferences;
    public ApiService apiService;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout confirmNewPasswordLayout;
    public PasswordEditText newPasswordInput;
    public PasswordEditText confirmNewPasswordInput;
    public GifImageView loader;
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
    public final void onDialogDismissed() {
        super.onDialogDismissed();
        // Closes with "success" only once statusCode is 200. Dismissing a dialog in any other
        // state leaves the screen open.
        if (statusCode == 200) {
            setResult(102, ResultIntents.markAndCreate(preferences, "goingToOtherActivity", "1", "message", "success"));
            finish();
        }
    }

    /**
     * Used for Up navigation; returns 102 with "do_nothing" and closes.
     */
    public final void closeWithoutChanges() {
        setResult(102, ResultIntents.markAndCreate(preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
    }

    @Override
    public final void handleActivityResult(ResultEvent event) {
        // Only code 999 is handled. "logout" and "quit" are forwarded to the caller and the screen
        // closes; any other message is ignored.
        if (event.code == 999) {
            String message = IntentExtras.getString(event.data, "message");
            if (!message.equals("logout")) {
                if (message.equals("quit")) {
                    setResult(102, ResultIntents.markAndCreate(preferences, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    return;
                }
            } else {
                setResult(102, ResultIntents.markAndCreate(preferences, "goingToOtherActivity", "1", "message", "logout"));
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_force_reset_password);
        preferences = getPreferenceStore();
        initToolbar(false);
        attachActivity(this);
        setToolbarTitle(getResources().getString(R.string.lblResetPassword));
        setHeaderState("0");
        ArrayList answers = (ArrayList) getIntent().getSerializableExtra("ANSWERS");
        apiService = ApiClient.getService(getApplicationContext());
        loader = (GifImageView) findViewById(R.id.loaderIcon);
        confirmNewPasswordLayout = (TextInputLayout) findViewById(R.id.confirmNewPasswordTxtLyt);
        confirmNewPasswordInput = (PasswordEditText) findViewById(R.id.confirmNewPasswordEditTxt);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.newPasswordTxtLyt);
        newPasswordInput = (PasswordEditText) findViewById(R.id.newPasswordEditTxt);
        ((Button) findViewById(R.id.reset_pwd_btn)).setOnClickListener(new ActivityClickListener(this, 21));
        BackPressHandler backPressHandler = new BackPressHandler(this, 19);
        getOnBackPressedDispatcher().addCallback(this, backPressHandler);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so only Up has any effect.
        if (item.getItemId() == android.R.id.home) {
            closeWithoutChanges();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshSession();
    }
}
