/*
 * Shows a six-box code screen that confirms a fiat withdrawal. The user types or pastes a code,
 * which is posted together with withdrawal details taken from the launching Intent, and the
 * outcome goes back to the caller through setResult(101, ...). onCreate reads the Intent, binds
 * views, starts a 90-second countdown that gates the resend link, and wires text watchers, paste
 * listeners and delete-key listeners that move focus between the boxes. Server replies are shown
 * through DialogUtils dialogs whose codes return in handleDialogResult, which finishes the screen,
 * clears the boxes or passes the code to the base class. The base class supplies prefs, loader and
 * handleErrorCode.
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
import com.norvotor.unocoinwallet.util.DialogUtils;
import com.norvotor.unocoinwallet.util.RatingHelper;
import com.norvotor.unocoinwallet.util.RatingPrefs;

import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every exit path writes "goingToOtherActivity" = "true" to prefs and returns result code 101 with
 * a MESSAGE extra of "proceed", "logout", "quit" or an empty string.
 */
public class OTPWithdrawINRActivity extends BundleActivity {
    static {
        // Lets vector drawables referenced from resources, such as the SMS and authenticator icons
        // set in bindViews, be inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Toolbar toolbar;
    Drawable backIcon;
    ImageView phoneIcon;
    LinearLayout otpLayout;
    ButtonWithDinFont submitButton;
    private ClipboardManager clipboardManager;
    CountDownTimer countDownTimer;
    /**
     * message comes from the "Message" extra. When it is null or contains "otp" in any case, the
     * screen uses SMS-code wording; otherwise it uses two-factor wording. fiat is sent as
     * payment_coin.
     */
    String source, message, fiat;
    SimpleDateFormat dateFormat;
    RatingHelper ratingHelper;
    RatingPrefs ratingPrefs;
    private ApiService apiService;
    TextViewWithDinFont toolbarTitle, resendLink, contentText;
    CutCopyPasteEditText digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;

    /**
     * Each flag records whether its box has already handed focus to the next box. The flag stops a
     * box from jumping forward again, and allows focus to move back once the box is emptied.
     */
    boolean digit1Advanced = false;
    boolean digit2Advanced = false;
    boolean digit3Advanced = false;
    boolean digit4Advanced = false;
    boolean digit5Advanced = false;
    boolean digit6Advanced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupToolbar must run before bindViews and before the resend-link check below, because
        // it is the step that fills message, and both of those read it.
        setContentView(R.layout.activity_otpscreen_login);
        fiat = getIntent().getStringExtra("FIAT");
        setupToolbar();
        bindViews();

        ratingPrefs = new RatingPrefs();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        ratingHelper = new RatingHelper(OTPWithdrawINRActivity.this);

        //hide resend OTP link for 2fa screen
        if (message == null || message.toLowerCase().contains("otp"))
            resendLink.setVisibility(View.VISIBLE);
        else
            resendLink.setVisibility(View.GONE);

        //Start timer before allowing the user to resend OTP
        startTimer();

        // This client is used only by resendOtp. submitOtp builds its own local client.
        apiService = ApiClient.create(getApplicationContext(), ApiService.class);

        final TextWatcher digit1TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Typing one character moves focus to digitTwo and sets the flag. Clearing the box
            // afterwards keeps focus on digitOne, because there is no earlier box, and resets the
            // flag so the next character advances again.
            @Override
            public void afterTextChanged(Editable s) {
                //Move focus to next
                if (digitOne.getText() != null
                        && !digit1Advanced && digitOne.getText().toString().trim().length() == 1) {
                    digitTwo.requestFocus();
                    digit1Advanced = true;
                    if (digitTwo.getText() != null) {
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }
                }
                //Return focus if string becomes zero
                if (digitOne.getText() != null
                        && digit1Advanced && digitOne.getText().toString().trim().length() == 0) {
                    digitOne.requestFocus();
                    digit1Advanced = false;
                    if (digitOne.getText() != null) {
                        digitOne.setSelection(digitOne.getText().toString().trim().length());
                    }
                }
            }
        };

        //first digit edittext control
        digitOne.addTextChangedListener(digit1TextWatcher);

        final TextWatcher digit2TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The same forward/backward pattern as box one, except that emptying this box sends
            // focus back to digitOne with the cursor at the end of its text.
            @Override
            public void afterTextChanged(Editable s) {
                //Move focus to next
                if (!digit2Advanced && digitTwo.getText() != null
                        && digitTwo.getText().toString().trim().length() == 1) {
                    digitThree.requestFocus();
                    digit2Advanced = true;
                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
                //Return focus if string becomes zero
                if (digit2Advanced && digitTwo.getText().toString().trim().length() == 0) {
                    digitOne.requestFocus();
                    digit2Advanced = false;
                    if (digitOne.getText() != null) {
                        digitOne.setSelection(digitOne.getText().toString().trim().length());
                    }
                }
            }
        };

        digitTwo.addTextChangedListener(digit2TextWatcher);

        final TextWatcher digit3TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Advances to digitFour on one character. When emptied after advancing, focus returns
            // to digitTwo.
            @Override
            public void afterTextChanged(Editable s) {
                //Move focus to next
                if (digitThree.getText() != null &&
                        !digit3Advanced && digitThree.getText().toString().trim().length() == 1) {
                    digitFour.requestFocus();
                    digit3Advanced = true;
                    if (digitFour.getText() != null) {
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }
                //Return focus if string becomes zero
                if (digit3Advanced && digitThree.getText().toString().trim().length() == 0) {
                    digitTwo.requestFocus();
                    digit3Advanced = false;
                    if (digitTwo.getText() != null) {
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }
                }
            }
        };
        digitThree.addTextChangedListener(digit3TextWatcher);

        final TextWatcher digit4TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Advances to digitFive on one character. When emptied after advancing, focus returns
            // to digitThree.
            @Override
            public void afterTextChanged(Editable s) {
                //Move focus to next
                if (digitFour.getText() != null &&
                        !digit4Advanced && digitFour.getText().toString().trim().length() == 1) {
                    digitFive.requestFocus();
                    digit4Advanced = true;
                    if (digitFive.getText() != null) {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }
                //Return focus if string becomes zero
                if (digit4Advanced && digitFour.getText().toString().trim().length() == 0) {
                    digitThree.requestFocus();
                    digit4Advanced = false;
                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
            }
        };
        digitFour.addTextChangedListener(digit4TextWatcher);

        final TextWatcher digit5TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Advances to digitSix on one character. When emptied after advancing, focus returns
            // to digitFour.
            @Override
            public void afterTextChanged(Editable s) {
                //Move focus to next
                if (digitFive.getText() != null &&
                        !digit5Advanced && digitFive.getText().toString().trim().length() == 1) {
                    digitSix.requestFocus();
                    digit5Advanced = true;
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
                //Return focus if string becomes zero
                if (digit5Advanced && digitFive.getText().toString().trim().length() == 0) {
                    digitFour.requestFocus();
                    digit5Advanced = false;
                    if (digitFour.getText() != null) {
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }
            }
        };
        digitFive.addTextChangedListener(digit5TextWatcher);

        final TextWatcher digit6TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The last box has no next box, so it hides the keyboard instead. It then submits
            // automatically, but only if all six trimmed boxes together hold exactly six
            // characters. For example, "1","2","","4","5","6" joins to five characters and waits
            // for the submit button.
            @Override
            public void afterTextChanged(Editable s) {
                //Move focus to next
                if (digitSix.getText() != null &&
                        !digit6Advanced && digitSix.getText().toString().trim().length() == 1) {
                    // The keyboard is hidden before the flag is set and before the completeness
                    // check, so it closes even when the code turns out to be incomplete.
                    hideKeyboard();
                    digitSix.setSelection(digitSix.getText().toString().trim().length());
                    digit6Advanced = true;
                    if (digitOne.getText() == null || digitTwo.getText() == null
                            || digitThree.getText() == null || digitFour.getText() == null
                            || digitFive.getText() == null || digitSix.getText() == null) {
                        return;
                    }
                    //Submit once all six digits are entered
                    if ((digitOne.getText().toString().trim() +
                            digitTwo.getText().toString().trim() +
                            digitThree.getText().toString().trim() +
                            digitFour.getText().toString().trim() +
                            digitFive.getText().toString().trim() +
                            digitSix.getText().toString().trim()).trim().length() == 6) {
                        submitOtp();
                    }
                }
                //Return focus if string becomes zero
                if (digit6Advanced && digitSix.getText().toString().trim().length() == 0) {
                    digitFive.requestFocus();
                    digit6Advanced = false;
                    if (digitFive.getText() != null) {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }
            }
        };
        digitSix.addTextChangedListener(digit6TextWatcher);


        // Each of the six boxes gets the same paste handler, so a full code can be pasted into
        // whichever box has focus. Cut and copy are left as no-ops.
        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                // The clipboard service was obtained in bindViews, which ran before these
                // listeners were attached.
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                // Only exactly six ASCII digits are accepted. For example, "123456" fills the
                // boxes, while "12345", "1234567" or "12 3456" are ignored. Setting each box in
                // order fires its watcher, so focus walks forward and the last watcher submits the
                // code.
                if (pasteData.matches("[0-9]+") && pasteData.length() == 6) {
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

            @Override
            public void onCut() {

            }
        });

        digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                // Same six-digit paste handling as for digitOne.
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pasteData.matches("[0-9]+") && pasteData.length() == 6) {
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

            @Override
            public void onCut() {

            }
        });

        digitThree.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                // Same six-digit paste handling as for digitOne.
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pasteData.matches("[0-9]+") && pasteData.length() == 6) {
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

            @Override
            public void onCut() {

            }
        });

        digitFour.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                // Same six-digit paste handling as for digitOne.
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pasteData.matches("[0-9]+") && pasteData.length() == 6) {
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

            @Override
            public void onCut() {

            }
        });

        digitFive.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                // Same six-digit paste handling as for digitOne.
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pasteData.matches("[0-9]+") && pasteData.length() == 6) {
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

            @Override
            public void onCut() {

            }
        });

        digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                // Same six-digit paste handling as for digitOne.
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pasteData.matches("[0-9]+") && pasteData.length() == 6) {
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

            @Override
            public void onCut() {

            }
        });


        // The first box gets no key listener, because there is no earlier box for a delete key to
        // move to.
        digitTwo.setOnKeyListener((view, i, keyEvent) -> onKeyDigit2(view, i, keyEvent));

        digitThree.setOnKeyListener((view, i, keyEvent) -> onKeyDigit3(view, i, keyEvent));

        digitFour.setOnKeyListener((view, i, keyEvent) -> onKeyDigit4(view, i, keyEvent));

        digitFive.setOnKeyListener((view, i, keyEvent) -> onKeyDigit5(view, i, keyEvent));

        digitSix.setOnKeyListener((view, i, keyEvent) -> onKeyDigit6(view, i, keyEvent));

        //Resend link click
        resendLink.setOnClickListener(view -> onResendClick(view));

        submitButton.setOnClickListener(view -> onSubmitClick(view));
    }

    /**
     * Handles delete pressed in an already empty box, where the text watcher sees no change. Focus
     * moves back to digitOne with the cursor at the end of its text. Returning false lets the key
     * event continue to the box's normal handling.
     */
    private boolean onKeyDigit2(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL) {
            if (digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 0) {
                digitOne.requestFocus();
                if (digitOne.getText() != null) {
                    digitOne.setSelection(digitOne.getText().toString().length());
                }
            }
        }
        return false;
    }

    /**
     * Delete in an empty digitThree moves focus back to digitTwo, and the event still passes
     * through.
     */
    private boolean onKeyDigit3(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL) {
            if (digitThree.getText() != null && digitThree.getText().toString().trim().length() == 0) {
                digitTwo.requestFocus();
                if (digitTwo.getText() != null) {
                    digitTwo.setSelection(digitTwo.getText().toString().length());
                }
            }
        }
        return false;
    }

    /**
     * Delete in an empty digitFour moves focus back to digitThree, and the event still passes
     * through.
     */
    private boolean onKeyDigit4(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL) {
            if (digitFour.getText() != null && digitFour.getText().toString().trim().length() == 0) {
                digitThree.requestFocus();
                if (digitThree.getText() != null) {
                    digitThree.setSelection(digitThree.getText().toString().length());
                }
            }
        }
        return false;
    }

    /**
     * Delete in an empty digitFive moves focus back to digitFour, and the event still passes
     * through.
     */
    private boolean onKeyDigit5(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL) {
            if (digitFive.getText() != null && digitFive.getText().toString().trim().length() == 0) {
                digitFour.requestFocus();
                if (digitFour.getText() != null) {
                    digitFour.setSelection(digitFour.getText().toString().length());
                }
            }
        }
        return false;
    }

    /**
     * Delete in an empty digitSix moves focus back to digitFive, and the event still passes
     * through.
     */
    private boolean onKeyDigit6(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL) {
            if (digitSix.getText() != null && digitSix.getText().toString().trim().length() == 0) {
                digitFive.requestFocus();
                if (digitFive.getText() != null) {
                    digitFive.setSelection(digitFive.getText().toString().length());
                }
            }
        }
        return false;
    }

    /**
     * While the countdown runs, the link shows "time remaining : mm:ss", so this comparison fails
     * and clicks are ignored. Only after onFinish has restored the resend text does the link's
     * plain text match the two strings joined by a space, and only then does a click request a new
     * code.
     */
    private void onResendClick(View view) {
        if (resendLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP) + " " + getResources().getString(R.string.staticClickHere))) {
            resendOtp();
        }
    }

    private void onSubmitClick(View view) {
        submitOtp();
    }

    private void resendOtp() {
        // Blocks touches on the window while the request is in flight. Both callbacks clear the
        // flag so the screen does not stay frozen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        Map<String, String> body = new HashMap<String, String>();
        body.put("type", "8");
        apiService.resendOtp("Bearer " + prefs.getString("authorized_oauth_token"), body)
                .enqueue(new retrofit2.Callback<GenericResponseModel>() {
                    @Override
                    public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                        loader.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // If the base class's handleErrorCode returns false, this callback stops
                        // without showing anything further.
                        if (!handleErrorCode(response.code())) {
                            return;
                        }

                        if (response.code() == 200 || response.code() == 201) {
                            // A 200 or 201 restarts the 90-second countdown, which hides the
                            // resend option again.
                            startTimer();
                            Snackbar.make(otpLayout, getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(otpLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable t) {
                        loader.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Snackbar.make(otpLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Builds the code by joining the six trimmed boxes. Only a completely empty code is rejected
     * locally; a partial code such as "123" is still sent to the server.
     */
    private void submitOtp() {
        if (digitOne.getText() != null && digitTwo.getText() != null
                && digitThree.getText() != null && digitFour.getText() != null
                && digitFive.getText() != null && digitSix.getText() != null) {
            String otp = digitOne.getText().toString().trim()
                    + digitTwo.getText().toString().trim()
                    + digitThree.getText().toString().trim()
                    + digitFour.getText().toString().trim()
                    + digitFive.getText().toString().trim()
                    + digitSix.getText().toString().trim();
            if (otp.trim().length() == 0) {
                // Code 422 on this local dialog makes handleDialogResult clear all boxes and
                // refocus digitOne. The error text matches the SMS or two-factor mode chosen by
                // message.
                if (message == null || message.toLowerCase().contains("otp"))
                    DialogUtils.showMessage(getResources().getString(R.string.staticOTP_error), this, 422);
                else
                    DialogUtils.showMessage(getResources().getString(R.string.static2FA_error), this, 422);
                return;
            }

            loader.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            final ApiService apiService = ApiClient.create(this, ApiService.class);
            Map<String, String> body = new HashMap<String, String>();
            body.put("otp", otp);
            // The amount, channel name and withdrawal type are passed through from the launching
            // Intent's "inr", "channel_name" and "withdraw_type" extras. payment_coin is the FIAT
            // extra.
            body.put("withdrawal_amount", getIntent().getStringExtra("inr"));
            body.put("payment_coin", fiat);
            body.put("channel_name", getIntent().getStringExtra("channel_name"));
            body.put("withdraw_type", getIntent().getStringExtra("withdraw_type"));
            apiService.verifyOtp("Bearer " + prefs.getString("authorized_oauth_token"), body).enqueue(new retrofit2.Callback<GenericResponseModel>() {
                @Override
                public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // A 503 skips handleErrorCode so that the error-body branch below can show its
                    // own maintenance dialog. Any other code for which handleErrorCode returns
                    // false ends the callback here.
                    if (response.code() != 503 && !handleErrorCode(response.code())) {
                        return;
                    }
                    if (response.code() == 200 || response.code() == 201) {
                        // The success dialog uses code 200, so closing it reaches
                        // handleDialogResult, which calls proceed and finishes with MESSAGE
                        // "proceed".
                        DialogUtils.showMessage(response.body().getMessage(), OTPWithdrawINRActivity.this, 200);
                    } else {
                        String message = "";
                        if (response.code() == 422) {
                            try {
                                //validation errors
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                // Shows the first message of the first field under error.errors.
                                // For example, {"error":{"errors":{"otp":["Invalid code"]}}}
                                // yields "Invalid code". A body of any other shape throws and
                                // falls back to the generic snackbar.
                                JSONArray arrayKey = jObjError.getJSONObject("error").getJSONObject("errors").names();
                                message = jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(arrayKey.getString(0)).get(0).toString();
                                DialogUtils.showMessage(message, OTPWithdrawINRActivity.this, response.code());
                            } catch (Exception e) {
                                Snackbar.make(otpLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            JSONObject jObjError = null;
                            try {
                                //error message from the response body
                                jObjError = new JSONObject(response.errorBody().string());
                                // The check is case-insensitive. An error.message containing
                                // "maintenance" shows the fixed maintenance text with code 503
                                // instead of the server's own text.
                                if (jObjError.getJSONObject("error").getString("message").toLowerCase().contains("maintenance")) {
                                    DialogUtils.showMessage(getResources().getString(R.string.maintainance_error), OTPWithdrawINRActivity.this, 503);
                                    return;
                                }
                                DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), OTPWithdrawINRActivity.this, response.code());
                            } catch (Exception e) {
                                try {
                                    //server error
                                    message = jObjError.getString("message");
                                    DialogUtils.showMessage(message, OTPWithdrawINRActivity.this, response.code());
                                } catch (Exception e1) {
                                    //response message is empty
                                    Snackbar.make(otpLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable t) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Snackbar.make(otpLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        //Setup toolbar
        message = getIntent().getStringExtra("Message");
        source = getIntent().getStringExtra("SRC");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        // The title uses the same rule as the rest of the screen: the code label when message is
        // null or mentions "otp", otherwise the two-factor label.
        toolbarTitle.setText(message == null || message.toLowerCase().contains("otp") ? getResources().getString(R.string.otpLBL) :
                getResources().getString(R.string.faLBL));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // The stock AppCompat back arrow is tinted with colorAccent through SRC_ATOP and set as
        // the up indicator. Pressing it is handled in onOptionsItemSelected.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Uses the currently focused view's window token. When no view has focus, there is nothing to
     * hide and the method does nothing.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void startTimer() {
        // Counts down 90 seconds with a one-second tick. Each new call replaces countDownTimer,
        // and onDestroy cancels only the latest timer.
        countDownTimer = new CountDownTimer(90000L, 1000) {

            public void onTick(long millisUntilFinished) {
                // Formats the remaining time as minutes within the hour and seconds within the
                // minute. For example, 75000 ms gives minutes 1 - 0 = 1 and seconds 75 - 60 = 15,
                // shown as "01:15".
                String timeLapsedText = getResources().getString(R.string.staticTimeRemaining) + " : " + String.format(Locale.ENGLISH, "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                resendLink.setText(timeLapsedText);
            }

            public void onFinish() {
                // Puts back the same resend text that bindViews set at start-up, which is what
                // makes onResendClick's comparison succeed again.
                resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0B0080'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));
            }
        };
        countDownTimer.start();
    }

    private void bindViews() {
        otpLayout = (LinearLayout) findViewById(R.id.otpPageLyt);
        digitOne = (CutCopyPasteEditText) findViewById(R.id.digitOne);
        digitTwo = (CutCopyPasteEditText) findViewById(R.id.digitTwo);
        digitThree = (CutCopyPasteEditText) findViewById(R.id.digitThree);
        digitFour = (CutCopyPasteEditText) findViewById(R.id.digitFour);
        digitFive = (CutCopyPasteEditText) findViewById(R.id.digitFive);
        digitSix = (CutCopyPasteEditText) findViewById(R.id.digitSix);
        resendLink = (TextViewWithDinFont) findViewById(R.id.otpLink);
        // The link starts in its resend form, but startTimer in onCreate immediately overwrites it
        // with the countdown.
        resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0B0080'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));
        contentText = findViewById(R.id.contentOTPSMS);
        submitButton = findViewById(R.id.btnSubmitOTP);
        phoneIcon = findViewById(R.id.phoneIconOTPS);

        // Must be set here, before onCreate attaches the paste listeners that read it.
        clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

        //Show msg for SMS/2FA
        if (message == null) {
            // A null message is treated like an SMS code. The withdrawal text is built from the
            // quantity string with quantity 1 and one argument, the stored fiat symbol followed by
            // the "inr" amount, and is followed by the SMS instructions.
            contentText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.withdraw_inr, 1, prefs.getString("fiat_unicode") + getIntent().getStringExtra("inr"))
                    + " " + getResources().getString(R.string.staticOTPMsg)));
            phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
        } else {
            // The check is case-insensitive. A message without "otp" switches the text to the
            // authenticator instructions and shows the authenticator icon.
            if (!message.toLowerCase().contains("otp")) {
                contentText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.withdraw_inr, 1, prefs.getString("fiat_unicode") + getIntent().getStringExtra("inr"))
                        + " " + getResources().getString(R.string.static2faMsg)));
                phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
            } else {
                contentText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.withdraw_inr, 1, prefs.getString("fiat_unicode") + getIntent().getStringExtra("inr"))
                        + " " + getResources().getString(R.string.staticOTPMsg)));
                phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
            }

        }
    }

    /**
     * Reports success to the caller and closes this screen. The pref write and the result code 101
     * follow the same pattern used by every other exit path.
     */
    public void proceed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intentData = new Intent();
        intentData.putExtra("MESSAGE", "proceed");
        setResult(101, intentData);
        finish();
    }

    /**
     * Runs when a dialog opened with a code is closed. Codes 555 and 426 go to the base class with
     * isPositive forced to true, and this method does nothing else for them. For example, 761 is
     * above 201, so it first clears the boxes and then proceeds; 795 clears them and then exits
     * with an empty MESSAGE; 403 proceeds without clearing, because the else-if is skipped.
     */
    @Override
    public void handleDialogResult(boolean isPositive, int code) {
        if (code == 555 || code == 426) {
            super.handleDialogResult(true, code);
            return;
        }

        // 200 is the success dialog from submitOtp. 403 also proceeds rather than letting the user
        // retry.
        if (code == 200 || code == 403) {
            proceed();
        } else if (code > 201) {
            //clear the entered Digits and start fresh
            digitOne.setText("");
            digitTwo.setText("");
            digitThree.setText("");
            digitFour.setText("");
            digitFive.setText("");
            digitSix.setText("");
            digitOne.requestFocus();
        }

        if (code == 761) {
            proceed();
        }

        if (code == 795) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intentBack = new Intent();
            intentBack.putExtra("MESSAGE", "");
            setResult(101, intentBack);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 999 is handled. Its "logout" or "quit" message is forwarded to this
        // screen's own caller under result 101, and any other message keeps the screen open.
        if (requestCode == 999) {
            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(101, intent);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent1 = new Intent();
                    intent1.putExtra("MESSAGE", "quit");
                    setResult(101, intent1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with an empty MESSAGE, which tells the caller the withdrawal was
        // not confirmed. The toolbar up button below does the same.
        prefs.putString("goingToOtherActivity", "true");
        Intent intentBack = new Intent();
        intentBack.putExtra("MESSAGE", "");
        setResult(101, intentBack);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intentBack = new Intent();
            intentBack.putExtra("MESSAGE", "");
            setResult(101, intentBack);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its onTick and onFinish stop updating resendLink after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
