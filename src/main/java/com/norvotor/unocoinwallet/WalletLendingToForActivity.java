/*
 * Moves an amount of one coin between the main wallet and the lending wallet, for the coin in the
 * LendingModel passed as the "COIN_DETAILS" extra. A "type" extra of "deposit" moves the amount
 * into lending, and any other value withdraws it. onCreate builds the screen for that direction,
 * limits the amount's decimal places per coin and shows the available balance from the wallet JSON
 * cached in prefs under "user_wallet". onResume fetches the wallet again, re-caches it and
 * refreshes that balance. A submit posts volume and coin to the deposit or withdraw endpoint, and
 * a successful reply opens OTPLendingActivity with request code 101. The exits handled here set
 * "goingToOtherActivity" to "true" and return result code 744 with a "MESSAGE" extra of "",
 * "done", "quit" or "logout".
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import app.ui.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.lending.LendingModel;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletLendingToForActivity extends BundleActivity {
    TextInputLayout amountLayout;
    ButtonWithDinFont submitButton;
    LinearLayout pageLayout, termsLayout;
    ImageButton termsCheckBox;
    Toolbar toolbar;
    TextViewWithDinFont titleText, contentText, feeText;
    Drawable backIcon;
    EditTextViewWithDinFont amountInput;
    /**
     * Read from the "COIN_DETAILS" extra; its base coin code drives the titles, input filter,
     * request body and balance lookup.
     */
    LendingModel lendingModel;
    WalletResponse walletResponse;
    ImageView logoImage;
    /**
     * Holds the "type" extra: "deposit" selects the deposit texts and endpoint, and every other
     * value selects withdrawal.
     */
    String transactionType;
    boolean isVerified;

    static {
        // Lets vector drawables referenced from resources load through AppCompat on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * create the post request and handle the success / failure scanerio's
     */
    private void requestWithdrawal() {
        // Blocks touches on the whole window and shows the loader while the request is in flight,
        // so a second submit cannot start; onResponse and onFailure both undo this.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.create(this, ApiService.class);

        // Declared final because the callback hands this same map to openOtpScreen, so the OTP
        // screen gets exactly the volume and coin that were sent.
        final HashMap<String, String> postString = new HashMap<>();
        if (amountInput.getText() != null)
            postString.put("volume", amountInput.getText().toString().replace(",", ""));
        postString.put("coin", lendingModel.getBaseCoin());

        String authToken = "Bearer " + prefs.getString("authorized_oauth_token");

        apiService.withdraw(authToken, postString).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponseModel> call, @NotNull Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // When the shared handleErrorCode in BundleActivity returns false, this screen
                // takes no further action on the response.
                if (!handleErrorCode(response.code()))
                    return;

                // On 200 or 201 the field is cleared and the server's "required" value goes to the
                // OTP screen as its "Message" extra.
                if (response.code() == 200 || response.code() == 201) {
                    amountInput.setText("");
                    openOtpScreen(postString, response.body().getRequired());
                } else {
                    try {
                        // A 422 body carries error.errors, mapping field names to message arrays;
                        // only an "amount" entry is shown, as its first message on the amount
                        // field, which is then focused.
                        if (response.code() == 422) {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                JSONArray jsonArray = jObjError.getJSONObject("error").getJSONObject("errors").names();

                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    if (jsonArray.getString(i).equals("amount")) {
                                        amountLayout.setError(jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(jsonArray.getString(i)).get(0).toString());
                                        focusAndShowKeyboard(amountInput);
                                    }

                                }

                            } catch (Exception e) {
                                // Any body that does not parse into that shape falls back to the
                                // generic error snackbar.
                                Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            // Every other status shows error.message in a dialog, passing the
                            // status code as the dialog identifier.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), WalletLendingToForActivity.this, response.code());
                        }
                    } catch (Exception e) {
                        Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<GenericResponseModel> call, Throwable t) {
                // Network or conversion failure: touch is restored and the loader hidden, as in
                // onResponse, before the generic message is shown.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                loader.setVisibility(View.GONE);
                Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /*
     * start OTPLendingActivity for otp verification
     */
    private void openOtpScreen(HashMap<String, String> postString, String required) {
        // Every navigation away from this screen sets this flag first.
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent(WalletLendingToForActivity.this, OTPLendingActivity.class);
        i.putExtra("volume", postString.get("volume"));
        i.putExtra("coin", postString.get("coin"));
        i.putExtra("Message", required);
        i.putExtra("type", transactionType);
        // The OTP screen is told not to ask for a passcode, as a boolean and again as the string
        // "false".
        i.putExtra("needsPasscode", false);
        i.putExtra("show_passcode", "false");
        // Request code 101 returns through onActivityResult, where "proceed" finishes this screen
        // with "done".
        startActivityForResult(i, 101);
    }

    /**
     * focus to the current view and show the keyboard
     */
    private void focusAndShowKeyboard(final View view) {
        // requestFocus returns true only if the view actually took focus; only then is the soft
        // input mode forced visible so the keyboard opens for it.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {

        // toolbar
        toolbar = findViewById(R.id.toolbar);
        titleText = toolbar.findViewById(R.id.toolbar_title);

        // Html.fromHtml renders any markup in the string resource; the title is the deposit or
        // withdraw label followed by the coin code.
        if (transactionType.equals("deposit"))
            titleText.setText(Html.fromHtml(getResources().getString(R.string.staticDeposit) + " " + lendingModel.getBaseCoin()));
        else
            titleText.setText(Html.fromHtml(getResources().getString(R.string.staticWithdraw) + " " + lendingModel.getBaseCoin()));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getSupportActionBar() != null) {
            // The action bar's own title is blanked because the custom toolbar_title view shows
            // the text.
            getSupportActionBar().setTitle("");
        }

        // The AppCompat back arrow is tinted with colorAccent through SRC_ATOP, so only its opaque
        // pixels take the colour.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * hide the keybord is it's open
     */
    private void hideKeyboard() {
        // Hiding the keyboard needs the focused view's window token; with nothing focused there is
        // nothing to do.
        View view = getCurrentFocus();
        try {
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleDialogResult(boolean isPositiveButton, int dialogIdentifier) {
        // Identifiers 426 and 555 go to the base class as positive answers whatever button was
        // pressed; 706 closes the screen reporting "done"; other identifiers are ignored.
        switch (dialogIdentifier) {
            case 426:
            case 555:
                super.handleDialogResult(true, dialogIdentifier);
                break;
            case 706:
                prefs.putString("goingToOtherActivity", "true");
                Intent i = new Intent();
                i.putExtra("MESSAGE", "done");
                setResult(744, i);
                finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 999 only forwards "quit" or "logout" to the caller; any other message leaves the
        // screen open.
        if (requestCode == 999) {
            switch (Objects.requireNonNull(data.getStringExtra("MESSAGE"))) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent quitIntent = new Intent();
                    quitIntent.putExtra("MESSAGE", "quit");
                    setResult(744, quitIntent);
                    finish();
                    break;

                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent logoutIntent = new Intent();
                    logoutIntent.putExtra("MESSAGE", "logout");
                    setResult(744, logoutIntent);
                    finish();
            }
        }

        // Results from the OTP screen (101), the map screen (745), 800 and 845 forward "quit" and
        // "logout", and turn "proceed" into "done"; other messages leave the screen open.
        if (requestCode == 745 || requestCode == 101 || requestCode == 800 || requestCode == 845) {
            String resultMessage = data.getStringExtra("MESSAGE");
            switch (resultMessage) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent quitIntent = new Intent();
                    quitIntent.putExtra("MESSAGE", "quit");
                    setResult(744, quitIntent);
                    finish();
                    break;

                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent logoutIntent = new Intent();
                    logoutIntent.putExtra("MESSAGE", "logout");
                    setResult(744, logoutIntent);
                    finish();
                    break;

                case "proceed":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i = new Intent();
                    i.putExtra("MESSAGE", "done");
                    setResult(744, i);
                    finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back returns an empty MESSAGE, unlike the "done", "quit" and "logout" results from the
        // other exits.
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(744, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_for_wallet_lending);
        // "isverified" defaults to true when the extra is absent.
        isVerified = getIntent().getBooleanExtra("isverified", true);
        transactionType = getIntent().getStringExtra("type");

        if (getIntent().hasExtra("COIN_DETAILS")) {
            lendingModel = (LendingModel) getIntent().getSerializableExtra("COIN_DETAILS");
        }

        setupToolbar();

        logoImage = findViewById(R.id.appLogo);
        pageLayout = findViewById(R.id.addInrWithdrawPage);
        submitButton = findViewById(R.id.idBtnAddWithdrawAirtm);
        termsCheckBox = findViewById(R.id.termsCheckBox);

        contentText = findViewById(R.id.contentText);
        // The explanatory text names the coin between two direction-specific string parts.
        if (transactionType.equals("deposit")) {
            contentText.setText(Html.fromHtml(getResources().getString(R.string.staticToLendingWallet1) + " " + lendingModel.getBaseCoin() + " " + getResources().getString(R.string.staticToLendingWallet2)));
        } else {
            contentText.setText(Html.fromHtml(getResources().getString(R.string.staticToExchangeWallet1) + " " + lendingModel.getBaseCoin() + " " + getResources().getString(R.string.staticToExchangeWallet2)));
        }

        amountInput = findViewById(R.id.idetxtAddWithdraw);

        // DecimalInputFilter gets 8 and a coin-specific second argument: 7 for XLM, 6 for TRX, XRP
        // and USDT, 4 for EOS, 2 for HBAR and 8 for any other coin. setFilters replaces any
        // filters set in the layout.
        switch (lendingModel.getBaseCoin()) {
            case "XLM":
                amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 7)});
                break;

            case "TRX":
            case "XRP":
            case "USDT":
                amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 6)});
                break;

            case "EOS":
                amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 4)});
                break;

            case "HBAR":
                amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 2)});
                break;

            default:
                amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 8)});

        }

        feeText = findViewById(R.id.feeDist);
        termsLayout = findViewById(R.id.layoutTermsCondi);
        amountLayout = findViewById(R.id.input_layout_amtIAW);
        amountLayout.setHint(Html.fromHtml(lendingModel.getBaseCoin() + " " + getResources().getString(R.string.staticAmount)));

        try {
            // A stored value of "0" for either the token or the cached wallet skips the cached
            // balance; onResume still fetches it.
            if (!(prefs.getString("authorized_oauth_token").equals("0") || prefs.getString("user_wallet").equals("0"))) {
                Gson parser = new Gson();
                String userWalletString = null;
                try {
                    // Parsing into JSONObject checks the cached text. If it isn't valid JSON the
                    // string stays null, Gson returns null, and the resulting exception is caught
                    // below, leaving feeText unchanged.
                    userWalletString = new JSONObject(prefs.getString("user_wallet")).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                walletResponse = parser.fromJson(userWalletString, WalletResponse.class);

                // The first wallet whose coin equals the base coin supplies the figure: main
                // balance for deposit, lending balance for withdrawal, coloured with an inline
                // font tag.
                for (int i = 0; i < walletResponse.getWallets().size(); i++) {
                    if (walletResponse.getWallets().get(i).getCoin().equals(lendingModel.getBaseCoin())) {
                        if (transactionType.equals("deposit"))
                            feeText.setText(Html.fromHtml(getResources().getString(R.string.staticAvlbMainWalletBal) + " <font color='#51ac9e'>" + walletResponse.getWallets().get(i).getBalance() + "</font> " + lendingModel.getBaseCoin()));
                        else
                            feeText.setText(Html.fromHtml(getResources().getString(R.string.staticAvlbLendingWalletBal) + " <font color='#51ac9e'>" + walletResponse.getWallets().get(i).getLending_balance() + "</font> " + lendingModel.getBaseCoin()));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (transactionType.equals("deposit"))
            submitButton.setText(getResources().getString(R.string.staticDeposit));
        else
            submitButton.setText(getResources().getString(R.string.staticWithdraw));

        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void onSubmitClicked(View view) {
        // A null Editable makes the click do nothing.
        if (amountInput.getText() == null) return;

        // An empty amount shows "<coin> " plus the mandatory-value text on the field and focuses
        // it, without sending anything.
        if (amountInput.getText().toString().isEmpty() || amountInput.getText().toString().length() == 0) {
            amountLayout.setError(lendingModel.getBaseCoin() + " " + getResources().getString(R.string.staticValueMandatory));
            focusAndShowKeyboard(amountInput);
            return;
        }

        if (transactionType.equals("deposit"))
            requestDeposit();
        else
            requestWithdrawal();
    }

    /**
     * Mirrors requestWithdrawal step for step, differing only in calling apiService.deposit. A
     * change to the response handling in one has to be repeated in the other to keep both
     * directions alike.
     */
    private void requestDeposit() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.create(this, ApiService.class);

        final HashMap<String, String> postString = new HashMap<>();
        if (amountInput.getText() != null)
            postString.put("volume", amountInput.getText().toString().replace(",", ""));
        postString.put("coin", lendingModel.getBaseCoin());

        String authToken = "Bearer " + prefs.getString("authorized_oauth_token");

        apiService.deposit(authToken, postString).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<GenericResponseModel> call, @NotNull Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (!handleErrorCode(response.code()))
                    return;

                // Success clears the input and opens the same OTP screen, which gets "type" so it
                // knows the direction.
                if (response.code() == 200 || response.code() == 201) {
                    amountInput.setText("");
                    openOtpScreen(postString, response.body().getRequired());
                } else {
                    try {
                        // Only an "amount" validation message is shown on the field; a body that
                        // does not parse falls back to the snackbar.
                        if (response.code() == 422) {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                JSONArray jsonArray = jObjError.getJSONObject("error").getJSONObject("errors").names();

                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    if (jsonArray.getString(i).equals("amount")) {
                                        amountLayout.setError(jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(jsonArray.getString(i)).get(0).toString());
                                        focusAndShowKeyboard(amountInput);
                                    }

                                }

                            } catch (Exception e) {
                                Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                            }

                        } else {
                            // Other statuses show the server's error.message, with the status code
                            // as dialog identifier.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            DialogUtils.showMessage(jObjError.getJSONObject("error").getString("message"), WalletLendingToForActivity.this, response.code());
                        }
                    } catch (Exception e) {
                        Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<GenericResponseModel> call, Throwable t) {
                // Window touch and loader are restored before the generic message.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                loader.setVisibility(View.GONE);
                Snackbar.make(pageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    // handles the toolbar's home button
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button hides the keyboard, then exits like back with an empty MESSAGE.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                prefs.putString("goingToOtherActivity", "true");
                // user has pressed the back button, so let's just finish the current activity
                Intent i = new Intent();
                i.putExtra("MESSAGE", "");
                setResult(744, i);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // Only delegates to the base class.
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only the first grant result is checked. A grant opens MapActivity with request code 745,
        // whose result onActivityResult handles; a denial shows a dialog with identifier 333.
        if (requestCode == 888) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(WalletLendingToForActivity.this, MapActivity.class);
                prefs.putString("goingToOtherActivity", "true");
                startActivityForResult(i, 745);
            } else {
                DialogUtils.showMessage(getResources().getString(R.string.staticAskForReadOTPPermission), this, 333);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the OTP screen, so the balance line
        // shows current figures.
        refreshWalletBalance();
    }

    /**
     * Unlike the submit requests, this call neither blocks touch nor shows the loader.
     */
    public void refreshWalletBalance() {

        ApiService apiService = ApiClient.create(this, ApiService.class);
        String authToken = "Bearer " + prefs.getString("authorized_oauth_token");

        apiService.getWallet(authToken)
                .enqueue(new Callback<WalletResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<WalletResponse> call, @NotNull Response<WalletResponse> response) {
                        if (!handleErrorCode(response.code()))
                            return;

                        if (response.code() == 200 || response.code() == 201) {
                            // The server's "tz" header, when present, is stored as "time_zone".
                            if (response.headers().get("tz") != null)
                                prefs.putString("time_zone", response.headers().get("tz"));
                            // The wallet is cached as JSON under "user_wallet", the form onCreate reads.
                            UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_wallet");
                            // Same lookup as in onCreate, but on the fresh response body rather
                            // than the cache.
                            for (int i = 0; i < response.body().getWallets().size(); i++) {
                                if (response.body().getWallets().get(i).getCoin().equals(lendingModel.getBaseCoin())) {
                                    if (transactionType.equals("deposit"))
                                        feeText.setText(Html.fromHtml(getResources().getString(R.string.staticAvlbMainWalletBal) + " <font color='#51ac9e'>" + response.body().getWallets().get(i).getBalance() + "</font> " + lendingModel.getBaseCoin()));
                                    else
                                        feeText.setText(Html.fromHtml(getResources().getString(R.string.staticAvlbLendingWalletBal) + " <font color='#51ac9e'>" + response.body().getWallets().get(i).getLending_balance() + "</font> " + lendingModel.getBaseCoin()));
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<WalletResponse> call, Throwable t) {

                        // The loader was never shown for this call, so failure only shows the
                        // server-error snackbar.
                        Snackbar.make(pageLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                    }
                });
    }
}
