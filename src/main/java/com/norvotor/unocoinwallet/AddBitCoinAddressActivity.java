/*
 * Lets the user save a named coin address. The name, coin and address fields are filled by typing,
 * by the coin selector screen, by a QR scan, or by an "ADDRESS_TO_SAVE" extra that also presets
 * the coin to BTC. submitAddress validates address, name and coin in that order, blocks touches
 * and posts the trimmed fields with a bearer token; its callback unblocks touches and then either
 * finishes with result code 800 or shows field or dialog errors. onActivityResult routes results
 * from the scanner (100), the coin selector (1) and other screens (999), passing "quit" and
 * "logout" back to the caller in the MESSAGE extra.
 */
package com.norvotor.unocoinwallet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for saving a named coin address.
 *
 */
public class AddBitCoinAddressActivity extends BundleActivity {

    EditTextViewWithDinFont nameInput;
    EditTextViewWithDinFont coinInput;
    EditTextViewWithDinFont addressInput;
    Toolbar toolbar;
    Drawable backIcon;
    TextViewWithDinFont toolbarTitle;
    /**
     * Each wrapper shows the error text for its input; local validation sets and clears these, and
     * a 422 response from the server fills them with its own messages.
     */
    TextInputLayout nameLayout, coinLayout, addressLayout;
    ImageButton scanButton;
    ButtonWithDinFont saveButton;
    /**
     * Root layout used as the anchor for the snackbars shown when a request fails or its error
     * body cannot be read.
     */
    LinearLayout pageLayout;


    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_109addbtc_address);
        setupToolbar();

        pageLayout = (LinearLayout) findViewById(R.id.addBitcoinAddressLytPage);
        saveButton = (ButtonWithDinFont) findViewById(R.id.btnAddBitcoinAddress);

        nameLayout = (TextInputLayout) findViewById(R.id.input_layout_name);
        coinLayout = (TextInputLayout) findViewById(R.id.input_layout_coin);
        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
        nameInput = (EditTextViewWithDinFont) findViewById(R.id.idetxtEnterName);
        coinInput = (EditTextViewWithDinFont) findViewById(R.id.idSelectorTxt);
        addressInput = (EditTextViewWithDinFont) findViewById(R.id.ideEnterBitcoinAddress);
        scanButton = (ImageButton) findViewById(R.id.startScanForUser);

        scanButton.setOnClickListener(view -> openScanner(view));

        // The coin field opens the selector screen when tapped; the chosen value comes back
        // through onActivityResult with request code 1.
        coinInput.setOnClickListener(view -> openCoinSelector(view));

        // A caller that passes an address gets it prefilled and the coin preset to BTC, which
        // leaves only the name to enter.
        if (getIntent().hasExtra("ADDRESS_TO_SAVE")) {
            addressInput.setText(getIntent().getStringExtra("ADDRESS_TO_SAVE"));
            coinInput.setText(Html.fromHtml("BTC"));
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Typing in the name clears its error at once, so a message from validation or
                // from the server does not stay visible after a correction.
                nameLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Same for the address. The coin field has no watcher; its error is cleared when a
                // selection comes back from the selector.
                addressLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume; setting them again replaces the previous
        // listener instead of adding another.
        saveButton.setOnClickListener(view -> onSaveClicked(view));
        nameInput.setOnEditorActionListener((view, i, keyEvent) -> onEditorAction(view, i, keyEvent));
    }

    /**
     * Called upon clicking the save button. Hides the keyboard and submits the address.
     *
     * @param v clicked view
     */
    private void onSaveClicked(final View v) {
        hideKeyboard();
        // Same path as the Done key in onEditorAction, so both ways of submitting hide the
        // keyboard first.
        submitAddress();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns true only for the Done action, which consumes the event and submits exactly as the
     * save button does; any other action returns false so the system handles it.
     */
    private boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // pretend that the user clicked the save button
            hideKeyboard();
            submitAddress();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Focus the given view and request that the keyboard be shown.
     *
     * @param v view to focus
     */
    private void focusAndShowKeyboard(final View v) {
        // The soft input mode is changed only when the view actually took focus.
        if (v.requestFocus())
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Setup the activity toolbar.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticADD_BITCOIN_ADDRESS));

        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        // The standard back arrow is tinted with the accent color and used as the up indicator.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    /**
     * Check the entered information and return a boolean value regarding its correctness.
     *
     * @return boolean true if the value is OK
     */
    private boolean validateAddress() {
        // A null text returns false without showing anything; a blank or whitespace-only address
        // sets the error and focuses the field; any other value disables the error slot and
        // passes.
        if (addressInput.getText() == null) {
            return false;
        } else if (addressInput.getText().toString().trim().isEmpty()) {
            addressLayout.setError(getResources().getString(R.string.staticScanOrEnterAddress_error));
            focusAndShowKeyboard(addressInput);
            return false;
        } else {
            addressLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same rule as validateAddress, applied to the coin field with its own error text.
     */
    private boolean validateCoin() {
        if (coinInput.getText() == null) {
            return false;
        } else if (coinInput.getText().toString().trim().isEmpty()) {
            coinLayout.setError(getResources().getString(R.string.staticSelectCoin_error));
            focusAndShowKeyboard(coinInput);
            return false;
        } else {
            coinLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same rule as validateAddress, applied to the name field with its own error text.
     */
    private boolean validateName() {
        if (nameInput.getText() == null) {
            return false;
        } else if (nameInput.getText().toString().trim().isEmpty()) {
            nameLayout.setError(getResources().getString(R.string.staticEnterName_error));
            focusAndShowKeyboard(nameInput);
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Method that closes keyboard.
     */
    private void hideKeyboard() {
        // Uses the window token of whichever view has focus; if nothing has focus, the keyboard is
        // left as it is.
        final View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            try {
                final InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method called upon clicking the startScanForUser button.
     * Checks for the necessary camera permission, asking if necessary.
     * QR code scanning activity gets opened.
     *
     * @param v View
     */
    private void openScanner(View v) {
        Intent intent;
        // Below API 23 permissions are granted at install time, so the scanner opens directly
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PermissionCheckForScanner = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            // Any other value than PERMISSION_GRANTED requests the camera
            // permission and returns. The scanner is then opened only from
            // onRequestPermissionsResult.
            if (PermissionCheckForScanner != PackageManager.PERMISSION_GRANTED) {
                //  --  If android api level >= 23 - check permission status, ask if denied --
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                // 777 must match the code checked in onRequestPermissionsResult; a denial there
                // leaves this screen unchanged.
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        777);
                prefs.putString("goingToOtherActivity", "true");
                return;
            }
            //  --  At this point, we have the permission granted. And we open up QR activity --
            intent = new Intent(this, DecoderActivity.class);
        } else {
            //  --  If android api < 23, just open QR activity. --
            intent = new Intent(this, DecoderActivity.class);
        }

        prefs.putString("goingToOtherActivity", "true");
        // The scanner is started with show_passcode "false" and request code 100, which
        // onActivityResult treats as a scan result.
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 100);
    }

    private void openCoinSelector(View v) {
        Intent intent;
        intent = new Intent(this, CoinSelectorActivity.class);
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("show_passcode", "false");
        // Request code 1 is the code onActivityResult checks for a coin selection; the selector
        // also gets show_passcode "false".
        startActivityForResult(intent, 1);
    }

    /**
     * API call for saving a coin address to the server.
     */
    public void submitAddress() {

        // Checks run address, then name, then coin, and stop at the first failure, so at most one
        // field shows an error and takes focus per attempt.
        if (!validateAddress()) {
            return;
        }
        if (!validateName()) {
            return;
        }
        if (!validateCoin()) {
            return;
        }

        loader.setVisibility(View.VISIBLE);
        // Touches stay blocked until one of the two callbacks clears the flag, so the screen takes
        // no taps while this request is pending.
        getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCHABLE, LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService api = ApiClient.create(getApplicationContext(), ApiService.class);
        PreferenceStore preference = getTokenStore();

        // Keys are the server's field names, and the same names are matched in the 422 handling
        // below. Values are trimmed, just as validation trims them before checking for blanks.
        HashMap<String, String> reqBody = new HashMap<>();
        if (nameInput.getText() != null) {
            reqBody.put("nick_name", nameInput.getText().toString().trim());
        }

        if (addressInput.getText() != null) {
            reqBody.put("address", addressInput.getText().toString().trim());
        }

        if (coinInput.getText() != null) {
            reqBody.put("coin", coinInput.getText().toString().trim());
        }

        // The bearer token is read from the store returned by getTokenStore, which is this
        // activity's prefs.
        retrofit2.Call<GenericResponseModel> callBitcoinAddress = api.addAddress(
                "Bearer " + preference.getString("authorized_oauth_token"), reqBody);

        callBitcoinAddress.enqueue(new retrofit2.Callback<GenericResponseModel>() {

            @Override
            public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(LayoutParams.FLAG_NOT_TOUCHABLE);
                JSONObject jObjError;
                String error_message;

                // handleErrorCode sees every status code first; when it returns false, the
                // callback does nothing more.
                if (!handleErrorCode(response.code())) {
                    return;
                }


                if (response.code() == 200 || response.code() == 201) {// Success case.
                    finishWithResult();
                } else {// failure case.
                    int code = response.code();
                    try {
                        if (code == 422) {
                            // A 422 body is read as error.errors, an object holding one array of
                            // messages per field name.
                            jObjError = new JSONObject(response.errorBody().string());
                            JSONObject jsonObject = jObjError.getJSONObject("error");
                            JSONObject reasonObject = jsonObject.getJSONObject("errors");

                            JSONArray reasonsArray = reasonObject.names();
                            // Fields are walked from last to first; each known field gets the
                            // first message in its array and takes focus, so when several fail the
                            // field at index 0 ends up focused. Unknown field names are skipped.
                            for (int i = reasonsArray.length() - 1; i >= 0; i--) {

                                switch (reasonsArray.getString(i)) {
                                    case "nick_name":
                                        String error_value = jObjError.getJSONObject("error")
                                                .getJSONObject("errors")
                                                .getJSONArray(reasonsArray.getString(i))
                                                .get(0).toString();
                                        nameLayout.setError(error_value);
                                        focusAndShowKeyboard(nameInput);
                                        break;
                                    case "address":
                                        error_value = jObjError.getJSONObject("error")
                                                .getJSONObject("errors")
                                                .getJSONArray(reasonsArray.getString(i))
                                                .get(0).toString();
                                        addressLayout.setError(error_value);
                                        focusAndShowKeyboard(addressInput);
                                        break;
                                    case "coin":
                                        error_value = jObjError.getJSONObject("error")
                                                .getJSONObject("errors")
                                                .getJSONArray(reasonsArray.getString(i))
                                                .get(0).toString();
                                        coinLayout.setError(error_value);
                                        focusAndShowKeyboard(coinInput);
                                        break;
                                }

                            }

                        } else {//Other errors like server error...
                            // Any other non-success code shows error.message in a dialog, passing
                            // the status code along.
                            jObjError = new JSONObject(response.errorBody().string());
                            error_message = jObjError.getJSONObject("error").getString("message");
                            DialogUtils.showMessage(error_message, AddBitCoinAddressActivity.this, response.code());

                        }
                    } catch (Exception e) {
                        // Any failure to read or parse the error body, such as a missing key, ends
                        // in this generic snackbar instead of a field error.
                        Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable t) {
                // Network or conversion failure: the loader is hidden and touches unblocked the
                // same way as in onResponse, then the server-error snackbar is shown.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Finished with a result to pass on.
     */
    public void finishWithResult() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        // Result code 800 with an empty MESSAGE tells the caller the screen closed normally; the
        // same code carries "quit" and "logout" from onActivityResult.
        setResult(800, intent);
        finish();
    }

    @Override
    public void handleDialogResult(boolean dressed, int requestCode) {
        // Codes 555 and 426 are forwarded to the parent, always with true; every other code is
        // dropped.
        if (requestCode == 555 || requestCode == 426) {
            super.handleDialogResult(true, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back gives the same result as finishWithResult and the toolbar up button: code 800 with
        // an empty MESSAGE.
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(800, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result from the QR scanner.
        if (requestCode == 100 && data != null) {// Value from scanner
            try {
                // A missing MESSAGE extra makes the checks below throw, which lands in the catch
                // and shows the unrecognized-QR dialog. An empty MESSAGE matches no branch and
                // changes nothing.
                String result = data.getStringExtra("MESSAGE");
                if (!result.isEmpty() && !result.equals("quit") && !result.equals("logout")) {// Scanned address

                    // bitcoin:<address>?amount=... -> <address>


                    String[] output = result.split("\\?");

                    // Example: "bitcoin:abc?amount=1" splits into "bitcoin:abc" and "amount=1",
                    // and removing the prefix leaves "abc"; text with neither "?" nor the prefix
                    // is used unchanged.
                    String address = output[0].replace("bitcoin:", "");

                    addressInput.setText(address);
                    if (addressInput.getText() != null) {
                        // Moves the cursor to the end of the inserted address.
                        addressInput.setSelection(addressInput.getText().length());
                    }

                } else if (result.equals("quit")) {// Pass quit back to the caller
                    prefs.putString("goingToOtherActivity", "true");
                    Intent quit = new Intent();
                    quit.putExtra("MESSAGE", "quit");
                    setResult(800, quit);
                    this.finish();
                } else if (result.equals("logout")) {// Pass logout from the scanner back to the caller

                    prefs.putString("goingToOtherActivity", "true");
                    Intent logout = new Intent();
                    logout.putExtra("MESSAGE", "logout");
                    setResult(800, logout);
                    this.finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.showMessage("Unrecoginized QR code", this, requestCode);
            }

        }
        else if (requestCode == 200) {

            // Open the QR scanner.
            Intent intent;
            // Request code 200 opens the scanner with the same extras as openScanner, and the scan
            // then comes back as code 100.
            intent = new Intent(this, DecoderActivity.class);
            prefs.putString("goingToOtherActivity", "true");
            intent.putExtra("show_passcode", "false");
            startActivityForResult(intent, 100);

        }

        // Logout or quit from another activity.
        else if (requestCode == 999) {

            // Only "quit" and "logout" are acted on; any other MESSAGE leaves this screen open.
            String result = data.getStringExtra("MESSAGE");
            if (result.equals("quit")) {
                prefs.putString("goingToOtherActivity", "true");
                Intent quit = new Intent();
                quit.putExtra("MESSAGE", "quit");
                setResult(800, quit);
                this.finish();
            } else if (result.equals("logout")) {
                prefs.putString("goingToOtherActivity", "true");
                Intent logout = new Intent();
                logout.putExtra("MESSAGE", "logout");
                setResult(800, logout);
                this.finish();
            }
        } else if (requestCode == 1) {// If we are coming back after coin selection
            // A cancelled selection leaves the coin field as it was.
            if (resultCode == RESULT_OK) {
                // A blank selection keeps the previous coin, but the coin error is cleared either
                // way; a "quit" or "logout" MESSAGE from the selector is then passed on to this
                // screen's caller.
                String resultString = data.getStringExtra("selectedCoin");
                if (resultString.trim().length() > 0) {
                    coinInput.setText(resultString);
                }
                if (coinInput.getText() != null) {
                    coinInput.setSelection(coinInput.getText().length());
                }
                coinLayout.setError(null);
                switch (data.getStringExtra("MESSAGE")) {
                    case "quit":
                        prefs.putString("goingToOtherActivity", "true");
                        Intent quit = new Intent();
                        quit.putExtra("MESSAGE", "quit");
                        setResult(800, quit);
                        this.finish();
                        break;
                    case "logout":
                        prefs.putString("goingToOtherActivity", "true");
                        Intent logout = new Intent();
                        logout.putExtra("MESSAGE", "logout");
                        setResult(800, logout);
                        this.finish();
                        break;
                    default:
                        break;
                }
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //  --  go back in Toolbar is clicked --
        if (id == android.R.id.home) {
            // Same result as the back key: code 800 with an empty MESSAGE.
            prefs.putString("goingToOtherActivity", "true");

            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(800, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the QR scanner once the camera permission has been granted.
     *
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 777) {// Checking if  permission has been allowed.
            // An empty grant array, which a cancelled request gives, or a denial does nothing, so
            // the user must tap the scan button again.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent;
                intent = new Intent(this, DecoderActivity.class);
                prefs.putString("goingToOtherActivity", "true");
                intent.putExtra("show_passcode", "false");
                startActivityForResult(intent, 100);

            }
        }
    }

    /**
     * Returns the same store that holds the navigation flag; submitAddress reads the bearer token
     * from it.
     */
    public PreferenceStore getTokenStore() {
        return this.prefs;
    }
}
