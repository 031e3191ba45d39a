/*
 * Collects a new mobile number, with its length capped for the stored country, and returns result
 * code 103 to the launching screen. onCreate reads the cached platform_info preference for the ISD
 * and country codes, defaulting to "91" and "IN". It then sizes the input filter from
 * FormatUtils.mobileNumberLength and hands the request button to ClickHandler2 with code 25.
 * onDialogAction finishes with "success" only when maxLength holds 200. Logout and quit results
 * arriving at onBusEvent are forwarded under 103.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.WalletApi;
import app.adapters.ClickHandler2;
import intents.ExtrasBuilder;
import formhelpers.InputUtils;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class MobileNumberChange extends BaseActivity {
    // Component References
    public PreferenceStore prefs34;
    public WalletApi apiService;
    public Button changeRequestButton;
    public TextInputLayout mobileLayout;
    public EditText mobileNumberEdit;
    public GifImageView loaderIcon;

    public static final int defaultValue=0;
    /**
     * These defaults stay in place when platform_info is missing, is not valid JSON or parses to
     * null.
     */
    public String isdCode = "91";
    public String countryCode = "IN";
    /**
     * Starts at 0 and is only compared with 200 in onDialogAction; the input cap comes from resId
     * instead.
     */
    public int maxLength=0;
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Any value other than 200 leaves the screen open after the dialog.
        if(maxLength==200) {
            setResult(103, ExtrasBuilder.build(prefs34,"goingToOtherActivity", "1", "message",
                    "success"));
            finish();
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Status-Code
        switch (event.getResultCode()) {

            // Only code 999 is handled; logout and quit are forwarded under 103 and other messages
            // are ignored.
            case 999:
                switch (InputUtils.getString(event.getData(), "message")) {
                    case "logout":
                        // Return Logout
                        setResult(103, ExtrasBuilder.build(prefs34,"goingToOtherActivity", "1", "message",
                                "logout"));
                        finish();
                        break;
                    case "quit":
                        setResult(103, ExtrasBuilder.build(prefs34,"goingToOtherActivity", "1", "message",
                                "quit"));
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_change);
        // User Preferences
        prefs34 = getPrefs();

        // Configuration
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticMoreChangeMob));

        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        mobileLayout=findViewById(R.id.userNameTxtLyt);
        mobileNumberEdit=findViewById(R.id.userNameEditTxt);
        changeRequestButton=findViewById(R.id.changeMobileRequest);
        loaderIcon=findViewById(R.id.loaderIcon);
        Gson res=new Gson();
        String priceDetails = prefs34.getString("platform_info");
        String priceDetailsStr = null;
        try {
            // There is no "0" sentinel check here, unlike the deposit screen; a non-object value
            // such as "0" makes JSONObject throw, which leaves priceDetailsStr null, and Gson then
            // returns null.
            priceDetailsStr = new JSONObject(priceDetails).toString();
        } catch (JSONException e) {
            // the string stays null when the stored platform info is not valid JSON
        }
        PlatformResponse pr=res.fromJson(priceDetailsStr, PlatformResponse.class);
        if(pr!=null){
            isdCode= pr.getIsdCode();
            countryCode= pr.getCountryCode();
        }
        // A result of 10 gives LengthFilter(10), allowing at most 10 characters. Zero or a
        // negative value keeps the empty array set just before, which drops any existing filter
        // and leaves the length uncapped.
        int resId = FormatUtils.mobileNumberLength(countryCode);
        mobileNumberEdit.setFilters(new InputFilter[]{});
        if(resId>defaultValue){
            mobileNumberEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(resId)
            });

        }
        changeRequestButton.setOnClickListener(new ClickHandler2(this,25));
        // Back presses go to BackPressFinisher with code 9.
        BackPressFinisher callback = new BackPressFinisher(this, 9);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow returns 103 with "do_nothing". Unlike the verification screen, this
            // method still passes the item on to super.
            setResult(103, ExtrasBuilder.build(prefs34,"goingToOtherActivity", "1", "message",
                    "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shield Password
        checkSecretPin();
        // The event is tracked on every resume, after the PIN check.
        trackEvent("Change mobile number");
    }

}
