/*
 * Runs the screen where the user enters a six-digit one-time code or second-factor code, one digit
 * per field, and sends it to the server together with the email passed in by the caller. The
 * "Message" extra picks the mode: OTP mode shows the resend link and its 90-second countdown,
 * while the other mode hides the link. Typing, pasting or deleting moves focus between the fields,
 * and filling the last field submits the code. Server replies come back through dialogs handled in
 * handleDialogResult, which clears the fields, finishes, or shows a store-rating dialog first.
 * Each exit sets the "goingToOtherActivity" pref and returns result 101 or 844.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CutCopyPasteEditText;
import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;
import com.norvotor.unocoinwallet.util.RatingHelper;
import com.norvotor.unocoinwallet.util.RatingPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPMailVerify extends BundleActivity {

    static {
        // Runs once when the class loads, so vector drawables can be loaded from resources through
        // the compat library for the whole process, not just for this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * One flag per field that records whether that field has already moved focus on after getting
     * its digit. The watchers use it so focus moves forward only once per fill and moves back only
     * once when the field is emptied again.
     */
    boolean digitOneAdvanced = false;
    boolean digitTwoAdvanced = false;
    boolean digitThreeAdvanced = false;
    boolean digitFourAdvanced = false;
    boolean digitFiveAdvanced = false;
    boolean digitSixAdvanced = false;

    Toolbar toolbar;
    CutCopyPasteEditText digitOne;
    CutCopyPasteEditText digitTwo;
    CutCopyPasteEditText digitThree;
    CutCopyPasteEditText digitFour;
    CutCopyPasteEditText digitFive;
    CutCopyPasteEditText digitSix;
    TextViewWithDinFont otpLink;
    TextViewWithDinFont contentText;
    ButtonWithDinFont submitButton;
    ImageView phoneIcon;
    Drawable backIcon;
    TextViewWithDinFont toolbarTitle;
    /**
     * Holds the countdown started last, so onDestroy can cancel it.
     */
    CountDownTimer resendTimer;
    LinearLayout otpPageLayout;
    RatingPrefs mAppRater;
    RatingHelper dialoghelper;
    /**
     * Formats the last-prompt date saved by the rating actions: two-digit day, two-digit month and
     * four-digit year joined by hyphens, always with English digits.
     */
    SimpleDateFormat mFormater;
    String source;
    private ClipboardManager clipboardManager;
    /**
     * Taken from the "Message" intent extra. When it is null or contains "otp" in any case, the
     * screen uses its OTP texts; otherwise it uses its second-factor texts. setupToolbar,
     * bindViews, onCreate and submitOtp all branch on it.
     */
    String message;

    // Delete on an empty field moves focus back to the previous digit.
    private boolean onDigitTwoKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL && digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 0) {
            digitOne.requestFocus();
            if (digitOne.getText() != null) {
                CutCopyPasteEditText cutCopyPasteEditText = digitOne;
                cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().length());
            }
        }
        // Returning false lets the field handle the key as usual, so this only adds a focus move
        // and never swallows typing.
        return false;
    }

    /**
     * Same rule as for the second field: Delete in an empty third field moves focus to the second
     * field, with the cursor at its end.
     */
    private boolean onDigitThreeKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL && digitThree.getText() != null && digitThree.getText().toString().trim().length() == 0) {
            digitTwo.requestFocus();
            if (digitTwo.getText() != null) {
                CutCopyPasteEditText cutCopyPasteEditText = digitTwo;
                cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Delete in an empty fourth field moves focus back to the third field.
     */
    private boolean onDigitFourKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL && digitFour.getText() != null && digitFour.getText().toString().trim().length() == 0) {
            digitThree.requestFocus();
            if (digitThree.getText() != null) {
                CutCopyPasteEditText cutCopyPasteEditText = digitThree;
                cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Delete in an empty fifth field moves focus back to the fourth field.
     */
    private boolean onDigitFiveKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL && digitFive.getText() != null && digitFive.getText().toString().trim().length() == 0) {
            digitFour.requestFocus();
            if (digitFour.getText() != null) {
                CutCopyPasteEditText cutCopyPasteEditText = digitFour;
                cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Delete in an empty sixth field moves focus back to the fifth field.
     */
    private boolean onDigitSixKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL && digitSix.getText() != null && digitSix.getText().toString().trim().length() == 0) {
            digitFive.requestFocus();
            if (digitFive.getText() != null) {
                CutCopyPasteEditText cutCopyPasteEditText = digitFive;
                cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Asks for a new code only when the link shows its resend text. Html.fromHtml drops the markup
     * that bindViews and the timer's onFinish wrap around the text, leaving the resend label, a
     * space and the click-here label. While the countdown runs, the text is "time remaining :
     * mm:ss", so a tap does nothing.
     */
    private void onOtpLinkClick(View view) {
        if (otpLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP) + " "
                + getResources().getString(R.string.staticClickHere))) {
            resendOtp();
        }
    }

    private void onSubmitClick(View view) {
        submitOtp();
    }

    /**
     * Removes the listener first, so a later change to the bar can't queue a second store launch.
     * The store opens 200 ms later, still on the main thread.
     */
    private void onRatingChanged(Dialog dialog, RatingBar ratingBar, float rating, boolean fromUser) {
        ratingBar.setOnRatingBarChangeListener(null);
        new Handler().postDelayed(() -> openStoreForRating(ratingBar, dialog), 200L);
    }

    /**
     * Consumes every key, since it always returns true. With setCancelable(false), the dialog
     * closes only through its buttons, a rating, or the Back key. That key records "maybelater" like
     * the button, but returns result 844 with an empty message instead of "done".
     */
    private boolean onRatingDialogKey(Dialog dialog, DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mAppRater.setLastPromptDate(this, mFormater.format(new Date()));
            mAppRater.setAction(this, "maybelater");
            mAppRater.setRating(this, 0);
            // Like every other path here that finishes the activity, this sets the pref to "true"
            // before calling finish().
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(844, intent);
            finish();
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Saves today's date, the "maybelater" action and a rating of 0. It then returns "done" with
     * result 101, so the caller sees the same result as when no rating was asked.
     */
    private void onMaybeLaterClick(Dialog dialog, View view) {
        mAppRater.setLastPromptDate(this, mFormater.format(new Date()));
        mAppRater.setAction(this, "maybelater");
        mAppRater.setRating(this, 0);
        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Same as "maybe later" except for the saved action, which is "not_interested".
     */
    private void onNotInterestedClick(Dialog dialog, View view) {
        mAppRater.setLastPromptDate(this, mFormater.format(new Date()));
        mAppRater.setAction(this, "not_interested");
        mAppRater.setRating(this, 0);
        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Opens the store page for this app's own package name. The flags keep the store out of this
     * task's history and let it open in a separate task.
     */
    private void openStoreForRating(RatingBar ratingBar, Dialog dialog) {
        Uri parse = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, parse);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        this.mAppRater.setLastPromptDate(this, this.mFormater.format(new Date()));
        this.mAppRater.setAction(this, "rated");
        // Saves the bar's value as an int with the fraction dropped, so a 3.5-star choice is saved
        // as 3.
        this.mAppRater.setRating(this, (int) ratingBar.getRating());
        dialog.dismiss();
        finishWithDone();
    }

    /**
     * Asks the server to send a new code, using the saved OAuth token as a bearer token. Both
     * callbacks hide the loader and make the window touchable again, so the screen stays blocked
     * until the request succeeds or fails.
     */
    private void resendOtp() {
        ApiService apiService = ApiClient.create(this, ApiService.class);
        // Block touches while the request is running.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.loader.setVisibility(View.VISIBLE);
        HashMap hashMap = new HashMap();
        hashMap.put("type", "6");
        apiService.requestOtp("Bearer " + this.prefs.getString("authorized_oauth_token"), hashMap).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                OTPMailVerify.this.loader.setVisibility(View.GONE);
                OTPMailVerify.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // handleErrorCode is inherited. A false result ends handling here, after the
                // loader and touch block are already cleared.
                if (!OTPMailVerify.this.handleErrorCode(response.code())) {
                    return;
                }
                // Any status other than 200 or 201 that got past handleErrorCode shows only a
                // generic server-error snackbar.
                if (response.code() != 200 && response.code() != 201) {
                    Snackbar.make(OTPMailVerify.this.otpPageLayout, OTPMailVerify.this.getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                } else {
                    // On success, the countdown starts again. This replaces the link text with the
                    // timer, so the link can't send a second request until the timer ends.
                    OTPMailVerify.this.startResendTimer();
                    Snackbar.make(OTPMailVerify.this.otpPageLayout, OTPMailVerify.this.getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable error) {
                OTPMailVerify.this.loader.setVisibility(View.GONE);
                OTPMailVerify.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(OTPMailVerify.this.otpPageLayout, OTPMailVerify.this.getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Joins the trimmed text of the six fields in order and posts it with the caller's "email"
     * extra. It does nothing if any field returns null text. The OTP path is the only one that
     * stops early: an empty code. A partial code, such as three filled fields giving "123", is
     * still sent, and the server decides.
     */
    private void submitOtp() {
        if (this.digitOne.getText() != null && this.digitTwo.getText() != null && this.digitThree.getText() != null && this.digitFour.getText() != null && this.digitFive.getText() != null && this.digitSix.getText() != null) {
            String str = this.digitOne.getText().toString().trim() + this.digitTwo.getText().toString().trim()
                    + this.digitThree.getText().toString().trim() + this.digitFour.getText().toString().trim()
                    + this.digitFive.getText().toString().trim() + this.digitSix.getText().toString().trim();
            // Only a completely empty code is stopped here. The dialog text matches the mode
            // chosen from message.
            if (str.trim().length() == 0) {
                String obj;
                if (this.message == null || this.message.toLowerCase().contains("otp")) {
                    obj = getResources().getString(R.string.staticOTP_error);
                } else {
                    obj = getResources().getString(R.string.static2FA_error);
                }
                // Code 422 makes handleDialogResult clear all six fields and focus the first one
                // once the dialog reports back.
                DialogUtils.showMessage(obj, this, 422);
                return;
            }
            // Shows the loader and blocks touches before the call starts. Both callbacks clear
            // them again.
            this.loader.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ApiService apiService = ApiClient.create(this, ApiService.class);
            HashMap hashMap = new HashMap();
            hashMap.put("otp", str);
            // The email comes from the launching intent. If that extra is missing, the map holds a
            // null value for it.
            hashMap.put("email", getIntent().getStringExtra("email"));
            apiService.verifyOtp("Bearer " + this.prefs.getString("authorized_oauth_token"), hashMap).enqueue(new Callback<GenericResponseModel>() {
                @Override
                public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                    OTPMailVerify.this.loader.setVisibility(View.GONE);
                    OTPMailVerify.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // 503 skips handleErrorCode, so a maintenance reply reaches the error-body
                    // check below.
                    if (response.code() != 503 && !OTPMailVerify.this.handleErrorCode(response.code())) {
                        return;
                    }
                    if (response.code() != 200 && response.code() != 201) {
                        try {
                            // For 422, the first key under error.errors is read and the first
                            // entry of its array is shown. For example,
                            // {"error":{"errors":{"otp":["Invalid code"]}}} shows "Invalid code",
                            // with code 422 passed on so the fields get cleared.
                            if (response.code() == 422) {
                                JSONObject jSONObject = new JSONObject(response.errorBody().string());
                                JSONObject errors = jSONObject.getJSONObject("error").getJSONObject("errors");
                                JSONArray names = errors.names();
                                DialogUtils.showMessage(errors.getJSONArray(names.getString(0)).get(0).toString(), OTPMailVerify.this, response.code());
                                return;
                            }
                            JSONObject jSONObject2 = new JSONObject(response.errorBody().string());
                            // Any error message containing "maintenance" in any case is swapped
                            // for a fixed maintenance text, passed on with code 503 whatever the
                            // real status was.
                            if (jSONObject2.getJSONObject("error").getString("message").toLowerCase().contains("maintenance")) {
                                DialogUtils.showMessage("Our services are temporarily under maintenance and we will be back in couple of hours. Thanks for your co-operation.", OTPMailVerify.this, 503);
                                return;
                            }
                            // Other errors show the server's error.message text with the real
                            // status code. For a code above 201, handleDialogResult then clears
                            // the fields.
                            DialogUtils.showMessage(jSONObject2.getJSONObject("error").getString("message"), OTPMailVerify.this, response.code());
                        } catch (Exception unused) {
                            Snackbar.make(OTPMailVerify.this.otpPageLayout, OTPMailVerify.this.getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    } else if (response.body().getRequired() != null && response.body().getRequired().equals("emailOTP")) {
                        OTPMailVerify.this.prefs.putString("goingToOtherActivity", "true");
                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE", "askOTP");
                        OTPMailVerify.this.setResult(101, intent);
                        OTPMailVerify.this.finish();
                    } else {
                        // Other successes show the server message with code 200. In
                        // handleDialogResult, that code leads to the rating dialog or straight to
                        // finishWithDone.
                        DialogUtils.showMessage(response.body().getMessage(), OTPMailVerify.this, 200);
                    }
                }

                @Override
                public void onFailure(Call<GenericResponseModel> call, Throwable error) {
                    OTPMailVerify.this.loader.setVisibility(View.GONE);
                    OTPMailVerify.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Snackbar.make(OTPMailVerify.this.otpPageLayout, OTPMailVerify.this.getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        this.message = getIntent().getStringExtra("Message");
        this.source = getIntent().getStringExtra("SRC");
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextViewWithDinFont) this.toolbar.findViewById(R.id.toolbar_title);
        String message2;
        if (this.message == null || this.message.toLowerCase().contains("otp")) {
            message2 = getResources().getString(R.string.otpLBL);
        } else {
            message2 = getResources().getString(R.string.faLBL);
        }
        this.toolbarTitle.setText(message2);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // The Up arrow comes from the compat library's private drawable, which is why the
        // PrivateResource lint warning is suppressed. It is tinted with SRC_ATOP so only the
        // arrow's own pixels take the accent color.
        this.backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        this.backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(this.backIcon);
    }

    /**
     * Hides the soft keyboard for the view that has focus. When nothing has focus it does nothing,
     * and errors from the input service are only printed.
     */
    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts down 90 seconds, updating the link once per second as "mm:ss". For example, 75,000 ms
     * left gives 1 minute and 75 − 60 = 15 seconds, so the text is "01:15". A tick near the start
     * shows "01:29", because the first tick falls just under 90 seconds.
     */
    private void startResendTimer() {
        this.resendTimer = new CountDownTimer(90000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                String string = OTPMailVerify.this.getResources().getString(R.string.staticTimeRemaining);
                String format = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
                OTPMailVerify.this.otpLink.setText(string + " : " + format);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the resend text comes back. Its plain text then matches
                // the string onOtpLinkClick compares with, so a tap resends again.
                OTPMailVerify.this.otpLink.setText(Html.fromHtml(OTPMailVerify.this.getResources().getString(R.string.staticResendOTP) + " <font color='#0B0080'><Response>" + OTPMailVerify.this.getResources().getString(R.string.staticClickHere) + "</Response></font>"));
            }
        }.start();
    }

    /**
     * Finds the views and sets the body text and icon for the mode. It has to run after
     * setupToolbar, because it reads message.
     */
    private void bindViews() {
        this.otpPageLayout = (LinearLayout) findViewById(R.id.otpPageLyt);
        this.digitOne = (CutCopyPasteEditText) findViewById(R.id.digitOne);
        this.digitTwo = (CutCopyPasteEditText) findViewById(R.id.digitTwo);
        this.digitThree = (CutCopyPasteEditText) findViewById(R.id.digitThree);
        this.digitFour = (CutCopyPasteEditText) findViewById(R.id.digitFour);
        this.digitFive = (CutCopyPasteEditText) findViewById(R.id.digitFive);
        this.digitSix = (CutCopyPasteEditText) findViewById(R.id.digitSix);
        this.otpLink = (TextViewWithDinFont) findViewById(R.id.otpLink);
        this.otpLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0B0080'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));
        this.contentText = (TextViewWithDinFont) findViewById(R.id.contentOTPSMS);
        this.submitButton = (ButtonWithDinFont) findViewById(R.id.btnSubmitOTP);
        this.phoneIcon = (ImageView) findViewById(R.id.phoneIconOTPS);
        // The paste listeners registered in onCreate read pasted text through this manager.
        this.clipboardManager = (ClipboardManager) getSystemService("clipboard");
        if (this.message == null || this.message.toLowerCase().contains("otp")) {
            this.contentText.setText(Html.fromHtml(getResources().getString(R.string.staticOTPMsg)));
            this.phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
        } else {
            this.contentText.setText(Html.fromHtml(getResources().getString(R.string.static2faMsg)));
            this.phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
        }
    }

    /**
     * The normal success exit: the caller gets result 101 with "done". The rating dialog's
     * buttons, the store path, and codes 200 and 761 in handleDialogResult all end here.
     */
    public void finishWithDone() {
        this.prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "done");
        setResult(101, intent);
        finish();
    }

    /**
     * Builds the rating dialog and connects its two buttons, its bar and its key listener to the
     * handlers above. Each of these saves a rating action, then finishes the activity.
     */
    public void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        // Feature 1 is the platform's no-title window feature, so the layout fills the dialog
        // without a title bar.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setTitle("");
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        TextViewWithBoldDinFont textViewWithBoldDinFont = (TextViewWithBoldDinFont) dialog.findViewById(R.id.notInterestedBtn);
        ((TextViewWithBoldDinFont) dialog.findViewById(R.id.maybeLtrBtn)).setOnClickListener(view -> onMaybeLaterClick(dialog, view));
        textViewWithBoldDinFont.setOnClickListener(view -> onNotInterestedClick(dialog, view));
        ratingBar.setOnRatingBarChangeListener((ratingBar2, f, z) -> onRatingChanged(dialog, ratingBar2, f, z));
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> onRatingDialogKey(dialog, dialogInterface, i, keyEvent));
        // Taps outside the dialog don't close it. The key listener handles Back.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            String stringExtra = data.getStringExtra("MESSAGE");
            switch (stringExtra) {
                case "logout":
                    this.prefs.putString("goingToOtherActivity", "true");
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(844, intent);
                    finish();
                    return;
                case "quit":
                    this.prefs.putString("goingToOtherActivity", "true");
                    Intent intent2 = new Intent();
                    intent2.putExtra("MESSAGE", "quit");
                    setResult(844, intent2);
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(101, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen_login);
        setupToolbar();
        bindViews();
        this.mAppRater = new RatingPrefs();
        this.mFormater = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        this.dialoghelper = new RatingHelper(this);
        // The resend link and its countdown are shown only in OTP mode. In the other mode the
        // timer still runs, but on a hidden view.
        if (this.message == null || this.message.toLowerCase().contains("otp")) {
            this.otpLink.setVisibility(View.VISIBLE);
        } else {
            this.otpLink.setVisibility(View.GONE);
        }
        startResendTimer();
        // Each watcher moves focus forward after one digit and back when the field is cleared.
        this.digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (OTPMailVerify.this.digitOne.getText() != null) {
                    // Once the first field holds one character, focus moves to the second field,
                    // with the cursor at the end of its text.
                    if (!OTPMailVerify.this.digitOneAdvanced && OTPMailVerify.this.digitOne.getText().toString().trim().length() == 1) {
                        OTPMailVerify.this.digitTwo.requestFocus();
                        OTPMailVerify.this.digitOneAdvanced = true;
                        if (OTPMailVerify.this.digitTwo.getText() != null) {
                            CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitTwo;
                            cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                        }
                    }
                    // Emptying the first field keeps focus on it, because there is no earlier
                    // field. The flag is reset so the next digit moves focus forward again.
                    if (OTPMailVerify.this.digitOneAdvanced && OTPMailVerify.this.digitOne.getText().toString().trim().length() == 0) {
                        OTPMailVerify.this.digitOne.requestFocus();
                        OTPMailVerify.this.digitOneAdvanced = false;
                        if (OTPMailVerify.this.digitOne.getText() != null) {
                            CutCopyPasteEditText cutCopyPasteEditText2 = OTPMailVerify.this.digitOne;
                            cutCopyPasteEditText2.setSelection(cutCopyPasteEditText2.getText().toString().trim().length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.digitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!OTPMailVerify.this.digitTwoAdvanced && OTPMailVerify.this.digitTwo.getText() != null
                        && OTPMailVerify.this.digitTwo.getText().toString().trim().length() == 1) {
                    OTPMailVerify.this.digitThree.requestFocus();
                    OTPMailVerify.this.digitTwoAdvanced = true;
                    if (OTPMailVerify.this.digitThree.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitThree;
                        cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                    }
                }
                // When the second field is emptied after having moved focus on, focus goes back to
                // the first field.
                if (OTPMailVerify.this.digitTwoAdvanced) {
                    Editable text = OTPMailVerify.this.digitTwo.getText();
                    if (text.toString().trim().length() == 0) {
                        OTPMailVerify.this.digitOne.requestFocus();
                        OTPMailVerify.this.digitTwoAdvanced = false;
                        if (OTPMailVerify.this.digitOne.getText() != null) {
                            CutCopyPasteEditText cutCopyPasteEditText2 = OTPMailVerify.this.digitOne;
                            cutCopyPasteEditText2.setSelection(cutCopyPasteEditText2.getText().toString().trim().length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.digitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (OTPMailVerify.this.digitThree.getText() != null) {
                    if (!OTPMailVerify.this.digitThreeAdvanced && OTPMailVerify.this.digitThree.getText().toString().trim().length() == 1) {
                        OTPMailVerify.this.digitFour.requestFocus();
                        OTPMailVerify.this.digitThreeAdvanced = true;
                        if (OTPMailVerify.this.digitFour.getText() != null) {
                            CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitFour;
                            cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                        }
                    }
                }
                // Emptying the third field after it moved focus on sends focus back to the second
                // field. The fourth, fifth and sixth watchers follow the same pattern, each one
                // step back.
                if (OTPMailVerify.this.digitThreeAdvanced && OTPMailVerify.this.digitThree.getText().toString().trim().length() == 0) {
                    OTPMailVerify.this.digitTwo.requestFocus();
                    OTPMailVerify.this.digitThreeAdvanced = false;
                    if (OTPMailVerify.this.digitTwo.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText2 = OTPMailVerify.this.digitTwo;
                        cutCopyPasteEditText2.setSelection(cutCopyPasteEditText2.getText().toString().trim().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.digitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (OTPMailVerify.this.digitFour.getText() != null) {
                    if (!OTPMailVerify.this.digitFourAdvanced && OTPMailVerify.this.digitFour.getText().toString().trim().length() == 1) {
                        OTPMailVerify.this.digitFive.requestFocus();
                        OTPMailVerify.this.digitFourAdvanced = true;
                        if (OTPMailVerify.this.digitFive.getText() != null) {
                            CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitFive;
                            cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                        }
                    }
                }
                if (OTPMailVerify.this.digitFourAdvanced && OTPMailVerify.this.digitFour.getText().toString().trim().length() == 0) {
                    OTPMailVerify.this.digitThree.requestFocus();
                    OTPMailVerify.this.digitFourAdvanced = false;
                    if (OTPMailVerify.this.digitThree.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText2 = OTPMailVerify.this.digitThree;
                        cutCopyPasteEditText2.setSelection(cutCopyPasteEditText2.getText().toString().trim().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.digitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (OTPMailVerify.this.digitFive.getText() != null) {
                    if (!OTPMailVerify.this.digitFiveAdvanced && OTPMailVerify.this.digitFive.getText().toString().trim().length() == 1) {
                        OTPMailVerify.this.digitSix.requestFocus();
                        OTPMailVerify.this.digitFiveAdvanced = true;
                        if (OTPMailVerify.this.digitSix.getText() != null) {
                            CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitSix;
                            cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                        }
                    }
                }
                if (OTPMailVerify.this.digitFiveAdvanced && OTPMailVerify.this.digitFive.getText().toString().trim().length() == 0) {
                    OTPMailVerify.this.digitFour.requestFocus();
                    OTPMailVerify.this.digitFiveAdvanced = false;
                    if (OTPMailVerify.this.digitFour.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText2 = OTPMailVerify.this.digitFour;
                        cutCopyPasteEditText2.setSelection(cutCopyPasteEditText2.getText().toString().trim().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.digitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (OTPMailVerify.this.digitSix.getText() != null) {
                    if (!OTPMailVerify.this.digitSixAdvanced && OTPMailVerify.this.digitSix.getText().toString().trim().length() == 1) {
                        // The last field has no next field, so the keyboard is hidden instead and
                        // the cursor stays at the end.
                        OTPMailVerify.this.hideKeyboard();
                        CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitSix;
                        cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                        OTPMailVerify.this.digitSixAdvanced = true;
                        // If any field returns null text, the automatic submit is skipped.
                        if (OTPMailVerify.this.digitOne.getText() == null || OTPMailVerify.this.digitTwo.getText() == null
                                || OTPMailVerify.this.digitThree.getText() == null || OTPMailVerify.this.digitFour.getText() == null
                                || OTPMailVerify.this.digitFive.getText() == null || OTPMailVerify.this.digitSix.getText() == null) {
                            return;
                        }
                        // Submit automatically once all six digits are filled.
                        String str = OTPMailVerify.this.digitOne.getText().toString().trim()
                                + OTPMailVerify.this.digitTwo.getText().toString().trim()
                                + OTPMailVerify.this.digitThree.getText().toString().trim()
                                + OTPMailVerify.this.digitFour.getText().toString().trim()
                                + OTPMailVerify.this.digitFive.getText().toString().trim()
                                + OTPMailVerify.this.digitSix.getText().toString().trim();
                        // Submits only when the joined code is exactly six characters. For
                        // example, if the second field is empty, the join is five characters and
                        // nothing is sent until the user fills it in or presses submit.
                        if (str.trim().length() == 6) {
                            OTPMailVerify.this.submitOtp();
                        }
                    }
                }
                // Emptying the last field moves focus back to the fifth field and resets the flag,
                // so entering a new sixth digit submits again.
                if (OTPMailVerify.this.digitSixAdvanced && OTPMailVerify.this.digitSix.getText().toString().trim().length() == 0) {
                    OTPMailVerify.this.digitFive.requestFocus();
                    OTPMailVerify.this.digitSixAdvanced = false;
                    if (OTPMailVerify.this.digitFive.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText2 = OTPMailVerify.this.digitFive;
                        cutCopyPasteEditText2.setSelection(cutCopyPasteEditText2.getText().toString().trim().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The first field has no key listener, because there is no field before it to move back
        // to.
        this.digitTwo.setOnKeyListener((view, i, keyEvent) -> onDigitTwoKey(view, i, keyEvent));
        this.digitThree.setOnKeyListener((view, i, keyEvent) -> onDigitThreeKey(view, i, keyEvent));
        this.digitFour.setOnKeyListener((view, i, keyEvent) -> onDigitFourKey(view, i, keyEvent));
        this.digitFive.setOnKeyListener((view, i, keyEvent) -> onDigitFiveKey(view, i, keyEvent));
        this.digitSix.setOnKeyListener((view, i, keyEvent) -> onDigitSixKey(view, i, keyEvent));
        // Pasting a six-digit code into any field spreads it over all six fields.
        this.digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                // Each field gets the same paste handler, so a code pasted into any field fills
                // all six.
                String obj = UiUtils.INSTANCE.clipText(OTPMailVerify.this.clipboardManager);
                // Only text of exactly six ASCII digits is spread across the fields. Any other
                // clipboard content is ignored by this handler.
                if (obj.matches("[0-9]+") && obj.length() == 6) {
                    // On this platform, split("") gives one string per character, so "482913"
                    // gives "4" to "3" in order. Each setText fires that field's watcher, which
                    // moves focus forward, and the sixth watcher then submits the full code.
                    OTPMailVerify.this.digitOne.setText(obj.split("")[0]);
                    OTPMailVerify.this.digitTwo.setText(obj.split("")[1]);
                    OTPMailVerify.this.digitThree.setText(obj.split("")[2]);
                    OTPMailVerify.this.digitFour.setText(obj.split("")[3]);
                    OTPMailVerify.this.digitFive.setText(obj.split("")[4]);
                    OTPMailVerify.this.digitSix.setText(obj.split("")[5]);
                    // Leaves the cursor at the end of the last field after the paste.
                    if (OTPMailVerify.this.digitSix.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitSix;
                        cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                    }
                }
            }
        });
        this.digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String obj = UiUtils.INSTANCE.clipText(OTPMailVerify.this.clipboardManager);
                if (obj.matches("[0-9]+") && obj.length() == 6) {
                    OTPMailVerify.this.digitOne.setText(obj.split("")[0]);
                    OTPMailVerify.this.digitTwo.setText(obj.split("")[1]);
                    OTPMailVerify.this.digitThree.setText(obj.split("")[2]);
                    OTPMailVerify.this.digitFour.setText(obj.split("")[3]);
                    OTPMailVerify.this.digitFive.setText(obj.split("")[4]);
                    OTPMailVerify.this.digitSix.setText(obj.split("")[5]);
                    if (OTPMailVerify.this.digitSix.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitSix;
                        cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                    }
                }
            }
        });
        this.digitThree.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String obj = UiUtils.INSTANCE.clipText(OTPMailVerify.this.clipboardManager);
                if (obj.matches("[0-9]+") && obj.length() == 6) {
                    OTPMailVerify.this.digitOne.setText(obj.split("")[0]);
                    OTPMailVerify.this.digitTwo.setText(obj.split("")[1]);
                    OTPMailVerify.this.digitThree.setText(obj.split("")[2]);
                    OTPMailVerify.this.digitFour.setText(obj.split("")[3]);
                    OTPMailVerify.this.digitFive.setText(obj.split("")[4]);
                    OTPMailVerify.this.digitSix.setText(obj.split("")[5]);
                    if (OTPMailVerify.this.digitSix.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitSix;
                        cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                    }
                }
            }
        });
        this.digitFour.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String obj = UiUtils.INSTANCE.clipText(OTPMailVerify.this.clipboardManager);
                if (obj.matches("[0-9]+") && obj.length() == 6) {
                    OTPMailVerify.this.digitOne.setText(obj.split("")[0]);
                    OTPMailVerify.this.digitTwo.setText(obj.split("")[1]);
                    OTPMailVerify.this.digitThree.setText(obj.split("")[2]);
                    OTPMailVerify.this.digitFour.setText(obj.split("")[3]);
                    OTPMailVerify.this.digitFive.setText(obj.split("")[4]);
                    OTPMailVerify.this.digitSix.setText(obj.split("")[5]);
                    if (OTPMailVerify.this.digitSix.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitSix;
                        cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                    }
                }
            }
        });
        this.digitFive.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String obj = UiUtils.INSTANCE.clipText(OTPMailVerify.this.clipboardManager);
                if (obj.matches("[0-9]+") && obj.length() == 6) {
                    OTPMailVerify.this.digitOne.setText(obj.split("")[0]);
                    OTPMailVerify.this.digitTwo.setText(obj.split("")[1]);
                    OTPMailVerify.this.digitThree.setText(obj.split("")[2]);
                    OTPMailVerify.this.digitFour.setText(obj.split("")[3]);
                    OTPMailVerify.this.digitFive.setText(obj.split("")[4]);
                    OTPMailVerify.this.digitSix.setText(obj.split("")[5]);
                    if (OTPMailVerify.this.digitSix.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitSix;
                        cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                    }
                }
            }
        });
        this.digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String obj = UiUtils.INSTANCE.clipText(OTPMailVerify.this.clipboardManager);
                if (obj.matches("[0-9]+") && obj.length() == 6) {
                    OTPMailVerify.this.digitOne.setText(obj.split("")[0]);
                    OTPMailVerify.this.digitTwo.setText(obj.split("")[1]);
                    OTPMailVerify.this.digitThree.setText(obj.split("")[2]);
                    OTPMailVerify.this.digitFour.setText(obj.split("")[3]);
                    OTPMailVerify.this.digitFive.setText(obj.split("")[4]);
                    OTPMailVerify.this.digitSix.setText(obj.split("")[5]);
                    if (OTPMailVerify.this.digitSix.getText() != null) {
                        CutCopyPasteEditText cutCopyPasteEditText = OTPMailVerify.this.digitSix;
                        cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                    }
                }
            }
        });
        // The link is always clickable, but onOtpLinkClick ignores taps unless the resend text is
        // showing.
        this.otpLink.setOnClickListener(view -> onOtpLinkClick(view));
        this.submitButton.setOnClickListener(view -> onSubmitClick(view));
    }

    @Override
    public void handleDialogResult(boolean fromUser, final int requestCode) {
        // The checks below are independent ifs, so one code can match more than one of them. For
        // example, 761 is above 201, so it clears the fields and then finishes with "done".
        if (requestCode != 555 && requestCode != 426) {
            if (requestCode == 200) {
                // Code 200, from a successful verify, asks the rating helper whether to show the
                // rating dialog. If not, the screen finishes at once with "done".
                if (dialoghelper.shouldShowRating()) {
                    showRatingDialog();
                } else {
                    finishWithDone();
                }
            } else if (requestCode > 201) {
                // Any code above 201, such as 422 from an empty submit or a server validation
                // error, clears all six fields and puts focus on the first one for a new try.
                digitOne.setText("");
                digitTwo.setText("");
                digitThree.setText("");
                digitFour.setText("");
                digitFive.setText("");
                digitSix.setText("");
                digitOne.requestFocus();
            }
            if (requestCode == 761) {
                finishWithDone();
            }
            // 795 also passes the clearing branch first, then leaves with result 101 and an empty
            // message, like Back.
            if (requestCode == 795) {
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(101, intent);
                finish();
            }
            return;
        }
        super.handleDialogResult(true, requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(101, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
