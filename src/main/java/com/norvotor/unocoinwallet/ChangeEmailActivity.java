/*
 * Collects a new email address from the user, checks that it is not blank, and sends it to the
 * change-email endpoint of ApiService using the stored OAuth bearer token. A 200 or 201 response
 * opens OTPMailVerify to confirm the address. A 422 response puts the server's field error on the
 * input, and other statuses go to a dialog. Results coming back from the OTP screens are mapped
 * onto result code 800 with a MESSAGE extra, and the back arrow and the back key also finish with
 * 800. Every exit first writes "goingToOtherActivity" = "true" into the inherited prefs.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeEmailActivity extends BundleActivity {
    
    private EditTextViewWithDinFont emailField;
    private ApiService apiService;

    
    static {
        // Lets AppCompat inflate vector drawables from resources on platform versions without
        // native vector support; it is set once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Only the keyboard's Done action submits and is reported as consumed; every other action
     * returns false so the field keeps its default handling.
     */
    private boolean handleEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            attemptSubmit();
            return true;
        }
        return false;
    }

    /**
     * Marks the navigation in prefs before launching the OTP screen, as every other exit in this
     * class also does.
     */
    private void openOtpVerify(String email, String message) {

        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent(ChangeEmailActivity.this, OTPMailVerify.class);
        intent.putExtra("email", email);
        intent.putExtra("Message", message);
        intent.putExtra("show_passcode", "false");
        // Request code 101 is one of the two codes onActivityResult handles, so the OTP screen's
        // MESSAGE result is routed back there.
        startActivityForResult(intent, 101);
    }

    /**
     * The keyboard is hidden before validation, so a validation failure is what brings it back
     * through focusAndShowKeyboard. The network call only runs when the field is non-blank.
     */
    private void attemptSubmit()
    {
        hideKeyboard();

        if (!validateEmail()) {
            return;
        }
        requestEmailChange();
    }

    /**
     * The soft input mode is changed only when the view actually takes focus; otherwise the window
     * is left as it is.
     */
    private void focusAndShowKeyboard(View rootView)
    {
        if (rootView.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;

    /**
     * Puts the screen name in the custom title view and clears the action bar's own title so it is
     * not shown twice. The up arrow is replaced with the AppCompat back icon tinted with
     * colorAccent.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticMoreChangeEmail));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        backIcon = getResources().getDrawable(
                R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP keeps the icon's shape and alpha and replaces its colour with the accent
        // colour.
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }


    TextInputLayout inputLayout;
    ButtonWithDinFont submitButton;
    LinearLayout parentLayout;

    /**
     * A null Editable is treated as the empty string, and surrounding whitespace is trimmed, so "
     * " counts as blank. A blank value shows the error and refocuses the field.
     */
    private boolean validateEmail() {
        String email = emailField.getText() != null ? emailField.getText().toString().trim() : "";
        if (email.isEmpty()) {
            inputLayout.setError(getResources().getString(R.string.staticEnterEmailId_error));
            focusAndShowKeyboard(emailField);
            return false;
        } else {
            // Turning error display off also removes any earlier local or server error still shown
            // under the field.
            inputLayout.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * The keyboard is dismissed through the focused view's window token. With nothing focused
     * there is no token to use, and nothing happens.
     */
    private void hideKeyboard()
    {
        View focus = getCurrentFocus();
        if (focus != null) {
            try {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null)
                    manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void initViews()
    {
        parentLayout = (LinearLayout) findViewById(R.id.forgotPwdLyt);
        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_mobile);

        emailField = (EditTextViewWithDinFont) findViewById(R.id.txtMobileField);
        submitButton = (ButtonWithDinFont) findViewById(R.id.btnForgotPassword);

    }

    private void onSubmitClick(View v)
    {
        attemptSubmit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        setupToolbar();
        initViews();
        // The button and the keyboard's Done key both lead into attemptSubmit, so validation runs
        // the same way for either path.
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        emailField.setOnEditorActionListener((view, i, keyEvent) -> handleEditorAction(view, i, keyEvent));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is rebuilt on each resume. A submit can only come from user input, which
        // happens after onResume, so it is non-null when requestEmailChange runs.
        apiService = ApiClient.create(getApplicationContext(), ApiService.class);
    }

    public void requestEmailChange() {
        // Shows the loader and makes the window ignore touches, so no second submit can start
        // while this one is in flight. Both callbacks clear the flag again.
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Map<String, String> params = new HashMap<>();
        // Sends the same trimmed text that validateEmail checked. When the Editable is null the
        // map stays empty.
        if (emailField.getText() != null)
            params.put("email", emailField.getText().toString().trim());

        // The token saved under "authorized_oauth_token" is sent as a Bearer Authorization value.
        // The call is enqueued, so the callbacks run later on Retrofit's callback thread.
        apiService.changeEmail("Bearer " + prefs.getString("authorized_oauth_token"), params).enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> iResponse) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The inherited handleErrorCode sees every status first. When it returns false,
                // nothing below runs for that response.
                if (!handleErrorCode(iResponse.code())) {
                    return;
                }

                if (iResponse.code() == 200 || iResponse.code() == 201) { // In case of success response
                    // The response's getRequired value is forwarded as the OTP screen's "Message"
                    // extra, together with the trimmed address.
                    openOtpVerify(emailField.getText().toString().trim(), iResponse.body().getRequired());
                } else { // In case of error response
                    switch (iResponse.code()) {
                        case 422: // Error
                            try {
                                // The 422 body is expected to look like
                                // {"error":{"errors":{"email":["is taken"]}}}. Only the "email"
                                // key is used, and its first message ("is taken") is shown under
                                // the field.
                                JSONObject jObjError = new JSONObject(iResponse.errorBody().string());

                                JSONArray keys = jObjError.getJSONObject("error").getJSONObject("errors").names();
                                // Keys are walked from last to first. Errors for other fields are
                                // ignored, and any parse failure falls to the generic snackbar.
                                for (int j = keys.length() - 1; j >= 0; j--) {
                                    if (keys.getString(j).equals("email")) {
                                        inputLayout.setError(jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(keys.getString(j)).get(0).toString());
                                        focusAndShowKeyboard(emailField);
                                    }
                                }
                            } catch (Exception e) {
                                Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(iResponse.errorBody().string());
                                // The server's error.message is shown in a dialog, with the HTTP
                                // status passed as the dialog's request code.
                                DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), ChangeEmailActivity.this, iResponse.code());
                            } catch (Exception e) {
                                Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable throwable) {
                // Network or conversion failures restore touch input and show the server-error
                // snackbar, leaving the typed email in place for a retry.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void handleDialogResult(boolean success, int requestCode)
    {

        // Only 555 and 426 are forwarded to the parent, and always with success forced to true.
        // Dialog results for any other code are ignored here.
        if (requestCode == 555 || requestCode == 426)
        {
            super.handleDialogResult(true, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Both OTP launch paths use 101, and 999 is handled the same way. The MESSAGE extra picks
        // the outcome: "quit" and "logout" are passed upward, and "proceed" and "done" close with
        // an empty message.
        if (requestCode == 999 || requestCode == 101)
        {
            String message = data.getStringExtra("MESSAGE");
            if (message.equals("quit"))
            {
                prefs.putString("goingToOtherActivity", "true");

                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "quit");
                setResult(800, intent);
                finish();
            }
            if (message.equals("logout"))
            {
                prefs.putString("goingToOtherActivity", "true");

                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "logout");
                setResult(800, intent);
                finish();
            }

            if (message.equals("proceed") || message.equals("done"))
            {
                prefs.putString("goingToOtherActivity", "true");

                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(800, intent);
                finish();
            }
            // "askOTP" starts the newer mail OTP screen with request code 101 again, so its result
            // also returns through this method.
            if (message.equals("askOTP"))
            {
                prefs.putString("goingToOtherActivity", "true");

                Intent intent = new Intent(ChangeEmailActivity.this, OTPVerifyMailActivityNew.class);
                if (emailField.getText() != null)
                intent.putExtra("email", emailField.getText().toString());
                intent.putExtra("Message", message);
                intent.putExtra("show_passcode", "false");
                startActivityForResult(intent, 101);
            }


        }
    }

    @Override
    public void onBackPressed() {

        // Back always finishes with result 800 and an empty MESSAGE, the same result as a
        // "proceed" outcome.
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(800, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow produces exactly the same result as the back key.
            case android.R.id.home: {
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(800, intent);
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
