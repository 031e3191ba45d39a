/*
 * Collects the old, new and confirmation passwords and hands the change button to an outside click
 * handler with selector 18, while back presses use selector 19. openOtpScreen launches OTPActivity
 * with the prepared request, and the results that arrive in onBusEvent decide whether the screen
 * closes. Exits report result code 103 with a message extra of logout, quit or do_nothing.
 */
package com.norvotor.unocoinwallet;

import androidx.activity.result.ActivityResult;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;

import app.adapters.ClickHandler2;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import pl.droidsonroids.gif.GifImageView;

/**
 * Activity for changing the password.
 */
public class ChangePassword extends BaseActivity {

    public static final int DEFAULT_RESULT = 0;

    // Views for user input
    public EditText oldPasswordEditText, newPasswordEditText, confirmPasswordEditText;

    public TextInputLayout oldPasswordLayout, newPasswordLayout, confirmPasswordLayout;

    public Button changeButton;

    public PreferenceStore session;

    public WalletApi repository;

    public GifImageView loaderIcon;

    /**
     * Static and given the activity explicitly, so code outside the class can call it. It marks
     * goingToOtherActivity in the session, then launches OTPActivity through activityLauncher with
     * SRC set to change_password, the request object under REQUEST and rqd under RQD.
     */
    public static void openOtpScreen(ChangePassword activity,
                              UserProfileActionRequest request, String rqd){
        activity.session.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(activity, OTPActivity.class);
        intent.putExtra("SRC", "change_password");
        intent.putExtra("REQUEST", request);
        intent.putExtra("RQD", rqd);
        activity.activityLauncher.launch(intent);
    }

    @Override
    public final void onBusEvent(ActivityResult eventMessage) {
        // Codes 999 and 1099 are both accepted, but success and logout close the screen only under
        // 1099, and they always report logout to the caller; quit closes under either code. For
        // example, code 999 with success does nothing, while code 1099 with success finishes with
        // result 103 and message logout.
        if(eventMessage.getResultCode() == 999
                || eventMessage.getResultCode() == 1099){
            switch (InputUtils.getString(eventMessage.getData(), "message")) {
                case "success":
                case "logout":
                    if(eventMessage.getResultCode() != 999){
                        setResult(103, ExtrasBuilder
                                .build(session, "goingToOtherActivity", "1", "message", "logout"));
                        finish();
                    }
                break;
                case "quit":
                setResult(103, ExtrasBuilder
                        .build(session, "goingToOtherActivity", "1", "message", "quit"));
                finish();
                break;
                default:
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        session = getPrefs();

        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticMoreChangePwd));

        repository = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        oldPasswordLayout = findViewById(R.id.oldPasswordTxtLyt);
        newPasswordLayout = findViewById(R.id.newPasswordTxtLyt);
        confirmPasswordLayout = findViewById(R.id.confirmPasswordTxtLyt);

        oldPasswordEditText = findViewById(R.id.oldPasswordEditTxt);
        newPasswordEditText = findViewById(R.id.newPasswordEditTxt);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditTxt);

        changeButton = findViewById(R.id.changePasswordBtn);
        loaderIcon = findViewById(R.id.loaderIcon);

        // The button uses selector 18 and the back-press callback uses 19, so the two actions are
        // dispatched with different selectors.
        changeButton.setOnClickListener(new ClickHandler2(this, 18));

        androidx.fragment.app.ScreenBackPressCallback callback = new androidx.fragment.app.ScreenBackPressCallback(this, 19);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up navigation reports do_nothing under 103 and still passes the item to the
            // superclass.
            setResult(103, ExtrasBuilder
                    .build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Re-checks the secret PIN on each resume before logging the Change password event.
        checkSecretPin();

        trackEvent("Change password");
    }

}
