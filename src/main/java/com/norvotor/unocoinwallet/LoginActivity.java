/*
 * Signs a user in. onCreate wires the username, password and hidden mobile fields, a country
 * dial-code bottom sheet, and click, text-change and editor listeners that each take an integer
 * mode. validateAndLogin checks the fields in a fixed order and, once they pass, submitLogin
 * blocks touches, shows the loader, builds a LoginRequest and enqueues the login call. onResume
 * fetches the platform list unless isRetry is set and registers authReceiver for "maintenance"
 * broadcasts; onPause unregisters it. Results 1098 or 1099 carrying "success" open the dashboard
 * only when a token is stored.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ListAdapter;
import app.analytics.ActivityDispatchReceiver;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.auth.LoginRequest;
import formhelpers.InputUtils;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import io.hansel.ujmtracker.HanselTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;
import retrofit2.Call;

public class LoginActivity extends BaseActivity {
    public static final int DEFAULT_SCALE = 0;

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if(this.loginStatusCode == 200){
            submitLogin();
        }
    }
    /**
     * When true, submitLogin uses the three-argument LoginRequest that also carries
     * fullMobileNumber. Together with mobileEntryValid, it also turns on the mobile-field checks.
     */
    public boolean mobileLoginEnabled = false;
    public boolean mobileEntryValid = false;
    /**
     * When true, onResume skips the loader and the getPlatforms request.
     */
    public boolean isRetry = false;
    public final ArrayList countryCodes = new ArrayList();
    public BottomSheetDialog countrySheet;

    public ListAdapter countryAdapter;
    public WalletApi apiService;
    public Button loginButton;
    public GifImageView loaderIcon;
    public TextView forgotPasswordLink;
    public TextInputLayout userNameLayout, passwordLayout, mobileLayout;
    public AppCompatEditText userNameEdit, passwordEdit, mobileEdit;
    public LinearLayout flagSpinner;
    public ImageView countryFlag;
    public LoginRequest loginRequest;
    /**
     * Country ISO code used for the mobile length rules; it starts as "IN". submitLogin does
     * nothing while it is null.
     */
    public String countryIso = "IN";
    /**
     * Dial code placed before non-email usernames and before the mobile number; it starts as "91".
     */
    public String countryDialCode = "91";
    /**
     * Set only in validateAndLogin when both mobile flags are true; otherwise it keeps whatever
     * value it last held.
     */
    public String fullMobileNumber;
    /**
     * Read by onDialogAction to decide whether to resubmit the login; it starts at 0.
     */
    public int loginStatusCode = 0;
    public final ArrayList filteredCountries = new ArrayList<>();
    public PreferenceStore prefs;

    @Override
    public final void onBusEvent(ActivityResult event) {
        final int code = event.getResultCode();
        Intent data = event.getData();

        // Only codes 1098 and 1099 are handled, and they require a non-null result Intent.
        // "success" starts DashboardActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes, but only
        // if the stored token is not "0". "to_dashboard" just finishes this screen.
        switch (code) {
            case 1099:
            case 1098:
                Objects.requireNonNull(data);
                if (Objects.equals(data.getStringExtra("message"), "success")) {
                    if (!this.prefs.getString("authorized_oauth_token").equals("0")) {
                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return;
                    }
                } else if (Objects.equals(data.getStringExtra("message"), "to_dashboard")) {
                    finish();
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = getPrefs();

        // Enable Toolbar and Title
        setupToolbar(false);
        createGeneralDialog(this);

        String title = getResources().getString(R.string.lblLogin);
        setTitle(title);
        setToolbarIcon("1");

        countryCodes.add("IN");

        apiService = ApiClient.create(this.getApplicationContext());
        // The org_id preference is overwritten with "1" every time this screen is created.
        prefs.putString("org_id", "1");
        loginButton = findViewById(R.id.login_btn);
        userNameLayout = findViewById(R.id.userNameTxtLyt);
        userNameEdit = findViewById(R.id.userNameEditTxt);
        passwordLayout = findViewById(R.id.passwordTxtLyt);
        passwordEdit = findViewById(R.id.passwordEditTxt);
        mobileLayout = findViewById(R.id.mobileTxtLyt);
        mobileEdit = findViewById(R.id.mobileEditTxt);
        flagSpinner = findViewById(R.id.flag_spinner);
        countryFlag = findViewById(R.id.countryFlag);
        // The mobile field starts hidden, whatever the state of mobileLoginEnabled.
        mobileLayout.setVisibility(View.GONE);
        forgotPasswordLink = findViewById(R.id.lblForgotPassword);
        loaderIcon = findViewById(R.id.loaderIcon);

        // Initialize country dial bottom sheet
        countrySheet = new BottomSheetDialog(this);
        countrySheet.getBehavior().setMaxWidth(-1);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // The sheet view is inflated with no parent, because setContentView below attaches it to
        // the dialog.
        View bottomCountrySheet = layoutInflater.inflate(R.layout.countries_bottom_sheet, null);
        RecyclerView countriesRecycler = bottomCountrySheet.findViewById(R.id.countries_recycler);
        countryAdapter = new ListAdapter(filteredCountries,this,"login");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        countriesRecycler.setLayoutManager(linearLayoutManager);
        countriesRecycler.setItemAnimator(new DefaultItemAnimator());
        countriesRecycler.setNestedScrollingEnabled(false);
        countriesRecycler.setAdapter(countryAdapter);
        TextView cancelTV = bottomCountrySheet.findViewById(R.id.countries_bottom_cancel);
        cancelTV.setOnClickListener(new LoginButtonClickListener(this,3));
        countrySheet.setContentView(bottomCountrySheet);
        // With the sheet not cancelable, Back and outside touches do not dismiss it; the cancel
        // text's listener (mode 3) is the only dismissal wired here.
        countrySheet.setCancelable(false);

        // Opening with navigateToSignUp immediately launches SignUpActivity, flagged
        // fromDashboard, through activityLauncher, on top of this screen.
        if (getIntent().getBooleanExtra("navigateToSignUp", false)) {
            Intent signupIntent = new Intent(this,SignUpActivity.class);
            signupIntent.putExtra("fromDashboard", true);
            this.activityLauncher.launch(signupIntent);
        }

        // Modes 0, 1 and 2 tie one watcher to each of the username, password and mobile fields.
        userNameEdit.addTextChangedListener(new LoginErrorClearWatcher(this, 0));
        passwordEdit.addTextChangedListener(new LoginErrorClearWatcher(this, 1));
        mobileEdit.addTextChangedListener(new LoginErrorClearWatcher(this, 2));

        forgotPasswordLink.setOnClickListener(new LoginButtonClickListener(this, 0));
        loginButton.setOnClickListener(new LoginButtonClickListener(this, 1));

        passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this, 0));

        flagSpinner.setOnClickListener(new LoginButtonClickListener(this,2));
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Registered in onResume and unregistered in onPause, so "maintenance" broadcasts reach it
     * only while this screen is in the foreground.
     */
    public final ActivityDispatchReceiver authReceiver = new ActivityDispatchReceiver(this,18); // 0x12

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.authReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The platform request and its loader run on every resume except when a retry is flagged;
        // its callback uses mode 1, while the login call uses 0.
        final boolean retrying = this.isRetry;
        if (!retrying) {
            loaderIcon.setVisibility(View.VISIBLE);
            Call call = apiService.getPlatforms();
            call.enqueue(new LoginResponseCallback(this, 1));
        }
        checkSecretPin();
        trackEvent("Login page");

        // The visual-clue event is skipped when the screen was opened to go straight to sign up;
        // reference_status is logged on every resume with ref_count 0.
        if (!getIntent().getBooleanExtra("navigateToSignUp", false)) {
            HashMap<String, Object> visualLog = new HashMap<>();
            visualLog.put("screen_name", "login_page");
            HanselTracker.logEvent("visual_clue", "hsl", visualLog);
        }
        HashMap<String, Object> refLog = new HashMap<>();
        refLog.put("ref_count", 0);
        HanselTracker.logEvent("reference_status", "hsl", refLog);


        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("maintenance");
        manager.registerReceiver(this.authReceiver, intentFilter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sign_up, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the screen. The sign-up item vibrates, logs goal_reached and launches
        // SignUpActivity. True is returned for any item, so the superclass is never consulted.
        if (id == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_sign_up) {
            vibrate();
            HashMap<String, Object> params = new HashMap<>();
            params.put("screen_name", "sign_up_page");
            HanselTracker.logEvent("goal_reached", "hsl", params);
            Intent intent = new Intent(this, SignUpActivity.class);
            this.activityLauncher.launch(intent);
        }

        return true;
    }

    public final void submitLogin() {
        // Returning here happens before touches are blocked or the loader shown, so the screen
        // stays usable.
        if (this.countryIso == null) {
            return;
        }
        Editable userNameText = this.userNameEdit.getText();
        Objects.requireNonNull(userNameText);
        String userName = userNameText.toString().trim();
        Editable passwordText = this.passwordEdit.getText();
        Objects.requireNonNull(passwordText);
        String userPassword = passwordText.toString().trim();
        // Block touches while the login request is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.loaderIcon.setVisibility(View.VISIBLE);
        // Construct login request
        if (mobileLoginEnabled){
            if (FormatUtils.isValidEmail(userName)) {
                loginRequest = new LoginRequest(userName, userPassword, fullMobileNumber);
            } else {
                userName = InputUtils.appendStrings(new StringBuilder(), this.countryDialCode, userName);
                loginRequest = new LoginRequest(userName, userPassword, fullMobileNumber);
            }
        } else {
            if (FormatUtils.isValidEmail(userName)) {
                loginRequest = new LoginRequest(userName, userPassword);
            } else {
                userName = InputUtils.appendStrings(new StringBuilder(), this.countryDialCode, userName);
                loginRequest = new LoginRequest(userName, userPassword);
            }
        }
        Call call = this.apiService.login(this.loginRequest);
        call.enqueue(new LoginResponseCallback(this, 0));
    }

    /**
     * Old filters are cleared first, so the previous country's length cap does not stay. A
     * non-positive length from FormatUtils.mobileNumberLength leaves the field unlimited. A value of 10 caps input at 10
     * characters.
     */
    public final void applyMobileLengthFilter() {
        String countryCode = this.countryIso;
        int maxLength = FormatUtils.mobileNumberLength(countryCode);
        InputFilter[] filters = new InputFilter[]{};
        this.mobileEdit.setFilters(filters);
        if (maxLength > 0) {
            this.mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a snackbar: empty username; a
     * username that is neither an email nor a mobile number; a mobile username of the wrong length
     * for countryIso; an empty password; then, if enabled, the mobile field.
     */
    public final void validateAndLogin() {
        BaseActivity.hideKeyboard(this);
        this.vibrate();
        Editable emailEditable = this.userNameEdit.getText();
        Objects.requireNonNull(emailEditable);
        String userName = emailEditable.toString().trim();
        if (userName.isEmpty()) {
            showErrorSnackbar(this.getResources().getString(R.string.staticEmailOrPwd_error));
            return;
        }
        // A username that FormatUtils.isValidEmail and FormatUtils.isValidMobileNumber both reject fails with the same generic message as an
        // empty one.
        if (!FormatUtils.isValidEmail(userName) && !FormatUtils.isValidMobileNumber(userName)) {
            showErrorSnackbar(this.getResources().getString(R.string.staticEmailOrPwd_error));
            return;
        }
        if (FormatUtils.isValidMobileNumber(userName) && FormatUtils.hasWrongMobileNumberLength(userName, this.countryIso)) {
            showErrorSnackbar(this.getResources().getString(R.string.staticMobileNoDigit_error));
            return;
        }

        // Error state is cleared on each layout only after its own check has passed.
        this.userNameLayout.setErrorEnabled(false);
        Editable passwordEditable = this.passwordEdit.getText();
        Objects.requireNonNull(passwordEditable);
        if (passwordEditable.toString().trim().isEmpty()) {
            showErrorSnackbar(this.getResources().getString(R.string.staticEnterPassword_error));
            return;
        }
        this.passwordLayout.setErrorEnabled(false);
        if (mobileLoginEnabled && mobileEntryValid) {
            String dialCode = this.countryDialCode;
            Editable mobileEditable = this.mobileEdit.getText();
            Objects.requireNonNull(mobileEditable);
            // The number is built before the empty and length checks, so it is stored even when
            // those checks then fail. For example, dial code "91" and input " 9876543210 " give
            // "919876543210".
            this.fullMobileNumber = dialCode + mobileEditable.toString().trim();
            Editable mobileText = this.mobileEdit.getText();
            Objects.requireNonNull(mobileText);
            String mobileNumber = mobileText.toString().trim();
            if (mobileNumber.isEmpty()) {
                showErrorSnackbar(this.getResources().getString(R.string.staticMobileMandatory_error));
                return;
            }
            // The length check uses the bare number without the dial code, measured against
            // countryIso.
            if (FormatUtils.hasWrongMobileNumberLength(mobileNumber, this.countryIso)) {
                showErrorSnackbar(this.getResources().getString(R.string.staticMobileNoDigit_error));
                return;
            }
            this.mobileLayout.setErrorEnabled(false);
        }
        submitLogin();
    }

}
