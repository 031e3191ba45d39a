/*
 * Drives a six-field entry screen that sends the entered authenticator code to the disable2FA
 * endpoint and reports the outcome in a dialog or a snackbar. onCreate binds the views and then
 * wires each field with three things: a text watcher that moves focus forward when a digit is
 * typed and back when it is deleted, a key listener for delete on an already-empty field, and a
 * paste handler that spreads a six-digit clipboard value across all six fields. Filling the last
 * field, or tapping submit, calls submitOtp. It joins the fields, blocks touches while the request
 * runs and parses success or error bodies. Dialog outcomes come back through handleDialogResult,
 * which closes the screen, resets the fields or hands off to the base class. Each path here that
 * finishes with result code 101 first sets the goingToOtherActivity preference.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BundleActivity, which supplies the prefs, loader, handleErrorCode and base
 * handleDialogResult members used below without being declared here.
 */
public class Disable2FAActivity extends BundleActivity {

    /**
     * These flags record whether each field was last seen holding one character, and the watchers
     * act only when a field changes from unfilled to filled or back. For example, typing 7 into an
     * empty digitThree while its flag is false moves focus to digitFour and sets the flag.
     * Replacing that 7 with 8 keeps the length at 1 with the flag still true, so focus stays put.
     */
    boolean digitOneFilled = false;
    boolean digitTwoFilled = false;
    boolean digitThreeFilled = false;
    boolean digitFourFilled = false;
    boolean digitFiveFilled = false;
    boolean digitSixFilled = false;
    TextViewWithDinFont toolbarTitle;
    LinearLayout otpPageLayout;
    /**
     * The six code fields, chained one to six. Each field's watcher, key listener and paste
     * handler refer to its neighbours, so any change to the chain has to keep the forward and
     * backward links consistent.
     */
    CutCopyPasteEditText digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix;
    TextViewWithDinFont otpLink;
    TextViewWithDinFont otpMessageText;
    ButtonWithDinFont submitOtpButton;
    /**
     * Holds the RQD string extra from the launching intent, filled in setupToolbar.
     */
    String requestData;
    /**
     * System clipboard service, fetched in bindViews and read by every paste handler.
     */
    private ClipboardManager clipboardManager;
    ImageView phoneIcon;
    Toolbar toolbar;
    Drawable backIcon;

    static {
        // Runs once when the class loads, before any instance exists, so that AppCompat can load
        // vector drawables referenced from resources for every instance of this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen_login);
        // Toolbar setup and view binding must come before any listener registration, because every
        // listener below dereferences the field views and the clipboard.
        setupToolbar();
        bindViews();

        // The resend link text is built in bindViews but hidden here, and nothing else in this
        // class makes it visible again.
        otpLink.setVisibility(View.GONE);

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
                    // Forward step. When the first character goes into an empty first field, focus
                    // moves to digitTwo and the cursor is placed after anything digitTwo already
                    // holds, so the next keystroke appends instead of inserting in front. Because
                    // of the trim, a typed space counts as empty and does not advance.
                    if (!digitOneFilled && digitOne.getText().toString().trim().length() == 1) {
                        digitTwo.requestFocus();
                        digitOneFilled = true;
                        if (digitTwo.getText() != null)
                            digitTwo.setSelection(digitTwo.getText().toString().trim().length());
                    }

                    // The first field has no earlier neighbour, so clearing it only refocuses
                    // itself. It still resets the flag, so the next digit typed advances again.
                    if (digitOneFilled && digitOne.getText().toString().trim().length() == 0) {
                        digitOne.requestFocus();
                        digitOneFilled = false;
                        if (digitOne.getText() != null)
                            digitOne.setSelection(digitOne.getText().toString().trim().length());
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

            @Override
            public void afterTextChanged(Editable s) {

                // Same forward step as the first field, with the null check folded into the
                // condition: typing 5 into an empty digitTwo focuses digitThree and marks digitTwo
                // as filled.
                if (!digitTwoFilled && digitTwo.getText() != null
                        && digitTwo.getText().toString().trim().length() == 1) {
                    digitThree.requestFocus();
                    digitTwoFilled = true;
                    if (digitThree.getText() != null)
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
                }

                // Clearing a filled digitTwo sends focus back to digitOne with the cursor after
                // its digit, so a further delete removes that digit as well.
                if (digitTwoFilled && digitTwo.getText().toString().trim().length() == 0) {
                    digitOne.requestFocus();
                    digitTwoFilled = false;
                    if (digitOne.getText() != null)
                        digitOne.setSelection(digitOne.getText().toString().trim().length());
                }

            }
        });

        // Watchers for fields three to five repeat the pattern one position further along: filling
        // a field moves focus one field right, and emptying it moves focus one field left.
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
                        if (digitFour.getText() != null)
                            digitFour.setSelection(digitFour.getText().toString().trim().length());
                    }
                }

                if (digitThreeFilled && digitThree.getText().toString().trim().length() == 0) {
                    digitTwo.requestFocus();
                    digitThreeFilled = false;
                    if (digitTwo.getText() != null)
                        digitTwo.setSelection(digitTwo.getText().toString().trim().length());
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

            @Override
            public void afterTextChanged(Editable s) {

                if (digitFour.getText() != null) {
                    if (!digitFourFilled && digitFour.getText().toString().trim().length() == 1) {
                        digitFive.requestFocus();
                        digitFourFilled = true;
                        if (digitFive.getText() != null)
                            digitFive.setSelection(digitFive.getText().toString().trim().length());
                    }
                }

                if (digitFourFilled && digitFour.getText().toString().trim().length() == 0) {
                    digitThree.requestFocus();
                    digitFourFilled = false;
                    if (digitThree.getText() != null)
                        digitThree.setSelection(digitThree.getText().toString().trim().length());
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

            @Override
            public void afterTextChanged(Editable s) {

                if (digitFive.getText() != null) {
                    if (!digitFiveFilled && digitFive.getText().toString().trim().length() == 1) {
                        digitSix.requestFocus();
                        digitFiveFilled = true;
                        if (digitSix.getText() != null)
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }

                }

                if (digitFiveFilled && digitFive.getText().toString().trim().length() == 0) {
                    digitFour.requestFocus();
                    digitFiveFilled = false;
                    if (digitFour.getText() != null)
                        digitFour.setSelection(digitFour.getText().toString().trim().length());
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

            @Override
            public void afterTextChanged(Editable s) {

                if (digitSix.getText() != null) {
                    // The last field has no next neighbour, so filling it hides the soft keyboard
                    // instead of moving focus, and then tries to submit.
                    if (!digitSixFilled && digitSix.getText().toString().trim().length() == 1) {
                        hideKeyboard();
                        digitSix.setSelection(digitSix.getText().toString().trim().length());
                        digitSixFilled = true;

                        // Guards the six getText calls below against null. If any of them is null,
                        // the watcher returns without submitting, but digitSixFilled has already
                        // been set to true.
                        if (digitOne.getText() == null || digitTwo.getText() == null ||
                                digitThree.getText() == null || digitFour.getText() == null ||
                                digitFive.getText() == null || digitSix.getText() == null) {
                            return;
                        }
                        // Auto-submit needs every field filled. With 1, 2, 3, 4, 5, 6 the string
                        // is "123456" and is sent. If digitThree were empty, the string would be
                        // "12456" with length 5, and nothing is sent until the button is used.
                        String otp = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() +
                                digitThree.getText().toString().trim() + digitFour.getText().toString().trim() +
                                digitFive.getText().toString().trim() + digitSix.getText().toString().trim();
                        // Submit automatically once all six digits are entered
                        if (otp.trim().length() == 6)
                            submitOtp();
                    }
                }

                // Clearing the last field steps back to digitFive and resets the flag. A user can
                // therefore delete the last digit and retype it, which triggers a fresh
                // auto-submit.
                if (digitSixFilled && digitSix.getText().toString().trim().length() == 0) {
                    digitFive.requestFocus();
                    digitSixFilled = false;
                    if (digitFive.getText() != null)
                        digitFive.setSelection(digitFive.getText().toString().trim().length());
                }

            }
        });

        // Key listeners cover what the watchers cannot: pressing delete in an already-empty field
        // changes no text, so no watcher fires and only these listeners move focus back. digitOne
        // gets none because there is no earlier field.
        digitTwo.setOnKeyListener((v, keyCode, event) -> onDigitTwoKey(v, keyCode, event));

        digitThree.setOnKeyListener((v, keyCode, event) -> onDigitThreeKey(v, keyCode, event));

        digitFour.setOnKeyListener((v, keyCode, event) -> onDigitFourKey(v, keyCode, event));

        digitFive.setOnKeyListener((v, keyCode, event) -> onDigitFiveKey(v, keyCode, event));

        digitSix.setOnKeyListener((v, keyCode, event) -> onDigitSixKey(v, keyCode, event));

        // All six fields get paste handlers with the same body, so a code pasted into any field
        // fills the whole row.
        digitOne.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onPaste() {
                // Spread a pasted six-digit code over the six fields
                String pastedData = UiUtils.INSTANCE.clipText(clipboardManager);
                // Only an all-digit clipboard value of exactly six characters is used. Values such
                // as "48 2913", "abc123" or "1234567" are ignored by this handler.
                if (pastedData.matches("[0-9]+")) {
                    if (pastedData.length() == 6) {
                        // split("") yields one string per character, so indexes 0 to 5 map to
                        // fields one to six: for "482913", digitOne gets "4" and digitSix gets
                        // "3". Each setText fires that field's watcher, so focus walks forward
                        // through empty fields. If digitSixFilled was false, the last setText also
                        // auto-submits.
                        digitOne.setText(pastedData.split("")[0]);
                        digitTwo.setText(pastedData.split("")[1]);
                        digitThree.setText(pastedData.split("")[2]);
                        digitFour.setText(pastedData.split("")[3]);
                        digitFive.setText(pastedData.split("")[4]);
                        digitSix.setText(pastedData.split("")[5]);
                        // Leaves the cursor after the last digit, so a following delete works back
                        // from the end of the code.
                        if (digitSix.getText() != null)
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
                String pastedData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pastedData.matches("[0-9]+")) {
                    if (pastedData.length() == 6) {
                        digitOne.setText(pastedData.split("")[0]);
                        digitTwo.setText(pastedData.split("")[1]);
                        digitThree.setText(pastedData.split("")[2]);
                        digitFour.setText(pastedData.split("")[3]);
                        digitFive.setText(pastedData.split("")[4]);
                        digitSix.setText(pastedData.split("")[5]);
                        if (digitSix.getText() != null)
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
                String pastedData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pastedData.matches("[0-9]+")) {
                    if (pastedData.length() == 6) {
                        digitOne.setText(pastedData.split("")[0]);
                        digitTwo.setText(pastedData.split("")[1]);
                        digitThree.setText(pastedData.split("")[2]);
                        digitFour.setText(pastedData.split("")[3]);
                        digitFive.setText(pastedData.split("")[4]);
                        digitSix.setText(pastedData.split("")[5]);
                        if (digitSix.getText() != null)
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
                String pastedData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pastedData.matches("[0-9]+")) {
                    if (pastedData.length() == 6) {
                        digitOne.setText(pastedData.split("")[0]);
                        digitTwo.setText(pastedData.split("")[1]);
                        digitThree.setText(pastedData.split("")[2]);
                        digitFour.setText(pastedData.split("")[3]);
                        digitFive.setText(pastedData.split("")[4]);
                        digitSix.setText(pastedData.split("")[5]);
                        if (digitSix.getText() != null)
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
                String pastedData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pastedData.matches("[0-9]+")) {
                    if (pastedData.length() == 6) {
                        digitOne.setText(pastedData.split("")[0]);
                        digitTwo.setText(pastedData.split("")[1]);
                        digitThree.setText(pastedData.split("")[2]);
                        digitFour.setText(pastedData.split("")[3]);
                        digitFive.setText(pastedData.split("")[4]);
                        digitSix.setText(pastedData.split("")[5]);
                        if (digitSix.getText() != null)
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
                String pastedData = UiUtils.INSTANCE.clipText(clipboardManager);
                if (pastedData.matches("[0-9]+")) {
                    if (pastedData.length() == 6) {
                        digitOne.setText(pastedData.split("")[0]);
                        digitTwo.setText(pastedData.split("")[1]);
                        digitThree.setText(pastedData.split("")[2]);
                        digitFour.setText(pastedData.split("")[3]);
                        digitFive.setText(pastedData.split("")[4]);
                        digitSix.setText(pastedData.split("")[5]);
                        if (digitSix.getText() != null)
                            digitSix.setSelection(digitSix.getText().toString().trim().length());
                    }
                }
            }
        });

        submitOtpButton.setOnClickListener(v -> onSubmitClicked(v));
    }

    /**
     * Returns false in every case, so the key event is not consumed and normal delete handling
     * still runs. The event action is not checked, so both key-down and key-up of one press reach
     * this test. An empty digitTwo sends focus to digitOne with the cursor at its end.
     */
    private boolean onDigitTwoKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL && digitTwo.getText() != null) {
            if (digitTwo.getText().toString().trim().length() == 0) {
                digitOne.requestFocus();
                if (digitOne.getText() != null)
                    digitOne.setSelection(digitOne.getText().toString().length());
            }

        }
        return false;
    }

    /**
     * Same rule one field further right: delete on an empty digitThree focuses digitTwo.
     */
    private boolean onDigitThreeKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && digitThree.getText() != null) {
            if (digitThree.getText().toString().trim().length() == 0) {
                digitTwo.requestFocus();
                if (digitTwo.getText() != null)
                    digitTwo.setSelection(digitTwo.getText().toString().length());
            }

        }
        return false;
    }

    private boolean onDigitFourKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL && digitFour.getText() != null) {
            if (digitFour.getText().toString().trim().length() == 0) {
                digitThree.requestFocus();
                if (digitThree.getText() != null)
                    digitThree.setSelection(digitThree.getText().toString().length());
            }

        }
        return false;
    }

    private boolean onDigitFiveKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL && digitFive.getText() != null) {
            if (digitFive.getText().toString().trim().length() == 0) {
                digitFour.requestFocus();
                if (digitFour.getText() != null)
                    digitFour.setSelection(digitFour.getText().toString().length());
            }

        }
        return false;
    }

    /**
     * Last link of the backward chain: delete on an empty digitSix focuses digitFive.
     */
    private boolean onDigitSixKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL && digitSix.getText() != null) {
            if (digitSix.getText().toString().trim().length() == 0) {
                digitFive.requestFocus();
                if (digitFive.getText() != null)
                    digitFive.setSelection(digitFive.getText().toString().length());
            }

        }
        return false;
    }

    /**
     * The button and auto-submit both go through submitOtp, so manual and automatic submission
     * check and send the code the same way.
     */
    private void onSubmitClicked(View v) {
        submitOtp();
    }


    private void submitOtp() {
        // The null guard wraps the whole method. If any field returns null text, the call does
        // nothing and shows no message.
        if (digitOne.getText() != null && digitTwo.getText() != null && digitThree.getText() != null &&
                digitFour.getText() != null && digitFive.getText() != null && digitSix.getText() != null) {
            String otp = digitOne.getText().toString().trim() + digitTwo.getText().toString().trim() +
                    digitThree.getText().toString().trim() + digitFour.getText().toString().trim() +
                    digitFive.getText().toString().trim() + digitSix.getText().toString().trim();

            // Only a completely empty code is stopped locally, with dialog code 422. A partial
            // code such as "123" is still sent and left to the server. handleDialogResult treats
            // 422 as a code above 201 and clears the fields.
            if (otp.trim().length() == 0) {
                DialogUtils.showMessage(getResources().getString(R.string.static2FA_error), this, 422);
                return;
            }

            // Shows the inherited loader and makes the window ignore touches until the call ends.
            // Both are undone at the top of onResponse and onFailure. Any new exit from the
            // callback must also clear FLAG_NOT_TOUCHABLE, or the screen stays frozen.
            loader.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            ApiService apiService =
                    ApiClient.create(this, ApiService.class);

            // The body carries the code under the key "secret", for example {"secret": "123456"}.
            HashMap<String, Object> requestBody = new HashMap<>();
            requestBody.put("secret", otp);

            // The token is read from prefs under authorized_oauth_token and prefixed with "Bearer
            // ". enqueue runs the call asynchronously, and on Android Retrofit delivers the
            // callbacks on the main thread, which is why the views are changed directly inside
            // them.
            apiService.disable2FA("Bearer " + prefs.getString("authorized_oauth_token"), requestBody).
                    enqueue(new Callback<GenericResponseModel>() {
                        @Override
                        public void onResponse(Call<GenericResponseModel> call,
                                      Response<GenericResponseModel> response) {
                            loader.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // handleErrorCode comes from the base class. When it returns false,
                            // this callback stops; the success and error branches below are
                            // reached only when it returns true.
                            if (!handleErrorCode(response.code()))
                                return;
                            else if (response.code() == 200 || response.code() == 201) {
                                // Shows the server message with code 200, the value
                                // handleDialogResult uses to close the screen through
                                // finishWithResult. A 201 reply also passes 200 here.
                                DialogUtils.showMessage(response.body().getMessage(),
                                        Disable2FAActivity.this, 200);
                            } else {
                                switch (response.code()) {
                                    case 422:
                                        try {
                                            // Expects a validation body shaped like
                                            // {"error":{"errors":{"secret":["Invalid code"]}}}.
                                            // names() lists the field keys, and the first message
                                            // under the first key is shown, here "Invalid code". A
                                            // missing key, an empty errors object or a body that
                                            // isn't JSON throws and falls through to the generic
                                            // snackbar.
                                            JSONObject errorBodyObject = new JSONObject(response.errorBody().string());
                                            JSONArray keys =
                                                    errorBodyObject.getJSONObject("error").getJSONObject("errors").names();
                                            String firstErrorMessage =
                                                    errorBodyObject.getJSONObject("error").getJSONObject("errors").
                                                            getJSONArray(keys.getString(0)).get(0).toString();
                                            // Passes the real status 422 on, which
                                            // handleDialogResult treats as above 201 and answers
                                            // by clearing all six fields.
                                            DialogUtils.showMessage(firstErrorMessage, Disable2FAActivity.this,
                                                    response.code());
                                        } catch (Exception e) {
                                            Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                        }
                                        break;

                                    default:
                                        try {
                                            // Any other status is expected to carry
                                            // {"error":{"message":"..."}}, and that message is
                                            // shown with the real status code. handleDialogResult
                                            // then branches on that code: 426 goes to the base
                                            // class, and other codes above 201 clear the fields.
                                            JSONObject errorBodyObject = new JSONObject(response.errorBody().string());
                                            DialogUtils.showMessage(errorBodyObject.getJSONObject("error").getString("message"),
                                                    Disable2FAActivity.this, response.code());
                                        } catch (Exception e) {
                                            Snackbar.make(otpPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                                        }
                                        break;

                                }

                            }
                        }

                        // Network or conversion failure: there is no status code, so no dialog is
                        // shown, and the fields keep their digits for a retry.
                        @Override
                        public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                            loader.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Snackbar.make(otpPageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                        }
                    });

        }
    }


    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        // getStringExtra returns null when the launching intent has no RQD extra, so requestData
        // may be null.
        requestData = getIntent().getStringExtra("RQD");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.faLBL));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        // Tints the AppCompat back-arrow drawable with colorAccent using SRC_ATOP, which keeps the
        // arrow's shape and replaces its colour.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    private void hideKeyboard() {
        // The keyboard is hidden through the window token of whichever view currently has focus.
        // With no focused view nothing happens, and any exception is only printed.
        View view = getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews() {
        otpPageLayout = findViewById(R.id.otpPageLyt);
        digitOne = findViewById(R.id.digitOne);
        digitTwo = findViewById(R.id.digitTwo);
        digitThree = findViewById(R.id.digitThree);
        digitFour = findViewById(R.id.digitFour);
        digitFive = findViewById(R.id.digitFive);
        digitSix = findViewById(R.id.digitSix);
        otpLink = findViewById(R.id.otpLink);
        // Builds the resend line as HTML with the click-here part coloured. onCreate hides this
        // view straight after binding.
        otpLink.setText(Html.fromHtml(getResources().getString(R.string.staticResendOTP) + " <font " +
                "color='#0000EE'><Response>" + getResources().getString(R.string.staticClickHere) + "</Response></font>"));
        otpMessageText = findViewById(R.id.contentOTPSMS);
        submitOtpButton = findViewById(R.id.btnSubmitOTP);
        // Must be assigned here, before onCreate registers the paste handlers that read it.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the message text and the icon with the two-factor versions from resources.
        otpMessageText.setText(getResources().getString(R.string.static2faMsg));
        phoneIcon = findViewById(R.id.phoneIconOTPS);
        phoneIcon.setBackground(getResources().getDrawable(R.drawable.google_auth_icon));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow ends the screen exactly as finishWithResult does: it sets the
        // preference and returns result 101 with an empty MESSAGE. Other menu items fall through
        // to the base class.
        switch (item.getItemId()) {
            case android.R.id.home: {
                prefs.putString("goingToOtherActivity", "true");
                Intent i = new Intent();
                i.putExtra("MESSAGE", "");
                setResult(101, i);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from handleDialogResult after a 200 dialog. It produces the same preference value,
     * result code and empty MESSAGE as the back and up paths.
     */
    public void finishWithResult() {
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(101, i);
        finish();
    }

    @Override
    public void handleDialogResult(boolean reinitialiseActivityRequired, int responseCode) {
        // Codes 555 and 426 force reinitialiseActivityRequired to true, whatever the caller
        // passed, and then defer to the base class. No other code reaches super here.
        if(responseCode == 555 || responseCode == 426) {
            reinitialiseActivityRequired = true;
            super.handleDialogResult(reinitialiseActivityRequired, responseCode);
        }
        else if(responseCode == 200) {
            finishWithResult();
        } else if(responseCode > 201) {
            // Any code above 201 clears the row. Each setText fires that field's watcher: a filled
            // field resets its flag and steps focus left, so clearing digitSix last leaves focus
            // on digitFive. The requestFocus that follows puts the cursor back in digitOne. Codes
            // at or below 201, other than 200, change nothing.
            digitOne.setText("");
            digitTwo.setText("");
            digitThree.setText("");
            digitFour.setText("");
            digitFive.setText("");
            digitSix.setText("");
            digitOne.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 999 are handled. A MESSAGE of logout or quit is passed
        // upward with result 101 and the same MESSAGE, closing this screen as well; other values
        // are ignored.
        if (requestCode == 999) {
            switch (data.getStringExtra("MESSAGE")) {
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i = new Intent();
                    i.putExtra("MESSAGE", "logout");
                    setResult(101, i);
                    finish();
                    break;
                }
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i = new Intent();
                    i.putExtra("MESSAGE", "quit");
                    setResult(101, i);
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed. finish() alone ends the screen, with the same
        // preference and result as the up arrow.
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(101, i);
        finish();
    }
}
