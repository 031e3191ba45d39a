/*
 * Collects a new email address, and through the click handler on the send button can lead to the
 * OTP screen that startOtpVerification starts. Every exit shown reports result code 103 to the
 * caller. The home button sends "do_nothing", a dialog closed after a 200 status sends "success",
 * and OTP results can pass "logout" or "quit" upward.
 */
package com.norvotor.unocoinwallet;

import androidx.activity.result.ActivityResult;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import app.adapters.ClickHandler2;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;

import pl.droidsonroids.gif.GifImageView;

public class EmailChange extends BaseActivity {

    public PreferenceStore session;
    public WalletApi apiService;
    public TextInputLayout emailLayout;
    public EditText emailInput;
    /**
     * onDialogAction closes the screen only when this is 200. It starts at 0.
     */
    public int statusCode = 0;

    public GifImageView loaderIcon;

    public static final int NO_RESULT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_change);
        this.session = getPrefs();

        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticMoreChangeEmail));

        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);

        emailLayout = findViewById(R.id.userNameTxtLyt);
        emailInput = findViewById(R.id.userNameEditTxt);
        Button sendRequest = findViewById(R.id.changeEmailRequest);

        sendRequest.setOnClickListener(new ClickHandler2(this, 20));

        ActivityBackHandler callback = new ActivityBackHandler(this, 11);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Uses result code 103, which EditProfile's onBusEvent also accepts.
                setResult(
                    103,
                    ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing")
                );
                finish();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
        checkSecretPin();

        trackEvent("Change email Id");
    }

    @Override
    public void onBusEvent(ActivityResult event) {
        // Results carrying any other code are ignored.
        if (event.getResultCode() == 999 ||
            event.getResultCode() == 1099) {

            switch (InputUtils.getString(event.getData(), "message")) {
                case "success":
                    // "success" closes the screen only for 1099, so a 999 success leaves the user
                    // on this form.
                    if (event.getResultCode() != 999) {

                        setResult(
                            103,
                            ExtrasBuilder.build(
                                session,
                                "goingToOtherActivity",
                                "1",
                                "message",
                                "do_nothing"
                            )
                        );
                        finish();
                    }
                    break;
                // "logout" and "quit" are passed upward unchanged with code 103.
                case "logout":
                    setResult(
                        103,
                        ExtrasBuilder.build(
                            session,
                            "goingToOtherActivity",
                            "1",
                            "message",
                            "logout"
                        )
                    );
                    finish();
                    break;
                case "quit":
                    setResult(
                        103,
                        ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit")
                    );
                    finish();
                    break;
            }

        }
    }

    @Override
    public void onDialogAction() {

        super.onDialogAction();

        // "success" goes up with 103, and EditProfile does not close on a 103 success.
        if (statusCode == 200) {

            setResult(
                103,
                ExtrasBuilder.build(
                    session,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "success"
                )
            );
            finish();
        }
    }

    /**
     * act must have finished onCreate, because both session and activityLauncher are read from it.
     */
    public static void startOtpVerification(EmailChange act, UserProfileActionRequest request, String type) {
        // The flag is stored in preferences before the OTP screen opens.
        act.session.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(act, OTPActivity.class);
        intent.putExtra("SRC", "change_email");
        // putExtra accepts an object like this only if it is Serializable or Parcelable. The
        // source tag, the request and the type string all reach OTPActivity as extras.
        intent.putExtra("REQUEST", request);
        intent.putExtra("RQD", type);

        // Launching through activityLauncher rather than startActivity returns the OTP screen's
        // result to this activity.
        act.activityLauncher.launch(intent);
    }
}
