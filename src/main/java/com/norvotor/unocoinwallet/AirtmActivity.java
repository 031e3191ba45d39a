/*
 * Runs an Airtm deposit or withdrawal for one coin, picked by the "type" extra, where the exact
 * value "deposit" selects deposit and any other value selects withdraw. onCreate reads the intent
 * extras and the JSON cached in prefs (wallet limits, deposit channels, user profile) to build the
 * form, then registers the click handlers. The submit handler checks the amount and posts it, with
 * the coin and channel, to the deposit or withdraw endpoint. A success passes the same parameters
 * to OTPAirtmActivity. Results coming back from that screen, the map screen and the history screen
 * become a MESSAGE extra with result code 744 before this activity finishes. The submit paths read
 * coinDetails, transactionType and airtmChannel, which only onCreate sets, so onCreate must run
 * first.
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
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.codesgood.views.JustifiedTextView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import app.ui.DecimalInputFilter;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.WalletCoinModel;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responsemodel.user_response.UserResponseModel;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * prefs, loader, handleErrorCode and the base handleDialogResult are not declared here, so they
 * are inherited from BundleActivity.
 */
public class AirtmActivity extends BundleActivity {

    boolean isVerified;
    WalletResponse walletResponse;
    WalletCoinModel coinDetails;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    ImageView appLogo;
    JustifiedTextView instructionsText;
    LinearLayout addWithdrawLayout;
    LinearLayout termsLayout;
    ButtonWithDinFont submitButton;
    EditTextViewWithDinFont amountInput;
    TextInputLayout amountLayout;
    ImageButton termsCheckBox;
    TextViewWithDinFont agreeText;
    TextViewWithDinFont feeDistText;
    /**
     * Boxed flag that only the withdraw path checks. Both toggle handlers flip it, and a
     * successful withdrawal clears it so the next withdrawal needs a fresh tick.
     */
    Boolean termsAccepted = false;
    /**
     * Set in onCreate from the cached deposit channels. Its lowercased name is sent as the
     * "channel" parameter for both deposits and withdrawals.
     */
    ChannelsResponse airtmChannel;
    String transactionType;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources go through the AppCompat loading path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Click handler for the submit button. A null Editable does nothing. Empty text puts an error
     * made of the coin and a "mandatory" string on the amount layout and focuses the field.
     * Deposits go straight to the request, while withdrawals first require termsAccepted.
     */
    private void validateAndSubmit(View v) {
        if(amountInput.getText()==null)
            return;
        if (amountInput.getText().toString().isEmpty() || amountInput.getText().toString().length()==0) {
            amountLayout.setError(coinDetails.getCoin()+" " + getResources().getString(R.string.staticValueMandatory));
            focusAndShowKeyboard(amountInput);
        } else {
            // The string must be exactly "deposit". Any other type value, for example "withdraw",
            // falls through to the withdrawal branch.
            if (transactionType.equals("deposit")) {
                submitDeposit();
            } else {
                if(!termsAccepted) {
                    DialogUtils.showMessage(getResources().getString(R.string.staticAcceptTerms_error), AirtmActivity.this, 422);
                }else{
                    submitWithdraw();
                }
            }

        }
    }

    /**
     * Sends the deposit request asynchronously. The window stops taking touches and the loader
     * shows until one of the callbacks reverses both, which keeps the button from firing a second
     * request while one is in flight.
     */
    private void submitDeposit(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        ApiService service = ApiClient.create(this, ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        if (amountInput.getText() != null)
            params.put("amount", amountInput.getText().toString().replace(",", ""));
        // payment_coin and coin both carry the same coin code.
        params.put("payment_coin", coinDetails.getCoin());
        params.put("coin", coinDetails.getCoin());
        params.put("channel",airtmChannel.getName().toLowerCase());
        // The stored OAuth token is sent as a Bearer authorization header.
        Call<GenericResponseModel> call = service.airtmDeposit("Bearer " + prefs.getString("authorized_oauth_token"), params);
        call.enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {

                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When the inherited handleErrorCode returns false, this callback does nothing
                // more with the response.
                if (!handleErrorCode(response.code())) return;
                // Only 200 and 201 count as success. Every other code reaching here is read from
                // the error body.
                if (response.code() != 200 && response.code() != 201) {
                    switch (response.code()) {
                        // For 422 the body is parsed as {"error":{"errors":{field:[messages]}}}.
                        // Only the "amount" key is shown, using its first message, and the field
                        // names are walked from last to first. Any parse failure shows the generic
                        // snackbar instead.
                        case 422:
                            try {
                                JSONObject error = new JSONObject(response.errorBody().string());
                                JSONArray jsonArray = error.getJSONObject("error").getJSONObject("errors").names();
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    if (jsonArray.getString(i).equals("amount")) {
                                        amountLayout.setError(error.getJSONObject("error").getJSONObject("errors")
                                                .getJSONArray(jsonArray.getString(i)).get(0).toString());
                                        focusAndShowKeyboard(amountInput);
                                    }
                                }
                            } catch (Exception e) {
                                Snackbar.make(addWithdrawLayout, getResources().getString(R.string.somethingWentWrong_error),
                                        Snackbar.LENGTH_LONG).show();
                            }
                            break;
                        // For other codes, error.message from the body is shown in a dialog along
                        // with the HTTP code. A body that is missing or malformed falls back to
                        // the snackbar.
                        default:
                            try {
                                JSONObject error = new JSONObject(response.errorBody().string());
                                String errorMessage = error.getJSONObject("error").getString("message");
                                DialogUtils.showMessage(errorMessage, AirtmActivity.this, response.code());
                            } catch (Exception e) {
                                Snackbar.make(addWithdrawLayout, getResources().getString(R.string.somethingWentWrong_error),
                                        Snackbar.LENGTH_LONG).show();
                            }
                    }
                } else {
                    // The field is cleared before leaving. The params map built above, together
                    // with the body's "required" value, is what the OTP screen receives.
                    amountInput.setText("");
                    goToOtpScreen(params, response.body().getRequired());
                }
            }

            // Transport or conversion failures also restore touch and hide the loader, so the
            // screen is usable again.
            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loader.setVisibility(View.GONE);
                Snackbar.make(addWithdrawLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Follows the same request and error flow as submitDeposit, but posts to the withdraw endpoint
     * and resets the terms checkbox after a success.
     */
    private void submitWithdraw(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        ApiService service = ApiClient.create(this, ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        if (amountInput.getText() != null)
            params.put("amount", amountInput.getText().toString().replace(",", ""));
        params.put("payment_coin", coinDetails.getCoin());
        params.put("coin", coinDetails.getCoin());
        params.put("channel",airtmChannel.getName().toLowerCase());
        Call<GenericResponseModel> call = service.airtmWithdraw("Bearer " + prefs.getString("authorized_oauth_token"), params);
        call.enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {

                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Checked in the same way as the deposit callback, so both paths react alike to
                // the inherited error-code handling.
                if (!handleErrorCode(response.code())) return;
                if (response.code() != 200 && response.code() != 201) {
                    switch (response.code()) {
                        case 422:
                            try {
                                JSONObject error = new JSONObject(response.errorBody().string());
                                JSONArray jsonArray = error.getJSONObject("error").getJSONObject("errors").names();
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    if (jsonArray.getString(i).equals("amount")) {
                                        amountLayout.setError(error.getJSONObject("error").getJSONObject("errors")
                                                .getJSONArray(jsonArray.getString(i)).get(0).toString());
                                        focusAndShowKeyboard(amountInput);
                                    }
                                }
                            } catch (Exception e) {
                                Snackbar.make(addWithdrawLayout, getResources().getString(R.string.somethingWentWrong_error),
                                        Snackbar.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            try {
                                JSONObject error = new JSONObject(response.errorBody().string());
                                String errorMessage = error.getJSONObject("error").getString("message");
                                DialogUtils.showMessage(errorMessage, AirtmActivity.this, response.code());
                            } catch (Exception e) {
                                Snackbar.make(addWithdrawLayout, getResources().getString(R.string.somethingWentWrong_error),
                                        Snackbar.LENGTH_LONG).show();
                            }
                    }
                } else {
                    amountInput.setText("");
                    // The flag and the checkbox icon are reset together so that the image keeps
                    // matching termsAccepted.
                    termsAccepted = false;
                    termsCheckBox.setImageResource(R.drawable.checkbox_unfilled);
                    goToOtpScreen(params, response.body().getRequired());
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loader.setVisibility(View.GONE);
                Snackbar.make(addWithdrawLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts the OTP step with request code 101, so the MESSAGE it returns is handled in
     * onActivityResult. Like every other navigation in this class, it sets the
     * goingToOtherActivity pref before leaving.
     */
    private void goToOtpScreen(HashMap<String, String> params, String message) {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent(this, OTPAirtmActivity.class);
        intent.putExtra("amount", params.get("amount"));
        intent.putExtra("coin", params.get("coin"));
        intent.putExtra("channel", params.get("channel"));
        intent.putExtra("payment_coin", params.get("payment_coin"));
        intent.putExtra("Message", message);
        intent.putExtra("type", transactionType);
        // The passcode options are sent twice, once as a boolean and once as the string "false".
        intent.putExtra("needsPasscode", false);
        intent.putExtra("show_passcode","false");
        startActivityForResult(intent, 101);
    }

    /**
     * The soft input mode changes only when the view actually accepts focus. Otherwise the
     * keyboard state is left alone.
     */
    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The back arrow used below is an AppCompat private drawable, which is why the PrivateResource
     * lint warning is suppressed.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title is the deposit or withdraw label followed by the coin, for example "Deposit
        // USDT", passed through Html.fromHtml.
        if (transactionType.equals("deposit")) {
            toolbarTitle.setText(Html.fromHtml(getResources().getString(R.string.staticDeposit) + " " + coinDetails.getCoin()));
        } else {
            toolbarTitle.setText(Html.fromHtml(getResources().getString(R.string.staticWithdraw) + " " + coinDetails.getCoin()));

        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's own title is blanked so that only the custom toolbar_title text shows.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle("");
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints the arrow with colorAccent while keeping the drawable's own transparent
        // shape.
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Uses the window token of the focused view. With nothing focused it does nothing, and any
     * exception is printed instead of thrown.
     */
    private void hideKeyboard() {
        View view = AirtmActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm;
            try {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handler for the whole terms row. It flips termsAccepted and swaps the checkbox image so the
     * image always matches the flag.
     */
    private void toggleTermsLayout(View view){
        if(termsAccepted){
            termsAccepted = false;
            termsCheckBox.setImageResource(R.drawable.checkbox_unfilled);
        }else{
            termsAccepted = true;
            termsCheckBox.setImageResource(R.drawable.checkbox_filled);
        }
    }

    /**
     * Handler for the checkbox image itself. It flips the same flag as the row handler, so tapping
     * either one keeps them in step.
     */
    private void toggleTermsCheckBox(View view){
        if(termsAccepted){
            termsAccepted = false;
            termsCheckBox.setImageResource(R.drawable.checkbox_unfilled);
        }else{
            termsAccepted = true;
            termsCheckBox.setImageResource(R.drawable.checkbox_filled);
        }
    }

    /**
     * 706 closes the screen with MESSAGE "done". 555 and 426 go to the base handler with ack
     * forced to true. All other codes are ignored here.
     */
    @Override
    public void handleDialogResult(boolean ack, int code) {
        switch (code) {
            case 706:
                prefs.putString("goingToOtherActivity", "true");
                Intent returnIntent = new Intent();
                returnIntent.putExtra("MESSAGE", "done");
                setResult(744, returnIntent);
                finish();
                break;
            case 555:
            case 426:
                super.handleDialogResult(true, code);
                break;
        }
    }

    /**
     * Maps the MESSAGE from a child screen to this screen's own result. The child screens are the
     * map (745), OTP (101) and history (845), plus 800.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message;
        Intent returnIntent;
        switch (requestCode) {
            case 745:
            case 101:
            case 800:
            case 845:
                message = data.getStringExtra("MESSAGE");
                // "quit" and "logout" are passed up unchanged, and "proceed" becomes "done". Each
                // of these finishes with result code 744, while any other message leaves the
                // screen open.
                switch (message) {
                    case "quit":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "quit");
                        setResult(744, returnIntent);
                        finish();
                        break;
                    case "proceed":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "done");
                        setResult(744, returnIntent);
                        finish();
                        break;
                    case "logout":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "logout");
                        setResult(744, returnIntent);
                        finish();
                        break;
                }
                break;
            // 999 handles only "quit" and "logout", so a "proceed" under this code does not close
            // the screen.
            case 999:
                message = data.getStringExtra("MESSAGE");
                switch (message) {
                    case "quit":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "quit");
                        setResult(744, returnIntent);
                        finish();
                        break;
                    case "logout":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "logout");
                        setResult(744, returnIntent);
                        finish();
                        break;
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 888: {
                // MapActivity is started with 745, which
                // onActivityResult handles like the OTP result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, MapActivity.class);
                    prefs.putString("goingToOtherActivity", "true");
                    startActivityForResult(intent, 745);
                } else {
                    // When the permission is denied, code 333 opens a dialog instead of the map
                    // screen.
                    DialogUtils.showMessage(getResources().getString(R.string.staticAskForReadOTPPermission),
                            this, 333);
                }
            }
        }
    }

    /**
     * Back closes the screen with an empty MESSAGE and result code 744, the same as the toolbar's
     * home button.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "");
        setResult(744, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById call. The type and coin extras are read
        // before setupToolbar because the title needs both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtm);
        isVerified = getIntent().getBooleanExtra("isverified", true);
        transactionType = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("COIN_DETAILS")) {
            coinDetails = (WalletCoinModel) getIntent().getSerializableExtra("COIN_DETAILS");
        }
        setupToolbar();
        appLogo = findViewById(R.id.appLogo);

        addWithdrawLayout = findViewById(R.id.addInrWithdrawPage);
        submitButton = findViewById(R.id.idBtnAddWithdrawAirtm);
        termsCheckBox = findViewById(R.id.termsCheckBox);
        instructionsText = findViewById(R.id.instructionsTxt);
        amountInput = findViewById(R.id.idetxtAddWithdraw);


        // Sets the second DecimalInputFilter argument per coin: 2 for HBAR, 6 for XRP, TRX and
        // USDT, 7 for XLM, 4 for EOS and 8 for every other coin. The first argument is 8 in every
        // case, and setFilters replaces any filters the layout declared.
        switch (coinDetails.getCoin()){
            case "HBAR": amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 2)});
                break;
            case "XRP":
            case "TRX":
            case "USDT": amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 6)});
                break;
            case "XLM": amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 7)});
                break;
            case "EOS": amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 4)});
                break;
            default: amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(8, 8)});
        }


        feeDistText = findViewById(R.id.feeDist);
        termsLayout = findViewById(R.id.layoutTermsCondi);
        agreeText = findViewById(R.id.textIagree);

        amountLayout = findViewById(R.id.input_layout_amtIAW);
        amountLayout.setHint(Html.fromHtml(coinDetails.getCoin()+" " + getResources().getString(R.string.staticAmount)));

        try {
            // The limits text is built only when neither the token pref nor the wallet pref holds
            // "0".
            if (!prefs.getString("authorized_oauth_token").equals("0") && !prefs.getString("user_wallet").equals("0")) {
                Gson parser = new Gson();
                String walletJson;
                try {
                    // The wallet JSON is checked by parsing it into a JSONObject. If that fails,
                    // walletJson is null, Gson returns null for it, and the getter call then
                    // throws into the outer catch, leaving the limits text unset.
                    walletJson = new JSONObject(prefs.getString("user_wallet")).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    walletJson = null;
                }
                walletResponse = parser.fromJson(walletJson, WalletResponse.class);
                // Deposits show the minimum and maximum deposit, and withdrawals show the minimum
                // and maximum withdraw. Each number is coloured and followed by the coin code.
                if(transactionType.equals("deposit"))
                    feeDistText.setText(Html.fromHtml("Minimum Deposit: <font color='#51ac9e'>"+walletResponse.getAirtm_min_usdt_deposit()+
                            "</font> "+ coinDetails.getCoin()+ ", Maximum Deposit: <font color='#51ac9e'>"+walletResponse.getAirtm_max_usdt_deposit()+"</font> "+coinDetails.getCoin()));
                else
                    feeDistText.setText(Html.fromHtml("Minimum Withdraw: <font color='#51ac9e'>"+walletResponse.getAirtm_min_usdt_withdraw()+
                            "</font> "+ coinDetails.getCoin()+ ", Maximum Withdraw: <font color='#51ac9e'>"+walletResponse.getAirtm_max_usdt_withdraw()+"</font> "+coinDetails.getCoin()));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            // Every cached deposit channel whose uppercased name contains "AIRTM" is parsed. A
            // later match overwrites an earlier one, so the last matching entry wins. A JSON error
            // leaves airtmChannel as it was.
            JSONArray deposit_channels = new JSONArray(prefs.getString("deposit_channels"));
            for(int i=0;i<deposit_channels.length();i++){
                JSONObject airtmObject = deposit_channels.getJSONObject(i);
                if(airtmObject.getString("name").toUpperCase().contains("AIRTM"))
                    airtmChannel = new Gson().fromJson(airtmObject.toString(), ChannelsResponse.class);
            }
        }catch(JSONException j){
            j.printStackTrace();
        }

        Gson parser = new Gson();
        String profileJson = null;
        try {
            profileJson = new JSONObject(prefs.getString("user_profile")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The email of the first user in the cached profile is bolded and inserted into the terms
        // sentence.
        UserResponseModel response = parser.fromJson(profileJson, UserResponseModel.class);
        String mystring = "<b>"+response.getUsers().get(0).getEmail()+"</b>";
        // Quantity 1 picks the singular plural form, and the bolded email fills its format
        // argument.
        mystring = getResources().getQuantityString(R.plurals.staticAirtmTC, 1, mystring);
        Spanned htmlAsSpanned = Html.fromHtml(mystring);
        agreeText.setText(htmlAsSpanned);

        // Deposits hide the terms row and show the instructions, while withdrawals show the terms
        // row and hide the instructions. This matches validateAndSubmit, which asks for terms only
        // on withdrawal.
        if (transactionType.equals("deposit")){
            termsLayout.setVisibility(View.GONE);
            instructionsText.setVisibility(View.VISIBLE);
            submitButton.setText(getResources().getString(R.string.staticDeposit));
        }else{
            termsLayout.setVisibility(View.VISIBLE);
            instructionsText.setVisibility(View.GONE);
            submitButton.setText(getResources().getString(R.string.staticWithdraw));
        }

        // Listeners are attached last, once every view and every field they read has been set.
        termsLayout.setOnClickListener(this::toggleTermsLayout);
        termsCheckBox.setOnClickListener(this::toggleTermsCheckBox);
        submitButton.setOnClickListener(this::validateAndSubmit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.more_transactions, menu);
        return true;
    }

    /**
     * Home hides the keyboard first and then closes the screen with an empty MESSAGE, the same as
     * onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            hideKeyboard();
            prefs.putString("goingToOtherActivity", "true");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", "");
            setResult(744, returnIntent);
            finish();
            return true;
        } else if (id == R.id.action_transactions) {
            // Opens the history screen with request code 845 for this coin. TYPE is "Deposit" or
            // "Withdraw", and URL is the coin's hash URL. Its result goes through the shared
            // mapping in onActivityResult.
            Intent intent = new Intent(this, DepositHistory.class);
            intent.putExtra("COIN", coinDetails.getCoin());
            intent.putExtra("TYPE", transactionType.equals("deposit") ? "Deposit" : "Withdraw");
            intent.putExtra("URL", coinDetails.getHash_url());
            prefs.putString("goingToOtherActivity", "true");
            intent.putExtra("needsPasscode", false);
            intent.putExtra("show_passcode","false");
            startActivityForResult(intent, 845);
        }
        // The transactions branch does not return early, so it also reaches the base handler after
        // starting the history screen.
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
}
