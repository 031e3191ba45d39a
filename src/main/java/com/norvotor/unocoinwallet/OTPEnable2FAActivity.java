/*
 * Collects a six-digit one-time code for turning on two-factor authentication and sends it, with
 * the SECRET extra from the launch intent, to verifyOtp. The outcome goes back to the caller as
 * result code 101. Six single-digit boxes share fill flags and text watchers: focus moves forward
 * as digits arrive and back as boxes are cleared, and key listeners handle backspace on a box that
 * is already empty. A code can be typed, pasted as six digits into any box, or delivered by a
 * local broadcast with a CODE extra; filling the sixth box submits on its own once the six boxes
 * together hold six characters. A 90-second countdown shown in the resend link controls when a new
 * code can be requested, and handleDialogResult finishes on success or clears the boxes on error.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CutCopyPasteEditText;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to take the OTP for 2FA setting
 */

public class OTPEnable2FAActivity extends BundleActivity {

    static {
        // Runs once when the class is loaded and turns on AppCompat's process-wide option for
        // loading vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    ImageView phoneIcon;
    Drawable backIcon;
    TextViewWithDinFont toolbarTitle, messageText, otpLink;
    Toolbar toolbar;
    /**
     * One flag per box, true once that box's watcher has seen it holding a digit. Each watcher
     * acts only when its box changes state, from empty to one digit or back to empty, so focus
     * jumps once per fill or clear rather than on every text change.
     */
    boolean digitOneFilled = false, digitTwoFilled = false, digitThreeFilled = false, digitFourFilled = false, digitFiveFilled = false, digitSixFilled = false;
    CutCopyPasteEditText digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;
    /**
     * Set in bindViews and read by every paste listener to fetch the clipboard text.
     */
    private ClipboardManager clipboardManager;
    ButtonWithDinFont submitButton;
    /**
     * Holds the RQD extra, read in setupToolbar.
     */
    String requestData;
    /**
     * Built in onCreate and used by requestOtp; submitOtp builds its own instance instead of using
     * this field.
     */
    private ApiService apiService;
    /**
     * The countdown that writes the resend link text. Each startResendTimer call replaces it, and
     * onDestroy cancels the current one.
     */
    CountDownTimer timer;
    LinearLayout pageLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and bindViews look up their views.
        setContentView(R.layout.activity_otpscreen_login);
        setupToolbar();
        bindViews();

        // otpLink shows the countdown and, after it ends, the resend link.
        otpLink.setVisibility(View.VISIBLE);
        apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        // Started only after bindViews, so otpLink exists when the countdown writes the remaining
        // time into it.
        startResendTimer();

        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitOne.getText() != null) {
                    // The first digit typed here moves focus to the second box and sets the flag.
                    // If this box is cleared, focus stays here because there is no earlier box.
                    if (!digitOneFilled && digitOne.getText().toString().trim().length() == 1) {
                        digitTwo.requestFocus();
                        digitOneFilled = true;
                        if (digitTwo.getText() != null) {
                            // Puts the cursor at the end of whatever the next box already holds.
                            digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                        }
                    }
                    if (digitOneFilled && digitOne.getText().toString().trim().length() == 0) {
                        digitOne.requestFocus();
                        digitOneFilled = false;
                        if (digitOne.getText() != null) {
                            digitOne.setSelection(digitOne.getText().toString().trim().length());
                        }
                    }
                }

            }
        });

        digitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The null check sits inside this condition, so a null text skips only the forward
                // move.
                if (!digitTwoFilled && digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 1) {
                    digitThree.requestFocus();
                    digitTwoFilled = true;
                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
                // Clearing this box sends focus back to the first box and resets the flag, so the
                // next digit typed here moves focus forward again.
                if (digitTwoFilled && digitTwo.getText().toString().trim().length() == 0) {
                    digitOne.requestFocus();
                    digitTwoFilled = false;
                    if (digitOne.getText() != null) {
                        digitOne.setSelection(digitOne.getText().toString().trim().length());
                    }
                }
            }
        });

        digitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitThree.getText() != null) {
                    // The third, fourth and fifth watchers repeat the same pattern one position
                    // along: forward on the first digit, back one box on clearing.
                    if (!digitThreeFilled && digitThree.getText().toString().trim().length() == 1) {
                        digitFour.requestFocus();
                        digitThreeFilled = true;
                        if (digitFour.getText() != null) {
                            digitFour.setSelection(digitFour.getText().toString().trim().length());
                        }
                    }
                }
                // Clearing the third box returns focus to the second.
                if (digitThreeFilled && digitThree.getText().toString().trim().length() == 0) {
                    digitTwo.requestFocus();
                    digitThreeFilled = false;
                    if (digitTwo.getText() != null) {
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }
                }
            }
        });

        digitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitFour.getText() != null) {
                    // Example: typing 4 into the empty fourth box makes the trimmed length 1 while
                    // digitFourFilled is false. Focus then goes to box five and the flag becomes
                    // true, so later edits that still leave one digit cause no further move.
                    if (!digitFourFilled && digitFour.getText().toString().trim().length() == 1) {
                        digitFive.requestFocus();
                        digitFourFilled = true;
                        if (digitFive.getText() != null) {
                            digitFive.setSelection(digitFive.getText().toString().trim().length());
                        }
                    }
                }
                if (digitFourFilled && digitFour.getText().toString().trim().length() == 0) {
                    digitThree.requestFocus();
                    digitFourFilled = false;
                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
            }
        });

        digitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitFive.getText() != null) {
                    // The fifth box hands focus to the sixth, the last box with a neighbour after
                    // it.
                    if (!digitFiveFilled && digitFive.getText().toString().trim().length() == 1) {
                        digitSix.requestFocus();
                        digitFiveFilled = true;
                        if (digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }
                    }
                }
                if (digitFiveFilled && digitFive.getText().toString().trim().length() == 0) {
                    digitFour.requestFocus();
                    digitFiveFilled = false;
                    if (digitFour.getText() != null) {
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }
            }
        });

        digitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitSix.getText() != null) {
                    if (!digitSixFilled && digitSix.getText().toString().trim().length() == 1) {
                        // The sixth box has no box after it, so the keyboard is hidden instead of
                        // moving focus.
                        hideKeyboard();
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                        digitSixFilled = true;

                        // all six digits entered: submit automatically
                        if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null && digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null) {
                           // Joins the trimmed box texts. With one digit in each box, such as 1 2
                           // 3 4 5 6, this gives 123456, whose length of 6 triggers submitOtp; any
                           // empty box makes the string shorter and nothing is sent from here.
                           String editableText = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
                            if (editableText.trim().length() == 6) {
                                submitOtp();
                            }
                        }
                    }
                }
                // Clearing the last box returns focus to the fifth and resets the flag, so a new
                // last digit can submit again.
                if (digitSixFilled && digitSix.getText().toString().trim().length() == 0) {
                    digitFive.requestFocus();
                    digitSixFilled = false;
                    if (digitFive.getText() != null) {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }
            }
        });

        // Backspace on a box that is already empty changes no text, so no watcher fires. These key
        // listeners step focus back in that case; the first box needs none.
        digitTwo.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitTwo(v, keyCode, event));

        digitThree.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitThree(v, keyCode, event));

        digitFour.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitFour(v, keyCode, event));

        digitFive.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitFive(v, keyCode, event));

        digitSix.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitSix(v, keyCode, event));

        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                // Reads the current clipboard text through UiUtils.clipText.
                String data = UiUtils.INSTANCE.clipText(clipboardManager);
                // Only text of exactly six ASCII digits is accepted. Anything else, such as 12 345
                // or a five-digit code, leaves the boxes untouched.
                if (data.matches("[0-9]+") && data.length() == 6) {
                    //the string contains only digits, and is exactly 6 characters long
                    digitOne.setText("" + data.split("")[0]);
                    // Each setText fires that box's watcher. When the boxes start empty, focus
                    // walks from box to box and the sixth watcher ends in submitOtp, just as with
                    // typing.
                    digitTwo.setText("" + data.split("")[1]);
                    digitThree.setText("" + data.split("")[2]);
                    digitFour.setText("" + data.split("")[3]);
                    digitFive.setText("" + data.split("")[4]);
                    digitSix.setText("" + data.split("")[5]);
                    if (digitSix.getText() != null) {
                        // Leaves the cursor after the last pasted digit.
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // Same handling as the first box's paste listener, so a full code can be pasted into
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
                String data = UiUtils.INSTANCE.clipText(clipboardManager);
                if (data.matches("[0-9]+") && data.length() == 6) {
                    //the string contains only digits, and is exactly 6 characters long
                    digitOne.setText("" + data.split("")[0]);
                    digitTwo.setText("" + data.split("")[1]);
                    digitThree.setText("" + data.split("")[2]);
                    digitFour.setText("" + data.split("")[3]);
                    digitFive.setText("" + data.split("")[4]);
                    digitSix.setText("" + data.split("")[5]);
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
                String data = UiUtils.INSTANCE.clipText(clipboardManager);
                if (data.matches("[0-9]+") && data.length() == 6) {
                    //the string contains only digits, and is exactly 6 characters long
                    digitOne.setText("" + data.split("")[0]);
                    digitTwo.setText("" + data.split("")[1]);
                    digitThree.setText("" + data.split("")[2]);
                    digitFour.setText("" + data.split("")[3]);
                    digitFive.setText("" + data.split("")[4]);
                    digitSix.setText("" + data.split("")[5]);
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
                String data = UiUtils.INSTANCE.clipText(clipboardManager);
                if (data.matches("[0-9]+") && data.length() == 6) {
                    //the string contains only digits, and is exactly 6 characters long
                    digitOne.setText("" + data.split("")[0]);
                    digitTwo.setText("" + data.split("")[1]);
                    digitThree.setText("" + data.split("")[2]);
                    digitFour.setText("" + data.split("")[3]);
                    digitFive.setText("" + data.split("")[4]);
                    digitSix.setText("" + data.split("")[5]);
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
                String data = UiUtils.INSTANCE.clipText(clipboardManager);
                if (data.matches("[0-9]+") && data.length() == 6) {
                    //the string contains only digits, and is exactly 6 characters long
                    digitOne.setText("" + data.split("")[0]);
                    digitTwo.setText("" + data.split("")[1]);
                    digitThree.setText("" + data.split("")[2]);
                    digitFour.setText("" + data.split("")[3]);
                    digitFive.setText("" + data.split("")[4]);
                    digitSix.setText("" + data.split("")[5]);
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // The last box accepts a full paste as well and spreads it across all six boxes.
        digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                String data = UiUtils.INSTANCE.clipText(clipboardManager);
                if (data.matches("[0-9]+") && data.length() == 6) {
                    //the string contains only digits, and is exactly 6 characters long
                    digitOne.setText("" + data.split("")[0]);
                    digitTwo.setText("" + data.split("")[1]);
                    digitThree.setText("" + data.split("")[2]);
                    digitFour.setText("" + data.split("")[3]);
                    digitFive.setText("" + data.split("")[4]);
                    digitSix.setText("" + data.split("")[5]);
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        otpLink.setOnClickListener(v -> onResendClicked(v));
        submitButton.setOnClickListener(v -> onSubmitClicked(v));


    }


    /**
     * Returns false so the key event is not consumed and the box still handles the key itself;
     * this only adds the focus move. The check runs before the box processes the key, so it
     * applies only when the box was already empty.
     */
    private boolean onBackspaceDigitTwo(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DEL) && digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 0) {
            digitOne.requestFocus();
            if (digitOne.getText() != null) {
                digitOne.setSelection(digitOne.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * The same pattern one box later: backspace in an empty third box sends focus to the second.
     */
    private boolean onBackspaceDigitThree(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DEL) && digitThree.getText() != null && digitThree.getText().toString().trim().length() == 0) {
            digitTwo.requestFocus();
            if (digitTwo.getText() != null) {
                digitTwo.setSelection(digitTwo.getText().toString().length());
            }
        }
        return false;
    }

    private boolean onBackspaceDigitFour(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DEL) && digitFour.getText() != null && digitFour.getText().toString().trim().length() == 0) {
            digitThree.requestFocus();
            if (digitThree.getText() != null) {
                digitThree.setSelection(digitThree.getText().toString().length());
            }
        }
        return false;
    }

    private boolean onBackspaceDigitFive(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DEL) && digitFive.getText() != null && digitFive.getText().toString().trim().length() == 0) {
            digitFour.requestFocus();
            if (digitFour.getText() != null) {
                digitFour.setSelection(digitFour.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Backspace in an empty sixth box moves focus to the fifth with the cursor after its digit.
     */
    private boolean onBackspaceDigitSix(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DEL) && digitSix.getText() != null && digitSix.getText().toString().trim().length() == 0) {
            digitFive.requestFocus();
            if (digitFive.getText() != null) {
                digitFive.setSelection(digitFive.getText().toString().length());
            }
        }
        return false;
    }


    /**
     * Html.fromHtml drops the font and underline tags, so after the countdown the link's plain
     * text equals the resend string, a space and the click-here string. While counting down, the
     * text reads as the time-remaining label followed by something like 01:15, so clicks do
     * nothing.
     */
    private void onResendClicked(View view) {
        // only active once the countdown has finished and the resend text is shown
        if (otpLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP) + " " + getResources().getString(R.string.staticClickHere))) {
            requestOtp();
        }
    }

    private void onSubmitClicked(View view) {
        submitOtp();
    }

    /**
     * Asks the server for a new code with type 5. Touches on the window are blocked and the loader
     * shows until a callback arrives, and both callbacks undo these first.
     */
    private void requestOtp() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        // The stored OAuth token is sent as a Bearer authorization value.
        String token = "Bearer " + prefs.getString("authorized_oauth_token");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "5");
        apiService.sendOtp(token, map).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When handleErrorCode returns false for this status, the callback stops here and
                // shows no message of its own.
                boolean tokenExpired = handleErrorCode(response.code());
                if (!tokenExpired) {
                    return;
                }
                String message = "";
                // On 200 or 201 the countdown restarts, so the resend link is held back for
                // another 90 seconds.
                if (response.code() == 200 || response.code() == 201) {
                    startResendTimer();
                    message = getResources().getString(R.string.staticNewOTPRequested);
                } else {
                    message = getResources().getString(R.string.server_error);
                }
                Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                // A network or conversion failure only reports a server error; the countdown is
                // not restarted.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only an entirely empty code is rejected here, with a dialog carrying code 422, which
     * handleDialogResult treats as an error. A code with some boxes empty is still sent as the
     * shorter string.
     */
    private void submitOtp() {
        if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null && digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null) {
            final String otp = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
            if (otp.trim().length() == 0) {
                DialogUtils.showMessage(getResources().getString(R.string.staticOTP_error), OTPEnable2FAActivity.this, 422);
                return;
            }
            // The loader and the touch block stay in place until one of the verifyOtp callbacks
            // clears them.
            loader.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Builds its own ApiService with the activity context rather than reusing the field.
            ApiService apiService = ApiClient.create(OTPEnable2FAActivity.this, ApiService.class);
            String token = "Bearer " + prefs.getString("authorized_oauth_token");
            HashMap<String, String> map = new HashMap<>();
            map.put("otp", otp);
            // The code is sent together with the SECRET extra the caller put in the launch intent.
            map.put("secret", getIntent().getStringExtra("SECRET"));
            apiService.verifyOtp(token, map).enqueue(new Callback<GenericResponseModel>() {
                @Override
                public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // As in requestOtp, a false result from handleErrorCode ends the callback with
                    // no further message.
                    boolean tokenExpired = handleErrorCode(response.code());
                    if (!tokenExpired)
                        return;
                    // The success dialog is given code 200, which handleDialogResult maps to
                    // finishWithSuccess.
                    if ((response.code() == 200 || response.code() == 201)) {
                        String message = response.body().getMessage();
                        DialogUtils.showMessage(message, OTPEnable2FAActivity.this, 200);
                    } else {
                        try {
                            String message = "";
                            int statusCode = response.code();
                            // For 422 the body is expected as error.errors, a map from field name
                            // to an array of messages. Example:
                            // {"error":{"errors":{"otp":["Invalid code"]}}} gives the first name
                            // otp and the message Invalid code.
                            if (statusCode == 422) {
                                // validation error: show the first message of the first field
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                JSONArray names = jObjError.getJSONObject("error").getJSONObject("errors").names();
                                message = jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString();
                                DialogUtils.showMessage(message, OTPEnable2FAActivity.this, response.code());
                            } else {
                                // Other failure statuses read a single error.message string. The
                                // status is passed on, so handleDialogResult clears the boxes for
                                // any code above 201.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                message = jObjError.getJSONObject("error").getString("message");
                                DialogUtils.showMessage(message, OTPEnable2FAActivity.this, response.code());
                            }
                        } catch (Exception e) {
                            // Any failure reading or parsing the error body, including a missing
                            // key, falls back to a generic snackbar, and the boxes keep their
                            // digits.
                            Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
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
    }



    /**
     * Reads the RQD extra and installs the toolbar as the action bar with an up arrow. The bar's
     * own title is emptied because the screen title goes in toolbar_title instead.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        requestData = getIntent().getStringExtra("RQD");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.otpLBL));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");


        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the standard back arrow with colorAccent before it is set as the up indicator.
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    /**
     * Hides the soft keyboard for whichever view has focus. With no focused view it does nothing,
     * and any exception from the input service is printed and swallowed.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Sets goingToOtherActivity before leaving, as each finish path in this activity does, and
     * returns result 101 with MESSAGE done.
     */
    public void finishWithSuccess() {
        prefs.putString("goingToOtherActivity", "true");
        Intent data = new Intent();
        data.putExtra("MESSAGE", "done");
        setResult(101, data);
        finish();

    }


    /**
     * Codes 555 and 426 go to the base class with the positive action forced to true, and 200
     * finishes with success. Any other code above 201, such as 422 or 500, clears all boxes; other
     * codes do nothing here.
     */
    @Override
    public void handleDialogResult(boolean positiveAction, int errorCode) {
        if (errorCode == 555 || errorCode == 426) {
            super.handleDialogResult(true, errorCode);
        } else if (errorCode == 200) {
            finishWithSuccess();
        } else if (errorCode > 201) {
            digitOne.setText("");
            digitTwo.setText("");
            digitThree.setText("");
            digitFour.setText("");
            digitFive.setText("");
            digitSix.setText("");
            // Clearing fires the watchers, which move focus backward (clearing box six leaves it
            // on box five) and reset the fill flags. Focus is therefore put back on the first box
            // last.
            digitOne.requestFocus();

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent logoutData = new Intent();
                    logoutData.putExtra("MESSAGE", "logout");
                    setResult(101, logoutData);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent quitData = new Intent();
                    quitData.putExtra("MESSAGE", "quit");
                    setResult(101, quitData);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns result 101 with an empty MESSAGE, which differs from done, logout and quit.
        prefs.putString("goingToOtherActivity", "true");
        Intent data = new Intent();
        data.putExtra("MESSAGE", "");
        setResult(101, data);
        finish();
    }

    private void startResendTimer() {
        // Counts 90 seconds in one-second ticks. Example: at 75000 ms left, minutes are 1 minus 0
        // hours times 60, which is 1, and seconds are 75 minus 60, which is 15, so the link reads
        // the time-remaining label followed by 01:15.
        timer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeText = String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                timeText = getResources().getString(R.string.staticTimeRemaining) + " : " + timeText;
                otpLink.setText(timeText);

            }

            @Override
            public void onFinish() {
                // When the countdown ends the link returns to the underlined resend text, which is
                // what onResendClicked waits for.
                String resendText = getResources().getString(R.string.staticResendOTP) + " " + "<font color='#0000EE'><u>" + getResources().getString(R.string.staticClickHere) + "</u></font>";
                otpLink.setText(Html.fromHtml(resendText));
            }
        }.start();
    }

    /**
     * Looks up every view this activity uses, so it must run after setContentView and before any
     * listener is attached.
     */
    private void bindViews(){
        pageLayout = findViewById(R.id.otpPageLyt);
        digitOne = (CutCopyPasteEditText) findViewById(R.id.digitOne);
        digitTwo = (CutCopyPasteEditText) findViewById(R.id.digitTwo);
        digitThree = (CutCopyPasteEditText) findViewById(R.id.digitThree);
        digitFour = (CutCopyPasteEditText) findViewById(R.id.digitFour);
        digitFive = (CutCopyPasteEditText) findViewById(R.id.digitFive);
        digitSix = (CutCopyPasteEditText) findViewById(R.id.digitSix);
        otpLink = findViewById(R.id.otpLink);
        // Starts with the resend text; the countdown started in onCreate then replaces it with the
        // remaining time.
        String resendText = getResources().getString(R.string.staticResendOTP) + " " + "<font color='#0000EE'><u>" + getResources().getString(R.string.staticClickHere) + "</u></font>";
        otpLink.setText(Html.fromHtml(resendText));
        messageText = findViewById(R.id.contentOTPSMS);
        submitButton = findViewById(R.id.btnSubmitOTP);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        messageText.setText(getResources().getString(R.string.staticOTPMsg));
        phoneIcon = findViewById(R.id.phoneIconOTPS);
        phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
    }

    /**
     * Receives codes broadcast locally under the OTP_LISTENER action and spreads them across the
     * boxes the way a paste does. Each setText fires the watchers, which move focus and can submit
     * automatically.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CODE")) {
                String code = intent.getStringExtra("CODE");
                digitOne.setText("" + code.split("")[0]);
                digitTwo.setText("" + code.split("")[1]);
                digitThree.setText("" + code.split("")[2]);
                digitFour.setText("" + code.split("")[3]);
                digitFive.setText("" + code.split("")[4]);
                digitSix.setText("" + code.split("")[5]);
                if (digitSix.getText() != null) {
                    digitSix.setSelection(digitSix.getText().toString().trim().length());
                }
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcast codes are delivered only while
        // this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, new IntentFilter("OTP_LISTENER"));
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no tick or finish callback writes to otpLink after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar up arrow leaves the same way as back, with result 101 and an empty
            // MESSAGE, and reports the item as handled.
            case android.R.id.home:
                prefs.putString("goingToOtherActivity", "true");
                Intent data = new Intent();
                data.putExtra("MESSAGE", "");
                setResult(101, data);
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
