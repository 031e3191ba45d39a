/*
 * Second step of passcode setup: the user re-enters a passcode, which is checked against the
 * "passcodeValue" extra from the caller. On a six-character match the text is encrypted with
 * CipherUtil and stored under "passcode_key", and the screen finishes with result 1099 and MESSAGE
 * "proceed". On a mismatch the field clears and an error shows. Back and the toolbar arrow return
 * "hold". On resume, a logged-in user with a stored passcode who comes back from outside the app
 * is sent to PasscodeActivity, and "quit" or "logout" from there is passed up.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import prefs.PreferenceStore;

import java.security.GeneralSecurityException;

public class ConfirmPasscode extends AppCompatActivity {


    Toolbar toolbar;

    TextViewWithDinFont toolbarTitle;
    private TextViewWithDinFont mismatchText;
    Drawable backIcon;
    /**
     * Created in onCreate over the application context, and read by onResume, onActivityResult and
     * the exit handlers.
     */
    public PreferenceStore prefs;
    private String passcodeValue;
    private EditText passcodeEdit;
    private ImageView  passcodeImage;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        prefs = new PreferenceStore(getApplicationContext());
        setupToolbar();

        TextViewWithDinFont passcodeTextView = findViewById(R.id.passcodeTextView);
        mismatchText = findViewById(R.id.txtPasswordMismatch);
        passcodeTextView.setText(getResources().getString(R.string.confirmPasscodeMsg));
        passcodeEdit = findViewById(R.id.passcodeeditField);
        passcodeEdit.requestFocus();
        passcodeImage = findViewById(R.id.idimgPasscode);
        addPasscodeTextWatcher();
        // If the caller omits this extra it stays null, String.equals(null) is false, and every
        // six-character entry counts as a mismatch.
        passcodeValue = getIntent().getStringExtra("passcodeValue");
    }


    private void addPasscodeTextWatcher() {
        passcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error. The setText("") on a mismatch also fires this, which
                // is why the error is made visible only after that call.
                mismatchText.setVisibility(View.GONE);
                // Show one more filled dot for each entered digit
                switch (passcodeEdit.getText().length() - 1) {
                    case -1:
                        break;
                    case 0: {
                        passcodeImage.setImageResource(R.drawable.passcode_image1);
                        mismatchText.setText("");
                        break;
                    }
                    case 1: {
                        passcodeImage.setImageResource(R.drawable.passcode_image2);
                        break;
                    }
                    case 2: {
                        passcodeImage.setImageResource(R.drawable.passcode_image3);
                        break;
                    }
                    case 3: {
                        passcodeImage.setImageResource(R.drawable.passcode_image4);
                        break;
                    }
                    case 4: {
                        passcodeImage.setImageResource(R.drawable.passcode_image5);
                        break;
                    }
                    case 5: {
                        passcodeImage.setImageResource(R.drawable.passcode_image6);
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The comparison runs only when the length is exactly six; shorter input just
                // updates the dots.
                if (passcodeEdit.getText().length() == 6) {
                    if(passcodeEdit.getText().toString().equals(passcodeValue)) {
                        // A separate store over the same application context, used instead of the
                        // prefs field.
                        final PreferenceStore SharedPreferences = new PreferenceStore(getApplicationContext());
                        String encoded_passcode = passcodeEdit.getText().toString();
                        try {
                            // Only the value returned by CipherUtil.encrypt is written to passcode_key,
                            // never the typed text.
                            encoded_passcode = crypto.cipher.util.CipherUtil.encrypt("4w,\\][)tZB)'4[`\\@", encoded_passcode);
                            SharedPreferences.putString("passcode_key", encoded_passcode);
                            SharedPreferences.putString("goingToOtherActivity", "true");
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        ConfirmPasscode.hideKeyboard(ConfirmPasscode.this);
                        Intent iValue = new Intent();
                        iValue.putExtra("MESSAGE", "proceed");
                        setResult(1099, iValue);
                        finish();
                    }else{
                        // Clearing the text re-enters the watcher at length zero, so the nested
                        // afterTextChanged does nothing. The reset image and error are then
                        // applied.
                        passcodeEdit.setText("");
                        passcodeImage.setImageResource(R.drawable.passcode_image0);
                        mismatchText.setText(getResources().getString(R.string.passwordMismatch));
                        mismatchText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }


    /**
     * Static, so any AppCompatActivity can use it. When nothing has focus a new View supplies the
     * window token, and nothing happens if the input service is unavailable.
     */
    public static void hideKeyboard(AppCompatActivity view) {
        InputMethodManager manager
                = (InputMethodManager) view
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        View v = view.getCurrentFocus();
        if (v == null)
            v = new View(view);
        if (manager != null)
            manager
                    .hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
    }

    /**
     * Asks for the keyboard on the passcode field. onResume runs this 500 ms after the activity
     * resumes.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(passcodeEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        toolbarTitle.setText(getResources().getString(R.string.confirmPasscode));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 999 is handled, the code onResume uses to launch PasscodeActivity; "quit" and
        // "logout" are passed up under 1099 with the same MESSAGE.
        if (requestCode == 999 ) {

            switch (data.getStringExtra("MESSAGE")) {
                case "quit": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent iValue = new Intent();
                    iValue.putExtra("MESSAGE", "quit");
                    setResult(1099, iValue);
                    finish();
                    break;
                }
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    Intent iValue = new Intent();
                    iValue.putExtra("MESSAGE", "logout");
                    setResult(1099, iValue);
                    finish();
                    break;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent iValue = new Intent();
        // "hold" tells the caller that the passcode was neither confirmed nor a reason to quit.
        iValue.putExtra("MESSAGE", "hold");
        setResult(1099, iValue);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent iValue = new Intent();
            iValue.putExtra("MESSAGE", "hold");
            setResult(1099, iValue);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(this::showKeyboard, 500);
        // Ask for the passcode again when a logged-in user returns from outside the app
        if (!prefs.getString("authorized_oauth_token").equals("0")) {
            if (!prefs.getString("passcode_key").equals("0")) {
                // "false" means no in-app transition was marked since the last resume. The flag is
                // set to "true" before launching so the return from PasscodeActivity does not
                // prompt again.
                if (prefs.getString("goingToOtherActivity").equals("false")) {
                    Intent i = new Intent(ConfirmPasscode.this, PasscodeActivity.class);
                    prefs.putString("goingToOtherActivity", "true");
                    i.putExtra("reason", "ask_passcode");
                    startActivityForResult(i, 999);
                }
                // Reset after every check. For example, if the user arrived from an in-app screen
                // ("true"), there is no prompt and the flag becomes "false". Leaving the app and
                // returning then finds "false" and asks for the passcode, unless an exit path here
                // has set it back to "true".
                prefs.putString("goingToOtherActivity", "false");
            }
        }
    }


}
