/*
 * Shows a password-reset screen for a phone account. onCreate binds the fields, fills the username
 * field from the MOBILE extra, reads the ISD code from stored platform info and gives the reset
 * button to a ClickActionListener. Every exit in this class finishes with result code 102 and a
 * message extra ("success", "do_nothing", "quit" or "logout") that the caller reads to decide what
 * to do next. resultCode is the shared state that decides whether closing the general dialog ends
 * the screen as a success.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import org.json.JSONException;
import org.json.JSONObject;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;
import widgets.PasswordEditText;

public class ResetPasswordForPhone extends BaseActivity {
    public GifImageView loaderIcon;
    public TextInputLayout newPasswordLayout, confirmPasswordLayout;
    public PasswordEditText userNameField;
    public PasswordEditText newPasswordField;
    public PasswordEditText confirmPasswordField;
    public Button resetButton;
    public WalletApi apiService;
    public PreferenceStore prefs42;
    /**
     * Read by onDialogAction, where only the value 200 turns a dialog dismissal into a successful
     * finish. It starts at 0, so a dialog closed before that leaves the screen open.
     */
    public int resultCode = 0;
    public static final int RESULT_CODE = 0;
    /**
     * Default ISD code, kept when no platform info can be parsed; onCreate replaces it from
     * PlatformResponse when one is found.
     */
    public String isdCode = "91";

    /**
     * Runs the base dialog handling first. If the reset has been marked with 200, it then returns
     * result 102 with message success and closes; for any other resultCode the screen stays open.
     */
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (this.resultCode == 200) {
            Intent data = ExtrasBuilder.build(prefs42,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "success"
            );
            setResult(102, data);
            this.finish();
        }
    }

    /**
     * Leaves without a change, using result 102 with message do_nothing. Both the toolbar home
     * button and the system back press use it, so the caller treats the two the same way.
     */
    public final void finishDoNothing() {
        Intent data = ExtrasBuilder.build(prefs42,
                "goingToOtherActivity",
                "1",
                "message",
                "do_nothing"
        );
        setResult(102, data);
        this.finish();
    }


    /**
     * A quit or logout request that arrives with result 999 is passed up by finishing with the
     * same message under 102. Other codes or messages are ignored and the screen stays open.
     */
    @Override
    public final void onBusEvent(ActivityResult ev) {
        if (ev.getResultCode() == 999) {
            String event = InputUtils.getString(ev.getData(), "message");
            switch (event) {
                case "quit":
                    Intent data = ExtrasBuilder.build(prefs42,
                            "goingToOtherActivity",
                            "1",
                            "message",
                            "quit"
                    );
                    setResult(102, data);
                    finish();
                    break;
                case "logout":
                    data = ExtrasBuilder.build(prefs42,
                            "goingToOtherActivity",
                            "1",
                            "message",
                            "logout"
                    );
                    setResult(102, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password_for_phone);

        prefs42 = getPrefs();

        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.lblResetPassword));
        setToolbarIcon("0");

        apiService = ApiClient.create(getApplicationContext());

        loaderIcon = findViewById(R.id.loaderIcon);

        userNameField = findViewById(R.id.userNameEditTxt);
        confirmPasswordLayout = findViewById(R.id.confirmNewPasswordTxtLyt);
        confirmPasswordField = findViewById(R.id.confirmNewPasswordEditTxt);

        newPasswordLayout = findViewById(R.id.newPasswordTxtLyt);
        newPasswordField = findViewById(R.id.newPasswordEditTxt);

        resetButton = findViewById(R.id.reset_pwd_btn);

        // read the ISD code from the stored platform info
        Gson gson = new Gson();
        // Stays null if the stored string is not valid JSON. Gson returns null for null input, so
        // r is then null and isdCode keeps its default of 91.
        String platformInfoString = null;
        try {
            // Parsing into a JSONObject and writing it back out means only well-formed JSON
            // reaches Gson.
            JSONObject primary = new JSONObject(prefs42.getString("platform_info"));
            platformInfoString = primary.toString();
        } catch (JSONException err) {
        }
        PlatformResponse r = gson.fromJson(platformInfoString, PlatformResponse.class);
        if (r != null) {
            isdCode = r.getIsdCode();
            String cc = r.getCountryCode();
        }


        String mobile = getIntent().getStringExtra("MOBILE");
        // The MOBILE extra goes through Html.fromHtml, so any markup or entities in it are
        // rendered rather than shown as raw text.
        userNameField.setText(Html.fromHtml(mobile));

        resetButton.setOnClickListener(new ClickActionListener(this, 1));

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                finishDoNothing();
            }
        };
        getOnBackPressedDispatcher()
                .addCallback(this, onBackPressedCallback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so each return to this screen goes
        // through the PIN check again.
        checkSecretPin();
        trackEvent("Reset password mobile");
    }

    /**
     * Every menu item is reported as handled. Only the home item acts, and it leaves with
     * do_nothing.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishDoNothing();
        }
        return true;
    }
}
