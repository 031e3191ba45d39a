/*
 * Drives a six-box code-entry screen that verifies a one-time or authenticator code for login,
 * sign-up, password change ("CP") or account recovery ("FPA"), picked by the "SRC" intent extra.
 * Text watchers and key listeners move focus between the boxes, and a paste or an "OTP_LISTENER"
 * local broadcast fills all six at once. Filling the sixth box, or tapping submit, joins the boxes
 * into one code and sends it through Retrofit to an ApiService endpoint chosen by the source. A
 * 90-second countdown gates the resend link. Every exit path sets "goingToOtherActivity" in prefs
 * first, and most exits return result code 801 with a "MESSAGE" extra.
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
import com.norvotor.unocoinwallet.responsemodel.RecoveryResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;
import crypto.cipher.util.CipherUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * prefs, loader, handleErrorCode and handleDialogResult's super implementation are not declared in
 * this class, so they are inherited from BundleActivity; every request shows loader and blocks
 * touches until its callback runs.
 */
public class OTPScreenCP extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle, resendLink, contentText;
    ImageView phoneIcon;
    /**
     * Each flag records whether its box held one character at its watcher's last run. Focus moves
     * forward only on an empty-to-one change and backward only on a one-to-empty change, so an
     * edit that leaves the box in the same state never moves focus twice.
     */
    boolean digitOneFilled = false, digitTwoFilled = false, digitThreeFilled = false, digitFourFilled = false, digitFiveFilled = false, digitSixFilled = false;
    Drawable backDrawable;
    CutCopyPasteEditText digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;
    LinearLayout otpPageLayout;
    ButtonWithDinFont submitButton;
    private ClipboardManager clipboardManager;
    /**
     * Kept in a field so that onDestroy can cancel the running countdown.
     */
    CountDownTimer countDownTimer;
    private ApiService apiService;
    /**
     * Both are read from the "RQD" and "SRC" intent extras in setupToolbar. requirement picks the
     * OTP or second-factor wording, and source picks the endpoint and request type.
     */
    String requirement,source;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {

        requirement = getIntent().getStringExtra("RQD");
        source = getIntent().getStringExtra("SRC");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // A null requirement, or one containing "otp" in any letter case, gets the OTP title. Any
        // other value, such as "2fa", gets the faLBL title.
        if (requirement != null) {
            if (!requirement.toLowerCase().contains("otp")) {
                toolbarTitle.setText(getResources().getString(R.string.faLBL));
            } else {
                toolbarTitle.setText(getResources().getString(R.string.otpLBL));
            }
        } else {
            toolbarTitle.setText(getResources().getString(R.string.otpLBL));
        }
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        // Tints the stock AppCompat back arrow with colorAccent (SRC_ATOP keeps the arrow's shape)
        // and sets it as the up indicator.
        backDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backDrawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backDrawable);

    }

    /**
     * Hides the soft keyboard from whatever view currently has focus. It does nothing when no view
     * is focused, and it only prints any exception thrown by the input method service.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startResendTimer() {

        // Counts down 90 seconds in one-second ticks, showing the remaining time on the resend
        // link. onFinish turns the link back into the clickable resend text.
        countDownTimer = new CountDownTimer(90000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Minutes are taken modulo the hour and seconds modulo the minute. For example,
                // 75000 ms left gives toMinutes = 1 minus 0 hours' worth, and toSeconds = 75 minus
                // 60, which shows "01:15".
                resendLink.setText(getResources().getString(R.string.staticTimeRemaining) + " : " + String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }
            public void onFinish() {
                // The rendered plain text becomes the resend label, a space and the click label.
                // That exact string is what onResendClick checks before it sends a new code.
                resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0000EE'><u>" + getResources().getString(R.string.staticClickHere) + "</u></font>"));
            }
        }.start();

    }

    private void bindViews() {
        otpPageLayout = (LinearLayout) findViewById(R.id.otpPageLyt);
        digitOne = (CutCopyPasteEditText) findViewById(R.id.digitOne);
        digitTwo = (CutCopyPasteEditText) findViewById(R.id.digitTwo);
        digitThree = (CutCopyPasteEditText) findViewById(R.id.digitThree);
        digitFour = (CutCopyPasteEditText) findViewById(R.id.digitFour);
        digitFive = (CutCopyPasteEditText) findViewById(R.id.digitFive);
        digitSix = (CutCopyPasteEditText) findViewById(R.id.digitSix);
        resendLink = (TextViewWithDinFont) findViewById(R.id.otpLink);
        // Sets the same clickable text that onFinish uses. onCreate starts the timer right after,
        // which overwrites it until the countdown ends.
        resendLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font color='#0000EE'><u>" + getResources().getString(R.string.staticClickHere) + "</u></font>"));
        contentText = (TextViewWithDinFont) findViewById(R.id.contentOTPSMS);
        submitButton = (ButtonWithDinFont) findViewById(R.id.btnSubmitOTP);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        phoneIcon = (ImageView)findViewById(R.id.phoneIconOTPS);
        phoneIcon.setBackground(getResources().getDrawable(R.drawable.sms_icon));

        // Uses the same requirement test as the toolbar. Only a non-null value without "otp"
        // switches to the second-factor message and the alternate icon; otherwise the SMS icon set
        // above remains.
        if (requirement != null) {
            if (!requirement.toLowerCase().contains("otp")) {
                contentText.setText(getResources().getString(R.string.static2faMsg));
                phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
            } else {
                contentText.setText(getResources().getString(R.string.staticOTPMsg));
            }
        } else {
            contentText.setText(getResources().getString(R.string.staticOTPMsg));
        }

    }

    /**
     * On a delete key while box two is already empty, moves focus to box one with the cursor at
     * its end. This lets backspace walk back across boxes, because the text watcher only fires
     * when text actually changes.
     */
    private boolean onDigitTwoKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 0) {
                digitOne.requestFocus();
                if (digitOne.getText() != null) {
                    digitOne.setSelection(digitOne.getText().toString().length());
                }
            }
        }

        // Returning false leaves the key event unconsumed, so the box's normal delete handling
        // still runs.
        return false;
    }

    /**
     * Same rule as onDigitTwoKey: a delete in an empty box three moves focus to box two.
     */
    private boolean onDigitThreeKey(View v, int keyCode, KeyEvent event) {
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

    /**
     * Same rule as onDigitTwoKey: a delete in an empty box four moves focus to box three.
     */
    private boolean onDigitFourKey(View v, int keyCode, KeyEvent event) {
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

    /**
     * Same rule as onDigitTwoKey: a delete in an empty box five moves focus to box four.
     */
    private boolean onDigitFiveKey(View v, int keyCode, KeyEvent event) {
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

    /**
     * Same rule as onDigitTwoKey: a delete in an empty box six moves focus to box five. Box one
     * has no such listener, because nothing comes before it.
     */
    private boolean onDigitSixKey(View v, int keyCode, KeyEvent event) {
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

    private void onResendClick(View v) {
        // Sends a new code only when the link shows the finished resend text. Taps during the
        // countdown, while the link shows the remaining time, are ignored.
        if (resendLink.getText().toString().equals(getResources().getString(R.string.staticResendOTP) + " " + getResources().getString(R.string.staticClickHere))) {
            resendOtp();
        }
    }

    private void onSubmitClick(View v) {
        // "FPA" goes to the recovery endpoint; every other source goes through submitOtp.
        if (source.equals("FPA")) {
            submitRecoveryOtp();
        } else {
            submitOtp();
        }
    }

    /**
     * Requests a new code for the "MOBILE" extra. On a 200 or 201 response it restarts the
     * countdown and shows a snackbar; otherwise it shows the server error.
     */
    private void resendOtp() {
        // Blocks all touches while the loader is visible. Both callbacks clear the flag, so the
        // window becomes usable again whether the call succeeds or fails.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile_number", getIntent().getStringExtra("MOBILE"));
        // Maps the source to the request's "type" value: "Login" and "LoginEmail" send "1", "FPA"
        // sends "2", "SignUp" sends "3" and "CP" sends "4". Any other source sends no type.
        switch (source) {
            case "Login":
            case "LoginEmail":
                params.put("type","1");
                break;
            case "SignUp":
                params.put("type","3");
                break;
            case "CP":
                params.put("type","4");
                break;
            case "FPA":
                params.put("type","2");
                break;
            default:
                break;
        }

        // "CP" comes from a signed-in session, so it uses the authorized endpoint with the stored
        // token as a Bearer header. The other sources use the unauthenticated endpoint.
        Call<GenericResponseModel> call = source.equals("CP") ? apiService.requestOtpAuthorized("Bearer " + prefs.getString("authorized_oauth_token"), params) : apiService.requestOtp(params);
        call.enqueue(new Callback<GenericResponseModel>() {
                   @Override
                   public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                       loader.setVisibility(View.GONE);
                       getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                       // handleErrorCode decides whether this screen should handle the response at
                       // all. Only when it returns true is the 200/201 check below applied.
                       if (handleErrorCode(response.code())) {
                           if (response.code() == 200 || response.code() == 201) {
                               startResendTimer();
                               Snackbar.make(otpPageLayout, getResources().getString(R.string.staticNewOTPRequested), Snackbar.LENGTH_LONG).show();
                           } else
                               Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                       }
                   }

                   @Override
                   public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                       loader.setVisibility(View.GONE);
                       getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                       Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                   }
               }
        );
    }

    /**
     * Joins the trimmed text of the six boxes into one code and posts it, with the "PWD" extra, to
     * an endpoint picked by source. It refuses only an entirely empty code; a partly filled one is
     * still sent.
     */
    private void submitOtp() {
        if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null && digitFour.getText() != null
                && digitFive.getText() != null && digitSix.getText() != null) {
            String otp = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim()
                    + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
            if (otp.trim().length() == 0) {
                // With a requirement lacking "otp" the second-factor error is shown; otherwise,
                // including a null requirement, the OTP error is shown. 422 is passed as the
                // dialog's status code.
                DialogUtils.showMessage(requirement != null ? !requirement.toLowerCase().contains("otp") ? getResources().getString(R.string.static2FA_error) : getResources().getString(R.string.staticOTP_error) : getResources().getString(R.string.staticOTP_error), this,422);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loader.setVisibility(View.VISIBLE);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("password", getIntent().getStringExtra("PWD"));
                params.put("otp", otp.trim());
                // Default request, with only password and otp. The source checks below add fields
                // and replace it; a Retrofit Call sends nothing until it is enqueued.
                Call<GenericResponseModel> call = apiService.verifyLogin(params);
                if (source.equals("Login")) {
                    params.put("mobile_number", getIntent().getStringExtra("MOBILE"));
                    call = apiService.verifyLogin(params);
                }
                // For email login, the mobile number goes under "mobile" and the "EMAIL" extra
                // goes under "mobile_number".
                if (source.equals("LoginEmail")) {
                    params.put("mobile", getIntent().getStringExtra("MOBILE"));
                    params.put("mobile_number", getIntent().getStringExtra("EMAIL"));
                    call = apiService.verifyLogin(params);
                }
                if (source.equals("SignUp")) {
                    params.put("mobile_number", getIntent().getStringExtra("MOBILE"));
                    params.put("tnc_accepted", getIntent().getStringExtra("tnc_accepted"));
                    call = apiService.signUp(params);
                }
                // A password change also sends the old and confirmation passwords, and it
                // authenticates with the stored token as a Bearer header.
                if (source.equals("CP")) {
                    params.put("old_password", getIntent().getStringExtra("OPWD"));
                    params.put("password_confirmation", getIntent().getStringExtra("CPWD"));
                    call = apiService.changePasswordOtp("Bearer " + prefs.getString("authorized_oauth_token"), params);
                }
                call.enqueue(new Callback<GenericResponseModel>() {
                           @Override
                           public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                               loader.setVisibility(View.GONE);
                               getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                               // On success, "CP" only shows the success dialog, and
                               // handleDialogResult then finishes with result 801. Every other
                               // source stores the returned token and opens the landing page.
                               if (response.code() == 200 || response.code() == 201) {
										if(source.equals("CP")) {
											DialogUtils.showMessage(getResources().getString(R.string.staticSuccessMsgForSuccessfulyResetPwd), OTPScreenCP.this,  response.code());
										} else {
											// Store the token encrypted; fall back to the plain token if encryption fails
											try {
												String tempString = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",response.body().getToken());
												prefs.putString("authorized_oauth_token", tempString);
											} catch (Exception e) {
												prefs.putString("authorized_oauth_token", response.body().getToken());
											}
											openAppLanding();
										}
                               } else {
                                   try {
                                       // For 422 the error body is read as
                                       // {"error":{"errors":{field:[messages]}}}, and the first
                                       // message of the first field name from names() is shown.
                                       // For example, {"error":{"errors":{"otp":["Invalid
                                       // code"]}}} shows "Invalid code".
                                       if (response.code() == 422) {
                                           JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                           JSONArray jsonArray = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                                           JSONObject jsonObject1 = jsonObject.getJSONObject("error").getJSONObject("errors");

                                           DialogUtils.showMessage(jsonObject1.getJSONArray(jsonArray.getString(0)).get(0).toString(), OTPScreenCP.this, response.code());

                                       } else {
                                           // For other failures, error.message from the body is
                                           // shown, with the HTTP status passed to the dialog.
                                           JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                           DialogUtils.showMessage(jsonObject.getJSONObject("error").getString("message"), OTPScreenCP.this, response.code());
                                       }
                                   } catch (Exception e) {
                                       // Any failure to read or parse the error body falls back to
                                       // a generic snackbar instead of a dialog.
                                       Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                   }
                               }
                           }

                           @Override
                           public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                               loader.setVisibility(View.GONE);
                               getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                               Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                           }
                       }
                );
            }
        }
    }

    /**
     * Recovery variant of submitOtp. It applies the same empty-code check and error handling, but
     * always posts password, otp and mobile_number to verifyRecoveryOtp, and it hands a successful
     * body to openRecoveryQuestions.
     */
    private void submitRecoveryOtp() {
        if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null && digitFour.getText() != null
                && digitFive.getText() != null && digitSix.getText() != null) {
            String otp = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim()
                    + digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
            if (otp.trim().length() == 0) {
                DialogUtils.showMessage(requirement != null ? !requirement.toLowerCase().contains("otp") ? getResources().getString(R.string.static2FA_error) : getResources().getString(R.string.staticOTP_error) : getResources().getString(R.string.staticOTP_error), this,422);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loader.setVisibility(View.VISIBLE);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("password", getIntent().getStringExtra("PWD"));
                params.put("otp", otp.trim());
                params.put("mobile_number", getIntent().getStringExtra("MOBILE"));
                // Uses RecoveryResponseModel rather than GenericResponseModel, because the success
                // body carries a token and up to three security questions.
                Call<RecoveryResponseModel> call =  apiService.verifyRecoveryOtp(params);
                call.enqueue(new Callback<RecoveryResponseModel>() {
                           @Override
                           public void onResponse(Call<RecoveryResponseModel> call, Response<RecoveryResponseModel> response) {
                               loader.setVisibility(View.GONE);
                               getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                               if (response.code() == 200 || response.code() == 201) {
									   	openRecoveryQuestions(getIntent().getStringExtra("MOBILE"),response.body());
                               } else {
                                   try {
                                       if (response.code() == 422) {
                                           JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                           JSONArray jsonArray = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                                           JSONObject jsonObject1 = jsonObject.getJSONObject("error").getJSONObject("errors");
                                           DialogUtils.showMessage(jsonObject1.getJSONArray(jsonArray.getString(0)).get(0).toString(), OTPScreenCP.this, response.code());
                                       } else {
                                           JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                           DialogUtils.showMessage(jsonObject.getJSONObject("error").getString("message"), OTPScreenCP.this, response.code());
                                       }
                                   } catch (Exception e) {
                                       Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                   }
                               }
                           }

                           @Override
                           public void onFailure(Call<RecoveryResponseModel> call, Throwable t) {
                               loader.setVisibility(View.GONE);
                               getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                               Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                           }
                       }
                );
            }
        }
    }

    /**
     * Opens the landing page after a successful login or sign-up. FLAG_ACTIVITY_CLEAR_TOP clears
     * activities above an existing landing page instance instead of stacking a new one on top of
     * them.
     */
    public void openAppLanding() {
		prefs.putString("goingToOtherActivity", "true");
		Intent intent = new Intent(this, AppLandingPage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
    }

	/**
	 * Sends recovery to the questions screen when the body holds at least one question, and to the
	 * phone password reset screen when it holds none. Both screens get the token and mobile
	 * number.
	 */
	public void openRecoveryQuestions(String mobile, RecoveryResponseModel response) {
		prefs.putString("goingToOtherActivity","true");
		ArrayList<Integer> id = new ArrayList<>();
		ArrayList<String>	que = new ArrayList<>();
		// Questions _0, _1 and _2 are checked in that order and null ones are skipped, so the id
		// and question lists stay parallel. For example, if only _0 and _2 are present, both lists
		// have two entries, in the order _0 then _2.
		if (response.get_0() != null || response.get_1() != null || response.get_2() != null) {
			if (response.get_0() != null) {
				id.add(response.get_0().getId());
				que.add(response.get_0().getQuestion());
			}
			if (response.get_1() != null) {
				id.add(response.get_1().getId());
				que.add(response.get_1().getQuestion());
			}
			if (response.get_2() != null) {
				id.add(response.get_2().getId());
				que.add(response.get_2().getQuestion());
			}
			Intent toQuestions = new Intent(this, QuestionsForForgotPwd.class);
			toQuestions.putExtra("TOKEN", response.getToken());
			toQuestions.putExtra("MOBILE", mobile);
			toQuestions.putExtra("RESPONSE_ID", id);
			toQuestions.putExtra("RESPONSE_Question", que);
			startActivity(toQuestions);
		} else {
			Intent i = new Intent(this, ResetPasswordForPhone.class);
			i.putExtra("TOKEN", response.getToken());
			i.putExtra("MOBILE", mobile);
			startActivity(i);
		}
	}

    @Override
    public void handleDialogResult(boolean isSuccess, int statusCode) {
        if (statusCode == 555 || statusCode == 426) {
            super.handleDialogResult(true, statusCode);
        } else if (statusCode > 201) {
            // Each setText("") fires that box's watcher, which resets its filled flag and may move
            // focus backward. The final requestFocus leaves the cursor in box one whatever order
            // those moves happened in.
            digitOne.setText("");
            digitTwo.setText("");
            digitThree.setText("");
            digitFour.setText("");
            digitFive.setText("");
            digitSix.setText("");
            digitOne.requestFocus();
        } else {
			// Tells the calling activity through result 801 with MESSAGE "done" that the password
			// change went through.
			if((statusCode == 200 || statusCode == 201) && source.equals("CP")){
				prefs.putString("goingToOtherActivity","true");
				Intent toQuestions = new Intent();
				toQuestions.putExtra("MESSAGE", "done");
				setResult(801, toQuestions);
				finish();
			}
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 999 are handled. A "logout" or "quit" message is passed up
        // to this screen's caller under result 801 before this screen finishes.
        if (requestCode == 999) {
            switch (intent.getStringExtra("MESSAGE")) {
                case "logout": {
					prefs.putString("goingToOtherActivity","true");
                    Intent toLanding = new Intent();
                    toLanding.putExtra("MESSAGE","logout");
                    setResult(801, toLanding);
                    finish();
                }
                break;
                case "quit": {
					prefs.putString("goingToOtherActivity","true");
					Intent toQuestions = new Intent();
					toQuestions.putExtra("MESSAGE", "quit");
					setResult(801, toQuestions);
					finish();
				}
                    default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
		prefs.putString("goingToOtherActivity","true");
		Intent toQuestions = new Intent();
		toQuestions.putExtra("MESSAGE", "");
		setResult(801, toQuestions);
		finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen_login);
        setupToolbar();
        bindViews();
        // The resend link is hidden for second-factor codes, which are not sent by SMS, and shown
        // for a null requirement or one containing "otp".
        if (requirement != null) {
            if (!requirement.toLowerCase().contains("otp")) {
                resendLink.setVisibility(View.GONE);
            } else {
                resendLink.setVisibility(View.VISIBLE);
            }
        } else {
            resendLink.setVisibility(View.VISIBLE);
        }
        startResendTimer();
		apiService = ApiClient.create(getApplicationContext(), ApiService.class);

        // Box one's watcher moves focus to box two when the box goes from empty to one character,
        // and clears its flag when the box is emptied.
        digitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digitOne.getText() != null) {
                    if (!digitOneFilled && digitOne.getText().toString().trim().length() == 1) {
                        digitTwo.requestFocus();
                        digitOneFilled = true;
                        if (digitTwo.getText() != null) {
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
        // Box two's watcher works the same way: forward to box three when filled, back to box one
        // when emptied.
        digitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The digitTwoFilled flag keeps setSelection or a second edit in the same state
                // from moving focus forward again.
                if (!digitTwoFilled && digitTwo.getText() != null && digitTwo.getText().toString().trim().length() == 1) {
                    digitThree.requestFocus();
                    digitTwoFilled = true;
                    if (digitThree.getText() != null) {
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                    }
                }
                if (digitTwoFilled) {
                    if (digitTwo.getText().toString().trim().length() == 0) {
                        digitOne.requestFocus();
                        digitTwoFilled = false;
                        if (digitOne.getText() != null) {
                            digitOne.setSelection(digitOne.getText().toString().trim().length());
                        }
                    }

                }

            }
        });
        // Box three's watcher: forward to box four when filled, back to box two when emptied.
        digitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digitThree.getText() != null) {
                    if (!digitThreeFilled && digitThree.getText().toString().trim().length() == 1) {
                        digitFour.requestFocus();
                        digitThreeFilled = true;
                        if (digitFour.getText() != null) {
                            digitFour.setSelection(digitFour.getText().toString().trim().length());
                        }
                    }

                }
                if (digitThreeFilled) {
                    if (digitThree.getText().toString().trim().length() == 0) {
                        digitTwo.requestFocus();
                        digitThreeFilled = false;
                        if (digitTwo.getText() != null) {
                            digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                        }
                    }

                }

            }
        });
        // Box four's watcher: forward to box five when filled, back to box three when emptied.
        digitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digitFour.getText() != null) {
                    if (!digitFourFilled && digitFour.getText().toString().trim().length() == 1) {
                        digitFive.requestFocus();
                        digitFourFilled = true;
                        if (digitFive.getText() != null) {
                            digitFive.setSelection(digitFive.getText().toString().trim().length());
                        }
                    }

                }
                if (digitFourFilled) {
                    if (digitFour.getText().toString().trim().length() == 0) {
                        digitThree.requestFocus();
                        digitFourFilled = false;
                        if (digitThree.getText() != null) {
                            digitThree.setSelection(digitThree.getText().toString().trim().length());
                        }
                    }

                }

            }
        });
        // Box five's watcher: forward to box six when filled, back to box four when emptied.
        digitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digitFive.getText() != null) {
                    if (!digitFiveFilled && digitFive.getText().toString().trim().length() == 1) {
                        digitSix.requestFocus();
                        digitFiveFilled = true;
                        if (digitSix.getText() != null) {
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                        }
                    }

                }
                if (digitFiveFilled) {
                    if (digitFive.getText().toString().trim().length() == 0) {
                        digitFour.requestFocus();
                        digitFiveFilled = false;
                        if (digitFour.getText() != null) {
                            digitFour.setSelection(digitFour.getText().toString().trim().length());
                        }
                    }

                }

            }
        });
        // Box six's watcher has no next box. When it becomes filled it hides the keyboard and
        // submits by itself, but only if all six boxes together give six characters.
        digitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (digitSix.getText() != null) {
                    if (!digitSixFilled && digitSix.getText().toString().trim().length() == 1) {
                        hideKeyboard();
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                        digitSixFilled = true;
                        if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null && digitFour.getText() != null
                                && digitFive.getText() != null && digitSix.getText() != null) {
                            // Requiring exactly six characters stops a fill of box six alone from
                            // submitting while an earlier box is still empty. For example, "12
                            // 456" entered with box three blank joins to five characters and is
                            // not sent.
                            if ((digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() + digitThree.getText().toString().trim() + digitFour.getText().toString().trim()
                                    + digitFive.getText().toString().trim() + digitSix.getText().toString().trim()).trim().length()==6) {
                                if (source.equals("FPA")) {
                                    submitRecoveryOtp();
                                } else {
                                    submitOtp();
                                }
                            }
                        }
                    }

                }
                // Emptying box six sends focus back to box five and clears the flag, so a later
                // fill can submit again.
                if (digitSixFilled) {
                    if (digitSix.getText().toString().trim().length() == 0) {
                        digitFive.requestFocus();
                        digitSixFilled = false;
                        if (digitFive.getText() != null) {
                            digitFive.setSelection(digitFive.getText().toString().trim().length());
                        }
                    }

                }

            }
        });
        // Delete-key handlers for boxes two to six; see onDigitTwoKey.
        digitTwo.setOnKeyListener((v, keyCode, event) -> onDigitTwoKey(v, keyCode, event));
        digitThree.setOnKeyListener((v, keyCode, event) -> onDigitThreeKey(v, keyCode, event));
        digitFour.setOnKeyListener((v, keyCode, event) -> onDigitFourKey(v, keyCode, event));
        digitFive.setOnKeyListener((v, keyCode, event) -> onDigitFiveKey(v, keyCode, event));
        digitSix.setOnKeyListener((v, keyCode, event) -> onDigitSixKey(v, keyCode, event));

        // A paste in any box spreads a six-digit clipboard value across all boxes. Clips that are
        // not exactly six digits are ignored, and onCut and onCopy do nothing extra.
        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
                String pasteData = UiUtils.INSTANCE.clipText(clipboardManager);
                // The regex allows digits only, and the length check makes it exactly six. For
                // example, "123456" is accepted, while "12345a" and "1234567" are not.
                if (pasteData.matches("[0-9]+") && pasteData.length() == 6) {
                    // Splitting on the empty string gives one string per character ("123456" gives
                    // "1" through "6"). Each setText fires that box's watcher, so filling box six
                    // last can trigger the automatic submit.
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
        digitTwo.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            @Override
            public void onPaste() {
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
        });
        // Both handlers go through the checks in onResendClick and onSubmitClick, not straight to
        // a request.
        resendLink.setOnClickListener(view -> onResendClick(view));
        submitButton.setOnClickListener(view -> onSubmitClick(view));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like onBackPressed: result 801 with an empty MESSAGE, then
        // finish.
        if (item.getItemId() == android.R.id.home) {
			prefs.putString("goingToOtherActivity","true");
			Intent toQuestions = new Intent();
			toQuestions.putExtra("MESSAGE", "");
			setResult(801, toQuestions);
			finish();
			return true;
		}

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is only registered between onResume and onPause, so a code broadcast while
        // the screen is in the background does not fill the boxes.
        LocalBroadcastManager.getInstance(OTPScreenCP.this).unregisterReceiver(otpReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for local broadcasts with action "OTP_LISTENER". Its counterpart unregisters in
        // onPause, which keeps registrations balanced.
        LocalBroadcastManager.getInstance(OTPScreenCP.this).registerReceiver(
                otpReceiver, new IntentFilter("OTP_LISTENER"));
    }

    /**
     * Fills the six boxes from the broadcast's "CODE" extra, one character per box, in the same
     * way as a paste. The last setText can therefore fire box six's automatic submit.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CODE")) {
                String code = intent.getStringExtra("CODE");
                digitOne.setText(code.split("")[0]);
                digitTwo.setText(code.split("")[1]);
                digitThree.setText(code.split("")[2]);
                digitFour.setText(code.split("")[3]);
                digitFive.setText(code.split("")[4]);
                digitSix.setText(code.split("")[5]);
                if (digitSix.getText() != null) {
                    digitSix.setSelection(digitSix.getText().toString().trim().length());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish calls from writing to the views of a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
