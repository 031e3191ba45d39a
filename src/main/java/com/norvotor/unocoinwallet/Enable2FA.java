/*
 * Guides two-factor setup through two steps tracked by the step field: step 0 shows the QR code
 * layout and step 1 shows the secret-code entry. While dataLoaded is false, each resume requests
 * setup data from create2fa using the stored token. The next and copy buttons share one listener
 * class, told apart by the number passed to it. goBackOrFinish moves from step 1 back to step 0,
 * or closes the screen from step 0. Every close shown reports result code 103.
 */
package com.norvotor.unocoinwallet;

import androidx.activity.result.ActivityResult;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;

import pl.droidsonroids.gif.GifImageView;

public class Enable2FA extends BaseActivity {

    public PreferenceStore session;
    public WalletApi apiService;
    public Button enableButton;
    public ImageView qrCodeImage, copyButton;
    public Toast toast;
    public TextView addressText;
    public GifImageView loaderIcon;
    public LinearLayout qrCodeLayout, secretCodeLayout;
    public TextInputLayout secretCodeInputLayout;
    public EditText secretCodeInput;

    /**
     * onResume requests setup data only while this is false.
     */
    public boolean dataLoaded = false;
    /**
     * 0 means the QR code is showing and 1 means the secret-code entry is showing; goBackOrFinish
     * checks only for 1.
     */
    public int step = 0;
    public static final int NO_RESULT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable2fa);
        this.session = getPrefs();

        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticMoreEnable2FA));

        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        enableButton = findViewById(R.id.enable_btn);
        qrCodeImage = findViewById(R.id.qr_code);
        addressText = findViewById(R.id.address_text);

        enableButton.setText(getResources().getString(R.string.lblNext));

        qrCodeLayout = findViewById(R.id.qrCodeLyt);
        secretCodeLayout = findViewById(R.id.secretCodeLyt);

        // The screen opens at step 0, with the QR layout showing and the code entry hidden.
        qrCodeLayout.setVisibility(View.VISIBLE);
        secretCodeLayout.setVisibility(View.GONE);

        secretCodeInputLayout = findViewById(R.id.secretCodeTextLyt);
        secretCodeInput = findViewById(R.id.secretCodeText);

        copyButton = findViewById(R.id.copy_btn);
        loaderIcon = findViewById(R.id.loaderIcon);

        // Both buttons use the same listener class, with 0 for the next button and 1 for the copy
        // icon.
        enableButton.setOnClickListener(new Enable2FAClickListener(this, 0));
        copyButton.setOnClickListener(new Enable2FAClickListener(this, 1));
        secretCodeInput.addTextChangedListener(new ScreenTextWatcher(this, 7));

        ActivityBackHandler callback = new ActivityBackHandler(this, 12);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                goBackOrFinish();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void goBackOrFinish(){
        // At step 1, going back returns to the QR layout instead of closing. At step 0, the screen
        // closes with 103 and "do_nothing".
        if (step == 1) {

            // The code field stops taking focus once its layout is hidden.
            secretCodeInput.setFocusable(false);

            qrCodeLayout.setVisibility(View.VISIBLE);
            secretCodeLayout.setVisibility(View.GONE);

            // Slides the QR layout in horizontally from one parent width to the left (-1.0) to its
            // own position (0.0), with no vertical movement.
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT,
                    -1.0f,
                    Animation.RELATIVE_TO_PARENT,
                    0.0f,
                    Animation.RELATIVE_TO_PARENT,
                    0.0f,
                    Animation.RELATIVE_TO_PARENT,
                    0.0f
            );
            // The slide takes 500 ms and speeds up as it goes.
            animation.setDuration(500);
            animation.setInterpolator(new AccelerateInterpolator());
            qrCodeLayout.startAnimation(animation);

            enableButton.setText(getResources().getString(R.string.lblNext));
            // Resetting step means the next home press closes the screen.
            step = 0;

        } else {
            setResult(
                    103,
                    ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing")
            );
            finish();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        checkSecretPin();

        trackEvent("2FA settings");

        if (!dataLoaded) {

            loaderIcon.setVisibility(View.VISIBLE);

            // The token is sent as "Bearer <token>", and ApiResponseHandler handles the reply.
            // Unlike in EditProfile, this call is not stored.
            apiService.create2fa(
                "Bearer " + session.getString("authorized_oauth_token")
            ).enqueue(new ApiResponseHandler(this, 10));
        }
    }

    @Override
    public void onBusEvent(ActivityResult event) {
        if (event.getResultCode() == 999 ||
            event.getResultCode() == 1099) {

            switch (InputUtils.getString(event.getData(), "message")) {
                case "success":
                    // A success with 1099 is reported upward as "logout"; EditProfile then closes
                    // with "logout" too. A 999 success leaves this screen open.
                    if (event.getResultCode() != 999) {

                        setResult(
                            103,
                            ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout")
                        );
                        finish();
                    }
                    break;
                case "logout":

                    // "logout" and "quit" are forwarded unchanged with code 103. Any other message
                    // is ignored.
                    setResult(
                        103,
                        ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout")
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

}
