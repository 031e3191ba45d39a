/*
 * Collects a six-digit code through six one-character boxes, then sends it with nominee details
 * taken from the launching intent to apiClient.updateNominee, using the bearer token stored in
 * prefs. onCreate runs setupToolbar, then bindViews, then loads the stored user profile, starts a
 * 90-second countdown that locks the resend link, creates the API client, and wires text watchers,
 * key listeners and paste listeners onto the boxes. Focus moves forward as boxes fill and backward
 * as they empty, and filling the sixth box submits the code automatically. Every exit path sets
 * goingToOtherActivity in prefs and returns result 801 with a MESSAGE extra to the caller.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CutCopyPasteEditText;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.user_response.UserResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * loader, prefs and handleErrorCode are used here without being declared in this class, so they
 * come from BundleActivity; handleDialogResult below overrides the parent's dialog callback.
 */
public class OTPScreenAN extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;

    /**
     * Each digitXAdvanced flag belongs to the box declared after it. Its watcher sets the flag
     * when the box reaches one character and focus has moved on, and clears it when the box
     * empties again. This makes the forward jump happen once per fill, and lets the backward jump
     * fire only for a box that had already advanced.
     */
    boolean digitOneAdvanced = false;
    CutCopyPasteEditText digitOne;
    boolean digitTwoAdvanced = false;
    CutCopyPasteEditText digitTwo;
    boolean digitThreeAdvanced = false;
    CutCopyPasteEditText digitThree;
    boolean digitFourAdvanced = false;
    CutCopyPasteEditText digitFour;
    boolean digitFiveAdvanced = false;
    CutCopyPasteEditText digitFive;
    boolean digitSixAdvanced = false;
    CutCopyPasteEditText digitSix;
    TextViewWithDinFont resendLink;

    TextViewWithDinFont smsContentText;
    ButtonWithDinFont submitButton;

    /**
     * Obtained in bindViews and read by all six paste listeners to fetch the clipboard text.
     */
    private ClipboardManager clipboardManager;

    /**
     * Holds the RQD intent extra. When it is null or contains "otp" (in any case), the screen
     * shows the SMS texts, the SMS icon and the resend link. Any other value switches to the 2FA
     * texts and icon and hides the resend link.
     */
    String flowType;
    LinearLayout pageLayout;

    ImageView phoneIcon;
    String source;

    /**
     * Assigned in onCreate after the text watchers' views are bound; submitOtp and requestNewOtp
     * both need it, so neither can run before onCreate finishes this assignment.
     */
    private ApiService apiClient;
    /**
     * Built by Gson from the user_profile string in prefs; requestNewOtp reads the mobile number
     * of the first user in it.
     */
    UserResponseModel userResponse;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on every instance,
        // since the block runs once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Key listener for the second box: when DEL arrives while digitTwo is already empty (after
     * trimming), focus goes back to digitOne with the cursor at the end of its text, so the next
     * DEL can erase that digit.
     */
    private boolean onDigitTwoBackspace(View v, int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_DEL ) {
            if(digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 0)
            {
                digitOne.requestFocus();
                if(digitOne.getText() != null)
                {
                    digitOne.setSelection(digitOne.getText().toString().length());
                }
            }
            //this is for backspace
        }
        // Returning false leaves the event unconsumed, so the EditText still applies its own
        // delete handling after the focus change.
        return false;
    }

    /**
     * Same rule one box further on: DEL on an empty digitThree moves focus and the cursor to the
     * end of digitTwo.
     */
    private boolean onDigitThreeBackspace(View v, int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_DEL ) {
            if(digitThree.getText() != null && digitThree.getText().toString().trim().length() == 0)
            {
                digitTwo.requestFocus();
                if(digitTwo.getText() != null)
                {
                    digitTwo.setSelection(digitTwo.getText().toString().length());
                }
            }
            //this is for backspace
        }
        return false;
    }

    /**
     * DEL on an empty digitFour moves focus back to digitThree, cursor at the end.
     */
    private boolean onDigitFourBackspace(View v, int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_DEL ) {
            if(digitFour.getText() != null && digitFour.getText().toString().trim().length() == 0)
            {
                digitThree.requestFocus();
                if(digitThree.getText() != null)
                {
                    digitThree.setSelection(digitThree.getText().toString().length());
                }
            }
            //this is for backspace
        }
        return false;
    }

    /**
     * DEL on an empty digitFive moves focus back to digitFour, cursor at the end.
     */
    private boolean onDigitFiveBackspace(View v, int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_DEL ) {
            if(digitFive.getText() != null && digitFive.getText().toString().trim().length() == 0)
            {
                digitFour.requestFocus();
                if(digitFour.getText() != null)
                {
                    digitFour.setSelection(digitFour.getText().toString().length());
                }
            }
            //this is for backspace
        }
        return false;
    }

    /**
     * DEL on an empty digitSix moves focus back to digitFive, cursor at the end.
     */
    private boolean onDigitSixBackspace(View v, int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_DEL ) {
            if(digitSix.getText() != null && digitSix.getText().toString().trim().length() == 0)
            {
                digitFive.requestFocus();
                if(digitFive.getText() != null)
                {
                    digitFive.setSelection(digitFive.getText().toString().length());
                }
            }
            //this is for backspace
        }
        return false;
    }

    /**
     * Acts only when the link's text equals the resend string, a space and the click-here string.
     * During the countdown onTick replaces that text with the remaining time, so taps do nothing
     * until onFinish restores it.
     */
    private void onResendClicked(View v)
    {
        if(resendLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP) + " " + getResources().getString(R.string.staticClickHere)))
        {
            requestNewOtp();
        }
    }

    /**
     * The button and digitSix's watcher both end in submitOtp, so manual and automatic submission
     * send identical requests.
     */
    private void onSubmitClicked(View v)
    {
        submitOtp();
    }

    /**
     * Asks the server for a fresh code for the stored mobile number. On a 200 or 201 reply it
     * restarts the countdown, which locks the link again.
     */
    private void requestNewOtp()
    {
        // Blocks touches on the whole window while the request is in flight; both callbacks clear
        // the flag, so the window becomes usable again whatever the outcome.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        String typeValue = "8";
        // Takes the first user's mobile_number and removes the first occurrence of "91" found
        // anywhere in it before sending.
        params.put("mobile_number", userResponse.getUsers().get(0).getMobile_number().replaceFirst("91", ""));
        params.put("type", typeValue);

        Call<GenericResponseModel> otpRequestCall = apiClient.requestOtp(params);
        otpRequestCall.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // handleErrorCode from the parent gets the first look at the status code; when it
                // returns false, nothing else happens here beyond the loader and touch state
                // already reset above.
                if(!handleErrorCode(response.code()))
                {
                    return;
                }

                if(response.code() == 200|| response.code() == 201)
                {
                    // startResendTimer assigns a new timer to resendTimer, and the link again
                    // shows the remaining time until it finishes.
                    startResendTimer();
                    Snackbar.make(pageLayout, getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                }
                else
                {
                    Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Joins the trimmed text of the six boxes into one code and sends it with the nominee fields.
     * The whole method does nothing if any box's getText() returns null.
     */
    private void submitOtp()
    {
        if(digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null && digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null)
        {
            String enteredOTP = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
            // Only an entry where every box is empty is rejected here. A partly filled code, for
            // example "12" followed by four empty boxes, is still sent as "12".
            if(enteredOTP.trim().length() == 0)
            {
                // Which message is shown follows the same flowType test as the screen texts; code
                // 422 is passed to the dialog, and handleDialogResult takes no action for it, so
                // the user stays on the screen.
                if(flowType != null && !flowType.toLowerCase().contains("otp")){
                    DialogUtils.showMessage(getResources().getString(R.string.static2FA_error), this, 422);
                }else {
                    DialogUtils.showMessage(getResources().getString(R.string.staticOTP_error), this, 422);
                }
                return;
            }

            // Locks touch input and shows the loader until one of the callbacks below clears them.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loader.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            // The four required fields are copied from intent extras unconditionally, so the
            // caller must supply nominee_name, address, gender and relationship.
            params.put("nominee_name", getIntent().getStringExtra("nominee_name"));
            params.put("address", getIntent().getStringExtra("address"));
            params.put("gender", getIntent().getStringExtra("gender"));
            params.put("relationship", getIntent().getStringExtra("relationship"));

            // These three are added only when the intent carries the extra, so absent values are
            // left out of the request rather than sent as null.
            if (getIntent().hasExtra("contact_number")) {
                params.put("contact_number", getIntent().getStringExtra("contact_number"));
            }
            if(getIntent().hasExtra("dob")) {
                params.put("dob", getIntent().getStringExtra("dob"));
            }
            if(getIntent().hasExtra("pan_no")) {
                params.put("pan_no", getIntent().getStringExtra("pan_no"));
            }
            params.put("authorisation_accepted", "1");

            Call<GenericResponseModel> nomineeUpdate;
            params.put("otp", enteredOTP);
            // The code travels in the same map as the nominee fields, and the request is
            // authorised with the authorized_oauth_token value from prefs as a Bearer header.
            nomineeUpdate = apiClient.updateNominee("Bearer " + prefs.getString("authorized_oauth_token"), params);

            nomineeUpdate.enqueue(new Callback<GenericResponseModel>() {
                @Override
                public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // On 200 or 201, the server message is shown with code 200, which
                    // handleDialogResult answers by calling finishWithDone.
                    if(response.code() == 200|| response.code() == 201)
                    {
                        GenericResponseModel responseModel = response.body();
                        DialogUtils.showMessage(responseModel.getMessage(), OTPScreenAN.this, 200);
                    }
                    else{
                        int statusCode = response.code();
                        try {
                            String errorMsg;
                            // For 422, the body is read as error.errors.<field>[] and the first
                            // message of the first field name is shown. For example,
                            // {"error":{"errors":{"otp":["Invalid code"]}}} displays "Invalid
                            // code".
                            if(statusCode == 422){
                                JSONObject errorObj = new JSONObject(response.errorBody().string());
                                JSONObject errorFirstChild = errorObj.getJSONObject("error").getJSONObject("errors");
                                JSONObject errorSubChild = errorObj.getJSONObject("error").getJSONObject("errors");
                                JSONArray keysArr = errorFirstChild.names();
                                errorMsg = errorSubChild.getJSONArray(keysArr.getString(0)).get(0).toString();
                                DialogUtils.showMessage(errorMsg, OTPScreenAN.this, response.code());
                            }
                            else{
                                // For any other status, the body is read as error.message and
                                // shown with the status code as the dialog code.
                                errorMsg = new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message");
                                DialogUtils.showMessage(errorMsg, OTPScreenAN.this, response.code());
                            }

                        } catch (Exception e) {
                            // Reached when the error body is missing or does not match the
                            // expected JSON shape, so a generic snackbar replaces the server's
                            // message.
                            Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                    // Network or conversion failure: the loader and touch lock are reset before
                    // the generic server error is shown.
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Reads the RQD and SRC extras and builds the toolbar. It must run before bindViews, because
     * bindViews reads flowType, which this method assigns.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar()
    {
        flowType = getIntent().getStringExtra("RQD");
        source = getIntent().getStringExtra("SRC");
        // set a custom toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        if (flowType != null) {
            // Chooses the OTP title when flowType contains "otp", otherwise the 2FA title; a
            // missing RQD extra also gets the OTP title.
            toolbarTitle.setText(flowType.toLowerCase().contains("otp")?getResources().getString(R.string.otpLBL):getResources().getString(R.string.faLBL));
        }else {
            toolbarTitle.setText(getResources().getString(R.string.otpLBL));
        }

        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setTitle("");
        }
        // Uses the AppCompat back arrow, tinted with colorAccent, as the up indicator; the home
        // button it produces is handled in onOptionsItemSelected.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus; with no focused
     * view it does nothing, and any exception is only printed.
     */
    private void hideKeyboard()
    {
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the countdown started last; onDestroy cancels it so it stops updating resendLink after
     * the activity is gone.
     */
    CountDownTimer resendTimer;
    /**
     * Counts down 90 seconds, ticking every second and writing the remaining time into resendLink;
     * when it finishes, the clickable resend text is restored.
     */
    private void startResendTimer()
    {
        resendTimer = new CountDownTimer(90000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Minutes are taken modulo one hour and seconds modulo one minute. For example,
                // 75000 ms gives 1 minute and 75 - 60 = 15 seconds, shown as "01:15".
                String formatted = String.format(Locale.ENGLISH, "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );
                String remainingTimeText = getResources().getString(R.string.staticTimeRemaining) + " : " + formatted;
                resendLink.setText(remainingTimeText);
            }

            public void onFinish() {
                // Puts back the same text as bindViews; onResendClicked compares the plain text
                // against the resend and click-here strings, so these strings must stay in step.
                resendLink.setText(Html.fromHtml("" + getResources().getString(R.string.staticResendOTP) + " <font color='#0000EE'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));
            }
        }.start();
    }

    /**
     * Finds all views and sets the initial link, message and icon. The link's text is overwritten
     * by the first tick of the timer that onCreate starts right after.
     */
    private void bindViews()
    {
        pageLayout = (LinearLayout) findViewById(R.id.otpPageLyt);
        digitOne = (CutCopyPasteEditText) findViewById(R.id.digitOne);
        digitTwo = (CutCopyPasteEditText) findViewById(R.id.digitTwo);
        digitThree = (CutCopyPasteEditText) findViewById(R.id.digitThree);
        digitFour = (CutCopyPasteEditText) findViewById(R.id.digitFour);
        digitFive = (CutCopyPasteEditText) findViewById(R.id.digitFive);
        digitSix = (CutCopyPasteEditText) findViewById(R.id.digitSix);
        resendLink = (TextViewWithDinFont) findViewById(R.id.otpLink);
        resendLink.setText(Html.fromHtml("" + getResources().getString(R.string.staticResendOTP) + " <font color='#0000EE'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));
        smsContentText = (TextViewWithDinFont) findViewById(R.id.contentOTPSMS);

        submitButton = (ButtonWithDinFont) findViewById(R.id.btnSubmitOTP);

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        phoneIcon = (ImageView) findViewById(R.id.phoneIconOTPS);
        phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
        // Same flowType test as the toolbar: null or containing "otp" selects the SMS message and
        // icon, anything else the 2FA message and the authenticator icon.
        if(flowType == null || flowType.toLowerCase().contains("otp")) {
            smsContentText.setText(getResources().getString(R.string.staticOTPMsg));
            phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
        }else {
            smsContentText.setText(getResources().getString(R.string.static2faMsg));
            phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
        }
    }

    /**
     * Success exit reached from handleDialogResult with code 200: marks goingToOtherActivity in
     * prefs and returns result 801 with MESSAGE "done".
     */
    public void finishWithDone()
    {
        prefs.putString("goingToOtherActivity", "true" );
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE","done");
        setResult(801,returnIntent);
        finish();
    }

    /**
     * Codes 555 and 426 go to the parent's handler with isSuccess forced to true, and code 200
     * finishes the screen. Any other code, such as 422, leaves the user on this screen.
     */
    @Override
    public void handleDialogResult(boolean isSuccess, int requestCode)
    {
        if(requestCode == 555 ||  requestCode == 426)
        {
            super.handleDialogResult(true, requestCode);
        }
        if(requestCode == 200)
        {
            finishWithDone();
        }
    }

    /**
     * For request code 999, a reply of "quit" or "logout" is passed straight back to this screen's
     * caller with result 801. Any other reply leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            String reply = data.getStringExtra("MESSAGE");
            Intent returnIntent;
            if (reply.equals("quit")) {
                prefs.putString("goingToOtherActivity", "true" );
                returnIntent = new Intent();
                returnIntent.putExtra("MESSAGE","quit");
                setResult(801,returnIntent);
                finish();
            } else if (reply.equals("logout")) {
                prefs.putString("goingToOtherActivity", "true" );
                returnIntent = new Intent();
                returnIntent.putExtra("MESSAGE","logout");
                setResult(801,returnIntent);
                finish();
            }
        }
    }

    /**
     * Back returns result 801 with an empty MESSAGE, the same result as the toolbar home button.
     */
    @Override
    public void onBackPressed()
    {
        prefs.putString("goingToOtherActivity", "true" );
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE","");
        setResult(801,returnIntent);
        finish();
    }

    /**
     * Order matters here: setupToolbar sets flowType before bindViews and the resend visibility
     * check read it, and the profile is loaded before any resend request could use userResponse.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen_login);
        setupToolbar();
        bindViews();
        // The resend link appears only in the SMS flow; in the 2FA flow it is hidden, though the
        // timer still runs and updates its text.
        if(flowType == null || flowType.toLowerCase().contains("otp")) {
            resendLink.setVisibility(View.VISIBLE);
        }else {
            resendLink.setVisibility(View.GONE);
        }
        com.google.gson.Gson userProfileData = new com.google.gson.Gson();
        String profileJSON = null;
        // The stored profile string is parsed and serialised again; if parsing throws, the
        // exception is printed and profileJSON stays null, which Gson turns into a null
        // userResponse.
        try {
            profileJSON = new JSONObject(prefs.getString("user_profile")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userResponse = userProfileData.fromJson(profileJSON, UserResponseModel.class);
        // Starting the countdown at once keeps resend locked for the first 90 seconds after the
        // screen opens.
        startResendTimer();

        // Built with the application context rather than the activity, and must be assigned before
        // any watcher or click can call submitOtp or requestNewOtp.
        apiClient = ApiClient.create(getApplicationContext(), ApiService.class);
        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character in the first box moves focus to digitTwo, cursor at its end, and
                // marks the box as advanced so later edits that keep one character do not jump
                // again.
                if (digitOne.getText() != null &&  !digitOneAdvanced && digitOne.getText().toString().trim().length() == 1) {
                    digitTwo.requestFocus();
                    digitOneAdvanced = true;
                    if(digitTwo.getText() != null)
                    {
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }
                }
                // When an advanced first box is emptied, focus stays on it and the flag resets,
                // because there is no earlier box to return to.
                if (digitOne.getText() != null && digitOneAdvanced && digitOne.getText().toString().trim().length() == 0) {
                    digitOne.requestFocus();
                    digitOneAdvanced = false;
                    if(digitOne.getText() != null)
                    {
                        digitOne.setSelection(digitOne.getText().toString().trim().length());
                    }
                }
            }
        });
        digitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Forward rule for the second box: one character moves focus to digitThree, once
                // per fill.
                if (!digitTwoAdvanced && digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 1) {
                    digitThree.requestFocus();
                    digitTwoAdvanced = true;
                    if(digitThree.getText() != null)
                    {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
                // Emptying an advanced second box returns focus to digitOne with the cursor at the
                // end of its text.
                if (digitTwoAdvanced && digitTwo.getText().toString().trim().length() == 0) {
                    digitOne.requestFocus();
                    digitTwoAdvanced = false;
                    if(digitOne.getText() != null)
                    {
                        digitOne.setSelection(digitOne.getText().toString().trim().length());
                    }
                }
            }
        });
        digitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character in the third box moves focus to digitFour; emptying it after an
                // advance returns to digitTwo.
                if (digitThree.getText() != null &&  !digitThreeAdvanced && digitThree.getText().toString().trim().length() == 1) {
                    digitFour.requestFocus();
                    digitThreeAdvanced = true;
                    if(digitFour.getText() != null)
                    {
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }
                if (digitThreeAdvanced && digitThree.getText().toString().trim().length() == 0) {
                    digitTwo.requestFocus();
                    digitThreeAdvanced = false;
                    if(digitTwo.getText() != null)
                    {
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }
                }
            }
        });
        digitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character in the fourth box moves focus to digitFive; emptying it after an
                // advance returns to digitThree.
                if (digitFour.getText() != null && !digitFourAdvanced && digitFour.getText().toString().trim().length() == 1) {
                    digitFive.requestFocus();
                    digitFourAdvanced = true;
                    if(digitFive.getText() != null)
                    {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }
                if (digitFourAdvanced && digitFour.getText().toString().trim().length() == 0) {
                    digitThree.requestFocus();
                    digitFourAdvanced = false;
                    if(digitThree.getText() != null)
                    {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
            }
        });
        digitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character in the fifth box moves focus to digitSix; emptying it after an
                // advance returns to digitFour.
                if (digitFive.getText() != null && !digitFiveAdvanced && digitFive.getText().toString().trim().length() == 1) {
                    digitSix.requestFocus();
                    digitFiveAdvanced = true;
                    if(digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
                if (digitFiveAdvanced && digitFive.getText().toString().trim().length() == 0) {
                    digitFour.requestFocus();
                    digitFiveAdvanced = false;
                    if(digitFour.getText() != null)
                    {
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }
            }
        });
        digitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last box has no next box, so filling it hides the keyboard instead, keeps
                // the cursor at the end and marks the box as advanced.
                if (digitSix.getText() != null &&  !digitSixAdvanced && digitSix.getText().toString().trim().length() == 1) {
                    hideKeyboard();
                    digitSix.setSelection(digitSix.getText().toString().trim().length());
                    digitSixAdvanced = true;
                    // Auto-submit happens only when the six trimmed boxes join to exactly six
                    // characters, so an empty box earlier on blocks it and the user must press
                    // submit.
                    if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null && digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null) {
                        String enteredOTP = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
                        // Submit automatically once all six digits are filled
                        if(enteredOTP.length() == 6)
                        {
                            submitOtp();
                        }
                    }
                }
                // Emptying an advanced last box sends focus back to digitFive and clears the flag,
                // so refilling it triggers auto-submit again.
                if (digitSixAdvanced && digitSix.getText().toString().trim().length() == 0) {
                    digitFive.requestFocus();
                    digitSixAdvanced = false;
                    if(digitFive.getText() != null)
                    {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }
            }
        });

        // DEL handlers cover boxes two to six; digitOne gets none, because no box comes before it.
        digitTwo.setOnKeyListener(this::onDigitTwoBackspace);
        digitThree.setOnKeyListener(this::onDigitThreeBackspace);
        digitFour.setOnKeyListener(this::onDigitFourBackspace);
        digitFive.setOnKeyListener(this::onDigitFiveBackspace);
        digitSix.setOnKeyListener(this::onDigitSixBackspace);

        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                // Reads the clipboard through UiUtils and accepts only a string of exactly six
                // digits; anything else, such as "12 34 56" or a seven-digit number, is ignored.
                String codeString = UiUtils.INSTANCE.clipText(clipboardManager);
                if(codeString.matches("[0-9]+") && codeString.length() == 6) {
                    // Indexes 0 to 5 of the split go to boxes one to six in order. Each setText
                    // fires that box's watcher, so focus steps forward, and filling digitSix can
                    // trigger auto-submit if digitSixAdvanced is still false.
                    digitOne.setText(codeString.split("")[0]);
                    digitTwo.setText(codeString.split("")[1]);
                    digitThree.setText(codeString.split("")[2]);
                    digitFour.setText(codeString.split("")[3]);
                    digitFive.setText(codeString.split("")[4]);
                    digitSix.setText(codeString.split("")[5]);
                    if(digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });
        // Same paste handling as digitOne, so a code pasted into any box fills all six boxes from
        // the first one.
        digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String codeString = UiUtils.INSTANCE.clipText(clipboardManager);
                if(codeString.matches("[0-9]+") && codeString.length() == 6) {
                    digitOne.setText(codeString.split("")[0]);
                    digitTwo.setText(codeString.split("")[1]);
                    digitThree.setText(codeString.split("")[2]);
                    digitFour.setText(codeString.split("")[3]);
                    digitFive.setText(codeString.split("")[4]);
                    digitSix.setText(codeString.split("")[5]);
                    if(digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });
        // Same six-digit paste rule, attached to the third box.
        digitThree.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String codeString = UiUtils.INSTANCE.clipText(clipboardManager);
                if(codeString.matches("[0-9]+") && codeString.length() == 6) {
                    digitOne.setText(codeString.split("")[0]);
                    digitTwo.setText(codeString.split("")[1]);
                    digitThree.setText(codeString.split("")[2]);
                    digitFour.setText(codeString.split("")[3]);
                    digitFive.setText(codeString.split("")[4]);
                    digitSix.setText(codeString.split("")[5]);
                    if(digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });
        // Same six-digit paste rule, attached to the fourth box.
        digitFour.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String codeString = UiUtils.INSTANCE.clipText(clipboardManager);
                if(codeString.matches("[0-9]+") && codeString.length() == 6) {
                    digitOne.setText(codeString.split("")[0]);
                    digitTwo.setText(codeString.split("")[1]);
                    digitThree.setText(codeString.split("")[2]);
                    digitFour.setText(codeString.split("")[3]);
                    digitFive.setText(codeString.split("")[4]);
                    digitSix.setText(codeString.split("")[5]);
                    if(digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });
        // Same six-digit paste rule, attached to the fifth box.
        digitFive.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String codeString = UiUtils.INSTANCE.clipText(clipboardManager);
                if(codeString.matches("[0-9]+") && codeString.length() == 6) {
                    digitOne.setText(codeString.split("")[0]);
                    digitTwo.setText(codeString.split("")[1]);
                    digitThree.setText(codeString.split("")[2]);
                    digitFour.setText(codeString.split("")[3]);
                    digitFive.setText(codeString.split("")[4]);
                    digitSix.setText(codeString.split("")[5]);
                    if(digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });
        // Same six-digit paste rule on the last box; pasting here also ends by setting digitSix's
        // text, with the same auto-submit path.
        digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String codeString = UiUtils.INSTANCE.clipText(clipboardManager);
                if(codeString.matches("[0-9]+") && codeString.length() == 6) {
                    digitOne.setText(codeString.split("")[0]);
                    digitTwo.setText(codeString.split("")[1]);
                    digitThree.setText(codeString.split("")[2]);
                    digitFour.setText(codeString.split("")[3]);
                    digitFive.setText(codeString.split("")[4]);
                    digitSix.setText(codeString.split("")[5]);
                    if(digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // Registered last, after apiClient and the watchers exist, so a click always finds the
        // client set.
        resendLink.setOnClickListener(this::onResendClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * The toolbar up arrow leaves with result 801 and an empty MESSAGE, matching onBackPressed;
     * other items go to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true" );
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", "");
            setResult(801, returnIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The timer is cancelled before the parent's teardown so no further onTick or onFinish call
     * writes to resendLink.
     */
    @Override
    protected void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
