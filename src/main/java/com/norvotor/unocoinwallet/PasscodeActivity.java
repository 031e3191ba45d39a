/*
 * Takes a six-character passcode typed into an EditText and shows its length as a dot image. The
 * intent extra "reason" picks the flow: ask_passcode compares the input with the decrypted
 * "passcode_key", and onResume may offer a biometric prompt in its place, while any other reason
 * sends the input to ConfirmPasscode as a new passcode. Outcomes go back to the caller under
 * result code 999 with a MESSAGE of "proceed", "quit", "logout" or empty. Preference strings hold
 * the shared state: "countOfPasscodeRemaining" counts wrong tries down from 5, and
 * "goingToOtherActivity" marks in-app navigation so change_passcode asks for the current passcode
 * only on a fresh resume.
 */
package com.norvotor.unocoinwallet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import prefs.PreferenceStore;
import crypto.cipher.util.CipherUtil;

import java.security.GeneralSecurityException;
import java.util.concurrent.Executor;

public class PasscodeActivity extends AppCompatActivity {

    KeyguardManager keyguardManager;
    FingerprintManager fingerprintManager;
    Dialog dialog;

    //view declarations
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    TextViewWithDinFont passcodeMessage,mismatchText;
    private EditText passcodeField;
    private ImageView passcodeImage;
    public PreferenceStore prefs;
    /**
     * Kept in a field so resetPasscodeField can detach and reattach this exact listener.
     */
    private TextWatcher textWatcher;

    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;
    /**
     * The main-thread executor makes the biometric callbacks run on the UI thread, where they
     * touch views directly.
     */
    Executor executor;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Posting to the field's queue defers the focus request and showSoftInput until the field has
     * been laid out. onResume also waits 200 ms before calling any of these posting helpers.
     */
    private void postShowKeyboard() {
        passcodeField.post(()->showKeyboard());
    }

    private void showKeyboardOnFocus() {
        passcodeField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(passcodeField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * postShowKeyboard2 to postShowKeyboard5 each post one of the numbered focus-and-show
     * routines, and all of those have the same body. Which helper runs depends only on the branch
     * taken in onResume.
     */
    private void postShowKeyboard2() {
        passcodeField.post(()->showKeyboardOnFocus());
    }

    private void showKeyboardOnFocus2() {
        passcodeField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(passcodeField, InputMethodManager.SHOW_IMPLICIT);
    }

    private void postShowKeyboard3() {
        passcodeField.post(()->showKeyboardOnFocus2());
    }

    private void showKeyboardOnFocus3() {
        passcodeField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(passcodeField, InputMethodManager.SHOW_IMPLICIT);
    }

    private void postShowKeyboard4() {
        passcodeField.post(()->showKeyboardOnFocus3());
    }

    private void showKeyboardOnFocus4() {
        passcodeField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(passcodeField, InputMethodManager.SHOW_IMPLICIT);
    }

    private void postShowKeyboard5() {
        passcodeField.post(()->showKeyboardOnFocus4());
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("PrivateResource")
    private void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.passcode));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {getSupportActionBar().setDisplayHomeAsUpEnabled(true);}
        if (getSupportActionBar() != null) {getSupportActionBar().setTitle("");}

        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    private void showPasscodeError(){

        // The stored count must parse as an int. Worked example: a stored "5" gives 4, which uses
        // the plural messages; a stored "2" gives 1, which uses the "Last" messages; a stored "1"
        // gives 0, which resets the count to "5" and logs out.
        int countOfPasscodeRemaining = Integer.parseInt(prefs.getString("countOfPasscodeRemaining")) - 1;

        String mismatchText_message;
        if (countOfPasscodeRemaining==1){
            mismatchText_message = getResources().getString(R.string.staticWrongPasscodeLast_error) + " " + countOfPasscodeRemaining + " " + getResources().getString(R.string.staticAttemptRemLast_error);

        }else {
             mismatchText_message = getResources().getString(R.string.staticWrongPasscode_error) + " " + countOfPasscodeRemaining + " " + getResources().getString(R.string.staticAttemptRem_error);

        }
        mismatchText.setText(mismatchText_message);
        mismatchText.setVisibility(View.VISIBLE);

        if (countOfPasscodeRemaining==0){
            prefs.putString("countOfPasscodeRemaining", "5");
            logout();
        }else {
            prefs.putString("countOfPasscodeRemaining", countOfPasscodeRemaining + "");
        }
        resetPasscodeField();
    }

    /**
     * All of this screen's input handling happens here. onTextChanged updates the dot image, and
     * afterTextChanged acts once the sixth character arrives.
     */
    private void setupTextWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence passcodeCharSequence, int start, int before, int count) {
                // Subtracting one maps lengths 1 to 6 onto cases 0 to 5, which select images 1 to
                // 6. A length of 0 gives -1 and resets the field, and any length above 6 leaves
                // the image unchanged.
                int passcodeLengthCount = passcodeField.getText().length()-1;

                if (passcodeLengthCount==-1) {
                    resetPasscodeField();
                } else {
                    switch (passcodeLengthCount) {
                        case 0:
                            passcodeImage.setImageResource(R.drawable.passcode_image1);
                            break;
                        case 1:
                            passcodeImage.setImageResource(R.drawable.passcode_image2);
                            break;
                        case 2:
                            passcodeImage.setImageResource(R.drawable.passcode_image3);
                            break;
                        case 3:
                            passcodeImage.setImageResource(R.drawable.passcode_image4);
                            break;
                        case 4:
                            passcodeImage.setImageResource(R.drawable.passcode_image5);
                            break;
                        case 5:
                            passcodeImage.setImageResource(R.drawable.passcode_image6);
                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 6 triggers a check. The "reason" extra must be present,
                // since the switch dereferences it.
                if (passcodeField.getText().length()==6){

                    switch (getIntent().getStringExtra("reason")) {

                        case "ask_passcode":

                            String encrptedKey;
                            try {
                                // Decrypts the stored passcode with a fixed key string, so
                                // encrptedKey holds the plain passcode despite its name. If
                                // decryption throws GeneralSecurityException, the stored string
                                // itself is compared.
                                encrptedKey = CipherUtil.decrypt("4w,\\][)tZB)'4[`\\@", prefs.getString("passcode_key"));
                            } catch (GeneralSecurityException e) {
                                // fall back to the stored value
                                encrptedKey = prefs.getString("passcode_key");
                            }

                            // On a match the tries counter returns to "5", the field is cleared
                            // and the caller receives "proceed".
                            if (encrptedKey.equals(passcodeField.getText().toString())){

                                hideKeyboard(PasscodeActivity.this);
                                prefs.putString("goingToOtherActivity","true");
                                prefs.remove("countOfPasscodeRemaining");
                                prefs.putString("countOfPasscodeRemaining", "5");
                                mismatchText.setVisibility(View.INVISIBLE);
                                resetPasscodeField();

                                Intent intent = new Intent();
                                intent.putExtra("MESSAGE", "proceed");
                                setResult(999, intent);
                                finish();
                            }else {

                                // On a mismatch a one-shot Timer waits 100 ms, so the sixth dot
                                // set by onTextChanged stays visible briefly. It then cancels
                                // itself and hops to the UI thread, because the views may only be
                                // changed there.
                                final java.util.Timer timer = new java.util.Timer();
                                timer.schedule(
                                        new java.util.TimerTask() {
                                            @Override
                                            public void run() {
                                                timer.cancel();
                                                runOnUiThread(() -> {
                                                    passcodeImage.setImageResource(R.drawable.passcode_image0);
                                                    showPasscodeError();
                                                });
                                            }
                                        },
                                        100
                                );
                                break;
                            }
                            break;

                        // This branch covers change_passcode, no_passcode and any other reason.
                        // The six characters go to ConfirmPasscode under request 1099, and its
                        // answer comes back through onActivityResult.
                        default:
                            prefs.putString("goingToOtherActivity","true");

                            Intent intent = new Intent(PasscodeActivity.this, ConfirmPasscode.class);
                            intent.putExtra("passcodeValue", passcodeField.getText().toString());
                            startActivityForResult(intent, 1099);
                            // Clearing right after launch means returning from ConfirmPasscode
                            // shows an empty field.
                            resetPasscodeField();
                    }
                }
            }
        };

        passcodeField.addTextChangedListener(textWatcher);
    }

    /**
     * The watcher is detached first because setText("") would otherwise fire onTextChanged with an
     * empty field. That handler calls this method again, so the calls would recurse without end.
     */
    private void resetPasscodeField() {
        passcodeField.removeTextChangedListener(textWatcher);
        passcodeField.setText("");
        passcodeImage.setImageResource(R.drawable.passcode_image0);
        passcodeField.addTextChangedListener(textWatcher);
    }

    /**
     * Hides the keyboard using the focused view's window token. When nothing has focus, a new
     * unattached View is used so the call still has a view to take a token from.
     */
    public static void hideKeyboard(AppCompatActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboard(){

        passcodeField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(passcodeField, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * logout calls this before setting the same flag itself.
     */
    public void flagReturningFromOther() {

        prefs.putString("goingToOtherActivity","true");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles both ConfirmPasscode (1099) and a nested ask_passcode screen (999), and data
        // must carry MESSAGE. "proceed" and "quit" are forwarded unchanged, and "logout" goes
        // through logout(). An empty message, such as one from the child's back button, keeps this
        // screen open.
        if (requestCode == 1099 || requestCode == 999) {

            switch (data.getStringExtra("MESSAGE")) {

                case "proceed":
                    prefs.putString("goingToOtherActivity","true");

                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "proceed");
                    setResult(999, intent);
                    finish();
                    break;

                case "quit":
                    prefs.putString("goingToOtherActivity","true");

                    Intent intentq = new Intent();
                    intentq.putExtra("MESSAGE", "quit");
                    setResult(999, intentq);
                    finish();
                    break;

                case "logout":
                    logout();
                    break;
            }

        }

    }

    @Override
    public void onBackPressed() {

        // change_passcode cancels with an empty message. no_passcode sets the token to "0" and
        // logs out, because backing out without a passcode is not allowed. Every other reason,
        // including ask_passcode, reports "quit". The up arrow in onOptionsItemSelected uses the
        // same mapping.
        switch (getIntent().getStringExtra("reason")){

            case "change_passcode":
                prefs.putString("goingToOtherActivity","true");

                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(999, intent);
                finish();
                break;

            case "no_passcode":
                // for this condition, log-out

                prefs.putString("authorized_oauth_token", "0");
                logout();
                break;

            default:
                prefs.putString("goingToOtherActivity","true");

                Intent intentQuitWithoutPasscode = new Intent();
                intentQuitWithoutPasscode.putExtra("MESSAGE", "quit");
                setResult(999, intentQuitWithoutPasscode);
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        prefs = new PreferenceStore(getApplicationContext());

        setupToolbar();

        executor = ContextCompat.getMainExecutor(this);

        // A count left at "0" is restored to 5 so the screen never opens with no tries left.
        if (prefs.getString("countOfPasscodeRemaining").equals("0")) {
            prefs.putString("countOfPasscodeRemaining", "5");
        }

        passcodeMessage = findViewById(R.id.passcodeTextView);

        // change_passcode and no_passcode share the "set passcode" prompt. A reason not listed
        // here leaves the layout's own text in place.
        switch (getIntent().getStringExtra("reason")) {

            case "change_passcode":
                passcodeMessage.setText(getResources().getString(R.string.setPasscodeMsg));
                break;

            case "ask_passcode":
                passcodeMessage.setText(getResources().getString(R.string.passcodeMsg));
                break;

            case "no_passcode":
                passcodeMessage.setText(getResources().getString(R.string.setPasscodeMsg));
                break;
        }

        passcodeField = findViewById(R.id.passcodeeditField);
        mismatchText = findViewById(R.id.txtPasswordMismatch);
        mismatchText.setVisibility(View.INVISIBLE);
        passcodeImage = findViewById(R.id.idimgPasscode);

        // Attached only after passcodeField and passcodeImage are found, because the watcher's
        // callbacks use both views.
        setupTextWatcher();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:

                switch (getIntent().getStringExtra("reason")) {

                    case "change_passcode":
                        prefs.putString("goingToOtherActivity", "true");

                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE", "");
                        setResult(999, intent);
                        finish();
                        break;

                    case "no_passcode":
                        // for this condition, log-out

                        prefs.putString("authorized_oauth_token", "0");
                        logout();
                        break;

                    default:
                        prefs.putString("goingToOtherActivity", "true");

                        Intent intentQuitWithoutPasscode = new Intent();
                        intentQuitWithoutPasscode.putExtra("MESSAGE", "quit");
                        setResult(999, intentQuitWithoutPasscode);
                        finish();
                        break;
                }
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause(){
        super.onPause();

        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume(){
        super.onResume();

        // Biometric unlock is tried only for ask_passcode on API 23 or later with USE_FINGERPRINT
        // granted. If the permission is missing, the break skips the keyboard setup below as well.
        switch (getIntent().getStringExtra("reason")){

            case "ask_passcode":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                        break;
                    } else {

                        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

                        // If there is no fingerprint service, no sensor, no enrolled fingerprint
                        // or no secure lock screen, the field is cleared and the keyboard shown
                        // after 200 ms. Only a secure keyguard together with enrolled fingerprints
                        // reaches the prompt.
                        if (fingerprintManager != null) {

                            if (!fingerprintManager.isHardwareDetected()) {

                                passcodeField.requestFocus();
                                resetPasscodeField();

                                new Handler().postDelayed(() -> postShowKeyboard3(),200);

                            } else {

                                if (!fingerprintManager.hasEnrolledFingerprints()) {

                                    passcodeField.requestFocus();
                                    resetPasscodeField();

                                    new Handler().postDelayed(() -> postShowKeyboard2(),200);

                                } else {

                                    if (!keyguardManager.isKeyguardSecure()) {

                                        passcodeField.requestFocus();
                                        resetPasscodeField();

                                        new Handler().postDelayed(() -> postShowKeyboard(),200);

                                    } else {

                                        // The cancel button is the negative button, and pressing
                                        // it arrives as onAuthenticationError, which sends the
                                        // user back to typing the passcode.
                                        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                                .setTitle(getResources().getString(R.string.title_fingerprint))
                                                .setDescription(getResources().getString(R.string.desc_fingerprint))
                                                .setNegativeButtonText(getResources().getString(R.string.staticCANCEL))
                                                .build();

                                        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
                                            private void showKeyboardAfterError() {
                                                passcodeField.requestFocus();
                                                InputMethodManager imm = (InputMethodManager) PasscodeActivity.this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                                                if (imm != null)
                                                    imm.showSoftInput(passcodeField, InputMethodManager.SHOW_IMPLICIT);
                                            }

                                            private void postShowKeyboardAfterError() {
                                                passcodeField.post(() -> showKeyboardAfterError());
                                            }

                                            @Override
                                            public void onAuthenticationError(int errorCode, CharSequence errorString) {
                                                super.onAuthenticationError(errorCode, errorString);
                                                passcodeField.requestFocus();

                                                // Focus is set straight away. The keyboard is shown
                                                // 100 ms later, once the dismissed prompt no longer
                                                // covers the window.
                                                new Handler().postDelayed(() -> postShowKeyboardAfterError(), 100);
                                            }

                                            @Override
                                            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                                                super.onAuthenticationSucceeded(result);

                                                prefs.remove("countOfPasscodeRemaining");
                                                prefs.putString("countOfPasscodeRemaining", "5");
                                                prefs.putString("goingToOtherActivity", "true");

                                                hideKeyboard(PasscodeActivity.this);
                                                resetPasscodeField();

                                                Intent intent = new Intent();
                                                intent.putExtra("MESSAGE", "proceed");
                                                setResult(999, intent);
                                                finish();
                                            }

                                            @Override
                                            public void onAuthenticationFailed() {
                                                super.onAuthenticationFailed();
                                            }

                                        });

                                        // A new prompt is built and shown on every resume while
                                        // the reason is ask_passcode.
                                        biometricPrompt.authenticate(promptInfo);

                                    }

                                }

                            }

                        } else {
                            passcodeField.requestFocus();
                            resetPasscodeField();

                            new Handler().postDelayed(() -> postShowKeyboard4(),200);

                        }

                    }

                } else {

                    passcodeField.requestFocus();
                    resetPasscodeField();

                    new Handler().postDelayed(() -> postShowKeyboard5(),200);

                }
                break;
        }

        // Asks for the current passcode before a change, but only when a token and a passcode are
        // both stored (neither is "0").
        switch (getIntent().getStringExtra("reason")){

            case "change_passcode":

                // ask for the current passcode before it can be changed
                if (!prefs.getString("authorized_oauth_token").equals("0") && !prefs.getString("passcode_key").equals("0")){

                    // Every screen in this flow sets the flag to "true" before finishing or
                    // launching. A return from the nested ask_passcode screen or from
                    // ConfirmPasscode therefore reads "true" and does not ask again; any other
                    // resume reads "false".
                    if (prefs.getString("goingToOtherActivity").equals("false")) {

                        Intent intent_2 = new Intent(PasscodeActivity.this, PasscodeActivity.class);

                        prefs.putString("goingToOtherActivity", "true");

                        intent_2.putExtra("reason", "ask_passcode");
                        startActivityForResult(intent_2, 999);
                    }
                    // Reset after each check, so the next resume that no flag write has preceded
                    // asks again.
                    prefs.putString("goingToOtherActivity", "false");
                }
                break;
        }

    }

    /**
     * The caller receives "logout" under result 999 and does the logging out itself; this screen
     * only finishes.
     */
    public void logout(){
        flagReturningFromOther();

        //Logout User
        prefs.putString("goingToOtherActivity","true");

        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "logout");
        setResult(999, intent);
        finish();
    }

}
