/*
 * Lets a user set a new password from a reset link. onCreate takes a token from the link's path,
 * binds the form and wires its listeners. The reset button and the keyboard's Done action both run
 * the same checks in order (token, email, password, confirmation), stopping at the first failure,
 * and then post all values in one request. A success response shows a dialog whose result code 200
 * closes the screen; a 422 puts the server's messages on the matching fields; other errors appear
 * in a dialog or a snackbar. While the request runs, the window ignores touches, and both
 * callbacks restore it.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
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

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResetPwdEmail extends BundleActivity{
  Toolbar toolbar;
  TextViewWithDinFont toolbarTitle;
  Drawable backIcon;

  LinearLayout rootLayout;
  TextInputLayout emailLayout, passwordLayout, confirmPasswordLayout;
  EditTextViewWithDinFont emailInput, passwordInput, confirmPasswordInput;
  ButtonWithDinFont resetButton;
  TextView noteLabel;
  LinearLayout footerLayout;

  static {
    // Runs once when the class is loaded, so vector drawables from resources already work before
    // any instance inflates its layout.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Starts empty and is set only in onCreate, when the launching intent has an action and a data
   * URI with a path; while it stays empty, checkToken stops every submission.
   */
  String token = "";

  /**
   * Wired to the confirm-password field. Only the Done action submits and returns true to consume
   * it; any other action returns false so the default handling still runs.
   */
  private boolean onEditorAction(TextView textView, int _id, KeyEvent event){
    if(_id == EditorInfo.IME_ACTION_DONE){
      hideKeyboard();
      submitForm();
      return true;
    }
    return false;
  }

  /**
   * Each check sets its own error and focuses its own field, so returning at the first failure
   * leaves exactly one field marked and holding focus.
   */
  private void submitForm(){

      if(!checkToken())
          return;
    if(!validateEmail())
      return;
    if(!validatePassword())
      return;
    if(!validateConfirmPassword())
      return;
    resetPassword();
  }

  /**
   * The keyboard is forced visible only when the view actually took focus, so a field that cannot
   * take focus leaves the input mode unchanged.
   */
  private void focusView(View view){
    if(view.requestFocus()){
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  @SuppressLint("PrivateResource")
  private void setupToolbar(){
    toolbar = (Toolbar)findViewById(R.id.toolbar);
    toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
    toolbarTitle.setText(getResources().getString(R.string.staticNEW_PASSWORD));
    setSupportActionBar(toolbar);
    if(getSupportActionBar() != null){
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    if(getSupportActionBar() != null){
      getSupportActionBar().setTitle("");
    }

    // Uses the AppCompat back arrow, tinted with the accent colour; SRC_ATOP keeps the arrow's
    // shape and replaces only its colour.
    backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
    backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(backIcon);
  }

  /**
   * A null Editable returns false without showing any error. The comparison uses the raw,
   * untrimmed texts, so "secret1 " against "secret1" counts as a mismatch.
   */
  private boolean validateConfirmPassword(){
    if(confirmPasswordInput.getText() == null || passwordInput.getText() == null)
      return false;
    if(confirmPasswordInput.getText().toString().trim().isEmpty()){
      confirmPasswordLayout.setError(getResources().getString(R.string.staticConfirmPassword_error));
      focusView(confirmPasswordInput);
      return false;
    }else if(!confirmPasswordInput.getText().toString().equals(passwordInput.getText().toString())){
      confirmPasswordLayout.setError(getResources().getString(R.string.staticPasswordConfirmationMismatch_error));
      focusView(confirmPasswordInput);
      return false;
    }else{
      confirmPasswordLayout.setErrorEnabled(false);
    }
    return true;
  }

  /**
   * The trimmed text must be non-empty and must match Patterns.EMAIL_ADDRESS, so surrounding
   * spaces alone never cause a rejection.
   */
  private boolean validateEmail(){
    if(emailInput.getText() == null)
      return false;
    String emailNew = emailInput.getText().toString().trim();
    if(emailNew.isEmpty()){
      emailLayout.setError(getResources().getString(R.string.staticEnterEmailId_error));
      focusView(emailInput);
      return false;
    }else if(!isValidEmail(emailNew)){
      emailLayout.setError(getResources().getString(R.string.staticEnterValidEmailId_error));
      focusView(emailInput);
      return false;
    }else{
      emailLayout.setErrorEnabled(false);
    }
    return true;
  }

  private boolean validatePassword(){
    if(passwordInput.getText() == null)
      return false;
    if(passwordInput.getText().toString().trim().isEmpty()){
      passwordLayout.setError(getResources().getString(R.string.staticEnterPassword_error));
      focusView(passwordInput);
      return false;
    }else if(passwordInput.getText().toString().trim().length() < 8){
      passwordLayout.setError(getResources().getString(R.string.staticPasswordNoDigit_error));
      focusView(passwordInput);
      return false;
    }else{
      passwordLayout.setErrorEnabled(false);
    }

    return true;
  }

    private boolean checkToken(){

        // The dialog is given code 422, and this class's handleDialogResult reacts only to 426 and
        // 200, so closing it leaves the form open.
        if(token == null || token.isEmpty()){
            DialogUtils.showMessage(getResources().getString(R.string.staticToken_error), this, 422);
            return false;
        }
        return true;
    }

  /**
   * Does nothing when no view has focus. Any exception from the input method service is printed
   * and swallowed, so submission still goes ahead.
   */
  private void hideKeyboard(){
    View view = getCurrentFocus();
    if(view != null){
      try{
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
          imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
      }catch(Exception ex){
        ex.printStackTrace();
      }
    }
  }

  private void bindViews(){
    rootLayout = findViewById(R.id.activity_reset_pwd);
    emailLayout = findViewById(R.id.input_layout_email);
    passwordLayout = findViewById(R.id.input_layout_pwd);
    confirmPasswordLayout = findViewById(R.id.input_layout_cpwd);

    emailInput = findViewById(R.id.txtEmailReset);
    passwordInput = findViewById(R.id.txtPasswordReset);
    confirmPasswordInput = findViewById(R.id.txtCPasswordReset);
    resetButton = findViewById(R.id.btnResetPwd);
    noteLabel = findViewById(R.id.noteLbl);
    footerLayout = findViewById(R.id.footerReferEarn);
  }

  /**
   * TextUtils.isEmpty returns true for both null and "", so the pattern is never run on null.
   */
  private static  boolean isValidEmail(String email){
    return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  /**
   * The argument is true while the keyboard is open; the footer and note are hidden then and shown
   * again once it closes.
   */
  private void setFooterVisible(boolean opening){
    footerLayout.setVisibility(opening ? View.GONE : View.VISIBLE);
    noteLabel.setVisibility(opening ? View.GONE : View.VISIBLE);
  }

  private void onSubmitClick(View view){
    hideKeyboard();
    submitForm();
  }

  public void resetPassword(){
    // Blocking touches on the whole window stops a second submit while the call is in flight;
    // onResponse and onFailure both clear the flag.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    loader.setVisibility(View.VISIBLE);
    final ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);

    // The keys sent are token, email, password and password_confirmation. Both password values are
    // trimmed, while the email is sent exactly as typed.
    final HashMap<String, String> params = new HashMap<>();
    params.put("token", this.token);
    if(emailInput.getText()!=null) {
      params.put("email", emailInput.getText().toString());
    }
    if(passwordInput.getText()!=null) {
      params.put("password", passwordInput.getText().toString().trim());
    }
    if(confirmPasswordInput.getText()!=null) {
      params.put("password_confirmation", confirmPasswordInput.getText().toString().trim());
    }


    Call<GenericResponseModel> call = apiService.resetPassword(params);
    // The call runs asynchronously, and Retrofit on Android delivers both callbacks on the main
    // thread, so they can touch views directly.
    call.enqueue(new retrofit2.Callback<GenericResponseModel>(){
      @Override
      public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response){
        loader.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if(response.code() == 200|| response.code() == 201){
          // Both success codes give the dialog return code 200, the one code for which
          // handleDialogResult closes the screen.
          DialogUtils.showMessage(getResources().getString(R.string.staticSuccessMsgForSuccessfulyResetPwd) , ResetPwdEmail.this, 200);
        }else{
          int error = response.code();
          try{
            // A 422 body is expected to hold error.errors, an object that maps each field name to
            // an array of messages; only the first message of each array is shown.
            if(error == 422) {

              JSONObject object = new JSONObject(response.errorBody().string());
              JSONArray array = object.getJSONObject("error").getJSONObject("errors").names();
              Objects.requireNonNull(array);
              // Names are walked from last to first, and every matched field calls focusView, so
              // the match reached last in the loop keeps focus. Names other than the four tested
              // here are ignored.
              for(int i = array.length() - 1; i >= 0; i--) {
                if(array.getString(i).equals("email")) {
                  emailLayout.setError(object.getJSONObject("error").getJSONObject("errors").getJSONArray(array.getString(i)).get(0).toString());
                  focusView(emailInput);
                }
                if(array.getString(i).equals("password")) {
                  passwordLayout.setError(object.getJSONObject("error").getJSONObject("errors").getJSONArray(array.getString(i)).get(0).toString());
                  focusView(passwordInput);
                }
                if(array.getString(i).equals("confirm_password")) {
                  confirmPasswordLayout.setError(object.getJSONObject("error").getJSONObject("errors").getJSONArray(array.getString(i)).get(0).toString());
                  focusView(confirmPasswordInput);
                }
                if(array.getString(i).equals("token")) {
                  // A token error goes to a dialog with code 422, which handleDialogResult
                  // ignores, so the screen stays open.
                  DialogUtils.showMessage(object.getJSONObject("error").getJSONObject("errors").getJSONArray(array.getString(i)).get(0).toString(), ResetPwdEmail.this, response.code());
                }

              }

            } else {
              // Other error codes are expected to carry error.message. A missing key or a null
              // error body throws, and the catch below shows a generic snackbar instead.
              JSONObject jsonObject = new JSONObject(response.errorBody().string());
              DialogUtils.showMessage(jsonObject.getJSONObject("error").getString("message"), ResetPwdEmail.this, response.code());
            }
          }catch(Exception ex){
            Snackbar.make(rootLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
          }
        }
      }

      @Override
      public void onFailure(Call<GenericResponseModel> call, Throwable t){
        loader.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Snackbar.make(rootLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
      }
    });

  }

  @Override
  public void handleDialogResult(boolean isPositive, int returnCode) {
    if(returnCode == 426){
      super.handleDialogResult(true,returnCode);
    }

    if(returnCode == 200){
      // Every path in this class that closes the screen (success, back press, toolbar home) stores
      // this flag before calling finish.
      prefs.putString("goingToOtherActivity", "true");
      finish();
    }

  }

  @Override
  public void onBackPressed() {
    prefs.putString("goingToOtherActivity", "true");
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reset_pwd_email);

    setupToolbar();
    bindViews();

      // The reset button is hidden when the intent has no action or no data URI. If the URI has no
      // path, the layout's own visibility is left unchanged.
      Intent i = getIntent();
      if (i != null) {

          if (i.getAction() != null) {

              Uri uri = i.getData();
              if (uri != null) {
                  Uri validatedUri = Uri.parse(uri.toString());
                  String pathSegments = validatedUri.getPath();
                  if (pathSegments != null) {
                      // The reset token is the second-to-last path segment of the link
                      String[] Token = pathSegments.split("/");
                      // For example the path "/reset/abc123/confirm" splits into ["", "reset",
                      // "abc123", "confirm"], so index 4 - 2 = 2 gives "abc123". With fewer than
                      // two elements token stays at "", which checkToken rejects.
                      if (Token.length >= 2) {
                          token = Token[Token.length - 2];
                      }
                      resetButton.setVisibility(View.VISIBLE);
                  }
              } else {
                  resetButton.setVisibility(View.GONE);
              }
          } else {
              resetButton.setVisibility(View.GONE);
          }
      }


    // Each of the three watchers clears its field's error on the first edit, so a stale message
    // from a check or from the server disappears as the user types.
    emailInput.addTextChangedListener(new TextWatcher(){
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){
        emailLayout.setError(null);
      }

      @Override
      public void afterTextChanged(Editable editable){
      }
    });

    passwordInput.addTextChangedListener(new TextWatcher(){
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){
        passwordLayout.setError(null);
      }

      @Override
      public void afterTextChanged(Editable editable){
      }
    });

    confirmPasswordInput.addTextChangedListener(new TextWatcher(){
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2){
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){
        confirmPasswordLayout.setError(null);
      }

      @Override
      public void afterTextChanged(Editable editable){
      }
    });

    // Hides the footer and the note while the keyboard is open, which leaves more room for the
    // form.
    KeyboardVisibilityEvent.setEventListener(this, isOpen -> setFooterVisible(isOpen));
    resetButton.setOnClickListener(this::onSubmitClick);
    confirmPasswordInput.setOnEditorActionListener(this::onEditorAction);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    int id = item.getItemId();
    // The toolbar's up arrow behaves exactly like the back button: it sets the flag and finishes.
    if(id == android.R.id.home){

      prefs.putString("goingToOtherActivity", "true");
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {

    super.onPause();
  }
}
