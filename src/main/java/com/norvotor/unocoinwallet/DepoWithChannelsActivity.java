/*
 * Shows the deposit or withdrawal channels for the primary fiat currency, or for one coin when
 * coin details arrive in the intent, and routes a tapped row to the screen that handles it.
 * onCreate reads the intent and the stored platform settings, picks the name filters and binds the
 * shared channels list to the adapter. onResume then fetches channels from the API until one load
 * succeeds, then filters and relabels them into that list. openChannel takes a row position and
 * launches a child screen for a result. onActivityResult passes a child's MESSAGE up by finishing
 * this screen with result code 800.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.WalletCoinModel;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.adapter.ChannelAdapter;
import com.norvotor.unocoinwallet.util.DialogUtils;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepoWithChannelsActivity extends BundleActivity {

    /**
     * Substrings tested against each channel name in upper case; a channel is kept only if it
     * contains one of them. Filled once in onCreate, before the first load in onResume.
     */
    ArrayList<String> paymentFilters;
    Toolbar toolbar;
    TextViewWithDinFont titleView;
    Drawable backIcon;
    LinearLayout snackbarAnchor;
    /**
     * Backing list handed to the adapter by reference; loadChannels clears and refills this same
     * object, so assigning a new list here would leave the adapter showing the old one.
     */
    List<ChannelsResponse> channels = new ArrayList<>();
    ChannelAdapter adapter;
    String primaryFiat;
    /**
     * Set only after a 200 or 201 response, so a failed or error load makes the next onResume
     * fetch again; once true, returning to this screen keeps the current list.
     */
    boolean channelsLoaded = false;
    /**
     * Null selects fiat mode: bank-style filters, fiat title and fiat history. Non-null selects
     * coin mode: one filter, the coin name in the title, a prepended crypto row and coin history.
     */
    WalletCoinModel coinDetails;
    /**
     * Read from the "type" extra; only "deposit" selects deposit, and any other value is treated
     * as withdrawal. Several methods call equals on it, so the extra must be present.
     */
    String transactionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depo_withdraw_channel);
        paymentFilters = new ArrayList<>();
        if (getIntent().hasExtra("COIN_DETAILS")) {
            coinDetails = (WalletCoinModel) getIntent().getSerializableExtra("COIN_DETAILS");
        }
        transactionType = getIntent().getStringExtra("type");
        com.google.gson.Gson parser = new com.google.gson.Gson();
        String json = null;
        // The stored platform_info string is parsed as a JSON object and serialized again before
        // Gson reads it; on a parse error json stays null and the exception is only logged.
        try {
            json = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Object model = parser.fromJson(json, PlatformResponse.class);
        // primaryFiat is the first organization's primary fiat code, upper-cased; it feeds the
        // toolbar title and the fiat history screen.
        primaryFiat = ((PlatformResponse) model).getOrganization().get(0).getPrimary_fiat().toUpperCase();
        // setupToolbar must run after coinDetails, transactionType and primaryFiat are set,
        // because it builds the title from all three.
        setupToolbar();
        // Fiat mode keeps three channel families, while coin mode keeps one plus the crypto row
        // that loadChannels adds.
        if (coinDetails == null) {
            paymentFilters.add("BANK");
            paymentFilters.add("MOBIKWIK");
            paymentFilters.add("PAYTM_PAYOUT");
        } else {
            paymentFilters.add("AIRTM");
        }

        snackbarAnchor = findViewById(R.id.activity_shop);

        RecyclerView recyclerView = findViewById(R.id.rvCategories);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Rows come from channels, which stays empty until loadChannels fills it in onResume.
        adapter = new ChannelAdapter(channels, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_transactions, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow ends the screen the same way onBackPressed does: result code 800 with an
        // empty MESSAGE extra.
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent in = new Intent();
            in.putExtra("MESSAGE", "");
            setResult(800, in);
            finish();
            return true;
        } else if (id == R.id.action_transactions) {
            // Fiat mode opens fiat history under request 745 with a DEPOSIT or WITHDRAW path. Coin
            // mode opens the coin's deposit history under 845 with the coin and its hash URL. Both
            // codes are handled in the second group of onActivityResult.
            if (coinDetails == null) {
                Intent in = new Intent(this, INRTransactionsHistory.class);
                if (transactionType.equals("deposit")) {
                    in.putExtra("path", "DEPOSIT");
                } else {
                    in.putExtra("path", "WITHDRAW");
                }
                in.putExtra("selectedCoin", primaryFiat);
                prefs.putString("goingToOtherActivity", "true");
                in.putExtra("needsPasscode", false);
                in.putExtra("show_passcode", "false");
                startActivityForResult(in, 745);
            } else {
                Intent in = new Intent(this, DepositHistory.class);
                in.putExtra("COIN", coinDetails.getCoin());
                if (transactionType.equals("deposit")) {
                    in.putExtra("TYPE", "Deposit");
                } else {
                    in.putExtra("TYPE", "Withdraw");
                }
                in.putExtra("URL", coinDetails.getHash_url());
                in.putExtra("needsPasscode", false);
                in.putExtra("show_passcode", "false");
                prefs.putString("goingToOtherActivity", "true");
                startActivityForResult(in, 845);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Any non-empty MESSAGE this screen returns comes only from a forwarded child result.
        prefs.putString("goingToOtherActivity", "true");
        Intent in = new Intent();
        in.putExtra("MESSAGE", "");
        setResult(800, in);
        finish();
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        // The title is the deposit or withdraw label, a space, then the fiat code in fiat mode or
        // the coin name in coin mode; Html.fromHtml renders any markup in the label.
        if (coinDetails == null) {
            if (!transactionType.equals("deposit")) {
                titleView.setText(Html.fromHtml(getResources().getString(R.string.staticWithdraw) + " " + primaryFiat.toUpperCase()));
            } else {
                titleView.setText(Html.fromHtml(getResources().getString(R.string.staticDeposit) + " " + primaryFiat.toUpperCase()));
            }
        } else {
            if (!transactionType.equals("deposit")) {
                titleView.setText(Html.fromHtml(getResources().getString(R.string.staticWithdraw) + " " + coinDetails.getCoin()));
            } else {
                titleView.setText(Html.fromHtml(getResources().getString(R.string.staticDeposit) + " " + coinDetails.getCoin()));
            }
        }
        setSupportActionBar(toolbar);


        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls depend on that order.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        }
        if (getSupportActionBar() != null) {
            // Blanking the action bar title leaves the custom title view as the only visible
            // title.
            getSupportActionBar().setTitle("");
        }
        // The platform back arrow is tinted with the accent color and set as the up indicator.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    private void loadChannels() {
        // Channels are fetched with the stored OAuth token as a Bearer header, and the loader
        // stays visible until a callback arrives.
        loader.setVisibility(View.VISIBLE);
        Call<List<ChannelsResponse>> call;
        ApiService apiService = ApiClient.create(this.getApplicationContext(), ApiService.class);
        if (transactionType.equals("deposit")) {
            call = apiService.getDepositChannels("Bearer " + prefs.getString("authorized_oauth_token"));
        } else {
            call = apiService.getWithdrawChannels("Bearer " + prefs.getString("authorized_oauth_token"));
        }

        call.enqueue(new Callback<List<ChannelsResponse>>() {
            @Override
            public void onResponse(Call<List<ChannelsResponse>> call, Response<List<ChannelsResponse>> response) {

                // The loader is hidden and the list cleared on any HTTP response, so an error
                // response leaves the list empty instead of showing old rows.
                loader.setVisibility(View.GONE);
                channels.clear();
                if(response.code() == 200 || response.code() == 201) {
                    // Coin mode builds a crypto row locally and adds it first, so it sits at
                    // position 0; openChannel routes it by its CRYPTO_ name.
                    if (coinDetails != null) {
                        ChannelsResponse fakeChannel = new ChannelsResponse();
                        if (transactionType.equals("deposit")) {
                            fakeChannel.setName("CRYPTO_DEPOSIT");
                            fakeChannel.setChannel_name("Crypto Deposit");
                            fakeChannel.setDisplayName("Crypto Deposit");
                            fakeChannel.setDisplayImg(getResources().getDrawable(R.drawable.deposit_icon));
                        } else {
                            fakeChannel.setName("CRYPTO_WITHDRAW");
                            fakeChannel.setChannel_name("Crypto Withdraw");
                            fakeChannel.setDisplayName("Crypto Withdraw");
                            fakeChannel.setDisplayImg(getResources().getDrawable(R.drawable.withdraw_icon));
                        }
                        channels.add(fakeChannel);
                    }
                    // The raw body is saved under deposit_channels for both deposit and withdraw
                    // calls, before the loop below changes any display names.
                    prefs.putString("deposit_channels", new com.google.gson.Gson().toJson(response.body()));
                    // Each channel is checked against the filters in order, and the break after
                    // the first match stops it from being added once per filter. Example:
                    // "mobikwik_pg" upper-cases to "MOBIKWIK_PG", misses the first filter, matches
                    // the second, and gets the display name "PAYMENT GATEWAY".
                    for (int i = 0; i < response.body().size(); i++) {
                        for (int j = 0; j < paymentFilters.size(); j++) {
                            if (response.body().get(i).getName().toUpperCase().contains(paymentFilters.get(j))) {
                                // A matching payout channel yields two rows that share a name and
                                // both fees. The first row is a new object and the second is the
                                // response element itself, relabeled; openChannel forwards each
                                // row's display name and both fees.
                                if (paymentFilters.get(j).equals("PAYTM_PAYOUT")) {
                                    // Paytm payout is listed twice: once as IMPS, once as NEFT
                                    ChannelsResponse response1 = new ChannelsResponse();
                                    response1.setName("PAYTM_PAYOUT");
                                    response1.setChannel_name("Paytm Payout");
                                    response1.setPaytm_imps_fee(response.body().get(i).getPaytm_imps_fee());
                                    response1.setPaytm_neft_fee(response.body().get(i).getPaytm_neft_fee());
                                    response1.setDisplayName("IMPS");
                                    response1.setDisplayImg(getResources().getDrawable(R.drawable.bank));
                                    channels.add(response1);
                                    ChannelsResponse response2 = response.body().get(i);
                                    response2.setName("PAYTM_PAYOUT");
                                    response2.setPaytm_imps_fee(response.body().get(i).getPaytm_imps_fee());
                                    response2.setPaytm_neft_fee(response.body().get(i).getPaytm_neft_fee());
                                    response2.setChannel_name("Paytm Payout");
                                    response2.setDisplayName("NEFT");
                                    response2.setDisplayImg(getResources().getDrawable(R.drawable.bank));

                                    channels.add(response2);
                                } else {
                                    // Other matches get the bank icon. A name equal to the wallet
                                    // filter shows that filter plus the wallet word, its _PG
                                    // variant shows "PAYMENT GATEWAY", and any other name shows
                                    // the matched filter, such as "BANK".
                                    response.body().get(i).setDisplayImg(getResources().getDrawable(R.drawable.bank));
                                    if (response.body().get(i).getName().equals("MOBIKWIK")) {
                                        response.body().get(i).setDisplayName(paymentFilters.get(j) + " " + getResources().getString(R.string.staticWallet));
                                    } else {
                                        if (response.body().get(i).getName().equals("MOBIKWIK_PG")) {
                                            response.body().get(i).setDisplayName("PAYMENT GATEWAY");
                                        } else {
                                            response.body().get(i).setDisplayName(paymentFilters.get(j));
                                        }
                                    }
                                    channels.add(response.body().get(i));
                                }
                                break;
                            }
                        }
                    }
                    // channelsLoaded is set only here, so only a successful response stops later
                    // loads from onResume.
                    adapter.notifyDataSetChanged();
                    channelsLoaded = true;
                }else {
                    try {
                        // A 422 body carries field errors: the first field name under error.errors
                        // is read, then the first message in its array is shown. For example,
                        // {"error":{"errors":{"amount":["too small"]}}} shows "too small". Other
                        // codes show error.message.
                        if (response.code() == 422) {
                            String message;
                            JSONObject object = new JSONObject(response.errorBody().string());
                            JSONArray message_fields_array = object.getJSONObject("error").getJSONObject("errors").names();
                            JSONArray message_array = object.getJSONObject("error").getJSONObject("errors").getJSONArray(message_fields_array.getString(0));
                            message = message_array.get(0).toString();
                            DialogUtils.showMessage(message, DepoWithChannelsActivity.this, response.code());
                        } else {
                            String message = new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message");
                            DialogUtils.showMessage(message, DepoWithChannelsActivity.this, response.code());
                        }
                    } catch (Exception e) {
                        // A read or JSON failure in either branch falls back to a generic
                        // snackbar.
                        Snackbar.make(snackbarAnchor, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<List<ChannelsResponse>> call, Throwable t) {

                // A network failure only hides the loader, and channelsLoaded stays false, so the
                // next onResume retries.
                loader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the filters and adapter exist before the first fetch;
        // returning from a child screen reloads only if no load has succeeded yet.
        if (!channelsLoaded) {
            loadChannels();
        }
    }

    /**
     * Routes a row by substring tests on its name, in a fixed order where the first matching
     * branch wins. goingToOtherActivity is written first, even when the branch only shows a
     * snackbar. Fiat screens launch under 744 and coin screens under 844.
     */
    public void openChannel(int position) {
        prefs.putString("goingToOtherActivity", "true");

        // Bank rows open the deposit or withdraw screen only when org_id is "1"; any other
        // organization gets the disabled-option snackbar.
        if (channels.get(position).getName().contains("bank")) {
            if (transactionType.equals("deposit")) {
                if (prefs.getString("org_id").equals("1")) {
                    Intent in = new Intent(this, InrDepositActivity.class);
                    in.putExtra("INR_BAL", getIntent().getStringExtra("INR_BAL"));
                    in.putExtra("SLUG", "UBA");
                    in.putExtra("needsPasscode", false);
                    in.putExtra("show_passcode", "false");
                    // The verification flag is passed through from this screen's own intent,
                    // defaulting to false.
                    boolean isVerified = getIntent().getBooleanExtra("isverified", false);
                    in.putExtra("isverified", isVerified);
                    in.putExtra("type", "deposit");
                    startActivityForResult(in, 744);
                    // deposit
                } else {
                    Snackbar.make(snackbarAnchor, channels.get(position).getName() + " " + getResources().getString(R.string.staticOption) + " " + getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
                }
            } else {
                //withdraw

                if (prefs.getString("org_id").equals("1")) {
                    Intent in = new Intent(this, InrAddWithdrawActivity.class);
                    in.putExtra("INR_BAL", getIntent().getStringExtra("INR_BAL"));
                    in.putExtra("needsPasscode", false);
                    in.putExtra("show_passcode", "false");
                    in.putExtra("DISPLAY_NAME", channels.get(position).getDisplayName());
                    in.putExtra("NAME", channels.get(position).getName());
                    in.putExtra("isverified", getIntent().getBooleanExtra("isverified", false));
                    in.putExtra("type", "withdraw");
                    startActivityForResult(in, 744);
                } else {
                    Snackbar.make(snackbarAnchor, channels.get(position).getName() + " " + getResources().getString(R.string.staticOption) + " " + getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();

                }
            }

        } else if (channels.get(position).getName().contains("PAYTM_PAYOUT")) {
            if (transactionType.equals("deposit")) {
                Snackbar.make(snackbarAnchor, channels.get(position).getName() + " " + getResources().getString(R.string.staticOption) + " " + getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
            } else {
                if (prefs.getString("org_id").equals("1")) {
                    Intent in = new Intent(this, InrAddWithdrawActivity.class);
                    in.putExtra("INR_BAL", getIntent().getStringExtra("INR_BAL"));
                    in.putExtra("DISPLAY_NAME", channels.get(position).getDisplayName());
                    in.putExtra("NAME", channels.get(position).getName());
                    in.putExtra("IMPS_FEE", channels.get(position).getPaytm_imps_fee());
                    in.putExtra("needsPasscode", false);
                    in.putExtra("show_passcode", "false");
                    in.putExtra("NEFT_FEE", channels.get(position).getPaytm_neft_fee());
                    in.putExtra("isverified", getIntent().getBooleanExtra("isverified", false));
                    in.putExtra("type", "withdraw");
                    startActivityForResult(in, 744);
                } else {
                    Snackbar.make(snackbarAnchor, channels.get(position).getName() + " " + getResources().getString(R.string.staticOption) + " " + getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();

                }
            }
        } else if (channels.get(position).getName().contains("MOBIKWIK")) {
            // Wallet rows are deposit-only and, like bank rows, require org_id "1".
            if (transactionType.equals("deposit")) {
                if (prefs.getString("org_id").equals("1")) {
                    Intent in = new Intent(this,InrDepositMobikwikActivity.class);
                    in.putExtra("INR_BAL", getIntent().getStringExtra("INR_BAL"));
                    in.putExtra("needsPasscode", false);
                    in.putExtra("show_passcode", "false");
                    in.putExtra("NAME", channels.get(position).getName());
                    in.putExtra("title", channels.get(position).getDisplayName());
                    // SLUG is "MW" only for the exact wallet name; any other name containing it,
                    // such as the _PG variant, gets "DC".
                    in.putExtra("SLUG", channels.get(position).getName().equals("MOBIKWIK") ? "MW" : "DC");
                    in.putExtra("FEE", channels.get(position).getFee().getFee());
                    boolean isVerified = getIntent().getBooleanExtra("isverified", false);
                    in.putExtra("isverified",isVerified);
                    in.putExtra("type", "deposit");
                    startActivityForResult(in, 744);
                } else {
                    Snackbar.make(snackbarAnchor, channels.get(position).getName() + " " + getResources().getString(R.string.staticOption) + " " + getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
                }
            } else {
                Snackbar.make(snackbarAnchor, channels.get(position).getName() + " " + getResources().getString(R.string.staticOption) + " " + getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
            }
        } else if (channels.get(position).getName().contains("FLEXEPIN")) {
            // A withdrawal returns without any message, and a deposit is gated on org_id "3"
            // rather than "1".
            if (!transactionType.equals("deposit")) {
                return;
            } else {
                if (prefs.getString("org_id").equals("3")) {
                    Intent in = new Intent(this, FlexepinActivity.class);
                    in.putExtra("INR_BAL", getIntent().getStringExtra("INR_BAL"));
                    in.putExtra("needsPasscode", false);
                    in.putExtra("show_passcode", "false");
                    boolean isVerified = getIntent().getBooleanExtra("isverified", false);
                    in.putExtra("isverified", isVerified);
                    in.putExtra("type", "deposit");
                    startActivityForResult(in, 744);
                    // deposit
                } else {
                    Snackbar.make(snackbarAnchor, channels.get(position).getName() + " " + getResources().getString(R.string.staticOption) + " " + getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
                }
            }
        } else if (channels.get(position).getName().contains("CRYPTO_DEPOSIT")) {
            // The crypto rows are the ones built in loadChannels; without coin details there is
            // nothing to pass on, so the tap is ignored.
            if (coinDetails == null) {
                return;
            }
            Intent in = new Intent(this,DepositPage.class);
            in.putExtra("COIN_DETAILS", coinDetails);
            in.putExtra("needsPasscode", false);
            in.putExtra("show_passcode", "false");
            startActivityForResult(in, 844);
        } else if (channels.get(position).getName().contains("CRYPTO_WITHDRAW")) {
            if (coinDetails == null) {
                return;
            }
            Intent in = new Intent(this,CryptoSendRequestActivity.class);
            in.putExtra("COIN_DETAILS", coinDetails);
            in.putExtra("needsPasscode", false);
            in.putExtra("show_passcode", "false");
            startActivityForResult(in, 844);
        } else if (channels.get(position).getName().contains("AIRTM")) {
            if (coinDetails == null) {
                return;
            }
            Intent in = new Intent(this,AirtmActivity.class);
            in.putExtra("COIN_DETAILS", coinDetails);
            in.putExtra("needsPasscode", false);
            in.putExtra("show_passcode", "false");
            // The transaction type is passed through, so this one screen serves both deposit and
            // withdrawal.
            in.putExtra("type", transactionType);
            startActivityForResult(in, 844);
        } else {
            // A name that matches no branch gets the disabled-option snackbar.
            Snackbar.make(snackbarAnchor, channels.get(position).getName() + " " + getResources().getString(R.string.staticOption) + " " + getResources().getString(R.string.staticIsDisabled), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void handleDialogResult(boolean success, int requestCode) {
        // Only request codes 555 and 426 reach the superclass, always reported as success; any
        // other code is dropped here.
        if (requestCode == 555) {
            super.handleDialogResult(true, 555);
        } else if (requestCode == 426) {
            super.handleDialogResult(true, 426);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child result is passed up by finishing with result code 800 and a MESSAGE extra.
        // Messages not listed in a switch leave this screen open. For these request codes, data
        // must be non-null and carry MESSAGE, because the switch reads it directly.
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 999 and 844 forward only quit, logout and inr, each unchanged.
        if (requestCode == 999 || requestCode == 844) {
            String response = data.getStringExtra("MESSAGE");
            switch (response) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent in2 = new Intent();
                    in2.putExtra("MESSAGE", "quit");
                    setResult(800, in2);
                    finish();

                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent in = new Intent();
                    in.putExtra("MESSAGE", "logout");
                    setResult(800, in);
                    finish();
                    break;
                case "inr":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent in3 = new Intent();
                    in3.putExtra("MESSAGE", "inr");
                    setResult(800, in3);
                    finish();
                    break;
            }
        } else if (requestCode == 800 || requestCode == 745 || requestCode == 744 || requestCode == 845) {
            // This group also handles status_check, which becomes an empty MESSAGE, and moveToRef,
            // which becomes an empty MESSAGE plus ACTION "depo_ref".
            switch (data.getStringExtra("MESSAGE")) {
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent in = new Intent();
                    in.putExtra("MESSAGE", "logout");
                    setResult(800, in);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent in2 = new Intent();
                    in2.putExtra("MESSAGE", "quit");
                    setResult(800, in2);
                    finish();
                    break;
                case "inr":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent in3 = new Intent();
                    in3.putExtra("MESSAGE", "inr");
                    setResult(800, in3);
                    finish();
                    break;
                case "status_check":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent in4 = new Intent();
                    in4.putExtra("MESSAGE", "");
                    setResult(800, in4);
                    finish();
                    break;
                case "moveToRef":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent in5 = new Intent();
                    in5.putExtra("MESSAGE", "");
                    in5.putExtra("ACTION", "depo_ref");
                    setResult(800, in5);
                    finish();
                    break;
            }
        }
    }
}
