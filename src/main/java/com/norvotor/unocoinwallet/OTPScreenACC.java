/*
 * Collects a six-digit one-time or two-factor code in six one-character boxes and submits it with
 * swap details taken from the launching intent. The "RQD" extra sets the mode: null or containing
 * "otp" gives SMS wording and a resend link driven by a 90-second countdown, while anything else
 * gives authenticator wording and hides the link. Text watchers and key listeners move focus
 * between boxes, a six-digit paste fills them all, and filling the last box submits automatically.
 * Each exit shown sets the "goingToOtherActivity" preference and returns result 801 with a MESSAGE
 * extra.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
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
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CutCopyPasteEditText;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.user_response.UserResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;

import retrofit2.Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTPScreenACC extends BundleActivity {

    LinearLayout otpPageLayout;
    /**
     * Each box holds one character. submitOtp and the last box's watcher read the boxes in order,
     * one to six, and join their trimmed text.
     */
    CutCopyPasteEditText digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;
    TextViewWithDinFont resendLink;
    ButtonWithDinFont submitButton;
    ImageView phoneIcon;
    TextViewWithDinFont contentMessage;
    private ClipboardManager clipboard;
    /**
     * Each flag records that its box has already moved focus forward after receiving a character,
     * so later edits to a filled box do not jump again. The flag is reset when the box is emptied,
     * and that same step sends focus back one box.
     */
    boolean advancedFromOne = false;
    boolean advancedFromTwo = false;
    boolean advancedFromThree = false;
    boolean advancedFromFour = false;
    boolean advancedFromFive = false;
    boolean advancedFromSix = false;
    UserResponseModel userResponse;
    /**
     * Holds the latest countdown started by startResendTimer, so onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;
    private ApiService apiService;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    /**
     * Read from the "RQD" extra in setupToolbar. A null value, or one containing "otp" in any
     * letter case, means SMS code mode; anything else means two-factor mode. This choice drives
     * the title, message, icon, resend link visibility and the empty-code error text.
     */
    String requestType;
    String source;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources. Because it is static,
        // it runs once when the class loads, before any instance creates views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Key listener for box two. When Delete is pressed while the box is already empty, focus goes
     * back to box one with the cursor at its end. Returning false leaves the event unconsumed, so
     * the field still handles the key normally. The text watcher covers Delete emptying a filled
     * box; this covers Delete on an empty box, where no text change occurs and no watcher fires.
     */
    private boolean moveBackFromTwo(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            // Trimming means a box holding only whitespace counts as empty.
            if (digitTwo.getText() != null &&
                    digitTwo.getText().toString().trim().length() == 0) {

                digitOne.requestFocus();

                if (digitOne.getText() != null) {
                    // Placing the cursor after the existing text means the next Delete removes
                    // that box's character instead of doing nothing.
                    digitOne.setSelection(digitOne.getText().toString().length());
                }

            }
        }
        return false;
    }

    /**
     * Same rule one box later: Delete in an empty box three moves focus to box two with the cursor
     * at its end, and the event stays unconsumed.
     */
    private boolean moveBackFromThree(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            if (digitThree.getText() != null &&
                    digitThree.getText().toString().trim().length() == 0) {

                digitTwo.requestFocus();

                if (digitTwo.getText() != null) {
                    digitTwo.setSelection(digitTwo.getText().toString().length());
                }

            }
        }
        return false;
    }

    /**
     * Delete in an empty box four returns focus to box three, as above.
     */
    private boolean moveBackFromFour(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            if (digitFour.getText() != null &&
                    digitFour.getText().toString().trim().length() == 0) {

                digitThree.requestFocus();

                if (digitThree.getText() != null) {
                    digitThree.setSelection(digitThree.getText().toString().length());
                }

            }
        }
        return false;
    }

    /**
     * Delete in an empty box five returns focus to box four, as above.
     */
    private boolean moveBackFromFive(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            if (digitFive.getText() != null &&
                    digitFive.getText().toString().trim().length() == 0) {

                digitFour.requestFocus();

                if (digitFour.getText() != null) {
                    digitFour.setSelection(digitFour.getText().toString().length());
                }

            }
        }
        return false;
    }

    /**
     * Delete in an empty box six returns focus to box five, as above.
     */
    private boolean moveBackFromSix(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            if (digitSix.getText() != null &&
                    digitSix.getText().toString().trim().length() == 0) {

                digitFive.requestFocus();

                if (digitFive.getText() != null) {
                    digitFive.setSelection(digitFive.getText().toString().length());
                }

            }
        }
        return false;
    }

    /**
     * The link text comes from Html.fromHtml, and its toString carries no markup, so it can be
     * compared with the plain resource strings. Any tap while the countdown text is showing falls
     * through and does nothing.
     */
    private void onResendClicked(View v) {
        // The link only reads "resend" once the countdown has finished
        if (resendLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP) + " " + getResources().getString(R.string.staticClickHere))) {
            requestNewOtp();
        }
    }

    /**
     * Manual submit path. It runs the same checks as the automatic submit from the last box.
     */
    private void onSubmitClicked(View v) {
        submitOtp();
    }

    /**
     * Asks the server for a fresh code for the mobile number of the first user in the stored
     * profile, with "type" fixed to "7". The window ignores touches and the loader shows until a
     * callback runs, and both callbacks undo this before anything else, so the screen does not
     * stay locked. On 200 or 201 the countdown restarts, which turns the link back into a timer
     * and blocks another resend for 90 seconds.
     */
    private void requestNewOtp() {
        // Block touches while the request is running
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap();
        // Depends on userResponse, parsed in onCreate, holding at least one user.
        params.put("mobile_number", userResponse.getUsers().get(0).getMobile_number());
        params.put("type", "7");
        apiService.requestOtp(params).enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The base activity's handleErrorCode is consulted first. When it returns false,
                // the callback stops without showing a snackbar.
                if (!handleErrorCode(response.code())) {
                    return;
                }
                // Any other status that gets past handleErrorCode shows the generic server error
                // and leaves the link unchanged, so the user can tap resend again at once.
                if (response.code() == 200 || response.code() == 201) {
                    startResendTimer();
                    Snackbar.make(otpPageLayout, getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the code from the six boxes and sends it with the swap request. Only a code that is
     * entirely empty is stopped here; a partial entry such as three digits is still sent. The
     * result is shown in a dialog whose request code is the HTTP status, so handleDialogResult
     * receives 200 on success.
     */
    private void submitOtp() {
        // These checks guard every getText call. If any box reports null, nothing happens and no
        // message is shown.
        if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null &&
                digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null) {
            String otp = digitOne.getText().toString().trim() +
                    digitTwo.getText().toString().trim() +
                    digitThree.getText().toString().trim() +
                    digitFour.getText().toString().trim() +
                    digitFive.getText().toString().trim() +
                    digitSix.getText().toString().trim();

            // The error wording follows the same mode rule as the title: OTP text for a null or
            // "otp" request type, two-factor text otherwise. 422 is passed as the dialog request
            // code.
            if (otp.trim().length() == 0) {
                DialogUtils.showMessage(requestType == null || requestType.toLowerCase().contains("otp") ?
                        getResources().getString(R.string.staticOTP_error) : getResources().getString(R.string.static2FA_error),
                        this, 422);
                return;
            }

            // Touches stay blocked and the loader stays visible until a callback clears them,
            // which prevents a second submit while this one is in flight.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loader.setVisibility(View.VISIBLE);

            HashMap<String, String> params = new HashMap();
            // Coin, destination coin, volume and vendor are copied straight from the launching
            // intent as strings. A missing extra goes into the map as null.
            params.put("coin", getIntent().getStringExtra("coin"));
            params.put("dest_coin", getIntent().getStringExtra("dest_coin"));
            params.put("volume", getIntent().getStringExtra("volume"));
            params.put("policy_flag", "true");
            params.put("otp", otp);
            params.put("vendor",getIntent().getStringExtra("vendor"));

            retrofit2.Call<GenericResponseModel> otpRequest;
            // "CHANGELLY" goes to the Changelly swap call, and every other vendor value goes to
            // the generic swap call. Both send the stored OAuth token as a Bearer header along
            // with the same parameters. The vendor extra must be present, because switching on a
            // null string throws.
            switch (getIntent().getStringExtra("vendor")){
                case "CHANGELLY":
                    otpRequest = apiService.swapWithChangelly("Bearer " + prefs.getString("authorized_oauth_token"), params);
                    break;
                default:
                    otpRequest = apiService.swapCoins("Bearer " + prefs.getString("authorized_oauth_token"), params);
                    break;
            }

            otpRequest.enqueue(new retrofit2.Callback<GenericResponseModel>() {
                @Override
                public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Success shows the server's message with request code 200, which
                    // handleDialogResult maps to finishWithDone.
                    if (response.code() == 200 || response.code() == 201) {
                        DialogUtils.showMessage(response.body().getMessage(), OTPScreenACC.this, 200);
                    } else {
                        try {
                            // For a 422, the body maps field names to lists of messages. For
                            // {"error":{"errors":{"otp":["Invalid code"]}}}, names() gives ["otp"]
                            // and the dialog shows "Invalid code". When there are several fields,
                            // the first name that names() returns wins. Other statuses read
                            // error.message instead.
                            if (response.code() == 422) {
                                // Validation errors: show the first message of the first field
                                String error;
                                JSONObject err = new JSONObject(response.errorBody().string());
                                JSONArray nms = err.getJSONObject("error").getJSONObject("errors").names();
                                JSONObject json = err.getJSONObject("error").getJSONObject("errors");
                                error = json.getJSONArray(nms.getString(0)).get(0).toString();
                                DialogUtils.showMessage(error, OTPScreenACC.this, response.code());

                            } else {
                                JSONObject err = new JSONObject(response.errorBody().string());
                                JSONObject errObj = err.getJSONObject("error");
                                String message = errObj.getString("message");
                                DialogUtils.showMessage(message, OTPScreenACC.this, response.code());
                            }
                        } catch (Exception ex) {
                            // Any parse problem falls back to a generic snackbar instead of a
                            // dialog. Examples are a non-JSON body, a missing key, or an empty
                            // errors object, where names() returns null.
                            Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable t) {
                    // Network or conversion failures unlock the screen and show the server error,
                    // and the boxes keep their contents. Clearing box six and typing its digit
                    // again resets its flag, which triggers the automatic submit once more.
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        // Both extras are read here, so setupToolbar must run before bindViews and before the mode
        // check in onCreate, since both read requestType.
        requestType = getIntent().getStringExtra("RQD");
        source = getIntent().getStringExtra("SRC");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        // A null request type falls back to the OTP label, matching the other mode checks.
        toolbarTitle.setText(requestType != null ?
                (requestType.toLowerCase().contains("otp") ? getResources().getString(R.string.otpLBL) : getResources().getString(R.string.faLBL)) :
                getResources().getString(R.string.otpLBL));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            // The built-in title is blanked so that only the custom title view inside the toolbar
            // shows text.
            getSupportActionBar().setTitle("");
        }

        // The AppCompat back arrow is tinted with the accent color. SRC_ATOP keeps the arrow's
        // shape and replaces its color.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view it does nothing.
     * Any exception from the input service is printed and ignored, so the automatic submit that
     * follows still runs.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts down 90 seconds in one-second ticks, rewriting the link as the remaining-time label
     * followed by " : mm:ss", and restores the resend text at the end. With 75000 ms left, minutes
     * are 1 minus 0 whole hours and seconds are 75 minus 60, so the link shows 01:15. The first
     * tick starts near 01:30. Locale.ENGLISH keeps Western digits whatever the device locale.
     */
    private void startResendTimer() {
        countDownTimer = new CountDownTimer(90000, 1000) {

            public void onTick(long millisUntilFinished) {
                resendLink.setText(
                        getResources().getString(R.string.staticTimeRemaining) + " : " +
                                String.format(Locale.ENGLISH, "%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                );
            }

            public void onFinish() {
                // Uses the same markup as the initial link text in bindViews, so onResendClicked's
                // comparison matches once the countdown ends.
                resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " " + "<font color='#0000EE'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));
            }
        }.start();
    }

    /**
     * Looks up every view and applies the mode-dependent message and icon. The link starts as the
     * resend text, but onCreate starts the countdown right after, so the first tick replaces it
     * with the timer.
     */
    private void bindViews() {
        otpPageLayout = (LinearLayout) findViewById(R.id.otpPageLyt);
        digitOne = (CutCopyPasteEditText) findViewById(R.id.digitOne);
        digitTwo = (CutCopyPasteEditText) findViewById(R.id.digitTwo);
        digitThree = (CutCopyPasteEditText) findViewById(R.id.digitThree);
        digitFour = (CutCopyPasteEditText) findViewById(R.id.digitFour);
        digitFive = (CutCopyPasteEditText) findViewById(R.id.digitFive);
        digitSix = (CutCopyPasteEditText) findViewById(R.id.digitSix);
        resendLink = (TextViewWithDinFont) findViewById(R.id.otpLink);

        resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " " + "<font color='#0000EE'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));

        contentMessage = (TextViewWithDinFont) findViewById(R.id.contentOTPSMS);
        submitButton = (ButtonWithDinFont) findViewById(R.id.btnSubmitOTP);
        // The clipboard service is kept for the paste handlers, which read the current clip
        // through UiUtils.
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        phoneIcon = (ImageView) findViewById(R.id.phoneIconOTPS);
        // The SMS icon is set here and then set again by the mode branch below, so the branch
        // decides the final icon.
        phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
        if (requestType != null && !requestType.toLowerCase().contains("otp")) {
            contentMessage.setText(getResources().getString(R.string.static2faMsg));
            phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
        } else {
            contentMessage.setText(getResources().getString(R.string.staticOTPMsg));
            phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
        }

    }

    /**
     * Shared success exit: returns result 801 with MESSAGE "done" and closes the screen.
     */
    public void finishWithDone() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "done");
        setResult(801, intent);
        finish();
    }

    /**
     * Requests 555 and 426 go to the base class with isPositive forced to true, so its handling
     * runs whichever button was pressed. Request 200, used for a successful swap, finishes with
     * "done". Any other code, such as 422 from a rejected entry, is ignored, which leaves the user
     * on this screen to correct the code.
     */
    @Override
    public void handleDialogResult(boolean isPositive, int request) {
        if (request == 555 || request == 426) {
            super.handleDialogResult(true, request);
        }

        if (request == 200) {
            finishWithDone();
        }
    }


    @Override
    protected void onActivityResult(int RC, int RQC, Intent I) {
        super.onActivityResult(RC, RQC, I);

        if (RC == 999) {
            switch (I.getStringExtra("MESSAGE")) {
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(801, intent);
                    finish();
                }
                break;
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "quit");
                    setResult(801, intent);
                    finish();
                }
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(801, intent);
        finish();
        return;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otpscreen_login);

        setupToolbar();

        bindViews();

        // Two-factor mode hides the resend link, but the countdown below still runs and keeps
        // updating the hidden view.
        if (requestType != null && !requestType.toLowerCase().contains("otp")) {
            resendLink.setVisibility(View.GONE);
        } else {
            resendLink.setVisibility(View.VISIBLE);
        }


        com.google.gson.Gson parser = new com.google.gson.Gson();

        String response = null;

        try {
            // The stored profile string is parsed into a JSONObject and written back out. A value
            // that is not valid JSON leaves response null; Gson then returns null for it, and
            // userResponse stays null.
            response = new JSONObject(prefs.getString("user_profile")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        userResponse = parser.fromJson(response, UserResponseModel.class);

        // Because the timer starts at once, the first resend is possible only after 90 seconds.
        startResendTimer();

        apiService = ApiClient.create(getApplicationContext(), ApiService.class);

        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (digitOne.getText() != null && advancedFromOne == false &&
                        digitOne.getText().toString().trim().length() == 1) {

                    digitTwo.requestFocus();
                    advancedFromOne = true;
                    if (digitTwo.getText() != null) {
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }

                }
                if (digitOne.getText() != null && advancedFromOne == true &&
                        digitOne.getText().toString().trim().length() == 0) {

                    digitOne.requestFocus();
                    advancedFromOne = false;
                    if (digitOne.getText() != null) {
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

                if (advancedFromTwo == false && digitTwo.getText() != null &&
                        digitTwo.getText().toString().trim().length() == 1) {

                    digitThree.requestFocus();
                    advancedFromTwo = true;
                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
                if (advancedFromTwo == true &&
                        digitTwo.getText().toString().trim().length() == 0) {

                    digitOne.requestFocus();
                    advancedFromTwo = false;
                    if (digitOne.getText() != null) {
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

                if (digitThree.getText() != null && advancedFromThree == false &&
                        digitThree.getText().toString().trim().length() == 1) {

                    digitFour.requestFocus();
                    advancedFromThree = true;
                    if (digitFour.getText() != null) {
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }
                if (advancedFromThree == true &&
                        digitThree.getText().toString().trim().length() == 0) {

                    digitTwo.requestFocus();
                    advancedFromThree = false;
                    if (digitTwo.getText() != null) {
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

                if (digitFour.getText() != null && advancedFromFour == false &&
                        digitFour.getText().toString().trim().length() == 1) {

                    digitFive.requestFocus();
                    advancedFromFour = true;
                    if (digitFive.getText() != null) {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }
                if (advancedFromFour == true &&
                        digitFour.getText().toString().trim().length() == 0) {

                    digitThree.requestFocus();
                    advancedFromFour = false;
                    if (digitThree.getText() != null) {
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

                if (digitFive.getText() != null && advancedFromFive == false &&
                        digitFive.getText().toString().trim().length() == 1) {

                    digitSix.requestFocus();
                    advancedFromFive = true;
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
                if (advancedFromFive == true &&
                        digitFive.getText().toString().trim().length() == 0) {

                    digitFour.requestFocus();
                    advancedFromFive = false;
                    if (digitFour.getText() != null) {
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

                if (digitSix.getText() != null && advancedFromSix == false &&
                        digitSix.getText().toString().trim().length() == 1) {

                    hideKeyboard();
                    digitSix.setSelection(digitSix.getText().toString().trim().length());
                    advancedFromSix = true;

                    if (digitOne.getText() == null ||
                            digitTwo.getText() == null ||
                            digitThree.getText() == null ||
                            digitFour.getText() == null ||
                            digitFive.getText() == null ||
                            digitSix.getText() == null)
                        return;

                    String otp = digitOne.getText().toString().trim() +
                            digitTwo.getText().toString().trim() +
                            digitThree.getText().toString().trim() +
                            digitFour.getText().toString().trim() +
                            digitFive.getText().toString().trim() +
                            digitSix.getText().toString().trim();

                    // Submit automatically once all six digits are entered
                    if (otp.trim().length() == 6) {
                        submitOtp();
                    }
                }
                // Clearing box six resets its flag, so typing a new last digit submits again.
                if (advancedFromSix == true &&
                        digitSix.getText().toString().trim().length() == 0) {

                    digitFive.requestFocus();
                    advancedFromSix = false;
                    if (digitFive.getText() != null) {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }


            }
        });

        // Key listeners on boxes two to six handle Delete on an already empty box, which changes
        // no text and so never reaches the watchers. Box one has none because there is no earlier
        // box to return to.
        digitTwo.setOnKeyListener((view, keyCode, event) -> moveBackFromTwo(view, keyCode, event));
        digitThree.setOnKeyListener((view, keyCode, event) -> moveBackFromThree(view, keyCode, event));
        digitFour.setOnKeyListener((view, keyCode, event) -> moveBackFromFour(view, keyCode, event));
        digitFive.setOnKeyListener((view, keyCode, event) -> moveBackFromFive(view, keyCode, event));
        digitSix.setOnKeyListener((view, keyCode, event) -> moveBackFromSix(view, keyCode, event));

        // Clip text that is not all digits, or digits of any length other than six, leaves the
        // boxes untouched. Under Java 8 split rules, an empty pattern gives one string per
        // character, so "482913" puts 4 in box one through 3 in box six. Each setText fires that
        // box's watcher in turn, and box six's watcher then submits the full code.
        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboard);

                if (!pasteData.matches("[0-9]+")) return;

                if (pasteData.length() == 6) {
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText(pasteData.split("")[2]);
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }

            }
        });

        // The same paste handling is attached to every box, so a six-digit code can be pasted into
        // whichever box has focus.
        digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboard);

                if (!pasteData.matches("[0-9]+")) return;

                if (pasteData.length() == 6) {
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText(pasteData.split("")[2]);
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }

            }
        });

        digitThree.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboard);

                if (!pasteData.matches("[0-9]+")) return;

                if (pasteData.length() == 6) {
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText(pasteData.split("")[2]);
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }

            }
        });

        digitFour.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboard);

                if (!pasteData.matches("[0-9]+")) return;

                if (pasteData.length() == 6) {
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText(pasteData.split("")[2]);
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }

            }
        });

        digitFive.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboard);

                if (!pasteData.matches("[0-9]+")) return;

                if (pasteData.length() == 6) {
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText(pasteData.split("")[2]);
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }

            }
        });

        digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboard);

                if (!pasteData.matches("[0-9]+")) return;

                if (pasteData.length() == 6) {
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText(pasteData.split("")[2]);
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }

            }
        });

        // Both click handlers go through the helper methods above. The resend handler ignores taps
        // while the countdown text is showing.
        resendLink.setOnClickListener(v -> onResendClicked(v));
        submitButton.setOnClickListener(v -> onSubmitClicked(v));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button ends the screen the same way back does: result 801 with an empty
        // MESSAGE.
        switch (item.getItemId()) {
            case android.R.id.home: {
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(801, intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
