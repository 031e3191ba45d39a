/*
 * Shows the bank account details for an instant fiat deposit and lets the user copy each detail to
 * the clipboard by tapping its row. onCreate reads the cached platform info and deposit channels
 * from prefs, binds the views and attaches one copy handler per row. onResume fetches the details
 * again on every return to the screen, and populateBankDetails fills the text views and stores the
 * response in bankDetails, which the copy handlers need. Each place that finishes the activity
 * first sets the "goingToOtherActivity" pref to "true" and returns result code 744 with a MESSAGE
 * extra, which tells the caller why it closed.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responses.wallet_response.InstantBankResponse;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InrInstantDepositActivity extends BundleActivity {
    
    static {
        // Turns on AppCompat support for vector drawables from resources once, when the class
        // loads, so it is in effect before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    
    ButtonWithDinFont addWithdrawButton;
    LinearLayout addWithdrawPage, bankLayout;
    TextViewWithDinFont toolbarTitle;
    Toolbar toolbar;
    Drawable backArrow;
    
    RelativeLayout accountNameRow, accountNumberRow, ifscRow, beneficiaryRow, accountTypeRow;
    LinearLayout accountTypeLayout;
    
    /**
     * Keeps the last copy toast so showCopiedToast can skip making a new one while it is still
     * showing, and so onPause can cancel it.
     */
    private Toast toast4;
    
    /**
     * Stays null until a fetch succeeds; every copy handler returns early while it is null, so
     * taps before then do nothing.
     */
    InstantBankResponse bankDetails;
    /**
     * The first organization's primary fiat code in upper case, or null when the platform info is
     * missing or unreadable. It is used for amount formatting and is passed to the transaction
     * history screen.
     */
    String fiatCode;
    /**
     * Holds the last deposit channel that onCreate matched; if several channels match, the later
     * one replaces the earlier.
     */
    ChannelsResponse channelsResponse;
    
    /**
     * The five copy handlers share one pattern: put a single field of bankDetails on the clipboard
     * as plain text, then show the copied toast. The toast only appears if the clipboard service
     * was obtained.
     */
    private void copyBeneficiary(View v) {
        if (bankDetails == null) return;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied text", bankDetails.getBeneficiary());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            showCopiedToast();
        }
    }
    
    private void copyAccountType(View v) {
        if (bankDetails == null) return;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied text", bankDetails.getAccount_type());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            showCopiedToast();
        }
    }
    
    /**
     * Places the toast just under the account type block. If that layout's top is at screen Y 400
     * and it is 120 tall, the toast gets a Y offset of 520 from the top of the screen.
     */
    private void showCopiedToast() {
        int[] location = new int[]{0, 0};
        accountTypeLayout.getLocationOnScreen(location);
        int copiedEndYCoordinate = location[1] + accountTypeLayout.getHeight();
        // Returns without a new toast while the previous one's window is still visible, so quick
        // repeated taps do not stack toasts.
        if (toast4 != null && Objects.requireNonNull(toast4.getView())
                .getWindowVisibility() == View.VISIBLE)
            return;
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.customtoast, findViewById(R.id.custom_toast_container));
        // A fresh Toast is built each time from the custom layout; the duration and view must be
        // set before show().
        toast4 = new Toast(getApplicationContext());
        toast4.setGravity(Gravity.TOP, 0, copiedEndYCoordinate);
        toast4.setDuration(Toast.LENGTH_LONG);
        toast4.setView(layout);
        toast4.show();
    }
    
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title comes from the caller's "title" extra. The action bar's own title is blanked
        // below so that only this custom toolbar text shows.
        toolbarTitle.setText(getIntent().getStringExtra("title"));
        // Must run before the getSupportActionBar calls below, which return null until a toolbar
        // is installed.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        // Loads the AppCompat back arrow and tints it with the accent color; SRC_ATOP keeps the
        // arrow's shape and replaces its color.
        backArrow = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources()
                .getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }
    
    /**
     * Used before leaving through the home button. It does nothing when no view has focus, and any
     * error while hiding the keyboard is printed and ignored.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    private void copyBankName(View v) {
        if (bankDetails == null) return;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied text", bankDetails.getBank_name());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            showCopiedToast();
        }
    }
    
    private void copyVirtualAccount(View v) {
        if (bankDetails == null) return;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied text", bankDetails.getVirtual_account());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            showCopiedToast();
        }
    }
    
    private void copyIfscCode(View v) {
        if (bankDetails == null) return;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied text", bankDetails.getIfsc_code());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            showCopiedToast();
        }
    }
    
    /**
     * Shows the loader, then requests the details with the stored OAuth token as a Bearer header.
     * The call is asynchronous, so the views fill in later.
     */
    public void fetchBankDetails() {
        loader.setVisibility(View.VISIBLE);
        Call<InstantBankResponse> call = ApiClient.create(getApplicationContext(), ApiService.class)
                .getInstantBankDetails("Bearer " + prefs.getString("authorized_oauth_token"));
        call.enqueue(new Callback<InstantBankResponse>() {
            @Override
            public void onResponse(Call<InstantBankResponse> call, Response<InstantBankResponse> response) {
                loader.setVisibility(View.GONE);
                // Only 200 and 201 fill the views; any other status just hides the loader and
                // leaves the details from an earlier fetch, if any, on screen.
                if (response.code() == 200 || response.code() == 201) {
                    populateBankDetails(response.body());
                }
            }
            
            @Override
            public void onFailure(Call<InstantBankResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);
                // A network or parsing failure is reported in a snackbar anchored to the page
                // layout.
                Snackbar.make(addWithdrawPage, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }
    
    /**
     * The response is stored before the views are touched, so copying still works if a later view
     * update throws. A null body stores null and then throws on the first getter; the catch below
     * swallows that and any other error.
     */
    public void populateBankDetails(InstantBankResponse bankDetails) {
        try {
            this.bankDetails = bankDetails;
            TextViewWithDinFont tvBankName = findViewById(R.id.idAccountName);
            tvBankName.setText(bankDetails.getBank_name());
            
            TextViewWithDinFont tvVirtualAccount = findViewById(R.id.idAccountNumber);
            tvVirtualAccount.setText(bankDetails.getVirtual_account());
            
            TextViewWithDinFont tvBankIfscCode = findViewById(R.id.idBankIFSCCode);
            tvBankIfscCode.setText(bankDetails.getIfsc_code());
            
            TextViewWithDinFont tvAccountType = findViewById(R.id.idAccountType);
            tvAccountType.setText(bankDetails.getAccount_type());
            
            TextViewWithDinFont tvBenificiaryName = findViewById(R.id.bankBranchlbl);
            tvBenificiaryName.setText(bankDetails.getBeneficiary());
            
            TextView noteTxtView1 = findViewById(R.id.noteTxtView1);
            // Builds the notes as an HTML list, for example notes "A" and "B" become
            // <ul><li>&nbsp;A</li><li>&nbsp;B</li></ul>, which Html.fromHtml then renders into the
            // note view.
            StringBuilder string_address = new StringBuilder();
            string_address.append("<ul>");
            for (int i = 0; i < bankDetails.getNotes().size(); i++)
                string_address.append("<li>&nbsp;").append(bankDetails.getNotes().get(i)).append("</li>");
            string_address.append("</ul>");
            noteTxtView1.setText(Html.fromHtml(string_address.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void handleDialogResult(boolean result, int from) {
        if (from == 555 || from == 426) {
            super.handleDialogResult(true, from);
        }
        if (from == 706) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intentResult = new Intent();
            intentResult.putExtra("MESSAGE", "done");
            setResult(744, intentResult);
            finish();
        }
        if (from == 200) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intentResult = new Intent();
            intentResult.putExtra("MESSAGE", "");
            intentResult.putExtra("ACTION", "depo_ref");
            setResult(744, intentResult);
            finish();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 999 accepts only logout and quit; a "proceed" from it is ignored.
        if (requestCode == 999) {
            switch (Objects.requireNonNull(data.getStringExtra("MESSAGE"))) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intentResult = new Intent();
                    intentResult.putExtra("MESSAGE", "logout");
                    setResult(744, intentResult);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent quitResult = new Intent();
                    quitResult.putExtra("MESSAGE", "quit");
                    setResult(744, quitResult);
                    finish();
                    break;
            }
        } else if (requestCode == 745 || requestCode == 101 || requestCode == 800) {
            switch (Objects.requireNonNull(data.getStringExtra("MESSAGE"))) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intentResult = new Intent();
                    intentResult.putExtra("MESSAGE", "logout");
                    setResult(744, intentResult);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent quitResult = new Intent();
                    quitResult.putExtra("MESSAGE", "quit");
                    setResult(744, quitResult);
                    finish();
                    break;
                case "proceed":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intentResult1 = new Intent();
                    intentResult1.putExtra("MESSAGE", "done");
                    setResult(744, intentResult1);
                    finish();
                    break;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intentResult = new Intent();
        intentResult.putExtra("MESSAGE", "");
        setResult(744, intentResult);
        finish();
    }
    
    boolean verified;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_deposit);
        // Defaults to true when the caller passes no "isverified" extra.
        verified = getIntent().getBooleanExtra("isverified", true);
        String platformInfo;
        try {
            // The stored string is parsed to check that it is JSON and then written out again. On
            // a parse error it becomes null, and Gson returns null for a null string, so fiatCode
            // stays null.
            platformInfo = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            platformInfo = null;
        }
        PlatformResponse platformResponse = new Gson().fromJson(platformInfo, PlatformResponse.class);
        if (platformResponse != null)
            fiatCode = platformResponse.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        setupToolbar();
        addWithdrawPage = findViewById(R.id.addInrWithdrawPage);
        bankLayout = findViewById(R.id.bankLyt);
        accountTypeLayout = findViewById(R.id.ACCOUNT_TYPE);
        addWithdrawButton = findViewById(R.id.idBtnAddWithdraw);
        
        accountNameRow = findViewById(R.id.copyAN);
        accountNumberRow = findViewById(R.id.copyACN);
        ifscRow = findViewById(R.id.copyIC);
        beneficiaryRow = findViewById(R.id.copyB);
        accountTypeRow = findViewById(R.id.copyAT);
        
        // Each row copies one field; the handlers rely on bankDetails, which the onResume fetch
        // fills.
        accountNameRow.setOnClickListener(this::copyBankName);
        accountNumberRow.setOnClickListener(this::copyVirtualAccount);
        ifscRow.setOnClickListener(this::copyIfscCode);
        beneficiaryRow.setOnClickListener(this::copyBeneficiary);
        accountTypeRow.setOnClickListener(this::copyAccountType);
        try {
            // Each channel is checked in turn. With SLUG "UBA", channels whose upper-cased name
            // contains "BANK" are used and the note shows the min and max deposit. Otherwise,
            // channels containing "IMPS/UPI" are used and the note is hidden. A JSONException
            // stops the loop, but matches found before it stay applied.
            JSONArray depositChannels = new JSONArray(prefs.getString("deposit_channels"));
            for (int i = 0; i < depositChannels.length(); i++) {
                if (getIntent().getStringExtra("SLUG").equals("UBA")) {
                    if (depositChannels.getJSONObject(i).getString("name").toUpperCase().contains("BANK")) {
                        channelsResponse = new Gson().fromJson
                                (depositChannels.getJSONObject(i).toString(), ChannelsResponse.class);
                        TextViewWithDinFont noteLblOnDepoAndWithdraw = findViewById(R.id.noteLblOnDepoAndWithdraw);
                        // The note reads "<min label>: <fiat_unicode><formatted min><br/><max
                        // label>: <fiat_unicode><formatted max>", rendered as HTML so the break
                        // splits it over two lines.
                        noteLblOnDepoAndWithdraw.setText(Html.fromHtml(getResources()
                                .getString(R.string.minDepositAmount) + ": " + prefs.getString("fiat_unicode") + DialogUtils
                                .formatAmount(channelsResponse.getMinimum_deposit().getMin_inr_deposit(), fiatCode)
                                + "<br/>" + getResources().getString(R.string.maxDepositAmount) +
                                ": " + prefs.getString("fiat_unicode") + DialogUtils.formatAmount
                                (channelsResponse.getMaximum_deposit().getMax_inr_deposit(), fiatCode)));
                    }
                } else {
                    if (depositChannels.getJSONObject(i).getString("name").toUpperCase().contains("IMPS/UPI")) {
                        channelsResponse = new Gson().fromJson
                                (depositChannels.getJSONObject(i).toString(), ChannelsResponse.class);
                        TextViewWithDinFont noteLblOnDepoAndWithdraw = findViewById(R.id.noteLblOnDepoAndWithdraw);
                        // INVISIBLE keeps the label's space in the layout, so the rows below do
                        // not shift.
                        noteLblOnDepoAndWithdraw.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the transactions action from the more_transactions menu to the toolbar.
        getMenuInflater().inflate(R.menu.more_transactions, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow hides the keyboard and then closes with an empty MESSAGE, the
            // same result as the back button.
            case android.R.id.home:
                hideKeyboard();
                prefs.putString("goingToOtherActivity", "true");
                Intent intentResult = new Intent();
                intentResult.putExtra("MESSAGE", "");
                setResult(744, intentResult);
                finish();
                return true;
            case R.id.action_transactions:
                // Opens the fiat transaction history for virtual account deposits, without asking
                // for a passcode, filtered to fiatCode. Request code 745 is one that
                // onActivityResult handles.
                Intent intent = new Intent(this, INRTransactionsHistory.class);
                intent.putExtra("path", "VIRTUAL_ACCOUNT_DEPOSIT");
                intent.putExtra("show_passcode", "false");
                intent.putExtra("selectedCoin", fiatCode);
                prefs.putString("goingToOtherActivity", "true");
                startActivityForResult(intent, 745);
                // Falls through to the superclass, whose return value becomes the result for this
                // item.
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (toast4 != null) {
            // Cancels any copy toast so it does not stay on top of the next screen.
            toast4.cancel();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the details are refreshed after returning from the history
        // screen or another app.
        fetchBankDetails();
    }
}
