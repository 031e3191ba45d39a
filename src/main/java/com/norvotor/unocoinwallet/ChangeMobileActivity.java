/*
 * Collects a new mobile number, requires exactly ten characters after trimming, and sends it with
 * the platform ISD code in front to the change-mobile endpoint. The ISD code is read once in
 * onCreate from the "platform_info" JSON kept in the inherited prefs, and it is prepended at
 * submit time. A 200 or 201 response shows the server message in a dialog. When that dialog
 * reports request code 200, the screen finishes with result 800. A 422 response puts the server's
 * field error on the input. Every exit writes "goingToOtherActivity" = "true" and returns result
 * 800 with a MESSAGE extra.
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
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileActivity extends BundleActivity {
    
    private EditTextViewWithDinFont mobileField;
    private ApiService apiService;

    
    static {
        // Enables AppCompat vector drawables from resources, once per class load, before any view
        // is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set in onCreate from the stored platform info and prepended to the number in
     * requestMobileChange.
     */
    String isdCode;
    /**
     * Hides the keyboard first and then validates; the request is sent only when the number passes
     * the length check.
     */
    private void attemptSubmit()
    {
        hideKeyboard();

        if (!validateMobile()) {
            return;
        }
        requestMobileChange();
    }

    /**
     * Keyboard visibility is forced only if the field actually gains focus.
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
     * Uses the custom title view for the screen name and empties the action bar title. The up
     * arrow becomes the AppCompat back icon tinted with colorAccent using SRC_ATOP.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticChangeMobNo));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        backIcon = getResources().getDrawable(
                R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }


    TextInputLayout inputLayout;
    ButtonWithDinFont submitButton;
    LinearLayout parentLayout;

    /**
     * The check counts characters rather than digits. "9876543210" passes. "98765 43210" is 11
     * characters after trimming and fails, and so does a blank field, each with its own error
     * message.
     */
    private boolean validateMobile() {
        String mobileNumber = mobileField.getText() != null ? mobileField.getText().toString().trim() : "";
        if (mobileNumber.isEmpty()) {
            this.inputLayout.setError(getResources().getString(R.string.staticMobileMandatory_error));
            focusAndShowKeyboard(mobileField);
            return false;
        } else if (mobileNumber.length() != 10) {

            this.inputLayout.setError(getResources().getString(R.string.staticMobileNoDigit_error));
            focusAndShowKeyboard(mobileField);
            return false;

        } else {

            // Clears the error display, including any server message left from an earlier 422.
            inputLayout.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Hides the keyboard using the currently focused view's window token and does nothing when no
     * view has focus.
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

        mobileField = (EditTextViewWithDinFont) findViewById(R.id.txtMobileField);


        submitButton = (ButtonWithDinFont) findViewById(R.id.btnForgotPassword);

    }

    private void onSubmitClick(View v)
    {
        attemptSubmit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mob_num);
        setupToolbar();
        initViews();
        // Tapping the button and pressing Done on the keyboard both go through attemptSubmit.
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        mobileField.setOnEditorActionListener((view, i, keyEvent) -> handleEditorAction(view, i, keyEvent));

        com.google.gson.Gson parser2 = new com.google.gson.Gson();
        String json=null;
        try {
            // The stored string is parsed by JSONObject and written back out before Gson maps it
            // onto PlatformResponse, and only its ISD code is kept.
            JSONObject jsonObject = new JSONObject(prefs.getString("platform_info"));
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformResponse platformResponse = parser2.fromJson(json, PlatformResponse.class);
        isdCode =  platformResponse.getIsd_code();

    }

    /**
     * Done submits and consumes the action; other actions return false and keep their default
     * behaviour.
     */
    private boolean handleEditorAction(TextView textView, int id, KeyEvent event)
    {
        if (id == EditorInfo.IME_ACTION_DONE)
        {
            attemptSubmit();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The API client is created on each resume, before any user-triggered request can run.
        apiService = ApiClient.create(getApplicationContext(), ApiService.class);
    }

    public void requestMobileChange()
    {
        // The loader is shown and touches are blocked while the request runs, which stops repeat
        // submits. Each callback restores touch input.
        loader.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Map<String, Object> params = new HashMap<>();
        if (mobileField.getText() != null)
            params.put("new_mobile_number", isdCode + mobileField.getText().toString().trim());

        // The stored OAuth token goes out as a Bearer Authorization value, and the request runs
        // asynchronously.
        apiService.changeMobileNumber("Bearer " + prefs.getString("authorized_oauth_token"), params).enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> iResponse) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The inherited handleErrorCode handles each status first; a false return ends
                // processing of this response.
                if (!handleErrorCode(iResponse.code())) {
                    return;
                }

                if (iResponse.code() == 200 || iResponse.code() == 201) { // In case of success response
                    // The HTTP status is passed on as the dialog's request code, so a 200 response
                    // comes back to handleDialogResult as 200 and finishes the screen.
                    DialogUtils.showMessage(iResponse.body().getMessage(), ChangeMobileActivity.this, iResponse.code());
                } else { // In case of error response
                    switch (iResponse.code()) {
                        case 422: // Error
                            try {
                                // Reads error.errors from the 422 body and shows the first message
                                // listed under "new_mobile_number". Other keys are skipped, and
                                // malformed JSON shows the generic snackbar instead.
                                JSONObject jObjError = new JSONObject(iResponse.errorBody().string());

                                JSONArray keys = jObjError.getJSONObject("error").getJSONObject("errors").names();
                                for (int j = keys.length() - 1; j >= 0; j--) {
                                    if (keys.getString(j).equals("new_mobile_number")) {
                                        inputLayout.setError(jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(keys.getString(j)).get(0).toString());
                                        focusAndShowKeyboard(mobileField);
                                    }
                                }
                            } catch (Exception e) {
                                Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            try {
                                JSONObject jObjError = new JSONObject(iResponse.errorBody().string());
                                // For any other status, the server's error.message is shown in a
                                // dialog, with the status as its request code.
                                DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), ChangeMobileActivity.this, iResponse.code());
                            } catch (Exception e) {
                                Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable throwable) {

                // Network failures re-enable touch and show the server-error snackbar, keeping the
                // entered number.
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

        // 555 and 426 go to the parent with success forced to true. Code 200 closes the screen
        // with an empty MESSAGE. All other codes are ignored.
        if (requestCode == 555 || requestCode == 426)
        {
            super.handleDialogResult(true, requestCode);
        }  else if (requestCode == 200)
        {
            prefs.putString("goingToOtherActivity", "true");

            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(800, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 999 is handled. "quit" and "logout" are passed upward as the MESSAGE,
        // "proceed" closes with an empty message, and any other value leaves the screen open.
        if (requestCode == 999)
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

            if (message.equals("proceed"))
            {
                prefs.putString("goingToOtherActivity", "true");

                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(800, intent);
                finish();
            }
        }


    }

    @Override
    public void onBackPressed() {
        // Back always closes with result 800 and an empty MESSAGE, after marking the navigation in
        // prefs.
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(800, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow gives the caller the same result as the back key.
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
