/*
 * Collects a PAN card number. Input is capped at 10 characters when the platform country is "IN"
 * and left unbounded otherwise. The country code comes from the "platform_info" JSON kept in
 * preferences, which Gson parses into PlatformResponse. The submit click is handed to
 * ClickHandler2. Results come back through onBusEvent and go to the caller under result code 101
 * with a "message" extra, which ExtrasBuilder builds along with the session store.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.ClickHandler2;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;
import widgets.PasswordEditText;

public class AcceptPanActivity extends BaseActivity {
    public static final int UNUSED_RESULT_CODE = 0;

    public PreferenceStore sessionStore;

    public PasswordEditText panCardEditText;
    public TextInputLayout panCardLayout;
    public Button submitButton;
    public GifImageView loaderIcon;

    public WalletApi walletClient;
    public String type;

    /**
     * Default used when no stored platform info can be read; otherwise replaced by the platform's
     * own country code.
     */
    public String countryCode = "IN";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accept_pan);
        sessionStore = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.lblResetPassword));
        walletClient = ApiClient.create(this);
        setToolbarIcon("0");

        type = getIntent().getStringExtra("type");

        loaderIcon = findViewById(R.id.loaderIcon);
        submitButton = findViewById(R.id.submitPanCard);
        panCardLayout = findViewById(R.id.panCardTxtLyt);
        panCardEditText = findViewById(R.id.panCardEditTxt);

        com.google.gson.Gson gson = new com.google.gson.Gson();
        String platform_info = null;
        try {
            // Passing the stored text through JSONObject checks that it is valid JSON; if it is
            // not, platform_info stays null. Gson returns null for a null string, so the default
            // country is kept.
            platform_info = (new JSONObject(sessionStore.getString("platform_info"))).toString();
        } catch (JSONException e) {
            // unreadable platform info keeps the default country code
        }
        PlatformResponse platform = gson.fromJson(platform_info, PlatformResponse.class);
        if (platform != null) {
            countryCode = platform.getCountryCode();
        }

        // Zero means no length limit. Only "IN" sets 10, so for example "US" leaves the field with
        // an empty filter list.
        int pan_length = 0;
        if (countryCode.equals("IN")) {
            pan_length = 10;
        }

        // Clears any filters set by the layout first, so only the length cap set below, if any,
        // applies.
        panCardEditText.setFilters(new InputFilter[0]);
        if (pan_length > 0) {
            panCardEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pan_length)});
        }

        panCardEditText.requestFocus();

        submitButton.setOnClickListener(new ClickHandler2(this, 14));

        // Back press finishes without setting a result, while the toolbar home button reports
        // "do_nothing" through cancelAndFinish.
        OnBackPressedCallback callname = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callname);

    }

    /**
     * Sends "do_nothing" under result code 101 so the caller knows the user left without
     * submitting.
     */
    public final void cancelAndFinish() {
        setResult(
                101,
                ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Accepts both 102 and 999; "logout" and "quit" are passed on for either code.
        if (event.getResultCode() == 102 || event.getResultCode() == 999) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(
                            101,
                            ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(
                            101,
                            ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "success":
                    // "success" is passed on only when it arrives with code 102; with 999 it is
                    // ignored and the screen stays open.
                    if (event.getResultCode() == 999) {
                        return;
                    }
                    setResult(
                            101,
                            ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "success"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                cancelAndFinish();
                break;
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume checks the secret PIN first and then logs the "Pan verify" tracking event.
        checkSecretPin();
        trackEvent("Pan verify");
    }
}
