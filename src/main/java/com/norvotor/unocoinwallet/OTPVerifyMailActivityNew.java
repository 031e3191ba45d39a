/*
 * Runs a screen where the user types a six-digit code sent by email and submits it to the server
 * with the email given in the launching intent, then finishes with result code 101. Each digit has
 * its own box; text watchers and delete-key listeners move focus forward and back between the
 * boxes, and pasting six digits into any box fills all of them. Filling the last box while the
 * other five hold digits submits at once, and the submit button sends whatever has been typed. A
 * 90-second countdown takes over the resend link, and a tap requests a new code only once it has
 * ended. Request fields stored in the object_payload preference are merged into the verification
 * request, and the screen's own exits set goingToOtherActivity to "true" before finishing.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.annotation.Nullable;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses loader, prefs, handleErrorCode and a base handleDialogResult that it gets through
 * BundleActivity rather than declaring them here.
 */
public class OTPVerifyMailActivityNew extends BundleActivity {

    /**
     * Body of the verification request. onCreate copies the stored payload's keys into it, and
     * each verifyOtp call adds verification_code and email, overwriting any earlier values for
     * those two keys.
     */
    HashMap<String,String> requestParams = new HashMap<>();
    CutCopyPasteEditText digitOne,digitTwo,digitThree,digitFour,digitFive,digitSix;
    /**
     * One flag per box records that its watcher has already moved focus for the current digit. A
     * box therefore moves focus forward once when it gains a digit and back once when it is
     * emptied, not on every text change.
     */
    boolean digitOneFilled =false,digitTwoFilled =false,digitThreeFilled =false,digitFourFilled =false,digitFiveFilled =false,digitSixFilled = false;
    TextViewWithDinFont toolbarTitle,otpLink,contentText;
    ButtonWithDinFont submitButton;
    ImageView phoneIcon;
    /**
     * Holds the latest resend countdown so onDestroy can cancel it; startResendTimer assigns a new
     * instance on each call.
     */
    CountDownTimer countDownTimer;
    Toolbar toolbar;
    Drawable backIcon;

    LinearLayout otpPageLayout;
    private ClipboardManager clipboardManager;
    /**
     * Set from the intent extra "RQD" in setupToolbar.
     */
    String requestKind;
    /**
     * Client for resend requests, built in onCreate from the application context; verifyOtp builds
     * its own local client from the activity instead.
     */
    private ApiService apiService;

    // Allows vector drawables to be loaded from resources on older platform versions
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * A delete key in an empty second box sends focus to the first box with the cursor at its end,
     * so the user can keep deleting backwards across boxes. Returning false leaves the event
     * unconsumed, so the box still handles the key itself. Deletes in a non-empty box and all
     * other keys pass through unchanged.
     */
    private boolean onDigitTwoKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitTwo.getText()!=null && digitTwo.getText().toString().trim().length()==0){
                digitOne.requestFocus();
                if(digitOne.getText()!=null) {
                    digitOne.setSelection(digitOne.getText().toString().length());//will take focus at end of text string
                }
            }
        }
        return false;
    }
    /**
     * Same backward step as onDigitTwoKey, from the third box to the second.
     */
    private boolean onDigitThreeKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitThree.getText()!=null && digitThree.getText().toString().trim().length()==0){
                digitTwo.requestFocus();
                if(digitTwo.getText()!=null) {
                    digitTwo.setSelection(digitTwo.getText().toString().length());//will take focus at end of text string
                }
            }
        }
        return false;
    }
    /**
     * Same backward step, from the fourth box to the third.
     */
    private boolean onDigitFourKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitFour.getText()!=null && digitFour.getText().toString().trim().length()==0){
                digitThree.requestFocus();
                if(digitThree.getText()!=null) {
                    digitThree.setSelection(digitThree.getText().toString().length());//will take focus at end of text string
                }
            }
        }
        return false;
    }

    /**
     * Same backward step, from the fifth box to the fourth.
     */
    private boolean onDigitFiveKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitFive.getText()!=null && digitFive.getText().toString().trim().length()==0){
                digitFour.requestFocus();
                if(digitFour.getText()!=null) {
                    digitFour.setSelection(digitFour.getText().toString().length());//will take focus at end of text string
                }
            }
        }
        return false;
    }

    /**
     * Same backward step, from the sixth box to the fifth.
     */
    private boolean onDigitSixKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(digitSix.getText()!=null && digitSix.getText().toString().trim().length()==0){
                digitFive.requestFocus();
                if(digitFive.getText()!=null) {
                    digitFive.setSelection(digitFive.getText().toString().length());//will take focus at end of text string
                }
            }
        }
        return false;
    }

    /**
     * Acts only when the link's plain text is the resend string, a space and the click-here
     * string. That is what Html.fromHtml leaves once it drops the font and underline tags. While
     * the countdown shows "time remaining : mm:ss" the comparison fails and taps do nothing.
     */
    private void onResendClick(View view) {
        if(otpLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP) + " " +getResources().getString(R.string.staticClickHere))){
            requestNewOtp();
        }
    }

    /**
     * No length check here, so a partly filled code of one to five digits is sent as well; only an
     * all-empty code is stopped, inside verifyOtp.
     */
    private void onSubmitClick(View view) {
            verifyOtp();
    }

    private void requestNewOtp() {

        // Blocks touches on the whole window while the request is in flight, so resend or submit
        // cannot be tapped again. Both callbacks hide the loader and clear this flag before doing
        // anything else.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        // This local map shadows the field, so the resend body holds only type "6" and none of the
        // verification fields or merged payload keys.
        HashMap<String,String> requestParams = new HashMap<>();
        requestParams.put("type","6");
        // The stored OAuth token is passed with a "Bearer " prefix, the same way verifyOtp passes
        // it.
        apiService.resendOtp("Bearer " + prefs.getString("authorized_oauth_token"), requestParams).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Both 200 and 201 count as success. A new 90-second countdown then starts, which
                // replaces the link text, so the link cannot trigger another resend until that
                // countdown ends.
                if (response.code() == 200 || response.code() == 201) {
                    startResendTimer();
                    Snackbar.make(otpPageLayout,getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                } else {
                    // Any other status shows a generic error. The link keeps its resend text, so
                    // the user can tap it again at once.
                    Snackbar.make(otpPageLayout,getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(otpPageLayout,getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    private void verifyOtp() {

        // If any box returns null text the whole method is skipped and no message is shown.
        if(digitOne.getText()!=null && digitTwo.getText()!=null && digitThree.getText()!=null && digitFour.getText()!=null
                && digitFive.getText()!=null && digitSix.getText()!=null){
            // Each box is trimmed before joining, so boxes "1", "", "3" and three empty ones give
            // "13". Empty boxes shorten the code instead of leaving gaps.
            final String otpString = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim() + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
            // Only an all-empty code is rejected here. The dialog is tagged 422, which
            // handleDialogResult ignores, so the user stays on the screen to type again.
            if(otpString.trim().length()==0){
                DialogUtils.showMessage(getResources().getString(R.string.staticOTP_error),OTPVerifyMailActivityNew.this,422);
                return;
            }

            // Loader and touch block are set only after validation passes, so an empty code never
            // blocks the window.
            loader.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // This local client shadows the field and is built from the activity rather than the
            // application context.
            ApiService apiService = ApiClient.create(this, ApiService.class);
            // Written into the shared field, so any keys merged from object_payload in onCreate go
            // out together with the code and the email.
            requestParams.put("verification_code",otpString);
            // The email comes from the intent extra "email" of the launching intent.
            requestParams.put("email",getIntent().getStringExtra("email"));
            apiService.verifyEmailOtp("Bearer " + prefs.getString("authorized_oauth_token"), requestParams).enqueue(new Callback<GenericResponseModel>() {
                @Override
                public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // handleErrorCode decides from the status code alone whether this callback
                    // goes on. When it returns false, nothing further is shown here.
                    if(!handleErrorCode(response.code())){
                        return;
                    }
                    if (response.code() == 200 || response.code() == 201) {
                        // The dialog is tagged 200, which is the code handleDialogResult matches
                        // to call finishWithSuccess.
                        DialogUtils.showMessage(response.body().getMessage(), OTPVerifyMailActivityNew.this, 200);

                    } else {
                        try {
                            // For 422 the error body is parsed as JSON, and the first message of
                            // the first field name returned by names() under error.errors is
                            // shown. For example, {"error":{"errors":{"email":["bad code"]}}}
                            // shows "bad code".
                            if (response.code() == 422) {
                                JSONObject object = new JSONObject(response.errorBody().string());
                                JSONArray names = object.getJSONObject("error").getJSONObject("errors").names();
                                String key = names.getString(0);
                                String errorString = object.getJSONObject("error").getJSONObject("errors").getJSONArray(key).get(0).toString();

                                DialogUtils.showMessage(errorString,OTPVerifyMailActivityNew.this,response.code());

                            } else {
                                // Other statuses show error.message from the body. The dialog is
                                // tagged with the status, so handleDialogResult can hand 555 or
                                // 426 to the base class.
                                JSONObject object = new JSONObject(response.errorBody().string());
                                String errorString = object.getJSONObject("error").getString("message");

                                DialogUtils.showMessage(errorString,OTPVerifyMailActivityNew.this,response.code());

                            }

                        } catch (Exception e) {
                            // Any error body that is missing, is not JSON or lacks the expected
                            // keys ends here with a generic snackbar instead of a dialog.
                            Snackbar.make(otpPageLayout,getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<GenericResponseModel> call,  Throwable t) {
                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Network or conversion failures use the server error text, which differs from
                    // the generic text used for unexpected responses.
                    Snackbar.make(otpPageLayout,getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * The suppression covers the back arrow drawable, which comes from the appcompat library's
     * private resources.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {

        // Read before any view work; this method uses it nowhere else.
        requestKind = getIntent().getStringExtra("RQD");

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont)toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getResources().getString(R.string.otpLBL));

        // The toolbar must be installed as the action bar before getSupportActionBar returns it.
        // The home-as-up arrow enabled next reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            // The empty action-bar title leaves the custom toolbar_title view as the only visible
            // title.
            getSupportActionBar().setTitle("");
        }

        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP paints the accent colour over the arrow's opaque pixels only, so the icon keeps
        // its shape and takes the new colour.
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    private void hideKeyboard() {
        // Hiding the keyboard needs the window token of the focused view; with no focused view
        // nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                // Any failure while hiding is only logged; the auto-submit in the last box's
                // watcher carries on after it.
                e.printStackTrace();
            }
        }
    }

    private void startResendTimer() {

        // 90000 ms in total with a tick every 1000 ms, so the link counts down from about 01:30
        // towards 00:00 before onFinish restores it.
        countDownTimer = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes left within the current hour, and seconds left within the current
                // minute. For 75000 ms, the minutes are 1 minus 0 hours giving 1, and the seconds
                // are 75 minus 60 giving 15, shown as "01:15".
                long minsLeft = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long secsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

                // Locale.ENGLISH keeps the two-digit fields in ASCII digits whatever the device
                // locale is.
                String timeFormat = getResources().getString(R.string.staticTimeRemaining) + " : " + String.format(Locale.ENGLISH,"%02d:%02d",
                        minsLeft , secsLeft);

                otpLink.setText(timeFormat);
            }

            public void onFinish() {
                // Restores the exact text that onResendClick compares against. Changing either
                // string or the single space here or in bindViews stops resend from working.
                otpLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " " +"<font color='#0000EE'><u>" + getResources().getString(R.string.staticClickHere)+"</u></font>"));

            }
        }.start();
    }

    private void bindViews() {
        // Every later lookup depends on setContentView having inflated activity_otpscreen_login
        // first.
        otpPageLayout = (LinearLayout)findViewById(R.id.otpPageLyt);
        digitOne = (CutCopyPasteEditText)findViewById(R.id.digitOne);
        digitTwo = (CutCopyPasteEditText)findViewById(R.id.digitTwo);
        digitThree = (CutCopyPasteEditText)findViewById(R.id.digitThree);
        digitFour = (CutCopyPasteEditText)findViewById(R.id.digitFour);
        digitFive = (CutCopyPasteEditText)findViewById(R.id.digitFive);
        digitSix = (CutCopyPasteEditText)findViewById(R.id.digitSix);
        otpLink = (TextViewWithDinFont)findViewById(R.id.otpLink);
        // Same markup as onFinish, so the link is tappable from the start. The countdown started
        // in onCreate soon replaces it with the time-remaining text.
        otpLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " " +"<font color='#0000EE'><u>" + getResources().getString(R.string.staticClickHere)+"</u></font>"));
        contentText = (TextViewWithDinFont)findViewById(R.id.contentOTPSMS);
        submitButton = (ButtonWithDinFont)findViewById(R.id.btnSubmitOTP);
        // Clipboard service read by the paste handlers set up in onCreate.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Fixed explanatory text for the email case, set on the layout's contentOTPSMS view.
        contentText.setText(getResources().getString(R.string.staticOTPMail));

        phoneIcon = (ImageView)findViewById(R.id.phoneIconOTPS);
        phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));

    }

    public void finishWithSuccess(){
        // Resets the payload to "0", so onCreate skips the merge the next time this screen opens.
        // It then marks goingToOtherActivity and returns 101 with MESSAGE "done".
        prefs.putString("object_payload","0");
        prefs.putString("goingToOtherActivity","true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE","done");
        setResult(101, intent);
        OTPVerifyMailActivityNew.this.finish();
    }

    @Override
    public void handleDialogResult(boolean isSuccess, int errorcode) {
        // Codes 555 and 426 go to the base class with isSuccess forced to true. Code 200 finishes
        // with success. Every other code, such as 422 from validation or parsed server errors,
        // leaves the user on the screen to retry.
        if(errorcode==555 || errorcode==426){
            super.handleDialogResult(true,errorcode);
            return;
        }
        if(errorcode== 200){
            finishWithSuccess();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 999 is handled. A MESSAGE of "logout" or "quit" is passed up to this
        // screen's caller under result 101. Any other message is ignored, and unlike the success
        // and back paths, object_payload is left as it is.
        if(requestCode == 999){
            switch(data.getStringExtra("MESSAGE")){
                case "logout":
                    prefs.putString("goingToOtherActivity","true");
                    Intent intent1 = new Intent();
                    intent1.putExtra("MESSAGE","logout");
                    setResult(101, intent1);
                    OTPVerifyMailActivityNew.this.finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity","true");
                    Intent intent2 = new Intent();
                    intent2.putExtra("MESSAGE","quit");
                    setResult(101, intent2);
                    OTPVerifyMailActivityNew.this.finish();
                    break;

            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back clears the payload and returns 101 with an empty MESSAGE, the same result the
        // toolbar home arrow gives.
        prefs.putString("object_payload", "0");
        prefs.putString("goingToOtherActivity","true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(101, intent);
        OTPVerifyMailActivityNew.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and bindViews look up views. bindViews must
        // run before the timer and listeners below, because they use its fields.
        setContentView(R.layout.activity_otpscreen_login);
        setupToolbar();
        bindViews();
        // The value "0" means there is no payload. Any other value is parsed as a flat JSON
        // object, with each value read as a string. For {"a":"1","b":2}, requestParams gets a="1"
        // and b="2".
        if(!prefs.getString("object_payload").equals("0")) {
            JSONObject object = null;

            try {
                object = new JSONObject(prefs.getString("object_payload"));
                Iterator<String> keys = object.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = object.getString(key);
                    requestParams.put(key, value);
                }
            } catch (JSONException e) {
                // A malformed payload is only logged. Keys already copied before the error stay in
                // requestParams.
                e.printStackTrace();
            }
        }
        otpLink.setVisibility(View.VISIBLE);

        apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        // The countdown starts as soon as the screen opens, so resend is blocked for the first 90
        // seconds.
        startResendTimer();
        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void afterTextChanged(Editable s) {

                // The first digit moves focus to box two. Clearing box one keeps focus on it, with
                // the cursor at its end, and resets its flag.
                if (digitOne.getText()!= null) {
                    if(!digitOneFilled) {
                        if (digitOne.getText().toString().trim().length() == 1) {//size as per your requirement
                            digitTwo.requestFocus();
                            digitOneFilled = true;
                            if (digitTwo.getText() != null) {
                                digitTwo.setSelection(digitTwo.getText().toString().trim().length());//will take focus at end of text string
                            }
                        }
                    }

                    // Both blocks run in the same call. After the first block sets the flag the
                    // length is 1, so this block does nothing until the box is emptied.
                    if(digitOneFilled) {
                        if (digitOne.getText().toString().trim().length() == 0) {//size as per your requirement
                            digitOne.requestFocus();
                            digitOneFilled = false;
                            if (digitOne.getText() != null) {
                                digitOne.setSelection(digitOne.getText().toString().trim().length());//will take focus at end of text string
                            }
                        }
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

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void afterTextChanged(Editable s) {

                // Box two advances to box three on its first digit and steps back to box one when
                // cleared. The flag limits each move to one per fill or clear.
                if(!digitTwoFilled) {
                    if (digitTwo.getText() != null) {
                        if (digitTwo.getText().toString().trim().length() == 1) {//size as per your requirement
                            digitThree.requestFocus();
                            digitTwoFilled = true;
                            if (digitThree.getText() != null) {
                                digitThree.setSelection(digitThree.getText().toString().trim().length());//will take focus at end of text string
                            }
                        }
                    }
                }


                if(digitTwoFilled) {
                    if (digitTwo.getText().toString().trim().length() == 0) {//size as per your requirement
                        digitOne.requestFocus();
                        digitTwoFilled = false;
                        if (digitOne.getText() != null) {
                            digitOne.setSelection(digitOne.getText().toString().trim().length());//will take focus at end of text string
                        }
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

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void afterTextChanged(Editable s) {

                // Box three advances to box four on its first digit and steps back to box two when
                // cleared, following the same flag pattern.
                if (digitThree.getText()!= null) {
                    if(!digitThreeFilled) {
                        if (digitThree.getText().toString().trim().length() == 1) {//size as per your requirement
                            digitFour.requestFocus();
                            digitThreeFilled = true;
                            if (digitFour.getText() != null) {
                                digitFour.setSelection(digitFour.getText().toString().trim().length());//will take focus at end of text string
                            }
                        }
                    }
                }
                if(digitThreeFilled) {
                    if (digitThree.getText().toString().trim().length() == 0) {//size as per your requirement
                        digitTwo.requestFocus();
                        digitThreeFilled = false;
                        if (digitTwo.getText() != null) {
                            digitTwo.setSelection(digitTwo.getText().toString().trim().length());//will take focus at end of text string
                        }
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

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void afterTextChanged(Editable s) {

                // Box four advances to box five on its first digit and steps back to box three
                // when cleared.
                if (digitFour.getText()!= null) {
                    if(!digitFourFilled) {
                        if (digitFour.getText().toString().trim().length() == 1) {//size as per your requirement
                            digitFive.requestFocus();
                            digitFourFilled = true;
                            if (digitFive.getText() != null) {
                                digitFive.setSelection(digitFive.getText().toString().trim().length());//will take focus at end of text string
                            }
                        }
                    }
                }

                if(digitFourFilled) {
                    if (digitFour.getText().toString().trim().length() == 0) {//size as per your requirement
                        digitThree.requestFocus();
                        digitFourFilled = false;
                        if (digitThree.getText() != null) {
                            digitThree.setSelection(digitThree.getText().toString().trim().length());//will take focus at end of text string
                        }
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

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void afterTextChanged(Editable s) {

                // Box five advances to box six on its first digit and steps back to box four when
                // cleared.
                if (digitFive.getText()!= null) {
                    if(!digitFiveFilled) {
                        if (digitFive.getText().toString().trim().length() == 1) {//size as per your requirement
                            digitSix.requestFocus();
                            digitFiveFilled = true;
                            if (digitSix.getText() != null) {
                                digitSix.setSelection(digitSix.getText().toString().trim().length());//will take focus at end of text string
                            }
                        }
                    }
                }
                if(digitFiveFilled) {
                    if (digitFive.getText().toString().trim().length() == 0) {//size as per your requirement
                        digitFour.requestFocus();
                        digitFiveFilled = false;
                        if (digitFour.getText() != null) {
                            digitFour.setSelection(digitFour.getText().toString().trim().length());//will take focus at end of text string
                        }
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

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void afterTextChanged(Editable s) {
                if (digitSix.getText()!= null) {
                    if(!digitSixFilled) {
                        // On its first digit the last box hides the keyboard instead of moving
                        // focus, because there is no box after it.
                        if (digitSix.getText().toString().trim().length() == 1) {//size as per your requirement

                            hideKeyboard();
                            digitSix.setSelection(digitSix.getText().toString().trim().length());//will take focus at end of text string
                            digitSixFilled = true;

                            if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null
                                    && digitFour.getText() != null && digitFive.getText() != null
                                    && digitSix.getText() != null) {
                                final String otpString = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim()
                                        + digitThree.getText().toString().trim() + digitFour.getText().toString().trim()
                                        + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
                                // The length check means every box must be non-empty. For example,
                                // boxes "1", "2", "", "4", "5", "6" join to "12456", five
                                // characters, so nothing is sent.
                                if (otpString.trim().length() == 6) {
                                    verifyOtp();
                                }
                            }

                        }
                    }
                }
                if(digitSixFilled) {
                    // The flag stays true until the box is emptied. Replacing the digit with
                    // another in a single edit keeps the length at 1, so the code is not sent
                    // again.
                    if (digitSix.getText().toString().trim().length() == 0) {//size as per your requirement
                        digitFive.requestFocus();
                        digitSixFilled = false;
                        if (digitFive.getText() != null) {
                            digitFive.setSelection(digitFive.getText().toString().trim().length());//will take focus at end of text string
                        }
                    }
                }
            }
        });

        // Key listeners go on boxes two to six only, since box one has no box before it to step
        // back to.
        digitTwo.setOnKeyListener((v, keyCode, event) -> {
           return onDigitTwoKey(v, keyCode, event);
        });

        digitThree.setOnKeyListener((v, keyCode, event) -> {
            return onDigitThreeKey(v, keyCode, event);
        });

        digitFour.setOnKeyListener((v, keyCode, event) -> {
            return onDigitFourKey(v, keyCode, event);
        });

        digitFive.setOnKeyListener((v, keyCode, event) -> {
            return onDigitFiveKey(v, keyCode, event);
        });

        digitSix.setOnKeyListener((v, keyCode, event) -> {
            return onDigitSixKey(v, keyCode, event);
        });

        // A pasted six-digit code is spread over all six fields
        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }
            @Override
            public void onCopy() {

            }
            @Override
            public void onPaste() {
                // Only a clip of exactly six ASCII digits is accepted; anything else leaves every
                // box unchanged.
                String s= UiUtils.INSTANCE.clipText(clipboardManager);
                if (s.matches("[0-9]+")&&(s.length()==6)) {
                    // Indexes 0 to 5 of the split go into the boxes in order, and each setText
                    // fires that box's watcher. Box six is written last, so if its flag was false
                    // its watcher sees the other five already filled and submits the pasted code.
                    digitOne.setText(s.split("")[0]);
                    digitTwo.setText(s.split("")[1]);
                    digitThree.setText(s.split("")[2]);
                    digitFour.setText(s.split("")[3]);
                    digitFive.setText(s.split("")[4]);
                    digitSix.setText(s.split("")[5]);

                    if (digitSix.getText() != null) {
                        // Leaves the cursor at the end of the last box after the fill.
                        digitSix.setSelection(digitSix.getText().toString().trim().length());//will take focus at end of text string
                    }
                }
            }
        });
        // Same paste handling as box one. A paste into any box fills all six from the start rather
        // than from the box that received it.
        digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }
            @Override
            public void onCopy() {

            }
            @Override
            public void onPaste() {
                String s= UiUtils.INSTANCE.clipText(clipboardManager);
                if (s.matches("[0-9]+")&&(s.length()==6)) {
                    digitOne.setText(s.split("")[0]);
                    digitTwo.setText(s.split("")[1]);
                    digitThree.setText(s.split("")[2]);
                    digitFour.setText(s.split("")[3]);
                    digitFive.setText(s.split("")[4]);
                    digitSix.setText(s.split("")[5]);

                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());//will take focus at end of text string
                    }
                }
            }
        });
        // Same paste handling as box one.
        digitThree.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }
            @Override
            public void onCopy() {

            }
            @Override
            public void onPaste() {
                String s= UiUtils.INSTANCE.clipText(clipboardManager);
                if (s.matches("[0-9]+")&&(s.length()==6)) {
                    digitOne.setText(s.split("")[0]);
                    digitTwo.setText(s.split("")[1]);
                    digitThree.setText(s.split("")[2]);
                    digitFour.setText(s.split("")[3]);
                    digitFive.setText(s.split("")[4]);
                    digitSix.setText(s.split("")[5]);

                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());//will take focus at end of text string
                    }
                }
            }
        });
        // Same paste handling as box one.
        digitFour.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }
            @Override
            public void onCopy() {

            }
            @Override
            public void onPaste() {
                String s= UiUtils.INSTANCE.clipText(clipboardManager);
                if (s.matches("[0-9]+")&&(s.length()==6)) {
                    digitOne.setText(s.split("")[0]);
                    digitTwo.setText(s.split("")[1]);
                    digitThree.setText(s.split("")[2]);
                    digitFour.setText(s.split("")[3]);
                    digitFive.setText(s.split("")[4]);
                    digitSix.setText(s.split("")[5]);

                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());//will take focus at end of text string
                    }
                }            }
        });
        // Same paste handling as box one.
        digitFive.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }
            @Override
            public void onCopy() {

            }
            @Override
            public void onPaste() {
                String s= UiUtils.INSTANCE.clipText(clipboardManager);
                if (s.matches("[0-9]+")&&(s.length()==6)) {
                    digitOne.setText(s.split("")[0]);
                    digitTwo.setText(s.split("")[1]);
                    digitThree.setText(s.split("")[2]);
                    digitFour.setText(s.split("")[3]);
                    digitFive.setText(s.split("")[4]);
                    digitSix.setText(s.split("")[5]);

                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());//will take focus at end of text string
                    }
                }            }
        });
        // Same paste handling as box one. A paste here also fires box six's own watcher for the
        // last digit.
        digitSix.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }
            @Override
            public void onCopy() {

            }
            @Override
            public void onPaste() {
                String s= UiUtils.INSTANCE.clipText(clipboardManager);
                if (s.matches("[0-9]+")&&(s.length()==6)) {
                    digitOne.setText(s.split("")[0]);
                    digitTwo.setText(s.split("")[1]);
                    digitThree.setText(s.split("")[2]);
                    digitFour.setText(s.split("")[3]);
                    digitFive.setText(s.split("")[4]);
                    digitSix.setText(s.split("")[5]);

                    if (digitSix.getText() != null) {
                        digitSix.setSelection(digitSix.getText().toString().trim().length());//will take focus at end of text string
                    }
                }            }
        });

        // The link stays clickable the whole time; onResendClick checks the current text to decide
        // whether the tap counts.
        otpLink.setOnClickListener(view -> onResendClick(view));

        // Submit goes straight to verifyOtp, with no six-digit check.
        submitButton.setOnClickListener(view -> onSubmitClick(view));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow gives the same result as onBackPressed: the payload is reset, and 101
        // is returned with an empty MESSAGE.
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("object_payload", "0");
            prefs.putString("goingToOtherActivity","true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(101, intent);
            OTPVerifyMailActivityNew.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops further ticks and onFinish from writing to otpLink after the
            // activity is destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
