/*
 * Collects a six-digit one-time or two-factor code for a deposit or withdrawal and sends it to the
 * server with Retrofit. onCreate reads the intent extras, and setupToolbar must run before
 * setupViews because both depend on the Message field it sets. onCreate then wires six
 * single-digit boxes whose text watchers, key listeners and paste handlers move focus between
 * boxes and submit automatically once box six is filled. submitOtp posts the code to a deposit or
 * withdrawal endpoint chosen by the type extra. A deposit success opens a verification screen for
 * a result, while other outcomes show a dialog whose code handleDialogResult branches on, and the
 * exit paths report result 101 with a MESSAGE extra to the caller.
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

/**
 * Message decides the mode throughout: null, or text containing otp in any case, means SMS code
 * mode with a resend link, and anything else means authenticator mode without one.
 */
public class OTPAirtmActivity extends BundleActivity {

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platform
        // versions; being in a static initializer, it runs once when the class loads, before any
        // view of this activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * One box per code digit; the watchers, key listeners and paste handlers all treat One through
     * Six as left to right.
     */
    CutCopyPasteEditText digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;
    /**
     * Each flag records that its box has already moved focus for its current character, so a
     * watcher advances only once when the box goes from empty to one character and steps back only
     * once when it goes from filled to empty; setText calls made elsewhere fire the same watchers
     * and so update these flags too.
     */
    boolean digitOneFilled = false, digitTwoFilled = false, digitThreeFilled = false, digitFourFilled = false, digitFiveFilled= false, digitSixFilled = false;
    TextViewWithDinFont contentText;
    /**
     * Shows either the countdown or the resend prompt; onResendClick compares its text to tell the
     * two apart.
     */
    TextViewWithDinFont resendLink;
    ButtonWithDinFont submitButton;
    /**
     * Holds the countdown so onDestroy can cancel it.
     */
    android.os.CountDownTimer countDownTimer;
    private ApiService apiService;
    private ClipboardManager clipboardManager;
    LinearLayout pageLayout;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    /**
     * Raw Message extra, assigned in setupToolbar and null before that call or when the extra is
     * absent.
     */
    String Message;
    String source;
    ImageView phoneIcon;

    RatingPrefs ratingPrefs;
    RatingHelper ratingManager;
    /**
     * Formats the last rating prompt date as two-digit day, two-digit month and four-digit year in
     * the English locale.
     */
    SimpleDateFormat dateFormat;


    /**
     * Binds the views and fills the explanation text and icon; it must run after setupToolbar
     * since it reads Message. The amount and coin extras are joined with one space and passed as
     * the format argument of the singular form of the plural resource.
     */
    private void setupViews() {
        pageLayout = (LinearLayout) findViewById(R.id.otpPageLyt);
        digitOne = (CutCopyPasteEditText)findViewById(R.id.digitOne);
        digitTwo = (CutCopyPasteEditText)findViewById(R.id.digitTwo);
        digitThree = (CutCopyPasteEditText)findViewById(R.id.digitThree);
        digitFour = (CutCopyPasteEditText)findViewById(R.id.digitFour);
        digitFive = (CutCopyPasteEditText)findViewById(R.id.digitFive);
        digitSix = (CutCopyPasteEditText)findViewById(R.id.digitSix);
        resendLink = (TextViewWithDinFont)findViewById(R.id.otpLink);
        // The prompt set here is soon replaced by the countdown, because onCreate starts the timer
        // right after this method returns.
        resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0000EE'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));

        contentText = (TextViewWithDinFont)findViewById(R.id.contentOTPSMS);
        submitButton = (ButtonWithDinFont)findViewById(R.id.btnSubmitOTP);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        phoneIcon = (ImageView)findViewById(R.id.phoneIconOTPS);

        // Only the exact value deposit selects the deposit wording; any other type takes the
        // default branch with the withdrawal wording.
        switch (getIntent().getStringExtra("type")) {
            case "deposit":
                // A null Message and a Message containing otp give the same SMS wording and icon;
                // only a Message without otp switches to the authenticator wording and icon.
                if(Message == null){
                    String message = getResources().getQuantityString(R.plurals.deposit_crypto, 1, getIntent().getStringExtra("amount") + " " + getIntent().getStringExtra("coin"));
                    contentText.setText(Html.fromHtml(message + " " + getResources().getString(R.string.staticOTPMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
                } else if(!Message.toLowerCase().contains("otp")){
                    String message = getResources().getQuantityString(R.plurals.deposit_crypto, 1, getIntent().getStringExtra("amount") + " " + getIntent().getStringExtra("coin"));
                    contentText.setText(Html.fromHtml(message + " " + getResources().getString(R.string.static2faMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));

                } else {
                    String message = getResources().getQuantityString(R.plurals.deposit_crypto, 1, getIntent().getStringExtra("amount") + " " + getIntent().getStringExtra("coin"));
                    contentText.setText(Html.fromHtml(message + " " + getResources().getString(R.string.staticOTPMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
                }
                break;

            default:
                // Same three-way choice as the deposit branch, using the withdrawal plural
                // instead.
                if(Message == null){
                    String message = getResources().getQuantityString(R.plurals.withdraw_crypto, 1, getIntent().getStringExtra("amount") + " " + getIntent().getStringExtra("coin"));
                    contentText.setText(Html.fromHtml(message + " " + getResources().getString(R.string.staticOTPMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
                } else if(!Message.toLowerCase().contains("otp")) {
                    String message = getResources().getQuantityString(R.plurals.withdraw_crypto, 1, getIntent().getStringExtra("amount") + " " + getIntent().getStringExtra("coin"));
                    contentText.setText(Html.fromHtml(message + " " + getResources().getString(R.string.static2faMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));

                } else {
                    String message = getResources().getQuantityString(R.plurals.withdraw_crypto, 1, getIntent().getStringExtra("amount") + " " + getIntent().getStringExtra("coin"));
                    contentText.setText(Html.fromHtml(message + " " + getResources().getString(R.string.staticOTPMsg)));
                    phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
                }
                break;
        }

    }

    /**
     * Handles delete pressed in an already empty box, where no text changes and so the watcher
     * cannot fire; focus moves to the previous box with the cursor after its content, so the next
     * delete erases that digit. Returning false leaves the key to the default handling.
     */
    private boolean onDigitTwoKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitTwo.getText()!= null && digitTwo.getText().toString().trim().length() == 0){
                digitOne.requestFocus();
                if(digitOne.getText() != null) digitOne.setSelection(digitOne.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Same back-step from box three to box two.
     */
    private boolean onDigitThreeKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitThree.getText()!= null && digitThree.getText().toString().trim().length() == 0){
                digitTwo.requestFocus();
                if(digitTwo.getText() != null) digitTwo.setSelection(digitTwo.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Same back-step from box four to box three.
     */
    private boolean onDigitFourKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitFour.getText()!= null && digitFour.getText().toString().trim().length() == 0){
                digitThree.requestFocus();
                if(digitThree.getText() != null) digitThree.setSelection(digitThree.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Same back-step from box five to box four.
     */
    private boolean onDigitFiveKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitFive.getText()!= null && digitFive.getText().toString().trim().length() == 0){
                digitFour.requestFocus();
                if(digitFour.getText() != null) digitFour.setSelection(digitFour.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Same back-step from box six to box five.
     */
    private boolean onDigitSixKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitSix.getText()!= null && digitSix.getText().toString().trim().length() == 0){
                digitFive.requestFocus();
                if(digitFive.getText() != null) digitFive.setSelection(digitFive.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * While the countdown runs the link reads time remaining, so this comparison fails and taps
     * are ignored. The spanned text's toString keeps only the text content, leaving the two
     * strings joined by one space, which is what is compared here.
     */
    private void onResendClick(View v) {
        if(resendLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP) + " " + getResources().getString(R.string.staticClickHere))) {
            requestNewOtp();
        }
    }

    private void onSubmitClick(View v) {
        submitOtp();
    }

    /**
     * Removes the listener first so further star changes while the store opens do not post more
     * launches; the 200 ms delay lets the bar draw the chosen stars before the store is opened.
     * The Handler takes the calling thread's looper, the main thread here.
     */
    private void onRatingChanged(Dialog dialogg, RatingBar ratingBar, float rateValue, boolean fromUser) {
        ratingBar.setOnRatingBarChangeListener(null);
        Handler handler = new Handler();
        Runnable runnable = () -> openStoreForRating(ratingBar, dialogg);
        handler.postDelayed(runnable, 200);
    }

    /**
     * Consumes every key by returning true. Back records a maybelater choice with a zero rating
     * and closes the activity with an empty MESSAGE, unlike the two buttons, which report done.
     */
    private boolean onRatingDialogKey(Dialog dialog, DialogInterface dialog2, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ratingPrefs.setLastPromptDate(OTPAirtmActivity.this, dateFormat.format(new Date()));
            ratingPrefs.setAction(OTPAirtmActivity.this, "maybelater");
            ratingPrefs.setRating(OTPAirtmActivity.this, 0);
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(101, intent);
            finish();
            dialog.dismiss();
        }

        return true;
    }

    /**
     * Saves today's date, the maybelater action and a zero rating, then leaves with done.
     */
    private void onMaybeLaterClick(Dialog dialog, View sender) {

        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this, "maybelater");
        ratingPrefs.setRating(this, 0);
        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Same as maybe later but records the not_interested action, so RatingHelper can tell the two
     * choices apart.
     */
    private void onNotInterestedClick(Dialog dialog, View sender) {
        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this, "not_interested");
        ratingPrefs.setRating(this, 0);
        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Tries the store app through the market scheme first and falls back to the store's web page
     * when no app handles that scheme. The float rating is truncated to an int, so 4.0 stores 4
     * and 3.5 stores 3.
     */
    private void openStoreForRating(RatingBar ratingBar, Dialog dialog) {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        // Recorded after the launch attempt, so the rated choice is saved whichever store page
        // opened.
        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this, "rated");
        ratingPrefs.setRating(this, (int) ratingBar.getRating());
        dialog.dismiss();
        finishWithDone();

    }

    /**
     * Opens the verification web screen at the URL returned by a successful deposit; its outcome
     * arrives in onActivityResult under request 800, whose done, logout and quit messages are
     * passed back to this activity's caller.
     */
    private void openVerification(String url){
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent(this, AirTmVerificationActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "AIRTM");
        intent.putExtra("needsPasscode", false);
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 800);
    }

    /**
     * Asks the server for a new code. Touch input is blocked and the loader shown until the call
     * returns, and both callbacks undo that before anything else so no outcome leaves the screen
     * frozen.
     */
    private void requestNewOtp(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "7");

        // Authorization sends the stored OAuth token after the Bearer prefix.
        Call<GenericResponseModel> call = apiService.requestOtp("Bearer " + prefs.getString("authorized_oauth_token"), data);
        call.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> responseModel) {

                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When handleErrorCode returns false, nothing more is shown here for this
                // response.
                if(!handleErrorCode(responseModel.code())) return;
                if(responseModel.code() == 200 || responseModel.code() == 201) {
                    // Restarting the countdown replaces the resend prompt for another 90 seconds,
                    // so a new request can't be sent again before it ends.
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
     * Joins the six trimmed boxes and sends them. Only an entry blank in every box is stopped
     * here, with the OTP or 2FA error chosen by Message as elsewhere; any nonblank entry, even one
     * shorter than six characters, goes to the server.
     */
    private void submitOtp(){
        if(digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null &&
                digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null) {
            String enteredOtp = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() +
                    digitThree.getText().toString().trim() + digitFour.getText().toString().trim() +
                    digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
            if (enteredOtp.trim().length() == 0) {
                if(Message == null || Message.toLowerCase().contains("otp")) {
                    // Code 422 matches the errorCode > 201 branch of handleDialogResult, which
                    // clears the boxes and refocuses the first.
                    DialogUtils.showMessage(getResources().getString(R.string.staticOTP_error), this, 422);
                } else {
                    DialogUtils.showMessage(getResources().getString(R.string.static2FA_error), this, 422);
                }
                return;
            }

            loader.setVisibility(View.VISIBLE);
            // The loader and touch block start only after the blank check, so the early return
            // above leaves the screen usable.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A new service is created from this activity's context on each submit.
            ApiService otpService = ApiClient.create(this, ApiService.class);
            HashMap<String, String> otpData = new HashMap<>();
            // Besides the code, the body repeats coin, payment_coin, channel and amount from the
            // intent; a missing extra goes into the map as a null value.
            otpData.put("otp", enteredOtp);
            otpData.put("coin", getIntent().getStringExtra("coin"));
            otpData.put("payment_coin", getIntent().getStringExtra("payment_coin"));
            otpData.put("channel", getIntent().getStringExtra("channel"));
            otpData.put("amount", getIntent().getStringExtra("amount"));

            Call<GenericResponseModel> otpcall = null;
            // deposit selects the deposit endpoint and any other type the withdrawal one, matching
            // the wording chosen in setupViews.
            switch (getIntent().getStringExtra("type")) {
                case "deposit":
                    otpcall = otpService.depositOtp("Bearer " + prefs.getString("authorized_oauth_token"), otpData);
                    break;
                default:
                    otpcall = otpService.withdrawOtp("Bearer " + prefs.getString("authorized_oauth_token"), otpData);
                    break;
            }
            // Copied into an effectively final local because the anonymous callback below captures
            // it.
            Call<GenericResponseModel> finalOtpcall = otpcall;
            finalOtpcall.enqueue(new Callback<GenericResponseModel>() {
                @Override
                public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> responseModel) {
                    // Touch and loader are restored before any branching, so every response leaves
                    // the screen usable.
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // 503 is let through so that a maintenance message can be shown
                    if (responseModel.code() == 503 || handleErrorCode(responseModel.code())) {
                        // Success splits by type: a deposit clears the boxes, which also resets
                        // the filled flags through their watchers, and continues to verification,
                        // while a withdrawal shows the server message with code 200, the case
                        // handleDialogResult answers with the rating prompt or finishWithDone.
                        if(responseModel.code() == 200 || responseModel.code() == 201) {
                            switch (getIntent().getStringExtra("type")) {
                                case "deposit":
                                    digitOne.setText("");
                                    digitTwo.setText("");
                                    digitThree.setText("");
                                    digitFour.setText("");
                                    digitFive.setText("");
                                    digitSix.setText("");
                                    openVerification(responseModel.body().getUrl());
                                    break;
                                default:
                                    DialogUtils.showMessage(responseModel.body().getMessage(), OTPAirtmActivity.this, 200);
                                    break;
                            }
                        } else {
                            try {
                                // For 422 the body is expected to hold error.errors mapping field
                                // names to arrays of messages, and only the first message of the
                                // first field is shown; for example
                                // {"error":{"errors":{"otp":["Invalid code"]}}} shows Invalid
                                // code.
                                if (responseModel.code() == 422) {
                                    JSONObject errorObj = new JSONObject(responseModel.errorBody().string());
                                    JSONArray keys = errorObj.getJSONObject("error").getJSONObject("errors").names();
                                    JSONArray jsonArray = errorObj.getJSONObject("error").getJSONObject("errors").getJSONArray(keys.getString(0));
                                    String errorMessage = jsonArray.get(0).toString();
                                    DialogUtils.showMessage(errorMessage, OTPAirtmActivity.this, responseModel.code());
                                    return;
                                } else {
                                    // Other codes, 503 included, read error.message; a message
                                    // containing maintenance in any case is replaced by the
                                    // localized maintenance text and reported with code 503.
                                    JSONObject errorObj = new JSONObject(responseModel.errorBody().string());
                                    if (errorObj.getJSONObject("error").getString("message").toLowerCase().contains("maintenance")) {
                                        String errorMessage = getResources().getString(R.string.maintainance_error);
                                        DialogUtils.showMessage(errorMessage, OTPAirtmActivity.this, 503);
                                        return;
                                    } else {
                                        String errorMessage = errorObj.getJSONObject("error").getString("message");
                                        DialogUtils.showMessage(errorMessage, OTPAirtmActivity.this, responseModel.code());
                                        return;
                                    }
                                }
                            } catch (Exception ex) {
                                // Reached when the error body is absent or not shaped as expected,
                                // since the JSON getters throw on missing keys.
                                Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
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
     * Reads the Message and SRC extras and titles the toolbar 2FA only when Message exists and
     * lacks otp; every other case gets the OTP title. The action bar's own title is blanked so
     * only the custom title view shows, and the back arrow is tinted with the accent color.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        Message = getIntent().getStringExtra("Message");
        source = getIntent().getStringExtra("SRC");
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        if(Message != null) {
            if (!Message.toLowerCase().contains("otp")) {
                toolbarTitle.setText(getResources().getString(R.string.faLBL));
            } else {
                toolbarTitle.setText(getResources().getString(R.string.otpLBL));
            }
        } else {
            toolbarTitle.setText(getResources().getString(R.string.otpLBL));
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Hides the soft keyboard for whichever view has focus; it does nothing when no view is
     * focused or the input service is unavailable, and any failure is printed rather than thrown.
     */
    private void hideKeyboard(){
        View view = getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts down 90 seconds in one-second ticks shown as mm:ss, then restores the resend prompt
     * that onResendClick recognizes. For example 75500 ms left gives 1 minute minus 0 whole-hour
     * minutes, so 01, and 75 seconds minus 60, so 15, shown as 01:15.
     */
    private void startResendTimer(){
        countDownTimer = new  CountDownTimer(90000, 1000){
            public void onTick(long millisUntilFinished) {
                String text = String.format(Locale.ENGLISH, "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                text =  getResources().getString(R.string.staticTimeRemaining) + " : " + text;
                resendLink.setText(text);
            }

            public void onFinish() {

                // Must build the same prompt as setupViews, since onResendClick compares against
                // that text to allow a resend.
                resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0000EE'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));
            }
        }.start();
    }

    /**
     * Common success exit: marks goingToOtherActivity, returns result 101 with MESSAGE done and
     * finishes; used after the rating prompt or when no prompt is due.
     */
    public void finishWithDone() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "done");
        setResult(101, intent);
        finish();
    }

    /**
     * Reacts to the code a message dialog was shown with. 555 and 426 go to the superclass as
     * positive whatever the user chose, and being else-if cases they skip the clearing below. 200
     * shows the rating prompt when RatingHelper says it is due, or else finishes with done. Any
     * other code above 201 clears all boxes and refocuses the first; the later checks are separate
     * ifs, so 761 clears and then finishes with done, and 795 clears and then finishes with an
     * empty MESSAGE.
     */
    @Override
    public void handleDialogResult(boolean isPositive, int errorCode) {
        if(errorCode == 555 || errorCode == 426) {
            super.handleDialogResult(true, errorCode);
        } else if(errorCode == 200) {
            if (ratingManager.shouldShowRating()) {
                showRatingDialog();
            } else {
                finishWithDone();
            }
        } else if(errorCode > 201) {
            digitOne.setText("");
            digitTwo.setText("");
            digitThree.setText("");
            digitFour.setText("");
            digitFive.setText("");
            digitSix.setText("");
            digitOne.requestFocus();
        }

        if(errorCode == 761) {
            finishWithDone();
        }

        if(errorCode == 795) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(101, intent);
            finish();
        }
    }

    /**
     * Builds a non-cancelable rating dialog whose two text buttons, star bar and back key each
     * record a choice in RatingPrefs and end the activity. Each listener receives this dialog so
     * it can dismiss it after acting.
     */
    public void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setTitle("");
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        TextViewWithBoldDinFont NImaybeTxt = dialog.findViewById(R.id.notInterestedBtn);
        TextViewWithBoldDinFont remindLaterTxt = dialog.findViewById(R.id.maybeLtrBtn);
        remindLaterTxt.setOnClickListener(v -> onMaybeLaterClick(dialog, v)
        );
        NImaybeTxt.setOnClickListener(v -> onNotInterestedClick(dialog, v)
        );
        // Lambda parameters are renamed so the outer ratingBar and dialog stay distinct from the
        // ones the callbacks supply.
        ratingBar.setOnRatingBarChangeListener((ratingBar2, rateValue, fromUser) -> onRatingChanged(dialog, ratingBar2, rateValue, fromUser)
        );
        dialog.setOnKeyListener((dialog2, keyCode, event) -> onRatingDialogKey(dialog, dialog2, keyCode, event)
        );
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Passes outcomes of screens started for a result on to this activity's caller as result 101.
     * Request 999 passes logout and quit, and request 800, the verification screen, also passes
     * done; any other MESSAGE leaves this screen open, and other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999:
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
                }
                break;
            case 800:
                switch (data.getStringExtra("MESSAGE")) {
                    case "done":
                        prefs.putString("goingToOtherActivity", "true");
                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE", "done");
                        setResult(101, intent);
                        finish();
                        break;

                    case "logout":
                        prefs.putString("goingToOtherActivity", "true");
                        Intent intent1 = new Intent();
                        intent1.putExtra("MESSAGE", "logout");
                        setResult(101, intent1);
                        finish();
                        break;
                    case "quit":
                        prefs.putString("goingToOtherActivity", "true");
                        Intent intent2 = new Intent();
                        intent2.putExtra("MESSAGE", "quit");
                        setResult(101, intent2);
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back does not call the superclass; it returns result 101 with an empty MESSAGE, the same
     * cancel result as the toolbar home arrow and the rating dialog's back key.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(101, intent);
        finish();
    }

    /**
     * Order matters here: setupToolbar sets Message, which setupViews and the resend visibility
     * read, and setupViews binds resendLink before the timer writes to it. The rating helpers are
     * created here, before any dialog result can need them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen_login);
        setupToolbar();
        setupViews();
        ratingPrefs = new RatingPrefs();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        ratingManager = new RatingHelper(this);

        // The resend link shows only in OTP mode, since an authenticator code can't be resent; the
        // timer below still starts in both modes.
        resendLink.setVisibility((Message == null || Message.toLowerCase().contains("otp")) ? View.VISIBLE : View.GONE);
        startResendTimer();

        // Service kept in a field for requestNewOtp, bound to the application context.
        apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        // On the first character focus moves to box two; when the box is emptied after being
        // filled, focus stays here and the flag resets so the next character advances again.
        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digitOne.getText() != null){
                    // Checking the flag keeps a later change to the same box from pushing focus
                    // forward a second time.
                    if(!digitOneFilled && digitOne.getText().toString().trim().length()==1) {
                        digitTwo.requestFocus();
                        digitOneFilled = true;
                         if(digitTwo.getText()!=null) digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }

                    if(digitOneFilled && digitOne.getText().toString().trim().length()==0) {
                        digitOne.requestFocus();
                        digitOneFilled = false;
                        if(digitOne.getText() != null) digitOne.setSelection(digitOne.getText().toString().trim().length());
                    }
                }
            }
        });

        // Same forward and back pattern, advancing to box three and returning to box one when
        // emptied.
        digitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!digitTwoFilled && digitTwo.getText() != null && digitTwo.getText().toString().trim().length()==1) {
                    digitThree.requestFocus();
                    digitTwoFilled = true;
                    if(digitThree.getText()!=null) digitThree.setSelection(digitThree.getText().toString().trim().length());
                }

                if(digitTwoFilled && digitTwo.getText().toString().trim().length()==0) {
                    digitOne.requestFocus();
                    digitTwoFilled = false;
                    if(digitOne.getText() != null) digitOne.setSelection(digitOne.getText().toString().trim().length());
                }
            }
        });

        // Same pattern, advancing to box four and returning to box two.
        digitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(digitThree.getText() != null){
                    if(!digitThreeFilled && digitThree.getText().toString().trim().length()==1) {
                        digitFour.requestFocus();
                        digitThreeFilled = true;
                        if(digitFour.getText()!=null) digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }

                if(digitThreeFilled && digitThree.getText().toString().trim().length()==0) {
                    digitTwo.requestFocus();
                    digitThreeFilled = false;
                    if(digitTwo.getText() != null) digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                }
            }
        });

        // Same pattern, advancing to box five and returning to box three.
        digitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(digitFour.getText() != null){
                    if(!digitFourFilled && digitFour.getText().toString().trim().length()==1) {
                        digitFive.requestFocus();
                        digitFourFilled = true;
                        if(digitFive.getText()!=null) digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }

                if(digitFourFilled && digitFour.getText().toString().trim().length()==0) {
                    digitThree.requestFocus();
                    digitFourFilled = false;
                    if(digitThree.getText() != null) digitThree.setSelection(digitThree.getText().toString().trim().length());
                }
            }
        });

        // Same pattern, advancing to box six and returning to box four.
        digitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(digitFive.getText() != null) {
                    if(!digitFiveFilled && digitFive.getText().toString().trim().length()==1) {
                        digitSix.requestFocus();
                        digitFiveFilled = true;
                        if(digitSix.getText()!=null) digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }

                if(digitFiveFilled && digitFive.getText().toString().trim().length()==0) {
                    digitFour.requestFocus();
                    digitFiveFilled = false;
                    if(digitFour.getText() != null) digitFour.setSelection(digitFour.getText().toString().trim().length());
                }
            }
        });

        // Last box: instead of advancing it hides the keyboard, and when it first gets a character
        // it submits once if the joined boxes are exactly six characters; otherwise the user
        // submits with the button.
        digitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(digitSix.getText() != null) {
                    if(!digitSixFilled && digitSix.getText().toString().trim().length()==1) {
                        hideKeyboard();
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                        digitSixFilled = true;
                        // submit automatically once all six digits are present
                        if(digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null &&
                                digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null) {
                            String enteredOtp = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() +
                                    digitThree.getText().toString().trim() + digitFour.getText().toString().trim() +
                                    digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
                            // For example boxes 1, 2, 3, blank, 5, 6 join to five characters, so
                            // nothing is sent automatically.
                            if (enteredOtp.trim().length() == 6) {
                                submitOtp();
                            }
                        }
                    }
                }

                // Emptying the last box steps back to box five and clears the flag, so the next
                // digit can auto-submit again.
                if(digitSixFilled && digitSix.getText().toString().trim().length()==0) {
                    digitFive.requestFocus();
                    digitSixFilled = false;
                    if(digitFive.getText() != null) digitFive.setSelection(digitFive.getText().toString().trim().length());
                }
            }
        });

        // Key listeners cover delete in an already empty box, which the watchers can't see; box
        // one has none because there is no box before it.
        digitTwo.setOnKeyListener((v, keyCode, event) -> onDigitTwoKey(v, keyCode, event)
        );


        digitThree.setOnKeyListener((v, keyCode, event) -> onDigitThreeKey(v, keyCode, event)
        );


        digitFour.setOnKeyListener((v, keyCode, event) -> onDigitFourKey(v, keyCode, event)
        );


        digitFive.setOnKeyListener((v, keyCode, event) -> onDigitFiveKey(v, keyCode, event)
        );


        digitSix.setOnKeyListener((v, keyCode, event) -> onDigitSixKey(v, keyCode, event)
        );

        // Pasting in a box reads the clipboard text and, when it is exactly six ASCII digits, puts
        // one digit in each box; other clipboard text is not spread.
        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if(pasteData.matches("[0-9]+") && pasteData.length()==6){
                    // Each setText fires that box's watcher, so focus walks along the boxes and,
                    // if box six's flag was clear, box six's watcher submits the full code.
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText((pasteData.split("")[2]));
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if(digitSix.getText() != null) digitSix.setSelection(digitSix.getText().toString().trim().length());
                }
            }

            @Override
            public void onCopy() {
            }
        });

        // Same six-digit spread as box one, so a code can be pasted from whichever box has focus.
        digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if(pasteData.matches("[0-9]+") && pasteData.length()==6){
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText((pasteData.split("")[2]));
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if(digitSix.getText() != null) digitSix.setSelection(digitSix.getText().toString().trim().length());
                }
            }

            @Override
            public void onCopy() {
            }
        });

        // Same paste handling as box one.
        digitThree.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if(pasteData.matches("[0-9]+") && pasteData.length()==6){
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText((pasteData.split("")[2]));
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if(digitSix.getText() != null) digitSix.setSelection(digitSix.getText().toString().trim().length());
                }
            }

            @Override
            public void onCopy() {
            }
        });

        // Same paste handling as box one.
        digitFour.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if(pasteData.matches("[0-9]+") && pasteData.length()==6){
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText((pasteData.split("")[2]));
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if(digitSix.getText() != null) digitSix.setSelection(digitSix.getText().toString().trim().length());
                }
            }

            @Override
            public void onCopy() {
            }
        });

        // Same paste handling as box one.
        digitFive.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if(pasteData.matches("[0-9]+") && pasteData.length()==6){
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText((pasteData.split("")[2]));
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if(digitSix.getText() != null) digitSix.setSelection(digitSix.getText().toString().trim().length());
                }
            }

            @Override
            public void onCopy() {
            }
        });

        // Same paste handling as box one; pasting here also ends with box six filled, so
        // auto-submit follows when its flag was clear.
        digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                if(pasteData.matches("[0-9]+") && pasteData.length()==6){
                    digitOne.setText(pasteData.split("")[0]);
                    digitTwo.setText(pasteData.split("")[1]);
                    digitThree.setText((pasteData.split("")[2]));
                    digitFour.setText(pasteData.split("")[3]);
                    digitFive.setText(pasteData.split("")[4]);
                    digitSix.setText(pasteData.split("")[5]);
                    if(digitSix.getText() != null) digitSix.setSelection(digitSix.getText().toString().trim().length());
                }
            }

            @Override
            public void onCopy() {
            }
        });



        // Taps act only while the resend prompt is showing; see onResendClick.
        resendLink.setOnClickListener(v -> onResendClick(v)
        );

        // Manual submit, for entries that did not trigger box six's auto-submit.
        submitButton.setOnClickListener(v -> onSubmitClick(v)
        );
    }


    /**
     * The toolbar home arrow exits with result 101 and an empty MESSAGE, like back; other items go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(101, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the countdown so its ticks stop writing to views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
