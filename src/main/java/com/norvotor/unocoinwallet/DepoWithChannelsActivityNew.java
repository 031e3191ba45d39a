/*
 * Lists the payment channels for a fiat deposit or withdrawal and forwards the chosen one to a
 * follow-up screen. onCreate reads the intent extras and stored platform info, picks name filters
 * depending on whether a coin was passed, and binds the shared channels list to a RecyclerView.
 * onResume then calls fetchChannels until one fetch succeeds; that fetch turns each accepted API
 * channel into one or two rows and refreshes the adapter. Row selection, the history menu item,
 * back, and child or dialog results all end either in a child activity started for a result or in
 * finishing with result code 800, after first setting the goingToOtherActivity preference.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.ProcessChannelAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.pojo.ProcessChannelClass;
import com.norvotor.unocoinwallet.responsemodel.WalletCoinModel;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepoWithChannelsActivityNew extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    WalletCoinModel coinModel;
    /**
     * A type of "deposit" selects the deposit endpoint and the "Deposit" history label; any other
     * value selects withdraw. primaryFiat is the upper-cased primary fiat of the first
     * organization in the stored platform info.
     */
    String type,
            primaryFiat;
    /**
     * Rows shown by the adapter and indexed by onChannelSelected; fetchChannels clears and refills
     * this same list object before notifying the adapter.
     */
    List<ProcessChannelClass> channels = new ArrayList<>();
    ProcessChannelAdapter channelAdapter;
    /**
     * Upper-case substrings; an API channel is considered only when its upper-cased name contains
     * at least one of them.
     */
    ArrayList<String> filters = new ArrayList<>();
    /**
     * Becomes true only after a 200 or 201 response, so a failed or rejected fetch is retried on
     * the next onResume.
     */
    boolean channelsLoaded = false;
    /**
     * Anchor view for the generic error snackbar.
     */
    LinearLayout shopLayout;

    /**
     * Starts an asynchronous request; the list, adapter, loader and error UI are updated only in
     * the callback, never before this method returns.
     */
    private void fetchChannels() {
        loader.setVisibility(View.VISIBLE);
        ApiService apiService;
        Call<List<ChannelsResponse>> getDepChannelCall;
        apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        if (type.equals("deposit")) {
            // The stored OAuth token is sent as a Bearer Authorization value on both endpoints.
            getDepChannelCall = apiService.getDepositChannels("Bearer " + prefs.getString("authorized_oauth_token"));
        } else {
            getDepChannelCall = apiService.getWithdrawChannels("Bearer " + prefs.getString("authorized_oauth_token"));
        }

        getDepChannelCall.enqueue(new Callback<List<ChannelsResponse>>() {
            @Override
            public void onResponse(Call<List<ChannelsResponse>> call,
                          Response<List<ChannelsResponse>> response) {
                loader.setVisibility(View.GONE);
                // The list is emptied before the status code is checked.
                channels.clear();
                if (response.code() == 200 || response.code() == 201) {

                    // Example: with filters BANK, PAYTM_PAYOUT, SAFEXPAY_PAYOUT and a body of
                    // PAYTM_PAYOUT then bank_deposit, the first item fails BANK, matches
                    // PAYTM_PAYOUT and adds IMPS and NEFT rows; the second matches BANK through
                    // BANK_DEPOSIT and adds one MBA row, giving three rows.
                    for (int i = 0; i < response.body().size(); i++) {
                        // The label lets the default branch leave the filter loop for this item
                        // without adding a row.
                        filterLoop:
                        for (int j = 0; j < filters.size(); j++) {
                            // The filter test is a case-insensitive substring match, but the
                            // switch below compares the raw name exactly, so a name must both pass
                            // a filter and equal a case label to be listed.
                            if (response.body().get(i).getName().toUpperCase().contains(filters.get(j))) {
                                ProcessChannelClass pcc = new ProcessChannelClass();
                                switch (response.body().get(i).getName()) {
                                    // One payout channel becomes two rows, IMPS and NEFT, sharing
                                    // the channel name but with separate fees, durations and
                                    // slugs.
                                    case "PAYTM_PAYOUT":
                                        pcc.setName(response.body().get(i).getName());
                                        pcc.setDisplayName("IMPS");
                                        pcc.setFee("0");
                                        // Each fee defaults to "0" and is replaced by the
                                        // method-specific fee only when the channel's general fee
                                        // object and its fee value are both present.
                                        if (response.body().get(i).getFee() != null && response.body().get(i).getFee().getFee() != null) {
                                            pcc.setFee(response.body().get(i).getPaytm_imps_fee());
                                        }
                                        pcc.setDuration("Instant");
                                        pcc.setSlug("IMPS");
                                        pcc.setImage(R.drawable.imps_icon);
                                        // The IMPS row is added here; the NEFT row built next is
                                        // added by the shared add after the switch.
                                        channels.add(pcc);
                                        pcc = new ProcessChannelClass();
                                        pcc.setName(response.body().get(i).getName());
                                        pcc.setDisplayName("NEFT");
                                        pcc.setFee("0");
                                        if (response.body().get(i).getFee() != null && response.body().get(i).getFee().getFee() != null) {
                                            pcc.setFee(response.body().get(i).getPaytm_neft_fee());
                                        }
                                        pcc.setDuration("1-2 hrs");
                                        pcc.setSlug("NEFT");
                                        pcc.setImage(R.drawable.neft_icon);
                                        break;
                                    // Matches only the lower-case name; it passes the filter
                                    // through the BANK entry.
                                    case "bank_deposit":
                                        pcc.setName(response.body().get(i).getName());
                                        pcc.setDisplayName(getResources().getString(R.string.lblBank));
                                        pcc.setFee("0");
                                        // The MBA slug is what onChannelSelected uses to start the
                                        // bank flow without a fee extra.
                                        pcc.setSlug("MBA");
                                        if (response.body().get(i).getFee() != null && response.body().get(i).getFee().getFee() != null) {
                                            // Unlike the payout rows, this row uses the general
                                            // fee value itself.
                                            pcc.setFee(response.body().get(i).getFee().getFee());
                                        }
                                        pcc.setDuration("1-2 Days");
                                        pcc.setImage(R.drawable.inr_depo_bank);
                                        break;
                                    case "SAFEXPAY_PAYOUT":
                                        pcc.setName(response.body().get(i).getName());
                                        pcc.setDisplayName("IMPS");
                                        pcc.setFee("0");
                                        if (response.body().get(i).getFee() != null && response.body().get(i).getFee().getFee() != null) {
                                            pcc.setFee(response.body().get(i).getSafexpay_imps_fee());
                                        }
                                        pcc.setDuration("Instant");
                                        pcc.setSlug("IMPS");
                                        pcc.setImage(R.drawable.imps_icon);
                                        channels.add(pcc);
                                        pcc = new ProcessChannelClass();
                                        pcc.setName(response.body().get(i).getName());
                                        pcc.setDisplayName("NEFT");
                                        pcc.setFee("0");
                                        if (response.body().get(i).getFee() != null && response.body().get(i).getFee().getFee() != null) {
                                            pcc.setFee(response.body().get(i).getSafexpay_neft_fee());
                                        }
                                        pcc.setDuration("1-2 hrs");
                                        pcc.setSlug("NEFT");
                                        pcc.setImage(R.drawable.neft_icon);
                                        break;
                                    default:
                                        // Channels without a known name are not listed
                                        break filterLoop;
                                }
                                channels.add(pcc);
                                // Stops at the first matching filter, so each API item yields its
                                // rows at most once even if several filters match its name.
                                break;
                            }
                        }
                    }
                    channelAdapter.notifyDataSetChanged();
                    // Blocks further fetches from onResume for the rest of this activity instance.
                    channelsLoaded = true;
                } else {

                    try {
                        String errorMsg = "";
                        // A 422 body is read as error.errors, an object of arrays; e.g.
                        // {"error":{"errors":{"amount":["Too low"]}}} shows "Too low", the first
                        // message under the first key.
                        if (response.code() == 422) {
                            JSONObject errorObj = new JSONObject(response.errorBody().string());
                            JSONArray errorKeys = errorObj.getJSONObject("error").getJSONObject("errors").names();
                            errorMsg = errorObj.getJSONObject("error").getJSONObject("errors").getJSONArray(errorKeys.getString(0)).get(0).toString();
                            DialogUtils.showMessage(errorMsg, DepoWithChannelsActivityNew.this, response.code());
                        } else {
                            // Other error codes show error.message; the status code is passed
                            // along to the dialog helper.
                            errorMsg = new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message");
                            DialogUtils.showMessage(errorMsg, DepoWithChannelsActivityNew.this, response.code());
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a body that lacks the expected keys, falls
                        // back to a generic snackbar.
                        Snackbar.make(shopLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ChannelsResponse>> call, Throwable t) {
                // Only the loader is hidden; channelsLoaded stays false, so returning to the
                // screen retries the fetch.
                loader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Puts the toolbar in place of the action bar with an up arrow, an empty built-in title and
     * the text shown in the custom title view instead.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(Html.fromHtml(getResources().getString(R.string.lblPaymentMode)));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // The stock back arrow is tinted with the accent color via SRC_ATOP and set as the up
        // indicator.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    @Override
    public void handleDialogResult(boolean dialogResult, int requestCode) {
        if (requestCode == 555 ||
                requestCode == 426) {
            super.handleDialogResult(true, requestCode);
        }
        if (requestCode == 716 ||
                requestCode == 403) {
            prefs.putString("goingToOtherActivity", "true");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", "");
            setResult(800, returnIntent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent returnIntent;
        switch (requestCode) {
            // These request codes relay only logout and quit.
            case 999:
            case 844:
                switch (data.getStringExtra("MESSAGE")) {
                    case "logout":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "logout");
                        setResult(800, returnIntent);
                        finish();
                        break;
                    case "quit":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "quit");
                        setResult(800, returnIntent);
                        finish();
                        break;
                }
                break;
            // 745 and 845 come from the history screens and 744 from channel selection; these
            // codes also accept status_check and moveToRef.
            case 800:
            case 745:
            case 744:
            case 845:
                switch (data.getStringExtra("MESSAGE")) {
                    case "status_check":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "");
                        setResult(800, returnIntent);
                        finish();
                        break;
                    // Same as status_check, plus an ACTION of depo_ref for the caller.
                    case "moveToRef":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "");
                        returnIntent.putExtra("ACTION", "depo_ref");
                        setResult(800, returnIntent);
                        finish();
                        break;
                    case "logout":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "logout");
                        setResult(800, returnIntent);
                        finish();
                        break;
                    case "quit":
                        prefs.putString("goingToOtherActivity", "true");
                        returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "quit");
                        setResult(800, returnIntent);
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "");
        setResult(800, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depo_withdraw_channel_new);
        // coinModel stays null without this extra, and that null decides the filters and the
        // history screen used later.
        if (getIntent().hasExtra("COIN_DETAILS")) {
            coinModel = (WalletCoinModel) getIntent().getSerializableExtra("COIN_DETAILS");
        }
        type = getIntent().getStringExtra("type");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String other = null;
        try {
            // The stored string is parsed and re-serialized before Gson reads it; on JSONException
            // it stays null.
            other = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformResponse response = gson.fromJson(other, PlatformResponse.class);
        // Takes the first organization only.
        primaryFiat = response.getOrganization().get(0).getPrimary_fiat().toUpperCase();

        setupToolbar();
        // Without a coin, bank and payout channels are accepted; with a coin, only names
        // containing AIRTM pass the filter.
        if (coinModel == null) {
            filters.add("BANK");
            filters.add("PAYTM_PAYOUT");
            filters.add("SAFEXPAY_PAYOUT");
        } else {
            filters.add("AIRTM");
        }
        shopLayout = findViewById(R.id.activity_shop);
        RecyclerView rvCategories = findViewById(R.id.rvCategories);
        // The adapter is built on the channels list itself, which fetchChannels refills later.
        channelAdapter = new ProcessChannelAdapter(channels, this);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));
        rvCategories.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off on the list.
        rvCategories.setNestedScrollingEnabled(false);
        rvCategories.setAdapter(channelAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the action_transactions item handled below.
        getMenuInflater().inflate(R.menu.more_transactions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up behaves like back: flag set, result 800 with an empty MESSAGE, finish.
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("MESSAGE", "");
            setResult(800, returnIntent);
            finish();
            return true;
        } else if (id == R.id.action_transactions) {
            Intent intent;
            int requestCode;
            if (coinModel == null) {
                intent = new Intent(DepoWithChannelsActivityNew.this, INRTransactionsHistory.class);
                // The fiat history is always opened on the WITHDRAW path with the primary fiat as
                // its coin.
                intent.putExtra("path", "WITHDRAW");
                intent.putExtra("selectedCoin", primaryFiat);
                prefs.putString("goingToOtherActivity", "true");
                intent.putExtra("needsPasscode", false);
                intent.putExtra("show_passcode", "false");
                requestCode = 745;
            } else {
                intent = new Intent(DepoWithChannelsActivityNew.this, DepositHistory.class);
                intent.putExtra("COIN", coinModel.getCoin());
                // The history label follows this screen's type, using the coin and hash URL from
                // the passed coin details.
                intent.putExtra("TYPE", type.equals("deposit") ? "Deposit" : "Withdraw");
                intent.putExtra("URL", coinModel.getHash_url());
                intent.putExtra("needsPasscode", false);
                intent.putExtra("show_passcode", "false");
                prefs.putString("goingToOtherActivity", "true");
                requestCode = 845;
            }
            startActivityForResult(intent, requestCode);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on first show and after any failed attempt, but not after a successful load.
        if (!channelsLoaded)
            fetchChannels();
    }

    /**
     * Maps the row at position to InrAddWithdrawActivity and starts it with request code 744,
     * forwarding INR_BAL from this activity's own intent.
     */
    public void onChannelSelected(int position) {
        prefs.putString("goingToOtherActivity", "true");
        // position must be a valid index into the current channels list.
        ProcessChannelClass pcc = channels.get(position);
        Intent intent;
        // NEFT and IMPS rows carry a FEE extra and fall through to the shared tail below; they
        // differ only in the order of extras.
        switch (pcc.getSlug()) {
            case "NEFT":
                intent = new Intent(DepoWithChannelsActivityNew.this, InrAddWithdrawActivity.class);
                intent.putExtra("INR_BAL", getIntent().getStringExtra("INR_BAL"));
                intent.putExtra("DISPLAY_NAME", pcc.getDisplayName());
                intent.putExtra("NAME", pcc.getName());
                intent.putExtra("needsPasscode", false);
                intent.putExtra("show_passcode", "false");
                intent.putExtra("FEE", pcc.getFee());
                break;
            case "IMPS":
                intent = new Intent(DepoWithChannelsActivityNew.this, InrAddWithdrawActivity.class);
                intent.putExtra("INR_BAL", getIntent().getStringExtra("INR_BAL"));
                intent.putExtra("DISPLAY_NAME", pcc.getDisplayName());
                intent.putExtra("NAME", pcc.getName());
                intent.putExtra("FEE", pcc.getFee());
                intent.putExtra("needsPasscode", false);
                intent.putExtra("show_passcode", "false");
                break;
            // The bank row sends no FEE and starts the activity itself, then returns before the
            // shared tail.
            case "MBA":
                intent = new Intent(DepoWithChannelsActivityNew.this, InrAddWithdrawActivity.class);
                intent.putExtra("INR_BAL", getIntent().getStringExtra("INR_BAL"));
                intent.putExtra("needsPasscode", false);
                intent.putExtra("show_passcode", "false");
                intent.putExtra("DISPLAY_NAME", pcc.getDisplayName());
                intent.putExtra("NAME", pcc.getName());
                intent.putExtra("isverified", getIntent().getBooleanExtra("isverified", false));
                intent.putExtra("type", "withdraw");
                startActivityForResult(intent, 744);
                return;
            // Rows with any other slug start nothing.
            default:
                return;
        }
        // isverified defaults to false when absent, and type is always "withdraw" here regardless
        // of this screen's own type.
        intent.putExtra("isverified", getIntent().getBooleanExtra("isverified", false));
        intent.putExtra("type", "withdraw");
        startActivityForResult(intent, 744);
    }
}
