/*
 * Collects a six-character code typed across six single-character fields and sends it for
 * verification, together with extra request parameters read from the "object_payload" preference.
 * Text watchers and key listeners move focus forward as fields fill and back on delete. Pasting
 * six digits fills all six fields, and filling the last field submits automatically. A 90-second
 * countdown occupies the resend link, after which a tap requests a new code and restarts it. Each
 * exit resets preferences and returns result 101 with a "MESSAGE" extra.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loader view, the prefs store, handleErrorCode and the base handleDialogResult used below are
 * inherited from BundleActivity.
 */
public class OTPVerifyMailActivity extends BundleActivity {

    /**
     * Read by every paste handler to get the clipboard text.
     */
    private ClipboardManager clipboard;
    ImageView phoneIcon;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    /**
     * Each field holds one character. The code is the trimmed contents of fields one to six,
     * joined in that order.
     */
    CutCopyPasteEditText digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;
    TextViewWithDinFont otpLink;
    LinearLayout pageLayout;
    ButtonWithDinFont submitButton;
    /**
     * Set from the "RQD" intent extra in setupToolbar.
     */
    String requestCode;
    /**
     * Filled from the stored payload in onCreate. submitOtp adds the "otp" key, replacing it on
     * each new submission, and sends the whole map.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    private ApiService apiService;
    /**
     * Each flag records that its field has already moved focus forward after receiving a
     * character. It is cleared only when the field becomes empty again, and focus steps back at
     * that point. While a field still holds a character, later edits to it do not jump forward
     * again.
     */
    boolean digitOneAdvanced = false, digitTwoAdvanced = false, digitThreeAdvanced = false, digitFourAdvanced = false, digitFiveAdvanced = false, digitSixAdvanced = false;
    /**
     * Kept so onDestroy can cancel the running countdown.
     */
    CountDownTimer resendTimer;
    TextViewWithDinFont messageText;

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions; it runs
        // once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Key handler attached to the second field. If delete is pressed while that field is already
     * empty, focus returns to the first field with the cursor after its character. Returning false
     * leaves the event unconsumed, so the field still processes the key normally. The four methods
     * below repeat this for each later field and its predecessor.
     */
    private boolean backspaceToDigitOne(View v, int keyCode, KeyEvent event){
        // Emptiness is tested after trimming, so a field holding only a space counts as empty
        // here.
        if(keyCode == KeyEvent.KEYCODE_DEL && digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 0){
            digitOne.requestFocus();
            if(digitOne.getText() != null) {
                digitOne.setSelection(digitOne.getText().toString().length());
            }
        }
        return false;
    }

    private boolean backspaceToDigitTwo(View v, int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_DEL && digitThree.getText() != null && digitThree.getText().toString().trim().length() == 0){
            digitTwo.requestFocus();
            if(digitTwo.getText() != null) {
                digitTwo.setSelection(digitTwo.getText().toString().length());
            }
        }
        return false;
    }

    private boolean backspaceToDigitThree(View v, int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_DEL && digitFour.getText() != null && digitFour.getText().toString().trim().length() == 0){
            digitThree.requestFocus();
            if(digitThree.getText() != null) {
                digitThree.setSelection(digitThree.getText().toString().length());
            }
        }
        return false;
    }

    private boolean backspaceToDigitFour(View v, int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_DEL && digitFive.getText() != null && digitFive.getText().toString().trim().length() == 0){
            digitFour.requestFocus();
            if(digitFour.getText() != null) {
                digitFour.setSelection(digitFour.getText().toString().length());
            }
        }
        return false;
    }

    private boolean backspaceToDigitFive(View v, int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_DEL && digitSix.getText() != null && digitSix.getText().toString().trim().length() == 0){
            digitFive.requestFocus();
            if(digitFive.getText() != null) {
                digitFive.setSelection(digitFive.getText().toString().length());
            }
        }
        return false;
    }

    /**
     * Click handler for the resend link. It asks for a new code only when the link currently shows
     * the resend prompt.
     */
    private void onResendClicked(View v){
        boolean condition;


        // Html.fromHtml keeps the text and drops the markup, so once the countdown has finished
        // the link reads exactly the prompt, a space and the click-here text. While the countdown
        // is showing the remaining time, this comparison fails and taps are ignored.
        condition = otpLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP)+" "+getResources().getString(R.string.staticClickHere));

        if(condition){
            resendOtp();
        }

    }

    /**
     * Uses the same submission path the last field's watcher takes once all six characters are
     * present.
     */
    private void onSubmitClicked(View v){
        submitOtp();
    }

    /**
     * Requests a fresh code. Touches are blocked and the loader shown until a callback runs, and
     * both callbacks undo this before reporting, so neither a reply nor a network failure leaves
     * the screen locked.
     */
    private void resendOtp(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        // The "type" value is sent as the fixed string "6" on every resend request.
        params.put("type", "6");

        // Authenticated with the bearer token stored under "authorized_oauth_token". Retrofit runs
        // the enqueued call in the background and delivers the callbacks on the main thread, where
        // the views are touched.
        Call<GenericResponseModel> call = apiService.requestOtpResend("Bearer " + prefs.getString("authorized_oauth_token"), params);
        call.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Only 200 and 201 count as success. Success restarts the 90-second countdown,
                // which puts the timer text back on the link and blocks further resend taps until
                // it ends.
                if(response.code() == 200 || response.code() == 201){
                    startResendTimer();
                    Snackbar.make(pageLayout, getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                }
                else{
                    // Other statuses get the generic message without reading the body. The
                    // countdown is not restarted, so the link stays tappable for another try.
                    Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A network failure also leaves the resend prompt in place, so the user can tap
                // again.
                Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Joins the six fields into one code and posts it with requestParams to the verify endpoint.
     * It returns silently if any field's text is null.
     */
    private void submitOtp(){
        if(digitOne.getText() == null || digitTwo.getText() == null || digitThree.getText() == null
                || digitFour.getText() == null || digitFive.getText() == null || digitSix.getText() == null)
            return;

        // Each part is trimmed before joining, so fields "1", "2", "", "4", "5", "6" give "12456",
        // which is five characters.
        final String otpCode = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim()
                + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();

        // Only a wholly empty code is rejected locally, with an error dialog tagged 422.
        // handleDialogResult ignores 422, so the user stays on the screen. A shorter code like the
        // five-character example above is still sent to the server.
        if(otpCode.trim().length() == 0){
            String errorMsg = getResources().getString(R.string.staticOTP_error);
            DialogUtils.showMessage(errorMsg, OTPVerifyMailActivity.this, 422);
            return;
        }

        // Touches stay blocked while the request is in flight, so taps cannot start a second
        // submission. Both callbacks clear the flag.
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService;
        apiService = ApiClient.create(this, ApiService.class);

        // The code goes into the shared map, so the payload keys loaded in onCreate travel with
        // it. A payload key named "otp" would be overwritten here.
        requestParams.put("otp", otpCode);

        Call<GenericResponseModel> callOtp = apiService.verifyOtp("Bearer " + prefs.getString("authorized_oauth_token"), requestParams);
        callOtp.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Processing continues only when the inherited handleErrorCode returns true for
                // this status.
                boolean errorHandled = handleErrorCode(response.code());

                if(!errorHandled)
                    return;

                // Success shows a confirmation dialog tagged 200, the code that handleDialogResult
                // maps to finishWithSuccess.
                if(response.code() == 200 || response.code() == 201){
                    String successMessage = getResources().getString(R.string.staticEmailIdVerified);
                    DialogUtils.showMessage(successMessage, OTPVerifyMailActivity.this, 200);
                }
                else{
                    int errorCode = response.code();
                    String message;
                    try{
                        // A 422 body carries messages grouped by field name. The first name under
                        // error.errors is taken, and the first message in its array is shown. For
                        // {"error":{"errors":{"otp":["Invalid code"]}}} the dialog shows "Invalid
                        // code".
                        if(errorCode == 422){
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            JSONArray jsonArray = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                            message = jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(jsonArray.getString(0)).get(0).toString();
                            DialogUtils.showMessage(message, OTPVerifyMailActivity.this, response.code());
                        }
                        else{
                            // Other statuses show error.message from the body:
                            // {"error":{"message":"Expired"}} shows "Expired".
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            message = jsonObject.getJSONObject("error").getString("message");
                            DialogUtils.showMessage(message, OTPVerifyMailActivity.this, response.code());
                        }

                    }
                    catch (Exception ex){
                        // This catch is reached when the error body is missing, is not JSON or
                        // lacks these keys. A generic snackbar then replaces the dialog.
                        message = getResources().getString(R.string.somethingWentWrong_error);
                        Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Failures without any HTTP response use the server-error text instead of the
                // generic text used for unreadable error bodies.
                String message = getResources().getString(R.string.server_error);
                Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Installs the toolbar as the action bar with an empty built-in title and shows the screen
     * title in the custom title view. The up arrow is replaced with the AppCompat back icon tinted
     * in the accent color. The lint suppression covers that library-private drawable.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar(){

        // getStringExtra gives null when the extra is absent.
        requestCode = getIntent().getStringExtra("RQD");

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        toolbarTitle.setText(getResources().getString(R.string.otpLBL));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP keeps the icon's shape and paints it in the accent color.
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    /**
     * Hides the soft keyboard through whichever view has focus. With nothing focused it does
     * nothing, and any exception is only logged so input handling carries on.
     */
    private void hideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            try{
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * Starts a 90-second countdown that ticks once a second. Each tick writes "time remaining :
     * MM:SS" into the resend link, and onFinish restores the clickable resend prompt. It is
     * started from onCreate and again after each successful resend.
     */
    private void startResendTimer(){

        resendTimer = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                String timeLeftText = getResources().getString(R.string.staticTimeRemaining) + " : ";
                // Minutes are taken modulo an hour and seconds modulo a minute. For example,
                // 75,000 ms left gives 1 minute and 75 − 60 = 15 seconds, shown as "01:15". The
                // English locale keeps the digits ASCII whatever the device language.
                timeLeftText = timeLeftText + String.format(Locale.ENGLISH,
                        "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                otpLink.setText(timeLeftText);
            }

            public void onFinish() {
                // The font tag colors the click-here words blue. Html.fromHtml drops the inner
                // tag, leaving the exact text onResendClicked compares against.
                otpLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP)+" <font color='#0000EE'><Response>"+getResources().getString(R.string.staticClickHere)+"</Response></font>"));
            }
        }.start();
    }

    /**
     * Looks up every view and sets the fixed texts and icon. It must run before onCreate starts
     * the timer and attaches listeners, because they all use these fields.
     */
    private void bindViews(){
        pageLayout = findViewById(R.id.otpPageLyt);
        digitOne =  findViewById(R.id.digitOne);
        digitTwo =  findViewById(R.id.digitTwo);
        digitThree =  findViewById(R.id.digitThree);
        digitFour =  findViewById(R.id.digitFour);
        digitFive =  findViewById(R.id.digitFive);
        digitSix =  findViewById(R.id.digitSix);
        otpLink = findViewById(R.id.otpLink);
        // The link starts out showing the resend prompt, but the timer started in onCreate
        // replaces it with the countdown on its first tick.
        otpLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP)+" <font color='#0000EE'><Response>"+getResources().getString(R.string.staticClickHere)+"</Response></font>"));
        messageText = findViewById(R.id.contentOTPSMS);
        submitButton = findViewById(R.id.btnSubmitOTP);
        // Kept in a field for the paste handlers.
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        messageText.setText(getResources().getString(R.string.staticOTPMail));
        phoneIcon = findViewById(R.id.phoneIconOTPS);
        phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));
    }

    /**
     * Dialog codes 555 and 426 are passed to the base class with status forced to true. Code 200,
     * the tag of the verification success dialog, closes the screen through finishWithSuccess. Any
     * other code, including the 422 used for error dialogs here, is ignored and the screen stays
     * open.
     */
    @Override
    public void handleDialogResult(boolean status, int resultCode) {
        if (resultCode == 555 || resultCode == 426) {
            super.handleDialogResult(true, resultCode);
        }
        else if(resultCode == 200){
            finishWithSuccess();
        }
    }

    /**
     * Only request code 999 is handled. A "logout" or "quit" message is passed back to this
     * screen's caller under result 101, after marking "goingToOtherActivity". Any other message
     * leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 999) {
            switch (intent.getStringExtra("MESSAGE")) {
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returningIntent = new Intent();
                    returningIntent.putExtra("MESSAGE", "logout");
                    setResult(101, returningIntent);
                    finish();
                    break;
                }
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent returningIntent = new Intent();
                    returningIntent.putExtra("MESSAGE", "quit");
                    setResult(101, returningIntent);
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Back leaves without verifying. The stored payload is reset to "0", so the next onCreate
     * skips parsing it. The caller gets result 101 with an empty message, which distinguishes this
     * exit from "done".
     */
    @Override
    public void onBackPressed() {
        prefs.putString("object_payload", "0");
        prefs.putString("goingToOtherActivity", "true");
        Intent returningIntent = new Intent();
        returningIntent.putExtra("MESSAGE", "");
        setResult(101, returningIntent);
        finish();
    }

    /**
     * Order matters. The layout must be set before setupToolbar and bindViews look up views, and
     * bindViews must run before the timer and listeners, which all touch the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen_login);
        setupToolbar();
        bindViews();

        // "0" marks that no payload is stored; anything else is parsed as a JSON object. Each
        // value is copied as a string, so {"key":"x","id":7} adds "key" → "x" and "id" → "7". A
        // parse failure is only logged and the screen continues.
        if (!prefs.getString("object_payload").equals("0")){
            try {
                JSONObject payload_obj = new JSONObject(prefs.getString("object_payload"));
                for (Iterator<String> iterator = payload_obj.keys(); iterator.hasNext(); ) {
                    String nextKey = iterator.next();
                    String val = payload_obj.getString(nextKey);
                    requestParams.put(nextKey, val);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        otpLink.setVisibility(View.VISIBLE);
        // This client serves resend requests and is built with the application context.
        apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        // The countdown starts at once, so the resend link cannot be used until it ends.
        startResendTimer();

        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //dummy
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //dummy
            }

            @Override
            public void afterTextChanged(Editable s) {
                // First field: when it gains a character, focus moves to the second field with the
                // cursor at its end. When it is emptied after having advanced, focus stays on it
                // and the flag resets, so the next character advances again.
                if(digitOne.getText() == null)
                    return;

                // Only exactly one trimmed character triggers the advance; a field holding two
                // characters does not move focus.
                if(!digitOneAdvanced && digitOne.getText().toString().trim().length() == 1){
                    digitTwo.requestFocus();
                    digitOneAdvanced = true;

                    if (digitTwo.getText() != null) {
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }
                }

                if(digitOneAdvanced && digitOne.getText().toString().trim().length() == 0){
                    digitOne.requestFocus();
                    digitOneAdvanced = false;

                    if (digitOne.getText() != null) {
                        digitOne.setSelection(digitOne.getText().toString().trim().length());
                    }
                }
            }
        });

        // The watchers for fields two to five repeat the first field's scheme. Each moves to its
        // successor on one character and back to its predecessor when cleared.
        digitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //dummy
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //dummy
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!digitTwoAdvanced && digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 1){
                    digitThree.requestFocus();
                    digitTwoAdvanced = true;

                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }

                // After focus has moved on, clearing the second field returns focus to the first
                // field.
                if(digitTwoAdvanced && digitTwo.getText().toString().trim().length() == 0){
                    digitOne.requestFocus();
                    digitTwoAdvanced = false;

                    if (digitOne.getText() != null) {
                        digitOne.setSelection(digitOne.getText().toString().trim().length());
                    }
                }
            }
        });

        digitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //dummy
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //dummy
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(digitThree.getText() != null && !digitThreeAdvanced && digitThree.getText().toString().trim().length() == 1){
                    digitFour.requestFocus();
                    digitThreeAdvanced = true;

                    if (digitFour.getText() != null) {
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }

                // Clearing the third field returns focus to the second.
                if(digitThreeAdvanced && digitThree.getText().toString().trim().length() == 0){
                    digitTwo.requestFocus();
                    digitThreeAdvanced = false;

                    if (digitTwo.getText() != null) {
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }
                }
            }
        });

        digitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //dummy
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //dummy
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(digitFour.getText() != null && !digitFourAdvanced && digitFour.getText().toString().trim().length() == 1){
                    digitFive.requestFocus();
                    digitFourAdvanced = true;

                    if (digitFive.getText() != null) {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }

                // Clearing the fourth field returns focus to the third.
                if(digitFourAdvanced && digitFour.getText().toString().trim().length() == 0){
                    digitThree.requestFocus();
                    digitFourAdvanced = false;

                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
            }
        });

        digitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //dummy
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //dummy
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(digitFive.getText() != null && !digitFiveAdvanced && digitFive.getText().toString().trim().length() == 1){
                    digitSix.requestFocus();
                    digitFiveAdvanced = true;
                    if(digitSix.getText() != null){
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }

                if(digitFiveAdvanced && digitFive.getText().toString().trim().length() == 0){
                    // Clearing the fifth field returns focus to the fourth.
                    digitFour.requestFocus();
                    digitFiveAdvanced = false;

                    if (digitFour.getText() != null) {
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }
            }
        });

        digitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //dummy
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //dummy
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filling the last field hides the keyboard, then submits automatically if the
                // joined code is exactly six characters. With a gap earlier the length is below
                // six and nothing is sent. Because the flag is now set, filling that gap later
                // does not auto-submit, and the button must be used.
                if(digitSix.getText() != null && !digitSixAdvanced && digitSix.getText().toString().trim().length() == 1){
                    hideKeyboard();
                    digitSix.setSelection(digitSix.getText().toString().trim().length()); // Move cursor to end
                    digitSixAdvanced = true;

                    if(digitOne.getText() == null || digitTwo.getText() == null || digitThree.getText() == null
                            || digitFour.getText() == null || digitFive.getText() == null || digitSix.getText() == null)
                        return;

                    String otpCode = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim()
                            + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();

                    otpCode = otpCode.trim();
                    if(otpCode.length() == 6){
                        submitOtp();
                    }
                }

                // Clearing the last field moves focus back to the fifth field and re-arms
                // automatic submission.
                if(digitSixAdvanced && digitSix.getText().toString().trim().length() == 0){
                    digitFive.requestFocus();
                    digitSixAdvanced = false;

                    if (digitFive.getText() != null) {
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }
            }
        });

        // These key listeners handle delete on an already empty field, where no text changes and
        // the watchers therefore cannot react.
        digitTwo.setOnKeyListener((v, keyCode, event) -> backspaceToDigitOne(v, keyCode, event));
        digitThree.setOnKeyListener((v, keyCode, event) -> backspaceToDigitTwo(v, keyCode, event));
        digitFour.setOnKeyListener((v, keyCode, event) -> backspaceToDigitThree(v, keyCode, event));
        digitFive.setOnKeyListener((v, keyCode, event) -> backspaceToDigitFour(v, keyCode, event));
        digitSix.setOnKeyListener((v, keyCode, event) -> backspaceToDigitFive(v, keyCode, event));

        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
                // Do nothing
            }

            @Override
            public void onCopy() {
                // Do nothing
            }

            @Override
            public void onPaste() {
                // Clipboard text is spread across the fields only if it is all digits and exactly
                // six long. Text like "12 345" or a seven-digit string leaves the fields as they
                // are.
                String val = UiUtils.INSTANCE.clipText(clipboard);
                if(val.matches("[0-9]+")) {
                    if(val.length() == 6){
                        // Splitting on the empty pattern yields one-character strings, so indexes
                        // 0 to 5 fill the fields in order: "482913" puts "4" first and "3" last.
                        // Each setText fires that field's watcher, so filling the sixth field
                        // submits automatically when its flag is not already set.
                        digitOne.setText(val.split("")[0]);
                        digitTwo.setText(val.split("")[1]);
                        digitThree.setText(val.split("")[2]);
                        digitFour.setText(val.split("")[3]);
                        digitFive.setText(val.split("")[4]);
                        digitSix.setText(val.split("")[5]);
                        if(digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }
                    }

                }
            }
        });

        // The second field pastes the same way as the first, so a code pasted into any field fills
        // all six.
        digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
                // Do nothing
            }

            @Override
            public void onCopy() {
                // Do nothing
            }

            @Override
            public void onPaste() {
                String val = UiUtils.INSTANCE.clipText(clipboard);
                if(val.matches("[0-9]+")) {
                    if(val.length() == 6){
                        digitOne.setText(val.split("")[0]);
                        digitTwo.setText(val.split("")[1]);
                        digitThree.setText(val.split("")[2]);
                        digitFour.setText(val.split("")[3]);
                        digitFive.setText(val.split("")[4]);
                        digitSix.setText(val.split("")[5]);
                        if(digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }
                    }

                }
            }
        });

        // The third field uses the same six-digit paste handling.
        digitThree.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
                // Do nothing
            }

            @Override
            public void onCopy() {
                // Do nothing
            }

            @Override
            public void onPaste() {
                String val = UiUtils.INSTANCE.clipText(clipboard);
                if(val.matches("[0-9]+")) {
                    if(val.length() == 6){
                        digitOne.setText(val.split("")[0]);
                        digitTwo.setText(val.split("")[1]);
                        digitThree.setText(val.split("")[2]);
                        digitFour.setText(val.split("")[3]);
                        digitFive.setText(val.split("")[4]);
                        digitSix.setText(val.split("")[5]);
                        if(digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }
                    }

                }
            }
        });

        // The fourth field uses the same six-digit paste handling.
        digitFour.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
                // Do nothing
            }

            @Override
            public void onCopy() {
                // Do nothing
            }

            @Override
            public void onPaste() {
                String val = UiUtils.INSTANCE.clipText(clipboard);
                if(val.matches("[0-9]+")) {
                    if(val.length() == 6){
                        digitOne.setText(val.split("")[0]);
                        digitTwo.setText(val.split("")[1]);
                        digitThree.setText(val.split("")[2]);
                        digitFour.setText(val.split("")[3]);
                        digitFive.setText(val.split("")[4]);
                        digitSix.setText(val.split("")[5]);
                        if(digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }
                    }

                }
            }
        });

        // The fifth field uses the same six-digit paste handling.
        digitFive.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
                // Do nothing
            }

            @Override
            public void onCopy() {
                // Do nothing
            }

            @Override
            public void onPaste() {
                String val = UiUtils.INSTANCE.clipText(clipboard);
                if(val.matches("[0-9]+")) {
                    if(val.length() == 6){
                        digitOne.setText(val.split("")[0]);
                        digitTwo.setText(val.split("")[1]);
                        digitThree.setText(val.split("")[2]);
                        digitFour.setText(val.split("")[3]);
                        digitFive.setText(val.split("")[4]);
                        digitSix.setText(val.split("")[5]);
                        if(digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }
                    }

                }
            }
        });

        // The sixth field uses the same paste handling; the setText on its own field drives the
        // automatic submission.
        digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
                // Do nothing
            }

            @Override
            public void onCopy() {
                // Do nothing
            }

            @Override
            public void onPaste() {
                String val = UiUtils.INSTANCE.clipText(clipboard);
                if(val.matches("[0-9]+")) {
                    if(val.length() == 6){
                        digitOne.setText(val.split("")[0]);
                        digitTwo.setText(val.split("")[1]);
                        digitThree.setText(val.split("")[2]);
                        digitFour.setText(val.split("")[3]);
                        digitFive.setText(val.split("")[4]);
                        digitSix.setText(val.split("")[5]);
                        if(digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }
                    }

                }
            }
        });

        // The resend handler itself decides whether a tap on the link is honored.
        otpLink.setOnClickListener(view -> onResendClicked(view));
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
    }

    /**
     * Successful exit: clears the stored payload to "0", sets "goingToOtherActivity" and returns
     * result 101 with the message "done". It is reached from handleDialogResult after the success
     * dialog.
     */
    public void finishWithSuccess(){

        prefs.putString("object_payload", "0");
        prefs.putString("goingToOtherActivity", "true");
        Intent returningIntent = new Intent();
        returningIntent.putExtra("MESSAGE", "done");
        setResult(101, returningIntent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like back, with the same preference resets and result 101 with
        // an empty message. Returning true marks the item as handled; other items go to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("object_payload", "0");
            prefs.putString("goingToOtherActivity", "true");
            Intent returningIntent = new Intent();
            returningIntent.putExtra("MESSAGE", "");
            setResult(101, returningIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish from writing to the views of a destroyed
        // activity.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
