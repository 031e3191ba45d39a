/*
 * Shows the forgot-password screen and reports how it was left to the screen that opened it.
 * onCreate builds the views, replaces the default ISD code "91" and country code "IN" with the
 * stored "platform_info" JSON when that JSON parses, and hands the button and back press to
 * handler objects. When a launched screen returns, onBusEvent maps its "logout", "quit" or (for
 * result 1099 only) "success" message to result 1098 and finishes. onResume registers the
 * maintenance receiver and onPause unregisters it, so the two calls stay paired.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.ClickHandler2;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;
import widgets.PasswordEditText;

public class ForgotPasswordActivity extends BaseActivity{

    public WalletApi apiService;

    public PreferenceStore prefs;

    public static final int INITIAL_CODE = 0;

    public Button forgotPwdButton;
    public TextInputLayout userNameLayout;
    public PasswordEditText userNameEdit;
    public String defaultCode = "0";

    /**
     * These are fallbacks; onCreate overwrites both whenever a PlatformResponse can be read from
     * preferences.
     */
    public String isdCode = "91", countryCode = "IN";
    public GifImageView loaderIcon;
    /**
     * Built with the activity, but it only listens for the "maintenance" action between onResume
     * and onPause.
     */
    public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this, 15);
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        prefs = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticForgotPassword_heading));
        setToolbarIcon("1");

        apiService = ApiClient.create(getApplicationContext());
        forgotPwdButton = findViewById(R.id.forgot_pwd_btn);
        userNameLayout = findViewById(R.id.userNameTxtLyt);
        userNameEdit = findViewById(R.id.userNameEditTxt);
        loaderIcon = findViewById(R.id.loaderIcon);
        Gson gson=new Gson();
        String platformJson = null;
        // Invalid stored JSON throws JSONException and leaves platformJson null; Gson returns null
        // for a null string, so the defaults survive.
        try {
            platformJson = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException e) {

        }
        PlatformResponse platformResponse = gson.fromJson(platformJson, PlatformResponse.class);
        if(platformResponse !=null){
            isdCode = platformResponse.getIsdCode();
            countryCode = platformResponse.getCountryCode();
        }
        forgotPwdButton.setOnClickListener(new ClickHandler2(this, 22));
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started and is dropped when it is destroyed.
        ActivityBackHandler callback = new ActivityBackHandler(this, 20);
        getOnBackPressedDispatcher().addCallback(this,callback);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // The value is the result code, despite the name; only 999 and 1099 are acted on.
        int requestCode = event.getResultCode();
        Intent data = event.getData();
        String message;
        if (requestCode == 999 || requestCode == 1099) {
            message = InputUtils.getString(data, "message");
            switch (message) {
                case "logout":
                    // Each exit reports result 1098 with the same message it received, so the
                    // message is passed on to the caller.
                    setResult(1098, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    return;

                case "quit":
                    setResult(1098, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    return;



                case "success":

                    // Only result 1099 closes the screen on success; a "success" with result 999
                    // reaches the break and the screen stays open.
                    if (requestCode == 1099) {
                        setResult(1098, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "success"));
                        finish();
                    }
                    break;
            }
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button returns 1098 with "do_nothing"; true is returned for every item,
        // so no other menu handling runs.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("message", "do_nothing");
            setResult(1098, intent);
            finish();
        }
        return true;
    }
    @Override
    public final void onPause() {
        super.onPause();
        BaseActivity.hideKeyboard(this);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }
    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Forgot password");
        // Must stay matched with the unregister in onPause, or the receiver is registered twice
        // after the next resume.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));
    }
}
