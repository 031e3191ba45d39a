/*
 * Collects a six-digit SMS OTP or authenticator (2FA) code that confirms a lending deposit or
 * withdrawal, sends it to the server, and turns the reply into a dialog, a rating prompt or a
 * finished result. The "Message" extra chooses between OTP and 2FA wording, and the "type" extra
 * chooses between deposit and withdraw text and endpoints. setupToolbar must run before bindViews,
 * because bindViews branches on the message field that setupToolbar reads. Server outcomes go out
 * through DialogUtils.showMessage with codes such as 200, 422 and 503, and handleDialogResult
 * branches on those same codes. Every exit path sets result code 101 with a "MESSAGE" extra and
 * stores "goingToOtherActivity" as "true" before finishing.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CutCopyPasteEditText;
import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;
import com.norvotor.unocoinwallet.util.RatingHelper;
import com.norvotor.unocoinwallet.util.RatingPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Six single-digit boxes share text watchers, key listeners and paste listeners that move focus
 * among them, so the boxes behave like one code field; filling the sixth box submits without a
 * button press.
 */
public class OTPLendingActivity extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    LinearLayout pageLayout;
    CutCopyPasteEditText digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;
    /**
     * Each flag records whether its box held a digit at the last text change, so focus moves only
     * once when a box goes from empty to one digit or back, not on every change.
     */
    boolean digit1Filled = false, digit2Filled = false, digit3Filled = false, digit4Filled = false, digit5Filled = false, digit6Filled = false;
    TextViewWithDinFont resendLink, contentText;
    ImageView phoneIcon;
    private ClipboardManager clipboard;
    ButtonWithDinFont submitButton;
    /**
     * Null, or any text containing "otp" in any letter case, puts the screen in SMS OTP mode; any
     * other text puts it in 2FA mode for labels, icon, error text and the resend link.
     */
    String message;
    String source;
    /**
     * Used only for resend requests; submitOtp builds its own client for each submission.
     */
    private ApiService walletApi;
    /**
     * Held so onDestroy can cancel it and requestNewOtp can replace it with a fresh countdown.
     */
    CountDownTimer otpTimer;

    RatingPrefs ratingPrefs;
    RatingHelper ratingChecker;
    Drawable backIcon;
    /**
     * Formats the date stored with each rating-prompt outcome as two-digit day, two-digit month
     * and four-digit year joined by hyphens.
     */
    SimpleDateFormat dateFormat;

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions; it is
        // set once when the class loads, before any instance inflates views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Order matters: the layout must be set before setupToolbar and bindViews look up views, and
     * bindViews needs the message field that setupToolbar fills from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen_login);

        setupToolbar();

        bindViews();

        ratingPrefs = new RatingPrefs();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        ratingChecker = new RatingHelper(this);

        // Resending is only offered for SMS OTP, not for 2FA codes
        if (message == null || message.toLowerCase().contains("otp")) {
            resendLink.setVisibility(View.VISIBLE);
        } else {
            resendLink.setVisibility(View.GONE);
        }
        // The countdown starts at once, so the resend link shows remaining time and does nothing
        // when tapped until the countdown ends.
        startResendTimer();
        walletApi = ApiClient.create(getApplicationContext(), ApiService.class);


        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In the first box a cleared digit keeps focus in the same box, since there is no
                // box before it. Typing "5" here with digit1Filled false moves focus to box two
                // and sets the flag; deleting it later resets the flag and keeps the cursor here.
                if (digitOne.getText() != null) {
                    if (!digit1Filled && digitOne.getText().toString().trim().length() == 1) {
                        digitTwo.requestFocus();
                        digit1Filled = true;
                        if (digitTwo.getText() != null) {
                            digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                        }
                    }
                    if (digit1Filled && digitOne.getText().toString().trim().length() == 0) {
                        digitOne.requestFocus();
                        digit1Filled = false;
                        if (digitOne.getText() != null) {
                            digitOne.setSelection(digitOne.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        // Same pattern as box one, but clearing this box sends focus back to box one with the
        // cursor at its end.
        digitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!digit2Filled && digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 1) {
                    digitThree.requestFocus();
                    digit2Filled = true;
                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
                if (digit2Filled && digitTwo.getText().toString().trim().length() == 0) {
                    digitOne.requestFocus();
                    digit2Filled = false;
                    if (digitOne.getText() != null) {
                        digitOne.setSelection(digitOne.getText().toString().trim().length());
                    }
                }

            }
        });

        // Typing a digit moves focus to box four; clearing it returns focus to box two.
        digitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitThree.getText() != null) {
                    if (!digit3Filled && digitThree.getText().toString().trim().length() == 1) {
                        digitFour.requestFocus();
                        digit3Filled = true;
                        if (digitFour.getText() != null) {
                            digitFour.setSelection(digitFour.getText().toString().trim().length());
                        }
                    }
                }

                if (digit3Filled && digitThree.getText().toString().trim().length() == 0) {
                    digitTwo.requestFocus();
                    digit3Filled = false;
                    if (digitTwo.getText() != null) {
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }
                }
            }
        });

        // Typing a digit moves focus to box five; clearing it returns focus to box three.
        digitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitFour.getText() != null) {
                    if (!digit4Filled && digitFour.getText().toString().trim().length() == 1) {
                        digitFive.requestFocus();
                        digit4Filled = true;
                        if (digitFive.getText() != null) {
                            digitFive.setSelection(digitFive.getText().toString().trim().length());
                        }
                    }
                }

                if (digit4Filled && digitFour.getText().toString().trim().length() == 0) {
                    digitThree.requestFocus();
                    digit4Filled = false;
                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
            }
        });

        // Typing a digit moves focus to box six; clearing it returns focus to box four.
        digitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitFive.getText() != null) {
                    if (!digit5Filled && digitFive.getText().toString().trim().length() == 1) {
                        digitSix.requestFocus();
                        digit5Filled = true;
                        if (digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }

                    }
                }
                if (digit5Filled && digitFive.getText().toString().trim().length() == 0) {
                    digitFour.requestFocus();
                    digit5Filled = false;
                    if (digitFour.getText() != null) {
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }
            }
        });

        // The last box has no box after it, so filling it closes the keyboard and tries to submit
        // instead of moving focus.
        digitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitSix.getText() != null) {
                    if (!digit6Filled && digitSix.getText().toString().trim().length() == 1) {

                        hideKeyboard();
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                        digit6Filled = true;

                        // Any null Editable stops the auto-submit; the sixth box's flag is already
                        // set, so it does not fire again until the box is cleared.
                        if (digitOne.getText() == null || digitTwo.getText() == null || digitThree.getText() == null || digitFour.getText() == null || digitFive.getText() == null || digitSix.getText() == null) {
                            return;
                        }

                        // Submit automatically once all six digits are entered
                        String otpDigit = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
                        // Only a full code submits here: boxes holding 1, 2, 3, 4, 5 and 6 give
                        // "123456", length 6, and call submitOtp; if an earlier box is empty, the
                        // joined string is shorter and nothing is sent until the submit button is
                        // pressed.
                        if (otpDigit.trim().length() == 6) {
                            submitOtp();
                        }


                    }
                }
                // Clearing the last box resets its flag and moves focus back to box five, so
                // refilling box six submits again.
                if (digit6Filled && digitSix.getText().toString().trim().length() == 0) {
                    digitFive.requestFocus();
                    digit6Filled = false;
                    if (digitFive.getText() != null) {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }
            }
        });

        // These key listeners handle delete on a box that is already empty, where the text
        // watchers see no change; focus jumps to the box before with the cursor after its digit.
        // Returning false leaves the key event to the normal handling.
        digitTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 0) {
                        digitOne.requestFocus();
                        if (digitOne.getText() != null) {
                            digitOne.setSelection(digitOne.getText().toString().length());
                        }
                    }
                }
                return false;
            }
        });

        digitThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (digitThree.getText() != null && digitThree.getText().toString().trim().length() == 0) {
                        digitTwo.requestFocus();
                        if (digitTwo.getText() != null) {
                            digitTwo.setSelection(digitTwo.getText().toString().length());
                        }
                    }
                }
                return false;
            }
        });

        digitFour.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (digitFour.getText() != null && digitFour.getText().toString().trim().length() == 0) {
                        digitThree.requestFocus();
                        if (digitThree.getText() != null) {
                            digitThree.setSelection(digitThree.getText().toString().length());
                        }
                    }
                }
                return false;
            }
        });

        digitFive.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (digitFive.getText() != null && digitFive.getText().toString().trim().length() == 0) {
                        digitFour.requestFocus();
                        if (digitFour.getText() != null) {
                            digitFour.setSelection(digitFour.getText().toString().length());
                        }
                    }
                }
                return false;
            }
        });

        digitSix.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (digitSix.getText() != null && digitSix.getText().toString().trim().length() == 0) {
                        digitFive.requestFocus();
                        if (digitFive.getText() != null) {
                            digitFive.setSelection(digitFive.getText().toString().length());
                        }
                    }
                }
                return false;
            }
        });

// Each box has the same paste handler, so a paste in any box spreads the clipboard code across all
// six boxes.
digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
    @Override
    public void onCut() {

    }

    @Override
    public void onCopy() {

    }

    @Override
    public void onPaste() {
        // Only a string of exactly six ASCII digits is accepted; "12345", "12 345" or "12a456"
        // leave the boxes as they are.
        String text = UiUtils.INSTANCE.clipText(clipboard);
        if (text.matches("[0-9]+") && text.length()==6) {
            // Splitting on the empty pattern yields one-character strings, so indexes 0 to 5 are
            // the six digits. Each setText fires that box's text watcher, so filling box six this
            // way runs the auto-submit path as typing does.
            digitOne.setText(text.split("")[0]);
            digitTwo.setText(text.split("")[1]);
            digitThree.setText(text.split("")[2]);
            digitFour.setText(text.split("")[3]);
            digitFive.setText(text.split("")[4]);
            digitSix.setText(text.split("")[5]);

            if (digitSix.getText() != null) {
                digitSix.setSelection(digitSix.getText().toString().trim().length());
            }
        }
    }
});

// Same six-digit paste handling as the first box.
digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
    @Override
    public void onCut() {

    }

    @Override
    public void onCopy() {

    }

    @Override
    public void onPaste() {
        String text = UiUtils.INSTANCE.clipText(clipboard);
        if (text.matches("[0-9]+") && text.length()==6) {
            digitOne.setText(text.split("")[0]);
            digitTwo.setText(text.split("")[1]);
            digitThree.setText(text.split("")[2]);
            digitFour.setText(text.split("")[3]);
            digitFive.setText(text.split("")[4]);
            digitSix.setText(text.split("")[5]);

            if (digitSix.getText() != null) {
                digitSix.setSelection(digitSix.getText().toString().trim().length());
            }
        }
    }
});

// Same six-digit paste handling as the first box.
digitThree.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
    @Override
    public void onCut() {

    }

    @Override
    public void onCopy() {

    }

    @Override
    public void onPaste() {
        String text = UiUtils.INSTANCE.clipText(clipboard);
        if (text.matches("[0-9]+") && text.length()==6) {
            digitOne.setText(text.split("")[0]);
            digitTwo.setText(text.split("")[1]);
            digitThree.setText(text.split("")[2]);
            digitFour.setText(text.split("")[3]);
            digitFive.setText(text.split("")[4]);
            digitSix.setText(text.split("")[5]);

            if (digitSix.getText() != null) {
                digitSix.setSelection(digitSix.getText().toString().trim().length());
            }
        }
    }
});

// Same six-digit paste handling as the first box.
digitFour.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
    @Override
    public void onCut() {

    }

    @Override
    public void onCopy() {

    }

    @Override
    public void onPaste() {
        String text = UiUtils.INSTANCE.clipText(clipboard);
        if (text.matches("[0-9]+") && text.length()==6) {
            digitOne.setText(text.split("")[0]);
            digitTwo.setText(text.split("")[1]);
            digitThree.setText(text.split("")[2]);
            digitFour.setText(text.split("")[3]);
            digitFive.setText(text.split("")[4]);
            digitSix.setText(text.split("")[5]);

            if (digitSix.getText() != null) {
                digitSix.setSelection(digitSix.getText().toString().trim().length());
            }
        }
    }
});

// Same six-digit paste handling as the first box.
digitFive.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
    @Override
    public void onCut() {

    }

    @Override
    public void onCopy() {

    }

    @Override
    public void onPaste() {
        String text = UiUtils.INSTANCE.clipText(clipboard);
        if (text.matches("[0-9]+") && text.length()==6) {
            digitOne.setText(text.split("")[0]);
            digitTwo.setText(text.split("")[1]);
            digitThree.setText(text.split("")[2]);
            digitFour.setText(text.split("")[3]);
            digitFive.setText(text.split("")[4]);
            digitSix.setText(text.split("")[5]);

            if (digitSix.getText() != null) {
                digitSix.setSelection(digitSix.getText().toString().trim().length());
            }
        }
    }
});

// Same six-digit paste handling as the first box.
digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
    @Override
    public void onCut() {

    }

    @Override
    public void onCopy() {

    }

    @Override
    public void onPaste() {
        String text = UiUtils.INSTANCE.clipText(clipboard);
        if (text.matches("[0-9]+") && text.length()==6) {
            digitOne.setText(text.split("")[0]);
            digitTwo.setText(text.split("")[1]);
            digitThree.setText(text.split("")[2]);
            digitFour.setText(text.split("")[3]);
            digitFive.setText(text.split("")[4]);
            digitSix.setText(text.split("")[5]);

            if (digitSix.getText() != null) {
                digitSix.setSelection(digitSix.getText().toString().trim().length());
            }
        }
    }
});

// Both handlers are method references; the resend handler checks the link text before sending any
// request.
resendLink.setOnClickListener(this::onResendClicked);

submitButton.setOnClickListener(this::onSubmitClicked);


    }

    /**
     * Reads the "Message" and "SRC" extras into fields before the toolbar is set up, which
     * bindViews relies on.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        message = getIntent().getStringExtra("Message");
        source = getIntent().getStringExtra("SRC");
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title uses the OTP label when message is null or contains "otp", and the 2FA label
        // otherwise, the same test used for the resend link and body text.
        toolbarTitle.setText(message == null ? getResources().getString(R.string.otpLBL) : message.toLowerCase().contains("otp") ? getResources().getString(R.string.otpLBL) : getResources().getString(R.string.faLBL));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // The standard AppCompat back arrow is tinted with the accent color; SRC_ATOP keeps the
        // arrow's shape and replaces its color.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * The button path runs submitOtp directly, so unlike auto-submit it also handles a partly
     * filled code.
     */
    private void onSubmitClicked(View view) {
        submitOtp();
    }

    // The link only triggers a resend once the countdown has been replaced by the resend text
    private void onResendClicked(View view) {
        // After Html.fromHtml the markup is dropped from the text, so once the countdown finishes
        // the link reads the resend string, a space, then the click-here string, which matches
        // this comparison; while a countdown string is shown it does not match.
        if (resendLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP) + " " + getResources().getString(R.string.staticClickHere))) {
            requestNewOtp();
        }
    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus; with no focused
     * view it does nothing.
     */
    private void hideKeyboard() {

        View view = this.getCurrentFocus();
        if (view != null) {
            // And close the keyboard
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private void startResendTimer() {
        // Runs for 90 seconds and ticks every second, rewriting the link text on each tick.
        otpTimer = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes and seconds are taken from the remaining time: with 75,000 ms left, 1
                // minute minus 0 hours' worth of minutes gives 1, and 75 seconds minus 60 gives
                // 15, shown as "01:15".
                String timerText = getResources().getString(R.string.staticTimeRemaining) + " : " + String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                resendLink.setText(timerText);
            }

            // Putting back the underlined resend text is what makes onResendClicked's text
            // comparison pass again.
            public void onFinish() {
                resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0000EE'><u>" + getResources().getString(R.string.staticClickHere) + "</u></font>"));

            }
        }.start();
    }

    /**
     * Looks up the views, gets the clipboard service used by the paste handlers and fills the body
     * text and icon for the chosen mode and direction.
     */
    private void bindViews() {
        pageLayout = findViewById(R.id.otpPageLyt);
        digitOne = findViewById(R.id.digitOne);
        digitTwo = findViewById(R.id.digitTwo);
        digitThree = findViewById(R.id.digitThree);
        digitFour = findViewById(R.id.digitFour);
        digitFive = findViewById(R.id.digitFive);
        digitSix = findViewById(R.id.digitSix);
        resendLink = findViewById(R.id.otpLink);
        // This resend text is overwritten by the first timer tick, which onCreate starts right
        // after this method returns.
        resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0000EE'><u>" + getResources().getString(R.string.staticClickHere) + "</u></font>"));
        contentText = findViewById(R.id.contentOTPSMS);
        submitButton = findViewById(R.id.btnSubmitOTP);
        clipboard = (ClipboardManager) getSystemService(OTPLendingActivity.CLIPBOARD_SERVICE);
        phoneIcon = findViewById(R.id.phoneIconOTPS);

        // Only "deposit" gets deposit wording; any other type falls to the default branch and gets
        // withdraw wording, matching the endpoint choice in submitOtp.
        switch (getIntent().getStringExtra("type")) {
            case "deposit":
                if (message == null) {
                    // The plural resource is used with quantity 1 and gets volume and coin joined
                    // by a space, for example "0.5" and "BTC" give "0.5 BTC", then the SMS OTP
                    // sentence is appended.
                    contentText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.deposit_crypto, 1, getIntent().getStringExtra("volume") + " " + getIntent().getStringExtra("coin")) + " " + getResources().getString(R.string.staticOTPMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
                } else if (!message.toLowerCase().contains("otp")) {
                    contentText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.deposit_crypto, 1, getIntent().getStringExtra("volume") + " " + getIntent().getStringExtra("coin")) + " " + getResources().getString(R.string.static2faMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
                } else {
                    contentText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.deposit_crypto, 1, getIntent().getStringExtra("volume") + " " + getIntent().getStringExtra("coin")) + " " + getResources().getString(R.string.staticOTPMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
                }

                break;
            // Same three-way choice as the deposit branch, built on the withdraw plural resource.
            default:
                if (message == null) {
                    contentText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.withdraw_crypto, 1, getIntent().getStringExtra("volume") + " " + getIntent().getStringExtra("coin")) + " " + getResources().getString(R.string.staticOTPMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
                } else if (!message.toLowerCase().contains("otp")) {
                    contentText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.withdraw_crypto, 1, getIntent().getStringExtra("volume") + " " + getIntent().getStringExtra("coin")) + " " + getResources().getString(R.string.static2faMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
                } else {
                    contentText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.withdraw_crypto, 1, getIntent().getStringExtra("volume") + " " + getIntent().getStringExtra("coin")) + " " + getResources().getString(R.string.staticOTPMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
                }
                break;
        }
    }

    /**
     * Joins the six boxes into one code, posts it with coin and volume to the deposit or withdraw
     * endpoint, and turns the reply into a dialog or snackbar.
     */
    private void submitOtp() {

        if (digitOne.getText() == null || digitTwo.getText() == null || digitThree.getText() == null || digitFour.getText() == null || digitFive.getText() == null || digitSix.getText() == null) {
            return;
        }

        String otpDigit = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();

        // Only an all-empty entry is stopped here; any nonempty entry, such as "123" from three
        // filled boxes, is sent as is. The 422 code given to the dialog falls in the
        // handleDialogResult branch for codes above 201, which clears the boxes and refocuses box
        // one.
        if (otpDigit.trim().length() == 0) {
            DialogUtils.showMessage(message == null ? getResources().getString(R.string.staticOTP_error) : message.toLowerCase().contains("otp") ? getResources().getString(R.string.staticOTP_error) : getResources().getString(R.string.static2FA_error), this, 422);
            return;
        }
        // Touches are blocked while the request runs, so the code cannot be edited or sent again;
        // both callbacks hide the loader and clear the flag first thing.
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.create(this, ApiService.class);

        // Coin and volume are the same intent extras shown in the body text, sent to the server as
        // given.
        HashMap<String, String> params = new HashMap<>();
        params.put("otp", otpDigit);
        params.put("coin", getIntent().getStringExtra("coin"));
        params.put("volume", getIntent().getStringExtra("volume"));

        Call<GenericResponseModel> call;

        // Must pick the same direction as bindViews: "deposit" uses the deposit endpoint, and any
        // other type uses withdraw.
        switch (getIntent().getStringExtra("type")) {
            case "deposit":
                call = apiService.lendingDeposit("Bearer " + prefs.getString("authorized_oauth_token"), params);
                break;
            default:
                call = apiService.lendingWithdraw("Bearer " + prefs.getString("authorized_oauth_token"), params);
                break;

        }

        call.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The reply is handled only when the code is 503 or handleErrorCode returns true
                // for it; otherwise this callback shows nothing more.
                if (response.code() == 503 || handleErrorCode(response.code())) {
                    if (response.code() == 200 || response.code() == 201) {
                        // Code 200 goes to the dialog, and handleDialogResult then shows the
                        // rating prompt or finishes; a 201 shows the server message with 200 as
                        // well.
                        DialogUtils.showMessage(response.body().getMessage(), OTPLendingActivity.this, 200);
                    } else {
                        // For 422 the first message of the first field under error.errors is
                        // shown: {"error":{"errors":{"otp":["Invalid OTP"]}}} shows "Invalid OTP".
                        // Any parse error, a missing key or an empty object falls to the snackbar.
                        if (response.code() == 422) {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                JSONArray keys = jObjError.getJSONObject("error").getJSONObject("errors")
                                        .names();
                                String errorMsg = jObjError.getJSONObject("error").getJSONObject("errors")
                                        .getJSONArray(keys.getString(0)).get(0).toString();
                                DialogUtils.showMessage(errorMsg, OTPLendingActivity.this,
                                        response.code());
                            } catch (Exception e) {
                                Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            // Other codes read error.message; text containing "maintenance" in any
                            // letter case is replaced by the maintenance string and given code
                            // 503, and any other text is shown with the HTTP code.
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                if (jObjError.getJSONObject("error").getString("message")
                                        .toLowerCase().contains("maintenance")) {
                                    DialogUtils.showMessage(
                                            getResources().getString(R.string.maintainance_error),
                                            OTPLendingActivity.this, 503);
                                } else {
                                    DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"),
                                            OTPLendingActivity.this, response.code());
                                }
                            } catch (Exception e) {
                                Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }

            // Network or conversion failures restore touch input and show a generic server error;
            // the entered digits stay in place.
            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the server for a new code and, on success, starts a new 90-second countdown, which
     * turns the link back into a timer until it ends.
     */
    private void requestNewOtp() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);


        HashMap<String, String> params = new HashMap<>();
        params.put("type", "7");
        walletApi.resendOtp("Bearer " + prefs.getString("authorized_oauth_token"), params).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When handleErrorCode returns false the callback stops, with the loader and touch
                // flag already cleared above.
                if (!handleErrorCode(response.code())) return;
                if (response.code() == 200 || response.code() == 201) {
                    // The old timer has finished by the time the link can be tapped, so the field
                    // is simply replaced with a new running timer.
                    startResendTimer();
                    Snackbar.make(pageLayout, getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                } else {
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
     * Sends "done" back to the caller with result code 101 and closes the screen; the rating
     * handlers and handleDialogResult end here.
     */
    public void finishWithDone() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "done");
        setResult(101, intent);
        OTPLendingActivity.this.finish();
    }


    /**
     * The dialog cannot be cancelled by touching outside it, and its key listener consumes every
     * key, so it closes only through its own buttons, the stars or the back key handling in
     * onRatingDialogKey.
     */
    public void showRatingDialog() {
        final Dialog dialog = new Dialog(OTPLendingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setTitle("");
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        TextViewWithBoldDinFont maybeLaterTxt = (TextViewWithBoldDinFont) dialog.findViewById(R.id.maybeLtrBtn);
        TextViewWithBoldDinFont notInterestedTxt = (TextViewWithBoldDinFont) dialog.findViewById(R.id.notInterestedBtn);

        maybeLaterTxt.setOnClickListener(view -> onMaybeLaterClicked(dialog, view));

        notInterestedTxt.setOnClickListener(view -> onNotInterestedClicked(dialog, view));

        // Any change to the stars, whether or not the user made it, leads to the store page.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> onRatingChanged(dialog, bar, rating, fromUser));
        dialog.setOnKeyListener((d, keyCode, event) -> onRatingDialogKey(dialog, d, keyCode, event));
        dialog.setCancelable(false);
        dialog.show();


    }

    /**
     * Back records "maybelater" with rating 0 and today's date, then finishes with an empty
     * MESSAGE rather than "done". Returning true for every key keeps the dialog's default key
     * handling from running.
     */
    private boolean onRatingDialogKey(Dialog dialog, DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ratingPrefs.setLastPromptDate(this,
                    dateFormat.format(new Date()));
            ratingPrefs.setAction(OTPLendingActivity.this, "maybelater");
            ratingPrefs.setRating(OTPLendingActivity.this, 0);
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(101, intent);
            OTPLendingActivity.this.finish();
            dialog.dismiss();
        }
        return true;
    }

    /**
     * The first change opens the store, whether or not the user made it. The 200 ms delay lets
     * the bar draw the chosen stars first.
     */
    private void onRatingChanged(Dialog dialog, RatingBar r, float rating, boolean fromUser) {
        // The listener is removed before the delay so further star changes cannot queue a second
        // store launch.
        r.setOnRatingBarChangeListener(null);
        Handler handler = new Handler();
        handler.postDelayed(() -> openStoreRating(r, dialog), 200);
    }

    /**
     * Stores "not_interested", rating 0 and today's date, then finishes with "done".
     */
    private void onNotInterestedClicked(Dialog dialog, View view) {
        ratingPrefs.setLastPromptDate(this,
                dateFormat.format(new Date()));
        ratingPrefs.setAction(OTPLendingActivity.this, "not_interested");
        ratingPrefs.setRating(OTPLendingActivity.this, 0);
        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Same as "not interested" except the stored action is "maybelater".
     */
    private void onMaybeLaterClicked(Dialog dialog, View view1) {
        ratingPrefs.setLastPromptDate(this,
                dateFormat.format(new Date()));
        ratingPrefs.setAction(OTPLendingActivity.this, "maybelater");
        ratingPrefs.setRating(OTPLendingActivity.this, 0);

        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Opens the app's own store page, records the outcome and finishes with "done".
     */
    private void openStoreRating(RatingBar r, Dialog dialog) {
        // The market: scheme needs a store app; when none handles it, ActivityNotFoundException
        // triggers the fallback to the web address.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName())));
        }

        ratingPrefs.setLastPromptDate(this,
                dateFormat.format(new Date()));
        ratingPrefs.setAction(OTPLendingActivity.this, "rated");
        // The float rating is cut to an int, so 3.5 stars is stored as 3.
        ratingPrefs.setRating(OTPLendingActivity.this, (int) r.getRating());

        dialog.dismiss();
        finishWithDone();
    }

    /**
     * Branches on the code given to DialogUtils.showMessage. A code can match more than one
     * branch: 761 and 795 are above 201, so the boxes are cleared before the later checks finish
     * the screen.
     */
    @Override
    public void handleDialogResult(boolean result, int resultCode) {
        // These two codes go to the base class with the result forced to true, whatever the dialog
        // returned.
        if (resultCode == 555 || resultCode == 426) {
            super.handleDialogResult(true, resultCode);
        } else if (resultCode == 200) {
            // After success the rating prompt is shown only when ratingChecker allows it;
            // otherwise the screen finishes with "done" at once.
            if (ratingChecker.shouldShowRating()) {
                showRatingDialog();
            } else {
                finishWithDone();
            }
        } else if (resultCode > 201) {
            digitOne.setText("");
            digitTwo.setText("");
            digitThree.setText("");
            digitFour.setText("");
            digitFive.setText("");
            digitSix.setText("");
            digitOne.requestFocus();
        }
        if (resultCode == 761) {
            finishWithDone();
        }
        // Finishes with an empty MESSAGE, as the back key does, instead of "done".
        if (resultCode == 795) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(101, intent);
            OTPLendingActivity.this.finish();
        }
    }


    /**
     * Passes "done", "quit" and "logout" from child screens up to this screen's caller with result
     * code 101, then finishes; any other MESSAGE leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        // Request code 800 forwards all three messages.
        if (requestCode == 800) {
            switch (data.getStringExtra("MESSAGE")) {
                case "done":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "done");
                    setResult(101, intent);
                    OTPLendingActivity.this.finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "quit");
                    setResult(101, intent);
                    OTPLendingActivity.this.finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(101, intent);
                    OTPLendingActivity.this.finish();
                    break;
            }
        } else if (requestCode == 999) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "quit");
                    setResult(101, intent);
                    OTPLendingActivity.this.finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(101, intent);
                    OTPLendingActivity.this.finish();
                    break;
            }
        }

    }

    /**
     * The toolbar arrow exits the same way as the back key, with an empty MESSAGE and result code
     * 101.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(101, intent);
            OTPLendingActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The base back handling is not called; the screen finishes itself so the caller always gets
     * result code 101 with an empty MESSAGE.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(101, intent);
        OTPLendingActivity.this.finish();
    }

    /**
     * Cancelling the countdown stops further ticks from writing to the resend link after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }
}
