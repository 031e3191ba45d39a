/*
 * Collects a PAN for a signed-in user, saves it, then hands over to a forced password reset. Setup
 * and validation mirror the password-reset PAN screen: the ANSWERS extra is read in onCreate, the
 * button or keyboard Done runs submitIfValid, validateInput and submitPan, and a keyboard listener
 * hides the footer. submitPan sends the map with a Bearer token from prefs; on 200 or 201
 * ForceResetPassword starts for result with code 745, and onActivityResult passes its quit or
 * logout back to this screen's caller. Back and toolbar home finish with result 745 and an empty
 * MESSAGE.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcceptPanNoPNC extends BundleActivity {

    LinearLayout forgotPwdLayout;
    TextInputLayout mobileLayout;
    private EditTextViewWithDinFont panField;
    ButtonWithDinFont forgotButton;
    LinearLayout footerLayout;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backArrow;
    TextView noteLabel;
    /**
     * Replaced in onCreate by the ANSWERS extra; pan_number is added to it before updatePanNumber.
     * The separate ANSWERS_NEW extra goes to ForceResetPassword untouched.
     */
    HashMap<String, Object> answers = new HashMap<>();


    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void handleDialogResult(boolean b, int requestCode) {
        if (requestCode == 555 || requestCode == 426) {
            super.handleDialogResult(true, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent data = new Intent();
        data.putExtra("MESSAGE", "");
        setResult(745, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_pan);

        // Must run before any submit, because submitPan writes into this map.
        answers = (HashMap<String, Object>) getIntent().getSerializableExtra("ANSWERS");
        // Toolbar and view binding must come before the listeners below, which dereference
        // forgotButton, panField and mobileLayout.
        setupToolbar();
        bindViews();

        forgotButton.setOnClickListener(v -> onSubmitClicked(v));
        panField.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));

        // Hide the footer while the soft keyboard is open
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(this, this::setFooterVisible);

        panField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Any edit clears the error set by validateInput.
                mobileLayout.setError(null);
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onSubmitClicked(View v) {
        hideKeyboard();
        submitIfValid();
    }

    /**
     * Only IME_ACTION_DONE submits and is consumed; other actions return false so the editor
     * handles them normally.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            submitIfValid();
            return true;
        }
        return false;
    }

    private void submitIfValid() {
        // On failure validateInput has already shown the error and refocused the field, so no
        // request is made.
        if (!validateInput()) {
            return;
        }
        submitPan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toolbar home gives the same 745 result with an empty MESSAGE as the back key.
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent data = new Intent();
            data.putExtra("MESSAGE", "");
            setResult(745, data);
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticPANCARD));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        backArrow = AcceptPanNoPNC.this.getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(AcceptPanNoPNC.this.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    /**
     * A null Editable fails silently. Blank or whitespace-only input sets the layout error,
     * focuses the field and asks for the keyboard; anything else turns the error display off and
     * passes. The PAN's format is not checked.
     */
    private boolean validateInput() {
        if (panField.getText() == null) {
            return false;
        } else if (panField.getText().toString().trim().isEmpty()) {
            mobileLayout.setError(getResources().getString(R.string.staticEmailOrPwd_error));
            focusAndShowKeyboard(panField);
            return false;
        } else {
            mobileLayout.setErrorEnabled(false);
        }

        return true;
    }

    private void focusAndShowKeyboard(View view) {
        // The soft input mode is changed only when focus was granted, forcing the keyboard
        // visible.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * isOpen true hides both the footer and the note; false shows both.
     */
    private void setFooterVisible(boolean isOpen) {
        int visibility;
        if (!isOpen) {
            visibility = View.VISIBLE;
            footerLayout.setVisibility(visibility);
        } else {
            visibility = View.GONE;
            footerLayout.setVisibility(visibility);
        }
        noteLabel.setVisibility(visibility);
    }

    private void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused nothing happens. Exceptions
        // are printed, not rethrown.
        View view = AcceptPanNoPNC.this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews() {
        forgotPwdLayout = findViewById(R.id.forgotPwdLyt);
        mobileLayout = findViewById(R.id.input_layout_mobile);
        panField = findViewById(R.id.txtMobileField);
        forgotButton = findViewById(R.id.btnForgotPassword);
        noteLabel = findViewById(R.id.noteLbl);
        footerLayout = findViewById(R.id.footerReferEarn);
    }

    private void submitPan() {
        // The loader shown here is hidden again on both callback paths.
        loader.setVisibility(View.VISIBLE);
        ApiService api = ApiClient.create(AcceptPanNoPNC.this, ApiService.class);
        // Upper-cased then trimmed, so " ab12 " becomes "AB12".
        this.answers.put("pan_number", this.panField.getText().toString().toUpperCase().trim());
        // The stored authorized_oauth_token is sent with a Bearer prefix, so this call relies on
        // the saved session rather than a token passed in the intent.
        api.updatePanNumber("Bearer " + prefs.getString("authorized_oauth_token"), this.answers).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                // If the inherited handleErrorCode returns false, the response is not examined
                // further here.
                if (!handleErrorCode(response.code()))
                    return;
                if (response.code() == 200 || response.code() == 201) {
                    openForceResetPassword();
                } else {
                    String errMsg = "";
                    try {
                        switch (response.code()) {
                            case 422:
                                // Show the first message of the first invalid field
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                // Example: {"error":{"errors":{"pan_number":["A","B"]}}} gives
                                // names() ["pan_number"] and errMsg "A".
                                JSONArray errorNames = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                                errMsg = jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(errorNames.getString(0)).get(0).toString();
                                DialogUtils.showMessage(errMsg, AcceptPanNoPNC.this, response.code());
                                // Returning here skips the default branch that a Java switch would
                                // otherwise fall into.
                                return;
                            default:
                                // Other statuses read error.message; a missing key or absent body
                                // throws and lands in the catch.
                                JSONObject errorJson = new JSONObject(response.errorBody().string());
                                errMsg = errorJson.getJSONObject("error").getString("message");
                                DialogUtils.showMessage(errMsg, AcceptPanNoPNC.this, response.code());
                        }
                    } catch (Exception e) {
                        // Any read or parse failure shows a generic snackbar instead of a dialog,
                        // so handleDialogResult is not called.
                        Snackbar.make(forgotPwdLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable throwable) {
                // A network or conversion failure has no HTTP status, so only the server_error
                // snackbar is shown.
                loader.setVisibility(View.GONE);
                Snackbar.make(forgotPwdLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void openForceResetPassword() {
        // Passes ANSWERS_NEW, not the map just sent, as the next screen's ANSWERS, with
        // show_passcode false and type skip. It uses request code 745, the same value this screen
        // returns as its own result code.
        Intent intent = new Intent(this, ForceResetPassword.class);
        intent.putExtra("ANSWERS", getIntent().getSerializableExtra("ANSWERS_NEW"));
        intent.putExtra("show_passcode", "false");
        intent.putExtra("type", "skip");
        startActivityForResult(intent, 745);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Children started with 999 or 745 report a MESSAGE. quit and logout are passed up
        // unchanged with result 745 after setting goingToOtherActivity; any other value matches no
        // case and leaves this screen open.
        if (requestCode == 999 || requestCode == 745) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("MESSAGE", "quit");
                    setResult(745, dataIntent);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent logout = new Intent();
                    logout.putExtra("MESSAGE", "logout");
                    setResult(745, logout);
                    finish();
                    break;
            }
        }

    }
}
