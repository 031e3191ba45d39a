/*
 * Builds the sign-up form in onCreate. It binds the views, adds the five password rules with a
 * matching list of tick states, builds the country bottom sheet, and gives each control a numbered
 * listener that receives this activity. The fields are public, and several views, sheets, adapters
 * and stores are held under two names each, so either name reaches the same object. While
 * isDataFetched is false, onResume requests the platform list. The screen listens for
 * "maintenance" broadcasts from onResume until onPause. Results from the screens opened later
 * arrive in onBusEvent.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ListAdapter;
import api.ApiClient;
import api.WalletApi;
import app.adapters.MultiViewAdapter;
import app.analytics.ActivityDispatchReceiver;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.PasswordValidatorModel;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

/**
 * Sign-up screen: country (dial code) sheet, mobile number, password with its rule list, optional
 * referral and coupon codes and the terms check. Submitting asks reCAPTCHA for a SIGNUP token
 * (SignUpClickListener), posts the request (SignUpSubmitListener) and, when accepted, opens
 * OTPActivity with SRC "sign_up". Its 1099 "success" result is passed back to the caller.
 */
public class SignUpActivity extends BaseActivity {

    public static int zeroValue = 0;

    /**
     * Both names hold the single store that getPrefs returns in onCreate, so a write through one
     * is seen through the other.
     */
    public PreferenceStore preferences, sessionStore;
    public WalletApi apiClient;
    /**
     * passwordEdit is set to the same view as passwordInput, so the length filter, text watcher
     * and focus listener added through one name apply to the other.
     */
    public AppCompatEditText userNameInput, passwordInput, passwordEdit, referralInput, couponInput;
    public TextInputLayout userNameLayout, passwordLayout;
    /**
     * After onCreate, flagImage points at the same view as countryFlagView.
     */
    public ImageView termsCheckBoxView, countryFlagView, flagImage;
    public View loaderView, hintView;
    /**
     * countryDialog is the same BottomSheetDialog as countriesSheet, not a second sheet.
     */
    public BottomSheetDialog countriesSheet, countryDialog;
    /**
     * countryAdapter and countriesAdapter name one adapter, which is built over the countries
     * list.
     */
    public ListAdapter countriesAdapter, countryAdapter;
    public final ArrayList<PlatformResponse> countries = new ArrayList<>();
    /**
     * countryList is not a copy. It is the countries list itself, so entries added through it are
     * the rows the sheet adapter shows.
     */
    public final List<PlatformResponse> countryList = countries;
    /**
     * onCreate adds only "IN", the same ISO code that selectedCountryCode starts with.
     */
    public final ArrayList<String> supportedCountries = new ArrayList<>();
    public final ArrayList<PasswordValidatorModel> passwordRules = new ArrayList<>();
    /**
     * Holds one flag for each entry of passwordRules, at the same index. onCreate fills it with
     * false after the rules are added, so both lists have five entries.
     */
    public final ArrayList<Boolean> ruleCheckStates = new ArrayList<>();
    public MultiViewAdapter passwordRuleAdapter;
    public final HashMap<String, String> errorMap = new HashMap<>();
    public SignUpRequest signUpRequest;
    public boolean termsAccepted = false;
    public boolean isDataFetched = false;
    // ISD code of the chosen country ("91") and its ISO code ("IN").
    public String previousCountryCode = "91", countryCode = "91", selectedCountryCode = "IN";
    public String lastSelectedId;
    // "maintenance" broadcasts close the screen with a 1098 "to_dashboard" result.
    public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this, 24);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        preferences = getPrefs();
        // sessionStore is not a second store; it refers to the same object as preferences.
        sessionStore = preferences;
        // The API client is built from the application context, not from this activity.
        apiClient = ApiClient.create(getApplicationContext());

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.app_name));
        setToolbarIcon("1");

        // This is the only code added; selectedCountryCode also defaults to "IN".
        supportedCountries.add("IN");

        userNameLayout = findViewById(R.id.userNameTxtLyt);
        userNameInput = findViewById(R.id.userNameEditTxt);
        passwordLayout = findViewById(R.id.passwordTxtLyt);
        passwordInput = findViewById(R.id.passwordEditTxt);
        passwordEdit = passwordInput;
        referralInput = findViewById(R.id.referralEditTxt);
        couponInput = findViewById(R.id.couponEditTxt);
        termsCheckBoxView = findViewById(R.id.termsCheckBox);
        TextView termsLink = findViewById(R.id.termsLink);
        LinearLayout flagSpinner = findViewById(R.id.flag_spinner);
        countryFlagView = findViewById(R.id.countryFlag);
        flagImage = countryFlagView;
        // The field is typed as a plain View. The cast throws ClassCastException if the layout's
        // loaderIcon is not a GifImageView.
        loaderView = (GifImageView) findViewById(R.id.loaderIcon);
        hintView = findViewById(R.id.passwordHint);
        Button signUpButton = findViewById(R.id.sign_up_btn);

        // Password rules, ticked by ScreenTextWatcher (type 22) as the user types.
        passwordRules.add(new PasswordValidatorModel("length", "8 to 15 characters", false));
        passwordRules.add(new PasswordValidatorModel("upper", "One upper-case letter", false));
        passwordRules.add(new PasswordValidatorModel("lower", "One lower-case letter", false));
        passwordRules.add(new PasswordValidatorModel("number", "One number", false));
        passwordRules.add(new PasswordValidatorModel("special", "One of ! @ % & *", false));
        // One false state is added per rule, after all five rules exist, so ruleCheckStates and
        // passwordRules have the same length.
        for (int i = 0; i < passwordRules.size(); i++) {
            ruleCheckStates.add(false);
        }
        RecyclerView rulesRecycler = findViewById(R.id.password_rules_recycler);
        // The adapter is given the passwordRules list itself, so changing a rule object in that
        // list changes the data the adapter was built on.
        passwordRuleAdapter = new MultiViewAdapter(passwordRules, this, 11);
        rulesRecycler.setLayoutManager(new LinearLayoutManager(this));
        rulesRecycler.setAdapter(passwordRuleAdapter);
        // The hint starts hidden, and nothing in onCreate shows it.
        hintView.setVisibility(View.GONE);

        // Country dial-code sheet, as on the login screen.
        countriesSheet = new BottomSheetDialog(this);
        // -1 lifts the behaviour's maximum width, so the sheet can take the full width on wide
        // displays.
        countriesSheet.getBehavior().setMaxWidth(-1);
        countryDialog = countriesSheet;
        // The view is inflated with no parent, and setContentView on the sheet supplies the
        // container afterwards.
        View sheetView = LayoutInflater.from(this).inflate(R.layout.countries_bottom_sheet, null);
        RecyclerView countriesRecycler = sheetView.findViewById(R.id.countries_recycler);
        // The countries list is empty here. Rows appear only after entries are added to that list.
        countriesAdapter = new ListAdapter(countries, this, "sign_up");
        countryAdapter = countriesAdapter;
        countriesRecycler.setLayoutManager(new LinearLayoutManager(this));
        countriesRecycler.setAdapter(countriesAdapter);
        // Cancel is the sheet's own exit, because setCancelable(false) below stops back presses
        // and outside taps from dismissing it.
        sheetView.findViewById(R.id.countries_bottom_cancel).setOnClickListener(new SignUpClickListener(this, 4));
        countriesSheet.setContentView(sheetView);
        countriesSheet.setCancelable(false);

        // Each SignUpClickListener gets this activity and a case number: 0 for the terms box, 1
        // for the flag spinner, 2 for the sign-up button, 3 for the terms link and 4 for the
        // sheet's cancel button.
        termsCheckBoxView.setOnClickListener(new SignUpClickListener(this, 0));
        flagSpinner.setOnClickListener(new SignUpClickListener(this, 1));
        signUpButton.setOnClickListener(new SignUpClickListener(this, 2));
        termsLink.setOnClickListener(new SignUpClickListener(this, 3));
        passwordInput.addTextChangedListener(new ScreenTextWatcher(this, 22));
        passwordInput.setOnFocusChangeListener(new ActivityFocusListener(this, 1));
        // The callback is registered with this activity as its lifecycle owner, so it is removed
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback3(this, 20));
        // Both filters run only after the inputs above are bound. Called earlier, they would use
        // views that are still null.
        applyPasswordLengthFilter();
        applyMobileNumberFilter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader and the platform request run only while isDataFetched is false, and nothing
        // in onCreate sets it.
        if (!isDataFetched) {
            loaderView.setVisibility(View.VISIBLE);
            apiClient.getPlatforms().enqueue(new SignUpPlatformCallback(this, 1));
        }
        // The page event is logged on every resume, including returns from other screens.
        trackEvent("Sign up page");
        // The receiver is added here and removed in onPause. It is therefore active only while
        // this screen is in the foreground and is never registered twice.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    /** OTPActivity answers 1099; a "success" sign-up is passed back to the caller. */
    @Override
    public void onBusEvent(ActivityResult result) {
        Intent data = result.getData();
        // Only result code 1099 with an intent is acted on. Any other code, or a 1099 without
        // data, leaves this screen open.
        if (result.getResultCode() == 1099 && data != null) {
            String message = data.getStringExtra("message");
            // Objects.equals handles a missing message extra, which matches neither value.
            if (Objects.equals(message, "success") || Objects.equals(message, "logout")) {
                // The caller receives the same 1099 code and the same message; for example,
                // "logout" is passed back as "logout".
                setResult(1099, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", message));
                finish();
            }
        }
    }

    /** Every tap on the form hides the keyboard and gives the tap feedback first. */
    public final void onUserAction() {
        // The keyboard is hidden before the vibration.
        hideKeyboard(this);
        vibrate();
    }

    public final void showMessage(String message) {
        showErrorSnackbar(message);
    }

    /** Passwords are 8 to 15 characters long. */
    public final void applyPasswordLengthFilter() {
        // Only the 15-character upper bound is enforced here: a 16th typed character is dropped.
        // The 8-character minimum is not checked by this filter.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    }

    /** The mobile number takes the length the selected country allows. */
    public final void applyMobileNumberFilter() {
        // The dial code in use is recorded as previous before the filter is rebuilt.
        previousCountryCode = countryCode;
        int maxLength = FormatUtils.mobileNumberLength(selectedCountryCode);
        // Existing filters are cleared first. A country whose length is 0 or less is left with no
        // cap, not the previous country's cap. If mobileNumberLength returns 10 for "IN", the
        // field is capped at 10 characters.
        userNameInput.setFilters(new InputFilter[]{});
        if (maxLength > 0) {
            userNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /** Back: a screen opened from the dashboard returns there ("to_dashboard"), else just closes. */
    public final void finishWithDashboardResult() {
        // The fromDashboard extra defaults to false, so a screen started without it finishes with
        // "do_nothing".
        String message = getIntent().getBooleanExtra("fromDashboard", false) ? "to_dashboard" : "do_nothing";
        // The result code here is 1098, unlike the 1099 that onBusEvent passes back after a
        // completed sign-up.
        setResult(1098, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", message));
        finish();
    }
}
