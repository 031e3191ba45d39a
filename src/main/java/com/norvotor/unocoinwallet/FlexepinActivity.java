/*
 * Runs a deposit screen where the user types a 16-character prepaid voucher code and redeems it in
 * the account's primary fiat currency. onCreate reads the platform info and deposit channels saved
 * in prefs to fill paymentCoin and channelResponse, builds the toolbar and fee text, and attaches
 * a watcher that inserts dashes while the user types. onResume wires the redeem button. A click is
 * validated, then either sent to the redeem endpoint or turned into a verification prompt. Each
 * path that finishes the screen sets goingToOtherActivity in prefs and returns result code 744
 * with a MESSAGE extra telling the caller what happened.
 */
package com.norvotor.unocoinwallet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.codesgood.views.JustifiedTextView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.EditTextViewWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlexepinActivity extends BundleActivity {

    Toolbar toolbar;

    EditTextViewWithDinFont voucherInput;
    TextInputLayout pinInputLayout;
    ButtonWithDinFont redeemVoucherButton, onlineStoreButton, findStoreButton;
    LinearLayout withdrawPageLayout,bankLayout, accountNameLayout;
    Drawable backIcon;
    TextViewWithDinFont toolbarTitle, feeText;
    JustifiedTextView instructionsText;

    /**
     * Read from the "isverified" intent extra and defaulting to true; when false, a valid voucher
     * is not sent and a verification prompt is shown instead.
     */
    boolean isVerified;
    /**
     * Upper-cased primary fiat of the first organization in the saved platform info. It stays null
     * if that info cannot be parsed, and it feeds both the toolbar title and the "payment_coin"
     * request parameter.
     */
    String paymentCoin;

    /**
     * Last deposit channel whose name contains the voucher brand. redeemVoucher reads its name for
     * the "channel_name" parameter, so it must be set in onCreate before a redeem is sent.
     */
    ChannelsResponse channelResponse;
    ImageView appLogo;

    static {
        // Lets vector drawables referenced from resources load through the compat layer; it runs
        // once when the class is loaded, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Validation runs first so an empty or short code never reaches the verification check.
     * Request code 706 ties the unverified prompt to the case in handleDialogResult that closes
     * this screen.
     */
    private void onRedeemClick(View v) {
        if(!validateVoucherInput())
            return;
        if(isVerified){
            redeemVoucher();
        } else {
            DialogUtils.showMessage(getResources().getString(R.string.staticGetAccVerified), FlexepinActivity.this,706);
        }
    }

    /**
     * The soft input mode is forced to always visible only when the view actually takes focus, so
     * the keyboard opens on the field that just received an error.
     */
    private void requestInputFocus(View view) {
        if(view.requestFocus())
            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The title needs paymentCoin, so onCreate must call this after reading the platform info. The
     * back arrow is tinted with the accent color before it replaces the default home indicator.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar =  findViewById(R.id.toolbar);
        toolbarTitle =  toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(Html.fromHtml(this.getResources().getString(R.string.staticDeposit) + " " + paymentCoin));
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        backIcon=getResources().getDrawable( R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Returns true only when the code has at least 16 characters once dashes are removed. For
     * example, "1234-5678-9012-3456" becomes 16 digits and passes, while "1234-5678" gives 8 and
     * sets the invalid-code error. A previous error is cleared only on success.
     */
    private boolean validateVoucherInput(){
        // A null Editable fails validation silently, with no error shown.
        if(voucherInput.getText() == null)
            return false;
        if(voucherInput.getText().toString().trim().isEmpty()){
            pinInputLayout.setError(getResources().getString(R.string.staticEnterVoucherCode));
            requestInputFocus(voucherInput);
            return false;
        }
        if(voucherInput.getText().toString().replace("-", "").length() < 16){
            pinInputLayout.setError(getResources().getString(R.string.staticEnterValidVoucherCode));
            requestInputFocus(voucherInput);
            return false;
        }
        pinInputLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Blocks touches on the whole window and shows the loader while the request is in flight. Both
     * callbacks hide the loader and clear the flag again, so a failed call does not leave the
     * screen frozen.
     */
    private void redeemVoucher(){
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        loader.setVisibility(View.VISIBLE);
        final ApiService apiService = ApiClient.create(FlexepinActivity.this, ApiService.class);

        // The pin is sent without dashes, so the server receives the same 16 characters that
        // validation counted.
        Map<String, String> params = new HashMap<String, String>();
        if(voucherInput.getText() != null)
            params.put("pin", voucherInput.getText().toString().replace("-", ""));
        params.put("payment_coin", paymentCoin);
        params.put("channel_name", channelResponse.getName());

        // The stored OAuth token is sent as a Bearer authorization header.
        String authorizationKey = "Bearer " + prefs.getString("authorized_oauth_token");

        Call<GenericResponseModel> call = apiService.redeemFlexepin(authorizationKey, params);
        call.enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                FlexepinActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When the shared status handler returns false it has dealt with the code itself,
                // and nothing further is shown here.
                if(!handleErrorCode(response.code()))
                    return;

                // On success the field is cleared so the same voucher is not resubmitted. The
                // server message is shown with the status code passed as the dialog's request
                // code.
                if (response.code() == 200 || response.code() == 201) {
                    voucherInput.setText("");
                    DialogUtils.showMessage(response.body().getMessage(),FlexepinActivity.this,response.code());
                }
                else {
                    int errorCode = response.code();
                    try {
                        // A 422 response carries per-field validation errors under error.errors.
                        // Only the "pin" field is used, and its first message is shown on the
                        // input. Other field names are ignored.
                        if (errorCode == 422) {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            JSONArray errorJsonArray = jObjError.getJSONObject("error").getJSONObject("errors").names();
                            // The loop walks the field names from last to first. Because only
                            // "pin" matches, the order only matters if that name appears more than
                            // once.
                            for (int i = errorJsonArray.length()-1; i >=0; --i) {
                                if(errorJsonArray.getString(i).equals("pin")){
                                    pinInputLayout.setError(jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(errorJsonArray.getString(i)).get(0).toString());
                                    requestInputFocus(voucherInput);
                                }
                            }
                        } else {
                            // Any other error status is expected to carry error.message, which is
                            // shown in a dialog keyed by the status code.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String errorMsg = jObjError.getJSONObject("error").getString("message");
                            DialogUtils.showMessage(errorMsg,FlexepinActivity.this,errorCode);
                        }
                    } catch (Exception e) {
                        Snackbar.make(withdrawPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                FlexepinActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loader.setVisibility(View.GONE);
                Snackbar.make(withdrawPageLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void handleDialogResult(boolean result, int requestCode){
        // Codes 426 and 555 go to the parent handler with the result forced to true. Code 706, the
        // verification prompt, closes the screen with MESSAGE "done". Every other code, including
        // 333 from a denied permission, is ignored.
        switch (requestCode){
            case 426:
            case 555:
                super.handleDialogResult(true, requestCode);
                break;
            case 706:
                prefs.putString("goingToOtherActivity","true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE","done");
                setResult(744, intent);
                finish();
                break;
            default:
        }
    }

    /**
     * Hides the keyboard only when some view holds focus, because its window token is needed.
     * Failures are logged and do not stop the caller.
     */
    private void hideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            try{
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null)
                    imm.hideSoftInputFromWindow(view .getWindowToken(), 0);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 999 only passes "logout" or "quit" up to the caller. Codes 101, 745 and 800 also
        // map "proceed" to "done". In each handled case the MESSAGE is forwarded with result 744
        // and the screen finishes. Unknown messages leave the screen open.
        switch (requestCode){
            case 999:
                switch(data.getStringExtra("MESSAGE")){
                    case "logout":
                        prefs.putString("goingToOtherActivity","true");
                        Intent logoutIntent = new Intent();
                        logoutIntent.putExtra("MESSAGE","logout");
                        setResult(744, logoutIntent);
                        finish();
                        break;
                    case "quit":
                        prefs.putString("goingToOtherActivity","true");
                        Intent quitIntnet = new Intent();
                        quitIntnet.putExtra("MESSAGE","quit");
                        setResult(744, quitIntnet);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case 101:
            case 745:
            case 800:
                switch(data.getStringExtra("MESSAGE")){
                    case "proceed":
                        prefs.putString("goingToOtherActivity","true");
                        Intent quitIntnet = new Intent();
                        quitIntnet.putExtra("MESSAGE","done");
                        setResult(744, quitIntnet);
                        finish();
                        break;
                    case "quit":
                        prefs.putString("goingToOtherActivity","true");
                        Intent quitToIntent = new Intent();
                        quitToIntent.putExtra("MESSAGE","quit");
                        setResult(744, quitToIntent);
                        finish();
                        break;
                    case "logout":
                        prefs.putString("goingToOtherActivity","true");
                        Intent logoutIntent = new Intent();
                        logoutIntent.putExtra("MESSAGE","logout");
                        setResult(744, logoutIntent);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_transactions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back: it hides the keyboard and returns an empty MESSAGE. The
        // transactions item opens the deposit history for paymentCoin under request code 745,
        // whose result onActivityResult handles. It does not return early, so the superclass still
        // sees that item.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            hideKeyboard();
            prefs.putString("goingToOtherActivity","true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE","");
            setResult(744, intent);
            finish();
            return true;
        } if(id == R.id.action_transactions) {
            Intent intent = new Intent(this, INRTransactionsHistory.class);
            intent.putExtra("path", "DEPOSIT");
            intent.putExtra("show_passcode", "false");
            intent.putExtra("selectedCoin", paymentCoin);
            prefs.putString("goingToOtherActivity","true");
            startActivityForResult(intent, 745);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 888 matches the location request made in openStoreLocator. When it is
        // granted, the store map opens exactly as in the already-granted path. When it is denied,
        // the message dialog is shown with code 333.
        switch (requestCode){
            case 888:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(FlexepinActivity.this, MapActivity.class);
                    i.putExtra("show_passcode","false");
                    prefs.putString("goingToOtherActivity","true");
                    startActivityForResult(i,745);
                } else {
                    DialogUtils.showMessage(getResources().getString(R.string.staticAskForReadOTPPermission),FlexepinActivity.this,333);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the vendor's website in whatever app handles the view intent. No result is expected,
     * so goingToOtherActivity is not set here.
     */
    private void openFlexepinSite(View v){
        startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.flexepin.com/"))
        );
    }

    /**
     * From Android M on, fine location is a runtime permission: if it is missing, it is requested
     * with code 888 and the map opens later from onRequestPermissionsResult. Below M the
     * permission is granted at install, so the map opens directly.
     */
    private void openStoreLocator(View v) {
        Intent i;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(
                    FlexepinActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The flag is set before the permission dialog appears, because that dialog also
                // takes the activity out of the foreground.
                prefs.putString("goingToOtherActivity","true");
                androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(
                        FlexepinActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                );
                androidx.core.app.ActivityCompat.requestPermissions(
                        FlexepinActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},888
                );
            } else {
                i = new Intent(FlexepinActivity.this, MapActivity.class);
                i.putExtra("show_passcode","false");
                prefs.putString("goingToOtherActivity","true");
                startActivityForResult(i,745);
            }
        } else {
            i = new Intent(FlexepinActivity.this, MapActivity.class);
            i.putExtra("show_passcode","false");
            prefs.putString("goingToOtherActivity","true");
            startActivityForResult(i,745);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flexepin);
        // The platform info string is parsed as a JSONObject first. If the JSON is invalid,
        // platform stays null, Gson returns null for a null string, and paymentCoin is left unset.
        PlatformResponse platformResponse=null;
        Gson gson = new Gson();

        String platform = null;
        try {
            platform = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        platformResponse = gson.fromJson(platform, PlatformResponse.class);
        if(platformResponse!=null)
            paymentCoin = platformResponse.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        // The extra defaults to true, so a caller that omits it lets the redeem request go
        // through.
        isVerified = getIntent().getBooleanExtra("isverified", true);
        // The toolbar is built only after paymentCoin is known, because its title reads that
        // value.
        setupToolbar();
        appLogo=findViewById(R.id.appLogo);
        withdrawPageLayout =  findViewById(R.id.addInrWithdrawPage);
        bankLayout = findViewById(R.id.bankLyt);
        redeemVoucherButton =  findViewById(R.id.btnRedeemVoucher);
        findStoreButton = findViewById(R.id.btn_FindStore);
        onlineStoreButton = findViewById(R.id.btn_OnlineStore);

        instructionsText = findViewById(R.id.instructionsTxt);
        voucherInput = findViewById(R.id.idetxtAddWithdraw);
        feeText = findViewById(R.id.feeDist);
        // This fixed fee text is shown only when no matching deposit channel is found in the loop
        // below.
        feeText.setText(Html.fromHtml("Flexepin Charges: 2.5% Convenience Fee: 5%"));
        // Inserts a dash after each block of four characters of the voucher code
        voucherInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A dash is inserted when the length reaches 5, 10 or 15. For example, typing "ABCDE"
            // gives "ABCDE-", then the last two characters are swapped to give "ABCD-E". In the
            // same way, "ABCD-EFGHI" becomes "ABCD-EFGH-I". The new text sets off this watcher
            // again, but the new length matches none of the checks, so it stops.
            @Override
            public void afterTextChanged(Editable s) {

                if (voucherInput.getText() == null)
                    return;
                if (voucherInput.getText().length() == 5 ) {
                    String ans = voucherInput.getText() + "-";
                    char ch = ans.charAt(ans.length() - 2);
                    // After backspacing "ABCD-E" to "ABCD-", the character before the appended
                    // dash is already a dash, so the text is left alone and deleting does not
                    // re-insert a separator.
                    if (ch != '-') {
                        char[] a = ans.toCharArray();
                        a[ans.length() - 2] = a[ans.length() - 1];
                        a[ans.length() - 1] = ch;
                        String f = new String(a);
                        voucherInput.setText(f);
                        // The cursor is moved to the end, because setText would otherwise reset
                        // it.
                        voucherInput.setSelection(f.length());
                    }
                }

                if( voucherInput.getText().length() == 10) {
                    String ans = voucherInput.getText() + "-";
                    char ch = ans.charAt(ans.length() - 2);
                    if (ch != '-') {
                        char[] a = ans.toCharArray();
                        a[ans.length() - 2] = a[ans.length() - 1];
                        a[ans.length() - 1] = ch;
                        String f = new String(a);
                        voucherInput.setText(f);
                        voucherInput.setSelection(f.length());
                    }
                }

                if( voucherInput.getText().length() == 15) {
                    String ans = voucherInput.getText() + "-";
                    char ch = ans.charAt(ans.length() - 2);
                    if (ch != '-') {
                        char[] a = ans.toCharArray();
                        a[ans.length() - 2] = a[ans.length() - 1];
                        a[ans.length() - 1] = ch;
                        String f = new String(a);
                        voucherInput.setText(f);
                        voucherInput.setSelection(f.length());
                    }
                }
            }
        });
        instructionsText.setText(Html.fromHtml("Flexepin is a fast, secure and private method of depositing funds into your account using a prepaid voucher. Vouchers can be purchased at thousands of locations around you.\n<br/><br/>Once you have purchased your Flexepin voucher featuring a unique 16-digit code, you can deposit funds into your account. To do this, select Flexepin as a payment method, enter the 16-digit code printed on your voucher"));
        accountNameLayout = findViewById(R.id.txtAccountNameLayout);
        pinInputLayout = findViewById(R.id.input_layout_amtIAW);
        Picasso.get().load
                ("https://storage.exchange.example/resources/img/intl_mobile/flexepin.png").into(appLogo);

        // All saved deposit channels are scanned. Any whose name contains the brand, in any case,
        // replaces channelResponse and the fee text, so the last match wins. A channel fee of "5"
        // is shown as "5.0%" after parseDouble. Invalid JSON leaves channelResponse null.
        try {
            JSONArray jsonArray = new JSONArray(prefs.getString("deposit_channels"));

            for (int i = 0; i < jsonArray.length(); i++) {

                if(jsonArray.getJSONObject(i).getString("name").toUpperCase().contains("FLEXEPIN")){
                    channelResponse = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), ChannelsResponse.class);
                    feeText.setText(Html.fromHtml("Flexepin Charges: 2.5% Convenience Fee: "+Double.parseDouble(channelResponse.getFee().getFee())+"%"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These listeners are set once here, while the redeem button's listener is set in
        // onResume.
        onlineStoreButton.setOnClickListener(v->openFlexepinSite(v));
        findStoreButton.setOnClickListener(v -> openStoreLocator(v));

    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onBackPressed(){
        prefs.putString("goingToOtherActivity","true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE","");
        setResult(744, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-setting the listener on every resume replaces the previous one, so there is only ever
        // one redeem handler.
        redeemVoucherButton.setOnClickListener(v -> onRedeemClick(v));
    }

}
