/*
 * Activity screen that converts an amount of one coin into another through one of two vendors,
 * CHANGELLY or COIN_SWITCH. The vendor field picks the API endpoint and the response keys of every
 * request. onResume loads the vendor's withdraw and deposit coin lists, the coin inputs open a
 * selector whose choice comes back in onActivityResult, and once both coins are set and differ,
 * onCoinsSelected fetches the minimum amount and the available balance. The calculate view or an
 * editor action on the volume field fetches the estimated received amount. Confirm runs the
 * validators and the terms check and shows a dialog with request code -2028; handleDialogResult
 * then posts the conversion and, on success, opens the OTP screen with request code 801.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import app.ui.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responses.wallet_settings.CoinsList;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the two vendor buttons only; every other view gets a
 * method-reference listener in onCreate.
 */
public class AltCoinConverter extends BundleActivity implements View.OnClickListener {

    LinearLayout pageLayout;
    TextInputLayout sourceCoinLayout, destCoinLayout, volumeLayout, receiveLayout;
    EditText sourceCoinInput, destCoinInput, volumeInput, receiveAmountInput;
    // UI components
    TextView calculateView, messageLayout, minAmountView;
    ImageButton termsCheckBox;
    LinearLayout termsLayout, messageContainer;
    ButtonWithDinFont confirmButton, changellyButton, coinSwitchButton;
    TextView agreeTextView;

    /**
     * Flipped by both the terms row and the checkbox, reset to false on each vendor switch, and
     * checked by onConfirmClicked before the confirmation dialog is shown.
     */
    Boolean termsAccepted = false;
    /**
     * Holds "CHANGELLY" or "COIN_SWITCH". Every branch below treats any value other than
     * "CHANGELLY" as COIN_SWITCH, and the value is also sent as the "vendor" field in each post
     * body.
     */
    String vendor = "CHANGELLY";
    Drawable backIcon;

    // Server module
    private ApiService apiService;

    // side of the conversion currently being selected ("SRC" or "DEST")
    private String selectingSide;

    // Toolbar
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;


    static {
        // Turns on AppCompat's loading of vector drawables from resources for the whole process;
        // the static block runs once when the class is loaded, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Create this activity and initialize the needed data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc);

        // setup
        setupToolbar();
        // Built before any request method can run; setupRateButton at the end of onCreate and
        // loadCoins from onResume both use it.
        apiService = ApiClient.create(getApplicationContext(), ApiService.class);

        // initialize ui components
        pageLayout = findViewById(R.id.pageChangePwdLyt);
        sourceCoinLayout = findViewById(R.id.input_lyt_SC);
        destCoinLayout = findViewById(R.id.input_lyt_DC);
        volumeLayout = findViewById(R.id.input_layout_vol);
        receiveLayout = findViewById(R.id.input_lyt_YG);
        sourceCoinInput = findViewById(R.id.txtSourceCoin);
        destCoinInput = findViewById(R.id.txtDestCoin);
        volumeInput = findViewById(R.id.idVolume);
        // Default volume filter. onActivityResult replaces it with one whose second argument
        // depends on the chosen source coin, and uses 8 again for coins it does not list.
        volumeInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 8)});
        receiveAmountInput = findViewById(R.id.txtYouGet);
        // Despite its name, messageLayout is a text view that shows the available balance written
        // by fetchWallet. messageContainer is the layout that is hidden while the keyboard is
        // open.
        messageLayout = findViewById(R.id.avblAmtACC);
        // Shows the minimum amount written by fetchMinAmount, or the bare label after an error or
        // a vendor switch.
        minAmountView = findViewById(R.id.minAmtACC);
        termsLayout = findViewById(R.id.layoutTermsCondi);
        termsCheckBox = findViewById(R.id.termsCheckBox);
        calculateView = findViewById(R.id.calculateBtn);
        confirmButton = findViewById(R.id.idBtnConfirm);
        changellyButton = findViewById(R.id.btn_Changelly);
        coinSwitchButton = findViewById(R.id.btn_CoinSwitch);
        agreeTextView = findViewById(R.id.textIagree);
        messageContainer = findViewById(R.id.msgLyt);

        // CHANGELLY starts as the selected vendor, marked by the checked radio drawable, so that
        // the radio state matches the vendor value set just below.
        changellyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
        coinSwitchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
        changellyButton.setOnClickListener(this);
        coinSwitchButton.setOnClickListener(this);
        vendor = "CHANGELLY";
        agreeTextView.setText(getResources().getString(R.string.staticACCTC));

        // set listeners
        termsLayout.setOnClickListener(this::onTermsRowClicked);
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(this, this::setMessageVisible);
        termsCheckBox.setOnClickListener(this::toggleTermsAccepted);
        sourceCoinInput.setOnClickListener(this::openSourceCoinSelector);
        destCoinInput.setOnClickListener(this::openDestCoinSelector);
        volumeInput.setOnEditorActionListener(this::handleEditorAction);
        calculateView.setOnClickListener(this::validateAndCalculate);

        // Asks the server whether the COIN_SWITCH option is available; the button is enabled or
        // disabled only when the reply arrives.
        setupRateButton();
    }

    // hide the message layout while the keyboard is visible
    private void setMessageVisible(boolean isVisible) {

        messageContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    // toggle terms acceptance when the terms row is clicked
    private void onTermsRowClicked(View view) {
        // The row and the checkbox flip the same flag and update the same icon, so a tap on either
        // toggles acceptance, and two taps return it to unaccepted.
        termsAccepted = !termsAccepted;
        termsCheckBox.setImageResource(termsAccepted ? R.drawable.checkbox_filled : R.drawable.checkbox_unfilled);
    }

    private void toggleTermsAccepted(View view) {
        termsAccepted = !termsAccepted;
        termsCheckBox.setImageResource(termsAccepted ? R.drawable.checkbox_filled : R.drawable.checkbox_unfilled);
    }

    private void openSourceCoinSelector(View ignored) {

        // Recorded before the selector is launched so that onActivityResult knows which input
        // receives the chosen coin, because both selectors share request code 800.
        selectingSide = "SRC";
        Intent intent = new Intent(AltCoinConverter.this, CoinSelectorActivityForTL.class);
        // Set to "true" before this screen starts another activity or finishes, as every
        // navigation path in this class does.
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("show_passcode", "false");
        // The source selector is offered the withdraw list and the destination selector the
        // deposit list; both lists stay empty until loadCoins succeeds for the current vendor.
        intent.putExtra("COINS", withdrawCoins);
        startActivityForResult(intent, 800);
    }

    private void openDestCoinSelector(View ignored) {

        selectingSide = "DEST";
        Intent intent = new Intent(AltCoinConverter.this, CoinSelectorActivityForTL.class);
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("show_passcode", "false");
        intent.putExtra("COINS", depositCoins);
        startActivityForResult(intent, 800);
    }

    // handle Enter press on volume field
    private boolean handleEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Any of these four IME actions on the volume field hides the keyboard and requests the
        // estimate. Unlike the calculate view, no validators run first. Any other action returns
        // false so that its default handling still applies.
        if (actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            hideKeyboard();
            this.fetchEstimate();
            return true;
        }
        return false;
    }

    private void hideKeyboard() {
        // Hiding the soft keyboard needs the focused view's window token; with nothing focused
        // there is no token and the method does nothing.
        View view = getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // validate and calculate
    private void validateAndCalculate(View ignored) {

        this.hideKeyboard();
        // Each validator returns true when its field is invalid, so a true result stops the chain
        // at the first bad field and leaves that field's error and focus in place. The order is
        // source coin, destination coin, then volume.
        if (this.validateSourceCoin()) return;
        if (this.validateDestCoin()) return;
        if (this.validateVolume()) return;
        this.fetchEstimate();
    }

    // handle confirm
    private void onConfirmClicked(View ignored) {

        // Runs the same three validators as the calculate view; no estimate has to be fetched
        // first.
        if (this.validateSourceCoin()) return;
        if (this.validateDestCoin()) return;
        if (this.validateVolume()) return;

        // The terms error dialog uses request code 422, for which handleDialogResult has no
        // branch.
        if (!termsAccepted) {
            DialogUtils.showMessage(getResources().getString(R.string.staticAcceptTerms_error), AltCoinConverter.this, 422);
            return;
        }

        // Both vendors get a confirmation dialog with request code -2028; only its text differs.
        // handleDialogResult sends the conversion request for that code.
        if (this.vendor.equals("CHANGELLY")) {
            DialogUtils.showMessage(getResources().getString(R.string.staticPtsForAltCoinConversion), AltCoinConverter.this, -2028);
        } else {
            DialogUtils.showMessage(getResources().getString(R.string.staticPtsForAltCoinConversionCS), AltCoinConverter.this, -2028);
        }
    }

    // load all coins list
    boolean coinsLoaded = false;
    /**
     * Coin lists filled by loadCoins and passed to the selectors. loadCoins only appends, so each
     * vendor switch clears the lists before reloading, and coinsLoaded keeps onResume from
     * appending the same coins again on every resume.
     */
    ArrayList<String> withdrawCoins = new ArrayList<>();
    ArrayList<String> depositCoins = new ArrayList<>();

    /**
     * Fetches the withdraw and deposit coin lists for the current vendor; called from onResume
     * while coinsLoaded is false and after each vendor switch.
     */
    private void loadCoins() {

        // FLAG_NOT_TOUCHABLE blocks input to the window while the request runs. Both onResponse
        // and onFailure clear it again; otherwise the screen would stay untouchable.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.loader.setVisibility(View.VISIBLE);

        Call<CoinsList> call;
        if (this.vendor.equals("CHANGELLY")) {
            call = this.apiService.getChangellyCoins("Bearer " + prefs.getString("authorized_oauth_token"));
        } else {
            call = this.apiService.getCoinSwitchCoins("Bearer " + prefs.getString("authorized_oauth_token"));
        }

        call.enqueue(new Callback<CoinsList>() {
            @Override
            public void onResponse(Call<CoinsList> call, Response<CoinsList> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When handleErrorCode returns false the callback stops here, after the loader and
                // the touch block have already been cleared.
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if (response.code() == 200 || response.code() == 201) {
                    // Either list may be absent from the body; a missing one leaves that list as
                    // it was instead of failing.
                    if (response.body().getWithdraw() != null) {
                        withdrawCoins.addAll(response.body().getWithdraw());
                    }
                    if (response.body().getDeposit() != null) {
                        depositCoins.addAll(response.body().getDeposit());
                    }
                    // Set only after a 200 or 201 reply. On any other status or a failure it stays
                    // false, so the next onResume calls loadCoins again.
                    coinsLoaded = true;
                } else {
                    String message = getResources().getString(R.string.server_error);
                    Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CoinsList> call, Throwable t) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String message = getResources().getString(R.string.server_error);
                Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    // fetch min amount
    private void fetchMinAmount() {

        // call the api
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Same touch block as in loadCoins; both callbacks below clear it.
        loader.setVisibility(View.VISIBLE);

        HashMap<String, String> postData = new HashMap<>();
        // The body carries the two coin codes as they stand in the inputs, plus the vendor; no
        // volume is sent for the minimum.
        postData.put("coin", sourceCoinInput.getText().toString());
        postData.put("dest_coin", destCoinInput.getText().toString());
        postData.put("vendor", this.vendor);

        Call<ResponseBody> call;

        if (this.vendor.equals("CHANGELLY")) {
            call = this.apiService.getChangellyMinAmount("Bearer " + prefs.getString("authorized_oauth_token"), postData);
        } else {
            call = this.apiService.getCoinSwitchMinAmount("Bearer " + prefs.getString("authorized_oauth_token"), postData);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // The vendors reply with different keys: "min_amount" for CHANGELLY and
                        // "limitMinDepositCoin" otherwise. The label, the value and the source
                        // coin are joined with spaces, so "0.002" for BTC gives the label followed
                        // by "0.002 BTC". A body that cannot be parsed is only logged, and the
                        // earlier text stays.
                        if (AltCoinConverter.this.vendor.equals("CHANGELLY")) {
                            minAmountView.setText(Html.fromHtml(AltCoinConverter.this.getResources().getString(R.string.staticminAmtACC) + " " + new JSONObject(response.body().string()).getString("min_amount") + " " + sourceCoinInput.getText().toString()));
                        } else {
                            minAmountView.setText(Html.fromHtml(AltCoinConverter.this.getResources().getString(R.string.staticminAmtACC) + " " + new JSONObject(response.body().string()).getString("limitMinDepositCoin") + " " + sourceCoinInput.getText().toString()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // On an error reply the view is reset to the bare label, so a minimum from an
                    // earlier coin pair is not left on screen.
                    minAmountView.setText(Html.fromHtml(AltCoinConverter.this.getResources().getString(R.string.staticminAmtACC)));

                    int statusCode;

                    statusCode = response.code();

                    try {
                        if (statusCode == 422) {

                            // A 422 body is read as {"error":{"errors":{field:[messages]}}}. Only
                            // a "volume" entry is acted on: its first message is set on the volume
                            // layout and the field is focused; other field names are skipped.
                            JSONObject jsonError = new JSONObject(response.errorBody().string());
                            JSONArray array = jsonError.getJSONObject("error").getJSONObject("errors").names();

                            // handle all errors
                            for (int i = array.length() - 1; i >= 0; i--) {
                                if ("volume".equals(array.getString(i))) {
                                    volumeLayout.setError(jsonError.getJSONObject("error").getJSONObject("errors").getJSONArray(array.getString(i)).get(0).toString());
                                    focusView(volumeInput);
                                }
                            }
                        } else {
                            // Any other status shows error.message from the error body in a
                            // dialog, with the status code as the request code. A body not in this
                            // shape falls into the catch and shows a generic snackbar.
                            DialogUtils.showMessage(new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message"), AltCoinConverter.this, response.code());
                        }
                    } catch (Exception e1) {
                        // errorBody().string() can throw IOException, and the JSON lookups throw
                        // when a key is absent; both cases end here.
                        String message = getResources().getString(R.string.somethingWentWrong_error);
                        Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String message = getResources().getString(R.string.server_error);
                Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    // fetch the wallet to show the available balance
    private void fetchWallet() {
        // No loader or touch block is used for this call; it runs alongside fetchMinAmount from
        // onCoinsSelected.
        this.apiService.getWallet("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                if (response.code() == 200 || response.code() == 201) {
                    // The wallet is cached as JSON under "user_wallet", the form the other screens read.
                    UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_wallet");
                    // Each wallet whose coin equals the source input sets the available-balance
                    // text. If none matches, the text keeps its earlier value; if several match,
                    // the last one wins.
                    for (int i = 0; i < response.body().getWallets().size(); i++) {
                        if (response.body().getWallets().get(i).getCoin().equals(sourceCoinInput.getText().toString())) {
                            messageLayout.setText(Html.fromHtml(getResources().getString(R.string.staticAvbl) + " " + response.body().getWallets().get(i).getBalance() + " " + sourceCoinInput.getText().toString()));
                        }
                    }
                } else {
                    String message = getResources().getString(R.string.server_error);
                    Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<WalletResponse> call, Throwable t) {
                String message = getResources().getString(R.string.server_error);
                Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void setupRateButton() {
        // Called once from onCreate; the reply body is compared as a plain string.
        this.apiService.getCoinSwitchStatus("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // A body of exactly "0" disables the COIN_SWITCH button; any other body,
                        // including an empty one, enables it.
                        coinSwitchButton.setEnabled(!response.body().string().equals("0"));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    String message = getResources().getString(R.string.server_error);
                    Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String message = getResources().getString(R.string.server_error);
                Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    // fetch YouGet estimation
    private void fetchEstimate() {

        // call the api
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Same touch block as the other blocking requests; both callbacks below clear it.
        loader.setVisibility(View.VISIBLE);

        HashMap<String, String> postData = new HashMap<>();
        postData.put("coin", sourceCoinInput.getText().toString());
        postData.put("dest_coin", destCoinInput.getText().toString());
        // The volume is sent as typed. fetchEstimate does no validation itself, so when it is
        // called from the editor action any error comes back through the error branch below.
        postData.put("volume", volumeInput.getText().toString());
        postData.put("vendor", this.vendor);

        Call<ResponseBody> call;
        if (this.vendor.equals("CHANGELLY")) {
            call = this.apiService.getChangellyEstimate("Bearer " + prefs.getString("authorized_oauth_token"), postData);
        } else {
            call = this.apiService.getCoinSwitchEstimate("Bearer " + prefs.getString("authorized_oauth_token"), postData);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (!handleErrorCode(response.code())) {
                    return;
                }
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        if (AltCoinConverter.this.vendor.equals("CHANGELLY")) {
                            // CHANGELLY returns "est_amount" and COIN_SWITCH returns
                            // "destinationCoinAmount". The value is parsed and shown with eight
                            // decimals in Locale.ENGLISH, so the separator is always '.', and
                            // "0.0123" becomes "0.01230000" whatever the device locale. A missing
                            // key or a non-numeric value throws and is only logged.
                            receiveAmountInput.setText(String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(new JSONObject(response.body().string()).getString("est_amount"))));
                        } else {
                            receiveAmountInput.setText(String.format(Locale.ENGLISH, "%.8f", Double.parseDouble(new JSONObject(response.body().string()).getString("destinationCoinAmount"))));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // The receive field is emptied on any error reply so that no estimate from
                    // earlier inputs stays visible; the error body is then handled as in
                    // fetchMinAmount.
                    receiveAmountInput.setText("");
                    int statusCode;
                    statusCode = response.code();
                    try {
                        if (statusCode == 422) {
                            JSONObject jsonError = new JSONObject(response.errorBody().string());
                            JSONArray array = jsonError.getJSONObject("error").getJSONObject("errors").names();

                            // handle all errors
                            for (int i = array.length() - 1; i >= 0; i--) {
                                if ("volume".equals(array.getString(i))) {
                                    volumeLayout.setError(jsonError.getJSONObject("error").getJSONObject("errors").getJSONArray(array.getString(i)).get(0).toString());
                                    focusView(volumeInput);
                                }
                            }
                        } else
                            DialogUtils.showMessage(new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message"), AltCoinConverter.this, response.code());
                    } catch (Exception e1) {
                        String message = getResources().getString(R.string.somethingWentWrong_error);
                        Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String message = getResources().getString(R.string.server_error);
                Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void openOtpScreen() {

        // Called only from the success branch of the confirmation request in handleDialogResult.
        Intent intent = new Intent(AltCoinConverter.this, OTPScreenACC.class);
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("show_passcode", "false");

        // The OTP screen receives the same coin, destination coin, volume and vendor that were
        // just confirmed; its result returns under request code 801.
        intent.putExtra("coin", sourceCoinInput.getText().toString());
        intent.putExtra("dest_coin", destCoinInput.getText().toString());
        intent.putExtra("volume", volumeInput.getText().toString());
        intent.putExtra("vendor", this.vendor);
        startActivityForResult(intent, 801);
    }

    // utility function to handle focus on errored input field
    private void focusView(View view) {
        // The keyboard is forced visible only when focus actually moved to the view; a failed
        // requestFocus leaves the soft input mode unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The title is shown in the toolbar's own text view, and the action bar title is blanked
        // below so the text does not appear twice.
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticAltCC));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // The platform back-arrow drawable is tinted with the accent colour and installed as the
        // up indicator; pressing it reaches the home case in onOptionsItemSelected.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    // validate destination coin
    private boolean validateDestCoin() {
        // The value is trimmed, so a field of only spaces counts as empty. On a valid value,
        // setErrorEnabled(false) removes any earlier error line.
        if (destCoinInput.getText().toString().trim().isEmpty()) {
            destCoinLayout.setError(getResources().getString(R.string.staticSelDestCoin));
            focusView(destCoinInput);
            return true;
        } else {
            destCoinLayout.setErrorEnabled(false);
        }
        return false;
    }

    // validate source coin
    private boolean validateSourceCoin() {
        if (sourceCoinInput.getText().toString().trim().isEmpty()) {
            sourceCoinLayout.setError(getResources().getString(R.string.staticSelSrcCoin));
            focusView(sourceCoinInput);
            return true;
        } else {
            sourceCoinLayout.setErrorEnabled(false);
        }
        return false;
    }

    // validate volume
    private boolean validateVolume() {
        // Returns true when the volume is invalid, like the two coin validators.
        if (volumeInput.getText().toString().trim().isEmpty()) {
            volumeLayout.setError(getResources().getString(R.string.staticErrorACCVol));
            focusView(volumeInput);
            return true;
        }
        double volume;
        try {
            // Commas are stripped before parsing, so "1,250.5" gives 1250.5 and passes. Text that
            // cannot be parsed, such as ".", is treated as 0, and it fails along with "0" and "-1"
            // under the same error.
            volume = Double.parseDouble(volumeInput.getText().toString().replace(",", ""));
        } catch (NumberFormatException e) {
            volume = 0;
        }
        if (volume <= 0) {
            volumeLayout.setError(getResources().getString(R.string.staticErrorACCVol));
            focusView(volumeInput);
            return true;
        } else {
            volumeLayout.setErrorEnabled(false);
        }
        return false;
    }

    private void onCoinsSelected() {

        // Waits until both sides are chosen; the first selection alone only fills its own input.
        if (sourceCoinInput.getText().toString().trim().length() == 0) {
            return;
        }
        if (destCoinInput.getText().toString().trim().length() == 0) {
            return;
        }

        // The trimmed codes are compared. Choosing "BTC" on both sides clears both inputs and
        // shows an error, so the user has to pick both coins again.
        if (sourceCoinInput.getText().toString().trim().equals(destCoinInput.getText().toString().trim())) {
            destCoinInput.setText("");
            sourceCoinInput.setText("");
            String message = getResources().getString(R.string.errorAltCoinSrcAndDestShouldBeDiff);
            Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
            return;
        }


        // The two requests run at the same time; only the minimum-amount call blocks touches.
        this.fetchMinAmount();
        this.fetchWallet();

    }


    // handle dialog result
    @Override
    public void handleDialogResult(boolean isAccepted, int requestCode) {

        // Request codes 555 and 426 are passed to the parent handler with isAccepted forced to
        // true, whatever the user chose.
        if (requestCode == 555 || requestCode == 426) {
            super.handleDialogResult(true, requestCode);
            return;
        }

        // -2028 is the code of the confirmation dialog shown by onConfirmClicked. This branch
        // posts the conversion with policy_flag "true" and does not read isAccepted; any other
        // code is ignored.
        if (requestCode == -2028) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loader.setVisibility(View.VISIBLE);
            HashMap<String, String> postData = new HashMap<>();
            postData.put("coin", sourceCoinInput.getText().toString());
            postData.put("dest_coin", destCoinInput.getText().toString());
            postData.put("volume", volumeInput.getText().toString());
            postData.put("policy_flag", "true");
            postData.put("vendor", this.vendor);

            Call<GenericResponseModel> call;
            // The vendor selects the confirm endpoint, as in the other requests.
            if (this.vendor.equals("CHANGELLY")) {
                call = this.apiService.confirmChangellyConversion("Bearer " + prefs.getString("authorized_oauth_token"), postData);
            } else {
                call = this.apiService.confirmCoinSwitchConversion("Bearer " + prefs.getString("authorized_oauth_token"), postData);
            }
            call.enqueue(new Callback<GenericResponseModel>() {
                @Override
                public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {

                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (!handleErrorCode(response.code())) {
                        return;
                    }
                    // On 200 or 201 the OTP screen opens and the estimate is cleared. The error
                    // branch below follows the same 422 handling as fetchEstimate.
                    if (response.code() == 200 || response.code() == 201) {
                        openOtpScreen();
                        receiveAmountInput.setText("");
                        return;
                    }
                    receiveAmountInput.setText("");
                    int statusCode;

                    statusCode = response.code();

                    try {
                        if (statusCode == 422) {

                            JSONObject jsonError = new JSONObject(response.errorBody().string());
                            JSONArray array = jsonError.getJSONObject("error").getJSONObject("errors").names();

                            // handle all errors
                            for (int i = array.length() - 1; i >= 0; i--) {
                                if ("volume".equals(array.getString(i))) {
                                    volumeLayout.setError(jsonError.getJSONObject("error").getJSONObject("errors").getJSONArray(array.getString(i)).get(0).toString());
                                    focusView(volumeInput);
                                }
                            }
                        } else {
                            DialogUtils.showMessage(new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message"), AltCoinConverter.this, response.code());
                        }
                    } catch (Exception e1) {
                        String message = getResources().getString(R.string.somethingWentWrong_error);
                        Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<GenericResponseModel> call, Throwable t) {

                    loader.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    String message = getResources().getString(R.string.server_error);
                    Snackbar.make(pageLayout, message, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes 999 and 101 are handled alike. "logout" and "quit" are passed on, "done" becomes
        // an empty MESSAGE, all with result code 801, and the activity finishes. Any other message
        // returns and keeps this screen open.
        if (requestCode == 999 || requestCode == 101) {
            Intent resultIntent;
            switch (intent.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    resultIntent = new Intent();
                    resultIntent.putExtra("MESSAGE", "logout");
                    break;
                case "done":
                    prefs.putString("goingToOtherActivity", "true");
                    resultIntent = new Intent();
                    resultIntent.putExtra("MESSAGE", "");
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    resultIntent = new Intent();
                    resultIntent.putExtra("MESSAGE", "quit");
                    break;
                default:
                    return;
            }
            this.setResult(801, resultIntent);
            this.finish();
            return;
        }

        if (requestCode == 800) {

            // The selector returns the chosen coin under "selectedCoin", and a blank value is
            // ignored. For the source side, the volume filter's second argument follows the coin:
            // 6 for XRP, TRX and USDT, 4 for EOS, 7 for XLM, and 8 for any other coin.
            if (intent.hasExtra("selectedCoin")) {
                String coinSelected = intent.getStringExtra("selectedCoin");
                if (coinSelected.trim().length() > 0) {
                    if (selectingSide.equals("SRC")) {
                        sourceCoinInput.setText(coinSelected);
                        switch (coinSelected) {
                            case "XRP":
                                volumeInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 6)});
                                break;
                            case "EOS":
                                volumeInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 4)});
                                break;
                            case "TRX":
                                volumeInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 6)});
                                break;
                            case "XLM":
                                volumeInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 7)});
                                break;
                            case "USDT":
                                volumeInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 6)});
                                break;
                            default:
                                volumeInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 8)});
                                break;
                        }
                    } else destCoinInput.setText(coinSelected);
                    this.onCoinsSelected();
                }

            }
            // String.valueOf turns a missing MESSAGE into "null", which falls to the default case
            // and keeps this screen open. "logout" and "quit" are passed on with result code 800
            // and the activity finishes.
            switch (String.valueOf(intent.getStringExtra("MESSAGE"))) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent1 = new Intent();
                    intent1.putExtra("MESSAGE", "logout");
                    this.setResult(800, intent1);
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent2 = new Intent();
                    intent2.putExtra("MESSAGE", "quit");
                    this.setResult(800, intent2);
                    break;
                default:
                    return;
            }
            this.finish();
            return;
        }

        // Result from the OTP screen. Any selectedCoin is handled as for request 800 but leaves
        // the volume filter unchanged. "quit", "done" (passed on as an empty MESSAGE) and "logout"
        // finish this screen with result code 800.
        if (requestCode == 801) {

            if (intent.hasExtra("selectedCoin")) {
                String coinSelected = intent.getStringExtra("selectedCoin");
                if (coinSelected.trim().length() > 0) {
                    if (selectingSide.equals("SRC")) sourceCoinInput.setText(coinSelected);
                    else destCoinInput.setText(coinSelected);
                    this.onCoinsSelected();
                }

            }


            switch (intent.getStringExtra("MESSAGE")) {

                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent2 = new Intent();
                    intent2.putExtra("MESSAGE", "quit");
                    this.setResult(800, intent2);
                    break;
                case "done":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent3 = new Intent();
                    intent3.putExtra("MESSAGE", "");
                    this.setResult(800, intent3);
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent4 = new Intent();
                    intent4.putExtra("MESSAGE", "logout");
                    this.setResult(800, intent4);
                    break;
                default:
                    return;
            }
            this.finish();
        }

    }

    // handle back pressed
    @Override
    public void onBackPressed() {
        // Back returns result code 801 with an empty MESSAGE, the same result the toolbar up
        // button gives.
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        this.setResult(801, intent);
        this.finish();
    }


    // handle menu item click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow mirrors onBackPressed; every other item goes to the parent handler.
            case android.R.id.home:
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                this.setResult(801, intent);
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onResume() {
        // Coins are loaded on the first resume, and again on each later resume until a load
        // succeeds. The confirm listener is set here on every resume rather than in onCreate.
        super.onResume();

        // load the coins list
        if (!coinsLoaded) this.loadCoins();

        // confirm button
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    // handle click on view
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Each vendor button resets the whole form: coin lists, inputs, balance and minimum
            // labels, the estimate and the terms flag. This way nothing chosen for one vendor is
            // sent to the other.
            case R.id.btn_Changelly:

                this.depositCoins.clear();
                this.withdrawCoins.clear();
                sourceCoinInput.setText("");
                destCoinInput.setText("");
                messageLayout.setText(Html.fromHtml(AltCoinConverter.this.getResources().getString(R.string.staticAvbl)));
                minAmountView.setText(Html.fromHtml(AltCoinConverter.this.getResources().getString(R.string.staticminAmtACC)));
                volumeInput.setText("");
                receiveAmountInput.setText("");
                changellyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
                coinSwitchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
                // The terms text changes with the vendor, and acceptance has to be given again.
                this.vendor = "CHANGELLY";
                termsAccepted = false;
                termsCheckBox.setImageResource(R.drawable.checkbox_unfilled);
                agreeTextView.setText(getResources().getString(R.string.staticACCTC));
                break;
            case R.id.btn_CoinSwitch:

                this.depositCoins.clear();
                this.withdrawCoins.clear();
                sourceCoinInput.setText("");
                destCoinInput.setText("");
                messageLayout.setText(Html.fromHtml(AltCoinConverter.this.getResources().getString(R.string.staticAvbl)));
                minAmountView.setText(Html.fromHtml(AltCoinConverter.this.getResources().getString(R.string.staticminAmtACC)));
                volumeInput.setText("");
                receiveAmountInput.setText("");
                changellyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_uncheck, 0, 0, 0);
                coinSwitchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0);
                // COIN_SWITCH is the only other value this field is set to.
                this.vendor = "COIN_SWITCH";
                termsAccepted = false;
                termsCheckBox.setImageResource(R.drawable.checkbox_unfilled);
                agreeTextView.setText(getResources().getString(R.string.staticACCTCCS));
                break;
            default:
                return;
        }

        // The forced reload fills the just-cleared lists with the new vendor's coins; any other
        // view returns earlier and skips it.
        coinsLoaded = false;
        this.loadCoins();
    }

}
