/*
 * Collects a six-digit code that is typed or pasted into six single-character boxes, and posts it
 * with a client id to the Aadhaar OTP verification endpoint. Text watchers on the boxes move focus
 * forward as digits arrive and back as boxes are cleared. Filling the last box submits on its own
 * once all six characters are present. A 90-second countdown occupies the link under the boxes;
 * after it ends, tapping the link replays the original request to get a new code and client id.
 * The exits written here all set result code 199 with a MESSAGE extra that tells the caller how
 * the screen ended.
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

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CutCopyPasteEditText;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on prefs, loader and a base handleDialogResult that come from BundleActivity.
 */
public class AadhaarEKYCWithOTP extends BundleActivity
{
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    LinearLayout otpPageLayout;
    ButtonWithDinFont submitButton;
    TextViewWithDinFont contentOtpSms;
    TextViewWithDinFont otpLink;
    /**
     * One box per OTP digit, in order. submitOtp and the auto-submit path join them from digitOne
     * to digitSix, and every paste handler fills all six at once.
     */
    CutCopyPasteEditText digitOne, digitTwo,digitThree,digitFour,digitFive,digitSix;

    private ApiService apiService;
    /**
     * Sent as client_id alongside the OTP. It starts as the intent's client_id extra and is
     * overwritten when a resend reports a new one.
     */
    String clientId;

    /**
     * Holds the RQD extra. A null value, or any value containing otp in any case, selects the SMS
     * OTP texts; anything else selects the two-factor texts and icon.
     */
    String requestType;
    String source;

    /**
     * Read by every paste handler through UiUtils.INSTANCE.clipText.
     */
    private ClipboardManager clipboard;

    ImageView phoneIcon;

    /**
     * Per-box latch recording that the watcher has already moved focus forward for the current
     * digit. It makes the forward jump happen once per fill, and lets the backward jump run only
     * after a forward one. For example, typing 4 in box two sets twoAdvanced and focuses box
     * three; clearing box two later resets the flag and focuses box one.
     */
    boolean oneAdvanced = false;
    boolean twoAdvanced = false;
    boolean threeAdvanced = false;
    boolean fourAdvanced = false;
    boolean fiveAdvanced = false;
    boolean sixAdvanced = false;

    /**
     * Re-reads RQD itself, so the title does not depend on bindViews having run; with RQD missing,
     * the title falls back to the OTP label. The stock back arrow is tinted with the accent colour
     * through SRC_ATOP and installed as the home indicator.
     */
    @SuppressLint({"PrivateResource", "UseCompatLoadingForDrawables"})
    private void setupToolbar()
    {
        requestType = getIntent().getStringExtra("RQD");
        source = getIntent().getStringExtra("SRC");

        toolbar =  findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(requestType!=null ? (requestType.toLowerCase().contains("otp") ? getResources().getString(R.string.otpLBL):getResources().getString(R.string.faLBL)) : getResources().getString(R.string.otpLBL));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle("");
        }

        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen_login);

        // bindViews must come before startTimer, because the timer's ticks write into otpLink. It
        // must also come before the listeners below, which are attached to the views it looks up.
        bindViews();
        setupToolbar();
        startTimer();

        // Client used by submitOtp; resendOtp builds its own from the activity context.
        apiService = ApiClient.create(getApplicationContext(), ApiService.class);

        /*
            First-Second-Third-Four-Fifth-Sixth (6-textwatchers)
         */
        digitOne.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Both checks run on every edit of box one. The first jumps to box two when a
                // digit arrives; the second runs only after that jump, when the box is cleared.
                // Box one has no earlier box, so its backward branch keeps focus on itself and
                // only resets the latch.
                if (digitOne.getText() != null)
                {
                    if (!oneAdvanced)
                    {
                        // Trimmed length is used, so a lone space counts as empty and does not
                        // advance focus.
                        if (digitOne.getText().toString().trim().length() == 1)
                        {
                            digitTwo.requestFocus();

                            oneAdvanced = true;
                            if (digitTwo.getText() != null)
                            {
                                // The cursor goes to the end of the next box, so any digit already
                                // there sits before new input rather than after it.
                                digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                            }
                        }
                    }

                    // Evaluated right after the forward block in the same call. Having just set
                    // the latch, the length is 1, not 0, so focus does not bounce back.
                    if (oneAdvanced)
                    {
                        if (digitOne.getText().toString().trim().length() == 0)
                        {
                            digitOne.requestFocus();

                            oneAdvanced = false;
                            if (digitOne.getText() != null)
                            {
                                digitOne.setSelection(digitOne.getText().toString().trim().length());
                            }
                        }
                    }
                }
            }
        });

        // Same latch pattern as box one, shifted one position: forward to box three, back to box
        // one.
        digitTwo.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                if (!twoAdvanced)
                {
                    if (digitTwo.getText() != null)
                    {
                        if (digitTwo.getText().toString().trim().length() == 1)
                        {
                            digitThree.requestFocus();

                            twoAdvanced = true;

                            if (digitThree.getText() != null)
                            {
                                digitThree.setSelection(digitThree.getText().toString().trim().length());
                            }
                        }
                    }
                }

                if (twoAdvanced)
                {
                    if (digitTwo.getText().toString().trim().length() == 0)
                    {
                        // A cleared box two hands focus back to box one, with the cursor after its
                        // digit so the next backspace reaches that digit.
                        digitOne.requestFocus();

                        twoAdvanced = false;

                        if (digitOne.getText() != null)
                        {
                            digitOne.setSelection(digitOne.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        // Same pattern for box three: forward to box four, back to box two.
        digitThree.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (digitThree.getText() != null)
                {

                    if (!threeAdvanced)
                    {
                        if (digitThree.getText().toString().trim().length() == 1)
                        {
                            digitFour.requestFocus();
                            threeAdvanced = true;

                            if (digitFour.getText() != null)
                            {
                                digitFour.setSelection(digitFour.getText().toString().trim().length());
                            }
                        }
                    }
                }

                if (threeAdvanced)
                {
                    if (digitThree.getText().toString().trim().length() == 0)
                    {
                        digitTwo.requestFocus();
                        threeAdvanced = false;

                        if (digitTwo.getText() != null)
                        {
                            digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        // Same pattern for box four: forward to box five, back to box three.
        digitFour.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (digitFour.getText() != null)
                {
                    if (!fourAdvanced)
                    {
                        if (digitFour.getText().toString().trim().length() == 1)
                        {
                            digitFive.requestFocus();
                            fourAdvanced = true;

                            if (digitFive.getText() != null)
                            {
                                digitFive.setSelection(digitFive.getText().toString().trim().length());
                            }
                        }
                    }
                }

                if (fourAdvanced)
                {
                    if (digitFour.getText().toString().trim().length() == 0)
                    {
                        digitThree.requestFocus();
                        fourAdvanced = false;

                        if (digitThree.getText() != null)
                        {
                            digitThree.setSelection(digitThree.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        // Same pattern for box five: forward to box six, back to box four.
        digitFive.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                if (digitFive.getText() != null)
                {
                    if (!fiveAdvanced)
                    {
                        if (digitFive.getText().toString().trim().length() == 1)
                        {
                            digitSix.requestFocus();
                            fiveAdvanced = true;

                            if (digitSix.getText() != null)
                            {
                                digitSix.setSelection(digitSix.getText().toString().trim().length());
                            }
                        }
                    }
                }

                if (fiveAdvanced)
                {
                    if (digitFive.getText().toString().trim().length() == 0)
                    {
                        digitFour.requestFocus();
                        fiveAdvanced = false;

                        if (digitFour.getText() != null)
                        {
                            digitFour.setSelection(digitFour.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        digitSix.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                // The last box has no next box. A first digit here hides the keyboard instead of
                // moving focus, then tries to auto-submit.
                if (digitSix.getText() != null)
                {
                    if (!sixAdvanced)
                    {
                        if (digitSix.getText().toString().trim().length() == 1)
                        {

                            hideKeyboard();

                            if (digitSix.getText() != null)
                            {
                                digitSix.setSelection(digitSix.getText().toString().trim().length());
                            }

                            // AUTOSUBMIT ONLY IF TOTAL DIGITS === 6
                            sixAdvanced = true;

                            // All six boxes are joined after trimming, and only a total of exactly
                            // six characters submits. Example: boxes one to five hold 1, 2, 3, 4
                            // and 5, and 6 is typed here, giving 123456 and a call to submitOtp.
                            // With box three empty the join is 12456, five characters, so nothing
                            // is sent and the submit button must be used.
                            if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null && digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null)
                            {
                                String htOne = digitOne.getText().toString().trim()
                                        + digitTwo.getText().toString().trim()
                                        + digitThree.getText().toString().trim()
                                        + digitFour.getText().toString().trim()
                                        + digitFive.getText().toString().trim()
                                        + digitSix.getText().toString().trim();
                                String htOff = htOne.trim();

                                if (htOff.length() == 6)
                                {
                                    submitOtp();
                                }
                            }
                        }
                    }
                }

                // Clearing box six sends focus to box five and re-arms auto-submit, so typing a
                // new last digit submits again. While the latch stays set, further edits here
                // never resubmit.
                if (sixAdvanced)
                {
                    if (digitSix.getText().toString().trim().length() == 0)
                    {
                        digitFive.requestFocus();
                        sixAdvanced = false;

                        if (digitFive.getText() != null)
                        {
                            digitFive.setSelection(digitFive.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        // Box one gets no key listener, since there is no earlier box. These listeners cover
        // backspace on a box that is already empty, where no text change happens and the watchers
        // above never run.
        digitTwo.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitTwo(v, keyCode, event));
        digitThree.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitThree(v, keyCode, event));
        digitFour.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitFour(v, keyCode, event));
        digitFive.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitFive(v, keyCode, event));
        digitSix.setOnKeyListener((v, keyCode, event) -> onBackspaceDigitSix(v, keyCode, event));

        // This handler acts only on clipboard text of exactly six digits; for 12345 or 12a456 it
        // does nothing. Each setText fires that box's watcher, so focus walks forward box by box.
        // If box six's latch was not already set, its watcher then hides the keyboard and
        // auto-submits the full code. If box six already held a digit, the latch stays set and the
        // user must press submit.
        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener()
        {
            @Override
            public void onCut() {  }

            @Override
            public void onCopy() {  }

            @Override
            public void onPaste()
            {
                String pastedText = UiUtils.INSTANCE.clipText(clipboard);
                if (pastedText.matches("[0-9]+") && pastedText.length() == 6)
                {
                    digitOne.setText(pastedText.split("")[0]);
                    digitTwo.setText(pastedText.split("")[1]);
                    digitThree.setText(pastedText.split("")[2]);
                    digitFour.setText(pastedText.split("")[3]);
                    digitFive.setText(pastedText.split("")[4]);
                    digitSix.setText(pastedText.split("")[5]);

                    // The cursor is left after the sixth digit, where the watchers' focus walk
                    // ends.
                    if (digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // Same handler as on box one, so pasting into any box fills all six from the first.
        digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener()
        {
            @Override
            public void onCut() { }

            @Override
            public void onCopy() {  }

            @Override
            public void onPaste()
            {
                String pastedText = UiUtils.INSTANCE.clipText(clipboard);
                if (pastedText.matches("[0-9]+") && pastedText.length() == 6)
                {
                    digitOne.setText(pastedText.split("")[0]);
                    digitTwo.setText(pastedText.split("")[1]);
                    digitThree.setText(pastedText.split("")[2]);
                    digitFour.setText(pastedText.split("")[3]);
                    digitFive.setText(pastedText.split("")[4]);
                    digitSix.setText(pastedText.split("")[5]);

                    if (digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // Identical paste handling for box three.
        digitThree.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener()
        {
            @Override
            public void onCut() {  }

            @Override
            public void onCopy() {  }

            @Override
            public void onPaste()
            {
                String pastedText = UiUtils.INSTANCE.clipText(clipboard);
                if (pastedText.matches("[0-9]+") && pastedText.length() == 6)
                {
                    digitOne.setText(pastedText.split("")[0]);
                    digitTwo.setText(pastedText.split("")[1]);
                    digitThree.setText(pastedText.split("")[2]);
                    digitFour.setText(pastedText.split("")[3]);
                    digitFive.setText(pastedText.split("")[4]);
                    digitSix.setText(pastedText.split("")[5]);

                    if (digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // Identical paste handling for box four.
        digitFour.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener()
        {
            @Override
            public void onCut() {  }

            @Override
            public void onCopy() { }

            @Override
            public void onPaste()
            {
                String pastedText = UiUtils.INSTANCE.clipText(clipboard);
                if (pastedText.matches("[0-9]+") && pastedText.length() == 6)
                {
                    digitOne.setText(pastedText.split("")[0]);
                    digitTwo.setText(pastedText.split("")[1]);
                    digitThree.setText(pastedText.split("")[2]);
                    digitFour.setText(pastedText.split("")[3]);
                    digitFive.setText(pastedText.split("")[4]);
                    digitSix.setText(pastedText.split("")[5]);

                    if (digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // Identical paste handling for box five.
        digitFive.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener()
        {
            @Override
            public void onCut() {   }

            @Override
            public void onCopy() {  }

            @Override
            public void onPaste()
            {
                String pastedText = UiUtils.INSTANCE.clipText(clipboard);
                if (pastedText.matches("[0-9]+") && pastedText.length() == 6)
                {
                    digitOne.setText(pastedText.split("")[0]);
                    digitTwo.setText(pastedText.split("")[1]);
                    digitThree.setText(pastedText.split("")[2]);
                    digitFour.setText(pastedText.split("")[3]);
                    digitFive.setText(pastedText.split("")[4]);
                    digitSix.setText(pastedText.split("")[5]);

                    if (digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // Identical paste handling for box six, which also receives the last character.
        digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener()
        {
            @Override
            public void onCut() { }

            @Override
            public void onCopy() { }

            @Override
            public void onPaste()
            {
                String pastedText = UiUtils.INSTANCE.clipText(clipboard);
                if (pastedText.matches("[0-9]+") && pastedText.length() == 6)
                {
                    digitOne.setText(pastedText.split("")[0]);
                    digitTwo.setText(pastedText.split("")[1]);
                    digitThree.setText(pastedText.split("")[2]);
                    digitFour.setText(pastedText.split("")[3]);
                    digitFive.setText(pastedText.split("")[4]);
                    digitSix.setText(pastedText.split("")[5]);

                    if (digitSix.getText() != null)
                    {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // The link acts only once the countdown has ended. Submit can be pressed at any time, even
        // with boxes partly filled.
        otpLink.setOnClickListener(this::onOtpLinkClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Runs for delete key events on box two. When the box is already empty, it moves focus to box
     * one with the cursor after its digit. Returning false leaves the event unconsumed, so the
     * box's own key handling still runs.
     */
    private boolean onBackspaceDigitTwo(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_DEL)
        {
            //this is for backspace
            if (digitTwo.getText() != null&&digitTwo.getText().toString().trim().length() == 0 )
            {
                digitOne.requestFocus();

                if (digitOne.getText() != null)
                {
                    digitOne.setSelection(digitOne.getText().toString().length());
                }
            }
        }

        return false;
    }

    /**
     * Same as onBackspaceDigitTwo, stepping from an empty box three to box two.
     */
    private boolean onBackspaceDigitThree(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_DEL)
        {
            //this is for backspace
            if (digitThree.getText() != null&&digitThree.getText().toString().trim().length() == 0 )
            {
                digitTwo.requestFocus();

                if (digitTwo.getText() != null)
                {
                    digitTwo.setSelection(digitTwo.getText().toString().length());
                }
            }
        }

        return false;
    }

    /**
     * Same as onBackspaceDigitTwo, stepping from an empty box four to box three.
     */
    private boolean onBackspaceDigitFour(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_DEL)
        {
            //this is for backspace
            if (digitFour.getText() != null&&digitFour.getText().toString().trim().length() == 0 )
            {
                digitThree.requestFocus();

                if (digitThree.getText() != null)
                {
                    digitThree.setSelection(digitThree.getText().toString().length());
                }
            }
        }

        return false;
    }

    /**
     * Same as onBackspaceDigitTwo, stepping from an empty box five to box four.
     */
    private boolean onBackspaceDigitFive(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_DEL)
        {
            //this is for backspace
            if (digitFive.getText() != null&&digitFive.getText().toString().trim().length() == 0 )
            {
                digitFour.requestFocus();

                if (digitFour.getText() != null)
                {
                    digitFour.setSelection(digitFour.getText().toString().length());
                }
            }
        }

        return false;
    }

    /**
     * Same as onBackspaceDigitTwo, stepping from an empty box six to box five.
     */
    private boolean onBackspaceDigitSix(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_DEL)
        {
            //this is for backspace
            if (digitSix.getText() != null&&digitSix.getText().toString().trim().length() == 0 )
            {
                digitFive.requestFocus();

                if (digitFive.getText() != null)
                {
                    digitFive.setSelection(digitFive.getText().toString().length());
                }
            }
        }

        return false;
    }

    private void onOtpLinkClick(View v)
    {
        // While the countdown runs, the link shows the remaining time, so the text never equals
        // the resend label and the tap is ignored. Only the text set by onFinish can match.
        if (!(otpLink.getText().toString()).equals(getResources().getString(R.string.staticResendOTP) + " " + getResources().getString(R.string.staticClickHere))) {
            return;
        }

        // CALLING API ONLY WHEN THE LINK SHOWS THE RESEND TEXT
        resendOtp();
    }

    private void onSubmitClick(View v)
    {
        // Manual path into submitOtp. Unlike auto-submit, it is not limited to six characters.
        submitOtp();
    }

    /**
     * Replays the map from the request extra to requestAadhaarOtp, with the stored bearer token.
     * The loader is shown and touches are blocked until either callback runs, which keeps a second
     * tap from firing another request meanwhile.
     */
    private void resendOtp() {
        // Request again the API which called this activity to generate and send fresh otp
        // in order to submit on this page
        // Accessing request HashMap and send the same for request again
        HashMap<String, String> getRequestParams = (HashMap<String, String>) getIntent().getSerializableExtra("request");
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.create(this, ApiService.class);
        apiService.requestAadhaarOtp("Bearer " + prefs.getString("authorized_oauth_token"), getRequestParams).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response)
            {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Both 200 and 201 count as success. Only redirect 0 with valid_aadhaar and
                // otp_sent both true updates the client id, restarts the 90-second countdown and
                // shows the snackbar. Any other success body changes nothing and shows nothing.
                if (response.code() == 200 || response.code() == 201) {
                    JSONObject responseJSONObject;
                    try {
                        // The body is read once as a string. A missing redirect, result or flag
                        // throws JSONException and skips every update.
                        responseJSONObject = new JSONObject(response.body().string());
                        int redirectTo = responseJSONObject.getInt("redirect");
                        if (redirectTo == 0) {
                            // We already have the client id but send newly again in response
                            JSONObject resultObject = responseJSONObject.getJSONObject("result");
                            boolean validAadhaar = resultObject.getBoolean("valid_aadhaar");
                            boolean otpSent = resultObject.getBoolean("otp_sent");
                            if (validAadhaar && otpSent) {
                                // The new client_id replaces the one from the intent, so the next
                                // submitOtp is sent with the id from this resend.
                                clientId = resultObject.getString("client_id");
                                startTimer();
                                Snackbar.make(otpPageLayout, getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException | IOException e) {
                        // A malformed success body is only printed, and the screen stays as it is.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject responseJSONObject;
                        String message;
                        int statusCode = response.code();
                        // A 422 body carries field errors. The first field name under error.errors
                        // is taken and the first message in its array is shown; for example,
                        // {"error":{"errors":{"field":["msg"]}}} displays msg.
                        if (statusCode == 422) {
                            responseJSONObject = new JSONObject(response.errorBody().string());
                            JSONArray errorTempObject = responseJSONObject.getJSONObject("error").getJSONObject("errors").names();
                            message = responseJSONObject.getJSONObject("error").getJSONObject("errors").getJSONArray(errorTempObject.getString(0)).get(0).toString();
                            DialogUtils.showMessage(message, AadhaarEKYCWithOTP.this, response.code());
                        } else {
                            // Other error codes show error.message. A body that fails to parse
                            // falls through to the generic snackbar.
                            responseJSONObject = new JSONObject(response.errorBody().string());
                            message = responseJSONObject.getJSONObject("error").getString("message");
                            DialogUtils.showMessage(message, AadhaarEKYCWithOTP.this, response.code());
                        }
                    } catch (Exception e) {
                        Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
            }
        });
        }

    /**
     * Joins the trimmed box contents and refuses only an empty code. A shorter code, such as four
     * digits entered before pressing submit, is still sent. The empty-code message picks OTP or
     * two-factor wording from requestType, the same way the toolbar title does.
     */
    private void submitOtp() {
        if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null && digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null)
        {
            // OTP NUMBERS
            String htOne = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
            String textToEnterOtp = htOne.trim();

            if (textToEnterOtp.trim().length() == 0) {
                DialogUtils.showMessage((requestType!=null ? (requestType.toLowerCase().contains("otp") ? getResources().getString(R.string.staticOTP_error):getResources().getString(R.string.static2FA_error)) : getResources().getString(R.string.staticOTP_error)), this, 422);
                return;
            }
            // WATITING FOR OTP VERIFICATION
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loader.setVisibility(View.VISIBLE);
            // API REQUEST
            HashMap<String, String> data = new HashMap<>();
            // clientId is either the intent value or the one from the latest successful resend.
            data.put("client_id", clientId);
            data.put("otp", textToEnterOtp.trim());
            apiService.verifyAadhaarOtp("Bearer " + prefs.getString("authorized_oauth_token"), data).enqueue(new Callback<GenericResponseModel>() {
                @Override
                public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response)
                {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Only 200 counts as success here, whereas resend also accepts 201. The server
                    // message is shown with code 200, the action that handleDialogResult answers
                    // with finishWithSuccess.
                    if (response.code() == 200)
                    {
                        DialogUtils.showMessage(response.body().getMessage(), AadhaarEKYCWithOTP.this, 200);
                    }
                    else
                    {
                        JSONObject errorObject = null;
                        try
                        {
                            String message;
                            int statusCode = response.code();
                            if (statusCode == 422)
                            {
                                errorObject = new JSONObject(response.errorBody().string());
                                JSONArray errorTempObject = errorObject.getJSONObject("error").getJSONObject("errors").names();
                                message = errorObject.getJSONObject("error").getJSONObject("errors").getJSONArray(errorTempObject.getString(0)).get(0).toString();
                                DialogUtils.showMessage(message, AadhaarEKYCWithOTP.this, response.code());
                            }
                            else
                            {
                                errorObject = new JSONObject(response.errorBody().string());
                                // For a non-422 error, a message containing maintenance in any
                                // case is replaced by the localized maintenance text and reported
                                // with code 503. Other messages are shown as sent, with the real
                                // status code.
                                if (errorObject.getJSONObject("error").getString("message").toLowerCase().contains("maintenance"))
                                {
                                    // DECODING ERROR OBJECT AND CHECKING IF
                                    // REQUEST REJECTED DUE TO MAINTAINANCE OR NOT
                                    // PERFORMING MAINTAINANCE LOGIC OUT OF ERROR TEXT
                                    DialogUtils.showMessage(getResources().getString(R.string.maintainance_error), AadhaarEKYCWithOTP.this, 503);
                                }
                                else
                                {
                                    message = errorObject.getJSONObject("error").getString("message");
                                    DialogUtils.showMessage(message, AadhaarEKYCWithOTP.this, response.code());
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable t)
                {
                    // A failure leaves the boxes filled, so the user can simply press submit
                    // again.
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Uses the focused view's window token, so with nothing focused the keyboard is left as it is.
     * It is called when box six receives its digit, since there is no further box to type into.
     */
    private void hideKeyboard() {
        // Check if a view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            try
            {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single countdown shared by onCreate and resendOtp. startTimer cancels any running one first,
     * so two timers never write to otpLink at once, and onDestroy cancels it at the end.
     */
    CountDownTimer timer;
    private void startTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        // 90 seconds, with one tick per second.
        timer = new CountDownTimer(90 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // SHOWING REMAINING TIME UNTIL OTP CAN BE RESENT
                String mText = getResources().getString(R.string.staticTimeRemaining) + " : " + String.format(Locale.ENGLISH, "%02d:%02d",TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                otpLink.setText(mText);
            }

            public void onFinish() {
                // Turns the link into the resend prompt with the click-here part coloured.
                // Html.fromHtml keeps only the visible text, which onOtpLinkClick compares with
                // the two strings joined by a space.
                otpLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " " + "<font color='#0000EE'><Response>" + getResources().getString(R.string.staticClickHere)+"</Response></font>"));
            }
        }.start();
    }

    /**
     * Reads RQD and client_id from the intent and looks up every view used later, so it must run
     * after setContentView. The message and icon default to SMS OTP, and switch to the two-factor
     * text and icon only for a non-null RQD that does not contain otp.
     */
    private void bindViews()
    {
        requestType = getIntent().getStringExtra("RQD");
        clientId = getIntent().getStringExtra("client_id");
        otpPageLayout = findViewById(R.id.otpPageLyt);

        digitOne = findViewById(R.id.digitOne);
        digitTwo = findViewById(R.id.digitTwo);
        digitThree = findViewById(R.id.digitThree);

        digitFour = findViewById(R.id.digitFour);
        digitFive = findViewById(R.id.digitFive);
        digitSix = findViewById(R.id.digitSix);

        otpLink = findViewById(R.id.otpLink);
        contentOtpSms = findViewById(R.id.contentOTPSMS);

        submitButton = findViewById(R.id.btnSubmitOTP);

        // The same ClipboardManager instance is used by all six paste handlers.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        phoneIcon = findViewById(R.id.phoneIconOTPS);
        phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
        if (requestType!=null)
        {
            if (!requestType.toLowerCase().contains("otp"))
            {
                contentOtpSms.setText(getResources().getString(R.string.static2faMsg));
                phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
            }
            else
            {
                contentOtpSms.setText(getResources().getString(R.string.staticOTPMsg));
            }
        }
        else
        {
            contentOtpSms.setText(getResources().getString(R.string.staticOTPMsg));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // The toolbar's up arrow leaves the same way as the back button. goingToOtherActivity
            // is set to true, and result 199 carries an empty MESSAGE.
            case android.R.id.home:
                prefs.putString("goingToOtherActivity", "true");
                Intent it = new Intent();
                it.putExtra("MESSAGE", "");
                setResult(199, it);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles the result of a dialog shown by the activity on the basis of its action code.
     *
     * @param success result of the action
     * @param action  code deciding how the result is handled
     */
    @Override
    public void handleDialogResult(boolean success, int action) {
        // Only the action code decides the outcome; the success flag is not read. 555 goes to the
        // base class with success forced to true, 403 leaves with an empty MESSAGE, 200 finishes
        // with done, and any other code keeps the screen open.
        if (action == 555)
        {
            super.handleDialogResult(true, action);
        }
        else if (action == 403)
        {
            prefs.putString("goingToOtherActivity", "true");
            Intent it = new Intent();
            it.putExtra("MESSAGE", "");
            setResult(199, it);
            finish();
        }
        else {
            if (action == 200) {
                finishWithSuccess();
            }
        }
    }

    /**
     * Delegates Intent to caller activity and finishes this activity on a successful result.
     */
    public void finishWithSuccess()
    {
        // Success and SENDING CALLBACK TO PREVIOUS ACTIVITY
        prefs.putString("goingToOtherActivity", "true");
        // MESSAGE done is the only value here that reports a verified code. Cancel paths send an
        // empty string, and forwarded quits send quit.
        Intent it = new Intent();
        it.putExtra("MESSAGE", "done");
        setResult(199, it);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 999 is the only code handled. When the screen opened with it returns MESSAGE
        // quit, this screen also finishes and passes quit on to its own caller with result 199.
        if (requestCode == 999)
        {
            if (data.getStringExtra("MESSAGE").equals("quit"))
            {
                prefs.putString("goingToOtherActivity", "true");
                Intent it = new Intent();
                it.putExtra("MESSAGE", "quit");
                setResult(199, it);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default back handling, so the caller gets result 199 with an empty MESSAGE
        // instead of the default cancelled result.
        prefs.putString("goingToOtherActivity", "true");
        Intent it = new Intent();
        it.putExtra("MESSAGE", "");
        setResult(199, it);
        finish();
    }

    @Override
    public void onPause() {
        // Pause and resume only delegate, so the countdown keeps running while the screen is in
        // the background.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its ticks do not keep updating otpLink after the activity is
        // gone.
        if (timer != null)
        {
            timer.cancel();
        }
        super.onDestroy();
    }
}
