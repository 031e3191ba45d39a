/*
 * Collects a six-digit one-time or two-factor code in six single-character boxes and sends it as a
 * crypto withdrawal request, with the coin, volume and destination taken from the launching
 * intent. The "Message" extra picks the mode: if it is null or contains "otp", the SMS text, the
 * resend link and a 90-second countdown are shown; any other value shows the authenticator text
 * and hides the link. Text watchers, key listeners and paste handlers on the boxes move focus
 * between them, and filling the sixth box submits the code. Server replies are shown through
 * DialogUtils.showMessage with a code, and handleDialogResult decides per code whether to clear
 * the boxes, offer a rating dialog or finish. Each exit path in this class writes the
 * "goingToOtherActivity" preference and sets a result code with a MESSAGE extra before finishing.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.CutCopyPasteEditText;
import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses prefs, loader and handleErrorCode from BundleActivity. setupToolbar must run before
 * bindViews, because bindViews reads the message field that setupToolbar fills.
 */
public class OTPSendActivity extends BundleActivity {
    /**
     * One flag per box, set when that box's watcher has moved focus forward for its current
     * character and cleared when the box empties again. While a flag is set, another change that
     * still leaves one character does not move focus again.
     */
    boolean digitOneAdvanced = false, digitTwoAdvanced = false, digitThreeAdvanced = false,
            digitFourAdvanced = false, digitFiveAdvanced = false, digitSixAdvanced = false;
    /**
     * Stores the last prompt date, the chosen action and the star count for each rating dialog
     * outcome.
     */
    RatingPrefs ratingStore;
    /**
     * Day-month-year pattern with English digits, used only to stamp the rating prompt date.
     */
    SimpleDateFormat dateFormat;
    /**
     * Decides through shouldShowRating whether a successful withdrawal shows the rating dialog or
     * finishes straight away.
     */
    RatingHelper ratingPrompt;
    Drawable backIcon;
    TextViewWithDinFont toolbarTitle, contentText;
    Toolbar toolbar;
    CutCopyPasteEditText digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;
    TextViewWithDinFont resendLink;
    /**
     * Holds only the latest countdown. A resend is accepted only after the previous timer's
     * onFinish has restored the link text, so the timer this field replaces has already finished.
     */
    CountDownTimer countDownTimer;
    PriceModal priceModal;
    LinearLayout otpPageLayout;
    ButtonWithDinFont submitButton;
    ImageView phoneIcon;
    /**
     * message comes from the "Message" extra and selects OTP or 2FA mode everywhere in the class;
     * null counts as OTP mode.
     */
    String message, source;
    /**
     * Built from the application context in onCreate and used only for resend requests. submitOtp
     * builds its own service.
     */
    private ApiService apiService;
    /**
     * Read by every paste handler to fetch the pasted code.
     */
    private ClipboardManager clipboardManager;

    static {
        // Runs once when the class is loaded and enables AppCompat vector drawables loaded from
        // resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Key listener for the second box. The text watchers only react when the text changes, so
     * pressing backspace in a box that is already empty would otherwise leave focus stuck there.
     */
    private boolean handleBackspaceOnDigitTwo(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL)
            return false;

        // A null or blank box sends focus back to the previous box, with the cursor after its
        // character, so the next backspace deletes it.
        if (digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 0) {
            digitOne.requestFocus();
            if (digitOne.getText() != null) {
                digitOne.setSelection(digitOne.getText().toString().length());
            }
        }
        // Returning false lets the delete key keep its default handling, so a box that still holds
        // a digit loses it and its watcher takes over.
        return false;
    }

    private boolean handleBackspaceOnDigitThree(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL)
            return false;

        if (digitThree.getText() != null && digitThree.getText().toString().trim().length() == 0) {
            digitTwo.requestFocus();
            if (digitTwo.getText() != null) {
                digitTwo.setSelection(digitTwo.getText().toString().length());
            }
        }
        return false;
    }

    private boolean handleBackspaceOnDigitFour(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL)
            return false;

        if (digitFour.getText() != null && digitFour.getText().toString().trim().length() == 0) {
            digitThree.requestFocus();
            if (digitThree.getText() != null) {
                digitThree.setSelection(digitThree.getText().toString().length());
            }
        }
        return false;
    }

    private boolean handleBackspaceOnDigitFive(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL)
            return false;

        if (digitFive.getText() != null && digitFive.getText().toString().trim().length() == 0) {
            digitFour.requestFocus();
            if (digitFour.getText() != null) {
                digitFour.setSelection(digitFour.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Same backspace rule for the last box. The first box has no such listener because there is no
     * box before it.
     */
    private boolean handleBackspaceOnDigitSix(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL)
            return false;

        if (digitSix.getText() != null && digitSix.getText().toString().trim().length() == 0) {
            digitFive.requestFocus();
            if (digitFive.getText() != null) {
                digitFive.setSelection(digitFive.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * toString on the Spanned built by Html.fromHtml drops the font and underline tags, so the
     * shown link reads as the two strings joined by one space. The countdown text never equals it,
     * so taps during the 90 seconds are ignored.
     */
    private void onResendLinkClicked(View v) {
        // Only resend once the countdown has finished and the link text is shown again
        if (resendLink.getText().toString().equals(getResources().getString(
                R.string.staticResendOTP) + " " + getResources().getString(R.string.staticClickHere))) {
            requestNewOtp();
        }
    }

    private void onSubmitClicked(View v) {
        submitOtp();
    }

    /**
     * rating and fromUser are not read; the star count is read later from ratingBar itself when
     * the store opens.
     */
    private void onRatingChanged(Dialog dialog, RatingBar ratingBar, float rating, boolean fromUser) {
        // This fires on the first rating change, whether fromUser or not, and removes itself. The
        // store opens 200 ms later through a Handler on the calling thread's looper.
        ratingBar.setOnRatingBarChangeListener(null);
        new Handler().postDelayed(() -> openPlayStoreRating(ratingBar, dialog), 200);
    }

    /**
     * Treats the back key like "maybe later" when saving prefs, but finishes with result 844 and
     * an empty MESSAGE instead of finishWithDone's 101 and "done".
     */
    private boolean onRatingDialogKey(Dialog dialog, DialogInterface modalDialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ratingStore.setLastPromptDate(OTPSendActivity.this, dateFormat.format(new Date()));
            ratingStore.setAction(OTPSendActivity.this, "maybelater");
            ratingStore.setRating(OTPSendActivity.this, 0);
            prefs.putString("goingToOtherActivity", "true");
            final Intent returnIntentOnResults = new Intent();
            returnIntentOnResults.putExtra("MESSAGE", "");
            setResult(844, returnIntentOnResults);
            finish();
            dialog.dismiss();
        }
        // Returns true for every key code, so the dialog consumes all key events, not just back.
        return true;
    }

    /**
     * Saves a zero rating with the "maybelater" action and today's date, then finishes with the
     * done result.
     */
    private void onMaybeLaterClicked(Dialog dialog, View v) {
        ratingStore.setLastPromptDate(OTPSendActivity.this, dateFormat.format(new Date()));
        ratingStore.setAction(OTPSendActivity.this, "maybelater");
        ratingStore.setRating(OTPSendActivity.this, 0);
        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Same as maybe later but saves the "not_interested" action.
     */
    private void onNotInterestedClicked(Dialog dialog, View v) {
        ratingStore.setLastPromptDate(OTPSendActivity.this, dateFormat.format(new Date()));
        ratingStore.setAction(OTPSendActivity.this, "not_interested");
        ratingStore.setRating(OTPSendActivity.this, 0);
        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Runs 200 ms after the first rating change. The market scheme is tried first and the web URL
     * is used only if no activity can handle it.
     */
    private void openPlayStoreRating(RatingBar ratingBar, Dialog dialog) {
        final Uri marketUri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK lets it open
        // as a separate task.
        marketIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException eActivityNotFoundException) {
            // Fallback when the market scheme has no handler. If this also has no handler, the
            // exception is not caught here.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        ratingStore.setLastPromptDate(OTPSendActivity.this, dateFormat.format(new Date()));
        ratingStore.setAction(OTPSendActivity.this, "rated");
        // The float rating is cast to int, so 3.5 stars is saved as 3.
        ratingStore.setRating(OTPSendActivity.this, (int) ratingBar.getRating());

        dialog.dismiss();

        // Finishing with the done result happens whether or not a store page opened.
        finishWithDone();
    }

    /**
     * Asks the server to send a new code. It is reached only from the resend link, so it runs only
     * in OTP mode and after the countdown has ended.
     */
    private void requestNewOtp() {
        // Block touches while the request is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "7");
        // Both requests send the token saved under "authorized_oauth_token" as a Bearer header.
        apiService.requestOtp("Bearer " + prefs.getString("authorized_oauth_token"),
                params).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                // Hides the loader and restores touches before any early return, so the screen
                // never stays blocked.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Stops here when the base class's handleErrorCode returns false for this status.
                if (!handleErrorCode(response.code()))
                    return;
                if (response.code() == 200 || response.code() == 201) {
                    // Restarts the 90-second countdown, which disables the resend link again until
                    // it ends.
                    startResendCountdown();
                    Snackbar.make(otpPageLayout, getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                } else
                    Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                // Network or conversion failure: unblock the screen and show the generic server
                // error.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the code from all six boxes and posts the withdrawal. It is called from the submit
     * button and from the sixth box's watcher once six characters are present.
     */
    private void submitOtp() {
        if (digitOne.getText() == null || digitTwo.getText() == null || digitThree.getText() == null ||
                digitFour.getText() == null || digitFive.getText() == null || digitSix.getText() == null)
            return;
        // Each box is trimmed before joining. The button path does not check the length, so four
        // filled boxes send a four-character code; only a fully empty result is refused below.
        String otp = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() +
                digitThree.getText().toString().trim() + digitFour.getText().toString().trim() +
                digitFive.getText().toString().trim() + digitSix.getText().toString().trim();

        if (otp.trim().length() == 0) {
            // The empty-code message follows the same mode rule as the title: null or "otp" in
            // message gives the OTP error, otherwise the 2FA error. Both are shown with code 422,
            // which makes handleDialogResult clear the boxes.
            DialogUtils.showMessage(message == null || message.toLowerCase().contains("otp") ? getResources().getString(R.string.staticOTP_error) :
                    getResources().getString(R.string.static2FA_error), OTPSendActivity.this, 422);
            return;
        }

        // Blocks touches until the response arrives, which prevents a second submit while one is
        // in flight.
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Created with the activity context for each submit, separate from the apiService field.
        ApiService otpService = ApiClient.create(OTPSendActivity.this, ApiService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("otp", otp);
        params.put("coin", getIntent().getStringExtra("coin"));
        params.put("volume", getIntent().getStringExtra("volume"));
        // The "dest" extra supplies the parameter name and "address" its value, so the caller
        // chooses which server field receives the destination.
        params.put(getIntent().getStringExtra("dest"), getIntent().getStringExtra("address"));

        // The request carries the otp, coin and volume, plus one key-value pair named by "dest".
        otpService.withdrawCrypto("Bearer " + prefs.getString("authorized_oauth_token"), params).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // 503 is handled here to detect maintenance mode
                if (response.code() != 503) {
                    if (!handleErrorCode(response.code()))
                        return;
                }
                // 200 and 201 both count as success. The body message is shown with code 200,
                // which handleDialogResult treats as success.
                if (response.code() == 200 || response.code() == 201) {
                    DialogUtils.showMessage(response.body().getMessage(), OTPSendActivity.this, 200);
                } else {
                    try {
                        // Validation errors come as {"error":{"errors":{field:[messages]}}}. The
                        // first field name and its first message are shown. For example
                        // {"error":{"errors":{"otp":["Invalid code"]}}} shows "Invalid code".
                        if (response.code() == 422) {
                            JSONObject errorObj = new JSONObject(response.errorBody().string());
                            JSONArray errorsNames = errorObj.getJSONObject("error").getJSONObject("errors").names();
                            DialogUtils.showMessage(errorObj.getJSONObject("error").
                                            getJSONObject("errors").getJSONArray(errorsNames.getString(0)).get(0).toString(),
                                    OTPSendActivity.this, response.code());
                        } else {
                            // Other non-success codes, including 503, read error.message from the
                            // body.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            // Any message containing "maintenance", in any case, is replaced by
                            // the app's maintenance text and shown with code 503, whatever the
                            // real status was.
                            if (jsonObject.getJSONObject("error").getString("message").toLowerCase().contains("maintenance")) {
                                DialogUtils.showMessage(getResources().getString(R.string.maintainance_error), OTPSendActivity.this, 503);
                                return;
                            }
                            // Otherwise the server message is shown with the real status. Every
                            // code above 201 then clears the boxes in handleDialogResult.
                            DialogUtils.showMessage(jsonObject.getJSONObject("error").getString("message"), OTPSendActivity.this,
                                    response.code());
                        }
                    } catch (Exception e) {
                        // Covers a missing error body, unexpected JSON shape or read failure, so a
                        // malformed reply still unblocks the screen and shows a message.
                        Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error),
                                Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                // Network failure: unblock the screen and show the server error; the entered
                // digits are kept.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the "Message" and "SRC" extras and sets up the action bar with an empty title and a
     * custom title view.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        message = getIntent().getStringExtra("Message");
        source = getIntent().getStringExtra("SRC");
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // Title rule: a null message or one containing "otp" in any case gives the OTP label, and
        // anything else gives the 2FA label.
        toolbarTitle.setText(message == null ? getResources().getString(R.string.otpLBL) :
                message.toLowerCase().contains("otp") ? getResources().getString(R.string.otpLBL) :
                        getResources().getString(R.string.faLBL));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        // The AppCompat back arrow is tinted with colorAccent through SRC_ATOP, so only its opaque
        // pixels take the colour.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Hides the soft keyboard using the focused view's window token. With no focused view nothing
     * happens, and exceptions are only printed.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager methodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (methodManager != null) {
                    methodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts down 90 s in 1 s steps, writing the remaining time into resendLink, and puts the
     * clickable resend text back when it ends.
     */
    private void startResendCountdown() {
        countDownTimer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes come from the total minutes minus whole hours, and seconds from the
                // total seconds minus whole minutes. For example, 75000 ms gives 1 minute and 15
                // seconds, shown as "01:15".
                String message = getResources().getString(R.string.staticTimeRemaining) + " : " + String.format(Locale.ENGLISH, "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );
                resendLink.setText(message);
            }

            @Override
            public void onFinish() {
                // Restores exactly the text onResendLinkClicked compares against, which is what
                // re-enables resending.
                resendLink.setText(Html.fromHtml(getResources().
                        getString(R.string.staticResendOTP) + " <font color='#0000EE'><u>" +
                        getResources().getString(R.string.staticClickHere) + "</u></font>"));
            }
        }.start();
    }

    /**
     * Looks up the views and fills the explanation text and icon according to message, which
     * setupToolbar must already have read.
     */
    private void bindViews() {
        otpPageLayout = (LinearLayout) findViewById(R.id.otpPageLyt);
        digitOne = findViewById(R.id.digitOne);
        digitTwo = findViewById(R.id.digitTwo);
        digitThree = findViewById(R.id.digitThree);
        digitFour = findViewById(R.id.digitFour);
        digitFive = findViewById(R.id.digitFive);
        digitSix = findViewById(R.id.digitSix);

        resendLink = findViewById(R.id.otpLink);
        // This link text is replaced almost at once, because onCreate starts the countdown right
        // after bindViews.
        resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0000EE'><u>" +
                getResources().getString(R.string.staticClickHere) + "</u></font>"));
        contentText = findViewById(R.id.contentOTPSMS);
        submitButton = (ButtonWithDinFont) findViewById(R.id.btnSubmitOTP);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        String text = "";
        phoneIcon = (ImageView) findViewById(R.id.phoneIconOTPS);
        // All three branches build the same plural text from "volume" and "coin" with quantity 1.
        // They differ only in the trailing text and icon: SMS for null or "otp", authenticator
        // otherwise.
        if (message == null) {
            text = getResources().getQuantityString(R.plurals.withdraw_crypto, 1,
                    getIntent().getStringExtra("volume") + " " + getIntent().getStringExtra("coin"));
            contentText.setText(Html.fromHtml(text + " " + getResources().getString(R.string.staticOTPMsg)));
            phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
        } else if (message.toLowerCase().contains("otp")) {
            text = getResources().getQuantityString(R.plurals.withdraw_crypto, 1,
                    getIntent().getStringExtra("volume") + " " + getIntent().getStringExtra("coin"));
            contentText.setText(Html.fromHtml(text + " " + getResources().getString(R.string.staticOTPMsg)));
            phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
        } else {
            text = getResources().getQuantityString(R.plurals.withdraw_crypto, 1,
                    getIntent().getStringExtra("volume") + " " + getIntent().getStringExtra("coin"));
            contentText.setText(Html.fromHtml(text + " " + getResources().getString(R.string.static2faMsg)));
            phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
        }


    }

    /**
     * Success exit: returns result 101 with MESSAGE "done" to the caller after writing the
     * "goingToOtherActivity" preference.
     */
    public void finishWithDone() {
        prefs.putString("goingToOtherActivity", "true");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "done");
        OTPSendActivity.this.setResult(101, returnIntent);
        OTPSendActivity.this.finish();
    }

    /**
     * Builds a title-less rating dialog whose four outcomes are maybe later, not interested, a
     * star rating and the back key. Each outcome saves to ratingStore and finishes the activity.
     */
    public void showRatingDialog() {
        final Dialog ratingDialog = new Dialog(OTPSendActivity.this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.rating_dialog);
        ratingDialog.setTitle("");
        RatingBar ratingBar = (RatingBar) ratingDialog.findViewById(R.id.ratingBar);
        TextView notInterested = (TextViewWithBoldDinFont) ratingDialog.findViewById(R.id.notInterestedBtn);
        TextViewWithBoldDinFont maybeLater = (TextViewWithBoldDinFont) ratingDialog.findViewById(R.id.maybeLtrBtn);

        maybeLater.setOnClickListener((v) -> onMaybeLaterClicked(ratingDialog, v));

        notInterested.setOnClickListener((v) -> onNotInterestedClicked(ratingDialog, v));

        // Only the first change counts, because onRatingChanged removes this listener before
        // scheduling the store launch.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> onRatingChanged(ratingDialog, ratingBar1, rating, fromUser));

        // The key listener is the only way the back key closes the dialog, because the dialog is
        // made non-cancelable below.
        ratingDialog.setOnKeyListener((modalDialog, keyCode, event) -> onRatingDialogKey(ratingDialog, modalDialog, keyCode, event));

        // Outside touches and the default back handling cannot dismiss the dialog, so the user
        // must pick one of the handled outcomes.
        ratingDialog.setCancelable(false);
        ratingDialog.show();
    }

    @Override
    public void handleDialogResult(boolean result, int code) {
        if (code != 555 && code != 426) {
            if (code == 200) {
                // After a successful withdrawal, the rating dialog appears only when ratingPrompt
                // allows it; otherwise the activity finishes at once.
                if (ratingPrompt.shouldShowRating()) {
                    showRatingDialog();
                } else {
                    finishWithDone();
                }
            } else if (code > 201) {
                digitOne.setText("");
                digitTwo.setText("");
                digitThree.setText("");
                digitFour.setText("");
                digitFive.setText("");
                digitSix.setText("");
                // Focus is requested last because emptying each box fires its watcher, which may
                // move focus back one box and resets its advanced flag.
                digitOne.requestFocus();
            }

            // 761 finishes with the done result after the boxes are cleared.
            if (code == 761) {
                finishWithDone();
            }

            // 795 finishes with result 101 but an empty MESSAGE, unlike the "done" of
            // finishWithDone.
            if (code == 795) {
                prefs.putString("goingToOtherActivity", "true");
                Intent returnIntent = new Intent();
                returnIntent.putExtra("MESSAGE", "");
                setResult(101, returnIntent);
                finish();
            }
        } else
            super.handleDialogResult(true, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 999 is handled. A "logout" or "quit" message is passed back to this
        // activity's caller with result 844, and any other message is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    final Intent returnIntentOnResults = new Intent();
                    returnIntentOnResults.putExtra("MESSAGE", "logout");
                    setResult(844, returnIntentOnResults);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    final Intent returnIntent = new Intent();
                    returnIntent.putExtra("MESSAGE", "quit");
                    setResult(844, returnIntent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns result 101 with an empty MESSAGE, so the caller can tell a cancel from the
        // "done" success exit.
        prefs.putString("goingToOtherActivity", "true");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "");
        setResult(101, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen_login);

        setupToolbar();
        bindViews();

        ratingStore = new RatingPrefs();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

        ratingPrompt = new RatingHelper(OTPSendActivity.this);

        // The resend link shows only in OTP mode; the 2FA mode hides it, while its countdown still
        // runs unseen.
        resendLink.setVisibility(message == null ? View.VISIBLE : message.toLowerCase().
                contains("otp") ? View.VISIBLE : View.GONE);

        // Starts the countdown at once, so the first resend is possible only after 90 seconds.
        startResendCountdown();

        apiService = ApiClient.create(getApplicationContext(), ApiService.class);

        // Box watchers: one character moves focus to the next box; emptying a box moves focus to
        // the previous one. The advanced flag keeps each move to one per character.
        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Forward step: the first single character in this box sends focus to box two with
                // the cursor at its end.
                if (digitOne.getText() != null && !digitOneAdvanced) {
                    if (digitOne.getText().toString().trim().length() == 1) {
                        digitTwo.requestFocus();
                        digitOneAdvanced = true;
                        if (digitTwo.getText() != null) {
                            digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                        }
                    }
                }

                // When the first box empties after advancing, focus stays on it, since no box
                // comes before it, and the flag is reset.
                if (digitOne.getText() != null && digitOneAdvanced) {
                    if (digitOne.getText().toString().trim().length() == 0) {
                        digitOne.requestFocus();
                        digitOneAdvanced = false;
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
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same forward step for box two; the null check sits inside the flag check here.
                if (!digitTwoAdvanced) {
                    if (digitTwo.getText() != null) {
                        if (digitTwo.getText().toString().trim().length() == 1) {
                            digitThree.requestFocus();
                            digitTwoAdvanced = true;
                            if (digitThree.getText() != null) {
                                digitThree.setSelection(digitThree.getText().toString().trim().length());
                            }
                        }
                    }
                }

                // Deleting box two's digit sends focus back to box one.
                if (digitTwoAdvanced) {
                    if (digitTwo.getText().toString().trim().length() == 0) {
                        digitOne.requestFocus();
                        digitTwoAdvanced = false;
                        if (digitOne.getText() != null) {
                            digitOne.setSelection(digitOne.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        digitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitThree.getText() != null && !digitThreeAdvanced) {
                    if (digitThree.getText().toString().trim().length() == 1) {
                        digitFour.requestFocus();
                        digitThreeAdvanced = true;
                        if (digitFour.getText() != null) {
                            digitFour.setSelection(digitFour.getText().toString().trim().length());
                        }
                    }
                }

                if (digitThreeAdvanced) {
                    if (digitThree.getText().toString().trim().length() == 0) {
                        digitTwo.requestFocus();
                        digitThreeAdvanced = false;
                        if (digitTwo.getText() != null) {
                            digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        digitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitFour.getText() != null && !digitFourAdvanced) {
                    if (digitFour.getText().toString().trim().length() == 1) {
                        digitFive.requestFocus();
                        digitFourAdvanced = true;
                        if (digitFive.getText() != null) {
                            digitFive.setSelection(digitFive.getText().toString().trim().length());
                        }
                    }
                }

                if (digitFourAdvanced) {
                    if (digitFour.getText().toString().trim().length() == 0) {
                        digitThree.requestFocus();
                        digitFourAdvanced = false;
                        if (digitThree.getText() != null) {
                            digitThree.setSelection(digitThree.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        digitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (digitFive.getText() != null && !digitFiveAdvanced) {
                    if (digitFive.getText().toString().trim().length() == 1) {
                        digitSix.requestFocus();
                        digitFiveAdvanced = true;
                        if (digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }
                    }
                }

                if (digitFiveAdvanced) {
                    if (digitFive.getText().toString().trim().length() == 0) {
                        digitFour.requestFocus();
                        digitFiveAdvanced = false;
                        if (digitFour.getText() != null) {
                            digitFour.setSelection(digitFour.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        digitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The last box has no next box, so filling it hides the keyboard and may submit
                // instead of moving focus.
                if (digitSix.getText() != null && !digitSixAdvanced) {
                    if (digitSix.getText().toString().trim().length() == 1) {
                        hideKeyboard();
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                        digitSixAdvanced = true;
                        if (digitOne.getText() == null || digitTwo.getText() == null || digitThree.getText() == null ||
                                digitFour.getText() == null || digitFive.getText() == null || digitSix.getText() == null)
                            return;

                        // Submit automatically once all six digits are filled in
                        String otp = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() +
                                digitThree.getText().toString().trim() + digitFour.getText().toString().trim() +
                                digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
                        // Auto-submits only when the joined, trimmed code is exactly six
                        // characters, so a blank earlier box blocks the automatic send. For
                        // example, "12" + "" + "456" + "7" gives five characters and no request.
                        if (otp.trim().length() == 6)
                            submitOtp();
                    }
                }

                // Deleting the last digit sends focus back to box five and re-arms auto-submit for
                // the next digit typed here.
                if (digitSixAdvanced) {
                    if (digitSix.getText().toString().trim().length() == 0) {
                        digitFive.requestFocus();
                        digitSixAdvanced = false;
                        if (digitFive.getText() != null) {
                            digitFive.setSelection(digitFive.getText().toString().trim().length());
                        }
                    }
                }
            }
        });

        // Backspace handlers go on boxes two to six only; box one has nowhere to go back to.
        digitTwo.setOnKeyListener((view, keyCode, event) -> handleBackspaceOnDigitTwo(view, keyCode, event));
        digitThree.setOnKeyListener((view, keyCode, event) -> handleBackspaceOnDigitThree(view, keyCode, event));
        digitFour.setOnKeyListener((view, keyCode, event) -> handleBackspaceOnDigitFour(view, keyCode, event));
        digitFive.setOnKeyListener((view, keyCode, event) -> handleBackspaceOnDigitFive(view, keyCode, event));
        digitSix.setOnKeyListener((view, keyCode, event) -> handleBackspaceOnDigitSix(view, keyCode, event));

        // Each box gets the same paste handler, so a paste works whichever box has focus. Cut and
        // copy do nothing extra.
        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                String digits = UiUtils.INSTANCE.clipText(clipboardManager);
                // The paste is used only when the clipboard text is exactly six ASCII digits, for
                // example "482915"; anything else leaves the boxes unchanged.
                if (digits.matches("[0-9]+") && digits.length() == 6) {

                    // Filling boxes one to six in order fires their watchers in turn. When box
                    // six's flag was clear, its watcher then sees six characters and submits
                    // without a button press.
                    digitOne.setText(digits.split("")[0]);
                    digitTwo.setText(digits.split("")[1]);
                    digitThree.setText(digits.split("")[2]);
                    digitFour.setText(digits.split("")[3]);
                    digitFive.setText(digits.split("")[4]);
                    digitSix.setText(digits.split("")[5]);

                    // Places the cursor after the digit in the last box once the code is spread
                    // across the boxes.
                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                String digits = UiUtils.INSTANCE.clipText(clipboardManager);
                if (digits.matches("[0-9]+") && digits.length() == 6) {

                    digitOne.setText(digits.split("")[0]);
                    digitTwo.setText(digits.split("")[1]);
                    digitThree.setText(digits.split("")[2]);
                    digitFour.setText(digits.split("")[3]);
                    digitFive.setText(digits.split("")[4]);
                    digitSix.setText(digits.split("")[5]);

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
                String digits = UiUtils.INSTANCE.clipText(clipboardManager);
                if (digits.matches("[0-9]+") && digits.length() == 6) {

                    digitOne.setText(digits.split("")[0]);
                    digitTwo.setText(digits.split("")[1]);
                    digitThree.setText(digits.split("")[2]);
                    digitFour.setText(digits.split("")[3]);
                    digitFive.setText(digits.split("")[4]);
                    digitSix.setText(digits.split("")[5]);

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
                String digits = UiUtils.INSTANCE.clipText(clipboardManager);
                if (digits.matches("[0-9]+") && digits.length() == 6) {

                    digitOne.setText(digits.split("")[0]);
                    digitTwo.setText(digits.split("")[1]);
                    digitThree.setText(digits.split("")[2]);
                    digitFour.setText(digits.split("")[3]);
                    digitFive.setText(digits.split("")[4]);
                    digitSix.setText(digits.split("")[5]);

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
                String digits = UiUtils.INSTANCE.clipText(clipboardManager);
                if (digits.matches("[0-9]+") && digits.length() == 6) {

                    digitOne.setText(digits.split("")[0]);
                    digitTwo.setText(digits.split("")[1]);
                    digitThree.setText(digits.split("")[2]);
                    digitFour.setText(digits.split("")[3]);
                    digitFive.setText(digits.split("")[4]);
                    digitSix.setText(digits.split("")[5]);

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
                String digits = UiUtils.INSTANCE.clipText(clipboardManager);
                if (digits.matches("[0-9]+") && digits.length() == 6) {

                    digitOne.setText(digits.split("")[0]);
                    digitTwo.setText(digits.split("")[1]);
                    digitThree.setText(digits.split("")[2]);
                    digitFour.setText(digits.split("")[3]);
                    digitFive.setText(digits.split("")[4]);
                    digitSix.setText(digits.split("")[5]);

                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        // The stored "0" value marks that no price details are cached. The JSON text is parsed
        // first, so malformed data fails with JSONException before Gson sees it.
        if (!prefs.getString("price_details").equals("0")) {
            try {
                String pricingData = new JSONObject(prefs.getString("price_details")).toString();
                Gson gson = new Gson();
                // On a parse failure priceModal stays null.
                priceModal = gson.fromJson(pricingData, PriceModal.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Taps reach requestNewOtp only when the link shows its restored text.
        resendLink.setOnClickListener((v) -> onResendLinkClicked(v));

        submitButton.setOnClickListener((v) -> onSubmitClicked(v));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like back: result 101 with an empty MESSAGE.
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", "");
            setResult(101, returnIntent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from writing into resendLink after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
