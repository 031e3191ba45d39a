/*
 * Shows the list of profile-editing options (password, passcode, mobile number, email, bank
 * details, address, two-factor and nominee) and sends a tapped option to its screen. onCreate
 * reads the cached user profile and service list from prefs, builds the option list, and then
 * removes the options that the server's PROFILE_SETTING service or the user's profile turns off.
 * onResume fetches the profile again and applies it, which keeps the 2FA label and the email
 * option current. Child screens are started with request code 800, or 101 for disabling 2FA. When
 * a child returns a known MESSAGE, the same message goes back to this screen's caller with result
 * code 2017 and this screen finishes.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.ProfileOptionsAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.pojo.MoreOptionsNew;
import com.norvotor.unocoinwallet.responsemodel.new_kyc_status_response.KYCObjectResponse;
import com.norvotor.unocoinwallet.responses.services.ServiceAvailable;
import com.norvotor.unocoinwallet.responsemodel.user_response.UserResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;

import crypto.cipher.util.CipherUtil;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileSelector extends BundleActivity {
    /**
     * Rows shown by the adapter, which is given this list in setUpViews. After changing the list,
     * the code calls adapter.notifyDataSetChanged so the rows are redrawn.
     */
    private final List<MoreOptionsNew> moreOptions = new ArrayList<>();
    private ProfileOptionsAdapter adapter;
    LinearLayout updateProfileLayout;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backArrow;
    /**
     * These flags are set by applyUserProfile and read by the open methods, so they hold whatever
     * the last applied profile said.
     */
    boolean isVerified = false;
    boolean is2faEnabled = false;
    boolean canChangeEmail = false;
    /**
     * Stays null when the pref holds "0" or fails to parse. The loop in applyServicePermissions
     * checks for null, so in that case no option is removed by service rules.
     */
    JSONArray servicesAvailable;
    UserResponseModel userProfile;
    /**
     * A boxed Integer. applyUserProfile compares it with == 0 (unboxing) and openChangeEmail
     * compares it with equals(0).
     */
    Integer emailVerified = 0;

    static {
        // allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The order matters. userProfile and servicesAvailable must be read before setUpViews, because
     * setUpViews builds the list and applies both. setContentView must run before setUpToolbar and
     * setUpViews, because they look up views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The stored string is parsed as a JSONObject and then turned back into text for Gson.
            // If it is not a JSON object, the JSONException is only logged and userProfile stays
            // null.
            userProfile = new Gson().fromJson(new JSONObject(prefs.getString("user_profile")).toString(), UserResponseModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_edit_profile_selector);

        // The code treats the string "0" as meaning no service list is stored.
        if (!prefs.getString("services_available").equals("0")) {
            try {
                servicesAvailable = new JSONArray(prefs.getString("services_available"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setUpToolbar();
        setUpViews();
    }

    /**
     * Like the other open methods, this one returns without doing anything when the stored token
     * is "0". Otherwise it sets goingToOtherActivity and starts the screen with request code 800,
     * so onActivityResult can forward the result.
     */
    private void openNominee() {
        if (prefs.getString("authorized_oauth_token").equals("0")) {
            return;
        }
        Intent bankDetailsIntent = new Intent(EditProfileSelector.this, AddNominee.class);
        prefs.putString("goingToOtherActivity", "true");
        bankDetailsIntent.putExtra("show_passcode", "false");
        startActivityForResult(bankDetailsIntent, 800);
    }

    /**
     * The list is built only when it is empty, so a repeated call neither adds duplicates nor runs
     * the pruning again. The order of the adds is the display order. The last constructor argument
     * is the code that onMoreOptionSelected switches on.
     */
    private void loadMoreOptions() {
        if (moreOptions.isEmpty()) {
            MoreOptionsNew moreOption = new MoreOptionsNew(getResources().getString(R.string.staticMoreChangePwd), R.drawable.resetpassword, 0, 1, "PWD");
            moreOptions.add(moreOption);

            moreOption = new MoreOptionsNew(getResources().getString(R.string.staticMoreChangePass), R.drawable.resetpasscode, 0, 1, "PSD");
            moreOptions.add(moreOption);

            moreOption = new MoreOptionsNew(getResources().getString(R.string.staticMoreChangeMob), R.drawable.mobile_new, 0, 1, "CMN");
            moreOptions.add(moreOption);

            moreOption = new MoreOptionsNew(getResources().getString(R.string.staticMoreChangeEmail), R.drawable.emailus, 0, 1, "CEI");
            moreOptions.add(moreOption);


            moreOption = new MoreOptionsNew(getResources().getString(R.string.staticMoreChangeBank), R.drawable.more_bank_icon, 0, 1, "CBA");
            moreOptions.add(moreOption);

            moreOption = new MoreOptionsNew(getResources().getString(R.string.staticMoreChangeAdd), R.drawable.more_bank_icon, 0, 1, "CA");
            moreOptions.add(moreOption);

            // Starts with the "enable" label. applyUserProfile replaces this row with the enable
            // or disable label, based on the profile's ga_enabled value.
            moreOption = new MoreOptionsNew(getResources().getString(R.string.staticMoreEnable2FA), R.drawable.more_2fa_icon, 0, 1, "2FA");
            moreOptions.add(moreOption);

            moreOption = new MoreOptionsNew(getResources().getString(R.string.staticNominee), R.drawable.nominee_img_more, 0, 4, "NOM");
            moreOptions.add(moreOption);
            applyServicePermissions();
        }
    }

    /**
     * The title is written into the custom toolbar TextView and the action bar's own title is set
     * to "", so the title text appears once. The back arrow is the appcompat drawable, tinted with
     * colorAccent using SRC_ATOP.
     */
    @SuppressLint("PrivateResource")
    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticEditProfile));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }


    /**
     * Every removable option starts as visible. Only the service entry named PROFILE_SETTING is
     * looked at. If its status is 0, the loop hides all five options and stops. Otherwise each
     * child with status 0 hides only its own option. For example, PROFILE_SETTING status 1 with a
     * CHANGE_ADDRESS child of status 0 removes only "CA". The password, passcode and 2FA rows are
     * never removed here.
     */
    private void applyServicePermissions() {
        boolean shouldShowBankDetailsOption = true;
        boolean shouldShowAddressDetailsOption = true;
        boolean canShowMobileUpdateOption = true;
        boolean canShowEmailOption = true;
        boolean showNominee = true;

        Gson gson = new Gson();

        // read which profile settings the server has disabled
        for (int i = 0; servicesAvailable != null && i < servicesAvailable.length(); i++) {
            try {
                // An entry that cannot be read as a JSONObject throws JSONException. The catch
                // below logs it and moves on to the next entry.
                ServiceAvailable serviceAvailable = gson.fromJson(servicesAvailable.getJSONObject(i).toString(), ServiceAvailable.class);

                if (serviceAvailable.getName().equals("PROFILE_SETTING")) {
                    if (serviceAvailable.getStatus() == 0) {
                        shouldShowBankDetailsOption = false;
                        shouldShowAddressDetailsOption = false;
                        canShowMobileUpdateOption = false;
                        canShowEmailOption = false;
                        showNominee = false;
                        break;
                    } else {
                        for (int j = 0; j < serviceAvailable.getChild().size(); j++) {
                            if (serviceAvailable.getChild().get(j).getName().equals("CHANGE_BANK_DETAILS")) {
                                if (serviceAvailable.getChild().get(j).getStatus() == 0) {
                                    shouldShowBankDetailsOption = false;
                                }
                            }

                            if (serviceAvailable.getChild().get(j).getName().equals("CHANGE_ADDRESS")) {
                                if (serviceAvailable.getChild().get(j).getStatus() == 0) {
                                    shouldShowAddressDetailsOption = false;
                                }
                            }

                            if (serviceAvailable.getChild().get(j).getName().equals("CHANGE_MOBILE_NUMBER")) {
                                if (serviceAvailable.getChild().get(j).getStatus() == 0) {
                                    canShowMobileUpdateOption = false;
                                }
                            }

                            if (serviceAvailable.getChild().get(j).getName().equals("CHANGE_EMAIL_ID")) {
                                if (serviceAvailable.getChild().get(j).getStatus() == 0) {
                                    canShowEmailOption = false;
                                }
                            }

                            if (serviceAvailable.getChild().get(j).getName().equals("ADD_NOMINEE")) {
                                if (serviceAvailable.getChild().get(j).getStatus() == 0) {
                                    showNominee = false;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Each loop removes at most the first row with its code and then breaks. Because it stops
        // after a removal, the index shift caused by remove(i) never skips a row.
        for (int i = 0; i < moreOptions.size(); i++) {
            if (moreOptions.get(i).getVal().equals("CMN") && !canShowMobileUpdateOption) {
                moreOptions.remove(i);
                break;
            }
        }
        for (int i = 0; i < moreOptions.size(); i++) {
            if (moreOptions.get(i).getVal().equals("CEI") && !canShowEmailOption) {
                moreOptions.remove(i);
                break;
            }
        }
        for (int i = 0; i < moreOptions.size(); i++) {
            if (moreOptions.get(i).getVal().equals("CBA") && !shouldShowBankDetailsOption) {
                moreOptions.remove(i);
                break;
            }
        }

        for (int i = 0; i < moreOptions.size(); i++) {
            if (moreOptions.get(i).getVal().equals("CA") && !shouldShowAddressDetailsOption) {
                moreOptions.remove(i);
                break;
            }
        }

        for (int i = 0; i < moreOptions.size(); i++) {
            if (moreOptions.get(i).getVal().equals("NOM") && !showNominee) {
                moreOptions.remove(i);
                break;
            }
        }

        // Applies the cached profile right away, so the 2FA label and the email row reflect it
        // before the network fetch in onResume returns.
        applyUserProfile(userProfile);
    }

    /**
     * Asks the server for the KYC status before opening the address editor. It shows the loader
     * while waiting, and both callbacks hide it and clear FLAG_NOT_TOUCHABLE on the window.
     */
    private void checkKycAndOpenAddress() {
        loader.setVisibility(View.VISIBLE);
        Call<ResponseBody> call2;
        call2 = ApiClient.create(getApplicationContext(), ApiService.class).getKycStatus("Bearer " + prefs.getString("authorized_oauth_token"));


        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // When the base class's handleErrorCode returns false for this status code, the
                // callback stops without showing anything more.
                if (!handleErrorCode(response.code())) {
                    return;
                }

                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // The response body can be read only once, so it is read here into a
                        // string and then parsed.
                        String strResponse = response.body().string();
                        JSONObject respObj = new JSONObject(strResponse);
                        JSONObject tabs = respObj.getJSONObject("tabs");

                        // The keys of "tabs" can vary, so the loop looks for "BANK_DETAILS". If
                        // that key is absent, nothing opens and no message is shown.
                        Iterator keys = tabs.keys();
                        while (keys.hasNext()) {
                            // loop to get the dynamic key
                            String currentDynamicKey = (String) keys.next();
                            if (currentDynamicKey.equals("BANK_DETAILS")) {
                                try {
                                    JSONObject jsonObject = tabs.getJSONObject(currentDynamicKey);
                                    KYCObjectResponse detailsResponse = new Gson().fromJson(jsonObject.toString(), KYCObjectResponse.class);
                                    // The bank-details tab decides what happens to the address
                                    // edit. If a document upload is required, a dialog with
                                    // request code -2039 is shown, which handleDialogResult
                                    // handles. Otherwise AddAddressActivity opens in
                                    // ADDRESS_DETAIL mode.
                                    if (detailsResponse.getDoc_upload_required()) {
                                        DialogUtils.showMessage("Bank cheque/statement scanned image is mandatory. Would you like to upload Bank details?", EditProfileSelector.this, -2039);
                                    } else {
                                        Intent addressIntent = new Intent(EditProfileSelector.this, AddAddressActivity.class);
                                        prefs.putString("goingToOtherActivity", "true");
                                        addressIntent.putExtra("show_passcode", "false");
                                        addressIntent.putExtra("TYPE", "ADDRESS_DETAIL");
                                        startActivityForResult(addressIntent, 800);
                                    }
                                } catch (JSONException e) {

                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any status other than 200 or 201 that handleErrorCode lets through ends up
                    // here with the generic server error message.
                    Snackbar.make(updateProfileLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(updateProfileLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }


    /**
     * The adapter must exist before loadMoreOptions runs, because the chain loadMoreOptions →
     * applyServicePermissions → applyUserProfile ends by calling adapter.notifyDataSetChanged.
     * Nested scrolling is turned off on the RecyclerView.
     */
    private void setUpViews() {
        updateProfileLayout = findViewById(R.id.UpdateProfilePageLyt);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new ProfileOptionsAdapter(moreOptions, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        loadMoreOptions();
    }

    public void openChangeMobile() {
        if (prefs.getString("authorized_oauth_token").equals("0")) {
            return;
        }
        Intent bankDetailsIntent = new Intent(EditProfileSelector.this, ChangeMobileActivity.class);
        prefs.putString("goingToOtherActivity", "true");
        bankDetailsIntent.putExtra("show_passcode", "false");
        startActivityForResult(bankDetailsIntent, 800);
    }

    /**
     * Uses the same launch pattern as the other options, and also passes reason "change_passcode"
     * so PasscodeActivity knows it was opened for a change.
     */
    public void openChangePasscode() {
        if (prefs.getString("authorized_oauth_token").equals("0")) {
            return;
        }
        Intent bankDetailsIntent = new Intent(EditProfileSelector.this, PasscodeActivity.class);
        prefs.putString("goingToOtherActivity", "true");
        bankDetailsIntent.putExtra("show_passcode", "false");
        bankDetailsIntent.putExtra("reason", "change_passcode");
        startActivityForResult(bankDetailsIntent, 800);
    }

    public void openResetPassword() {
        if (prefs.getString("authorized_oauth_token").equals("0")) {
            return;
        }
        Intent bankDetailsIntent = new Intent(EditProfileSelector.this, ChangePassword.class);
        prefs.putString("goingToOtherActivity", "true");
        bankDetailsIntent.putExtra("show_passcode", "false");
        startActivityForResult(bankDetailsIntent, 800);
    }

    /**
     * Which screen opens depends on is2faEnabled, set by the last applyUserProfile. The disable
     * screen uses request code 101, and onActivityResult does not forward results for that code.
     */
    public void openTwoFactor() {
        if (prefs.getString("authorized_oauth_token").equals("0")) {
            return;
        }
        Intent bankDetailsIntent;
        if (is2faEnabled) {
            bankDetailsIntent = new Intent(EditProfileSelector.this, Disable2FAActivity.class);
            prefs.putString("goingToOtherActivity", "true");
            bankDetailsIntent.putExtra("show_passcode", "false");
            startActivityForResult(bankDetailsIntent, 101);
        } else {
            bankDetailsIntent = new Intent(EditProfileSelector.this, Enable2FA.class);
            prefs.putString("goingToOtherActivity", "true");
            bankDetailsIntent.putExtra("show_passcode", "false");
            startActivityForResult(bankDetailsIntent, 800);
        }

    }

    /**
     * Maps a row code to its action, using the same codes given in loadMoreOptions. An unknown
     * code only refreshes the list.
     */
    public void onMoreOptionSelected(String val) {
        switch (val) {
            case "CEI":
                openChangeEmail();
                break;

            case "PWD":
                openResetPassword();
                break;

            case "CMN":
                openChangeMobile();
                break;

            case "PSD":
                openChangePasscode();
                break;

            case "2FA":
                openTwoFactor();
                break;

            case "NOM":
                openNominee();
                break;

            case "CBA":
                openBankDetails();
                break;

            case "CA":
                openAddressEdit();
                break;

            default:
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Codes 555 and 426 are passed to the base class with success forced to true. Code -2039 comes
     * from the KYC document prompt. Whatever the value of success, it finishes with MESSAGE
     * "open_updateKyc" and result code 2017 for the caller to act on. Dialogs shown with code 403
     * get no extra handling here.
     */
    @Override
    public void handleDialogResult(boolean success, int requestCode) {
        if (requestCode == 555 || requestCode == 426) {
            super.handleDialogResult(true, requestCode);
        }
        if (requestCode == -2039) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "open_updateKyc");
            setResult(2017, intent);
            intent.putExtra("show_passcode", "false");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes 999 and 800 are handled. "done" is forwarded as an empty MESSAGE,
        // while "logout", "quit" and "open_updateKyc" are forwarded as they are, always with
        // result code 2017. Any other message leaves this screen open.
        if (requestCode == 999 || requestCode == 800) {
            switch (data.getStringExtra("MESSAGE")) {
                case "done":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "");
                    setResult(2017, intent);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent1 = new Intent();
                    intent1.putExtra("MESSAGE", "logout");
                    setResult(2017, intent1);
                    finish();
                    break;
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent intent2 = new Intent();
                    intent2.putExtra("MESSAGE", "quit");
                    setResult(2017, intent2);
                    finish();
                    break;
                case "open_updateKyc":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i = new Intent();
                    i.putExtra("MESSAGE", "open_updateKyc");
                    setResult(2017, i);
                    finish();
                    break;
            }
        }

    }


    /**
     * Back works like a "done" result: an empty MESSAGE with result code 2017, and then finish.
     */
    @Override
    public void onBackPressed() {

        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(2017, intent);
        finish();
    }

    /**
     * The toolbar home arrow closes the screen the same way as back. The passcode-attempt counter
     * pref is written and then removed, so it ends up deleted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {
            prefs.putString("countOfPasscodeRemaining", "5");
            prefs.remove("countOfPasscodeRemaining");
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(2017, intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs every time the screen comes back, including after a child screen closes, so changes
     * such as turning 2FA on or off show up in the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchUserProfile();
    }


    /**
     * Reads only the first user in the response. isVerified becomes false for verification 0 with
     * status 0, true for verification 21 with status 1, and false for any other positive
     * verification with status 0. Other combinations keep the previous value; for example,
     * verification 21 with status 0 matches no branch. The email row is only ever removed, never
     * added back, so once removed it stays gone while this activity exists.
     */
    public void applyUserProfile(UserResponseModel response) {

        if (response.getUsers().get(0).getVerification_status() == 0 && response.getUsers().get(0).getStatus() == 0) {
            isVerified = false;
        } else if (response.getUsers().get(0).getVerification_status() == 21 && response.getUsers().get(0).getStatus() == 1) {
            isVerified = true;
        } else if (response.getUsers().get(0).getVerification_status() > 0 && response.getUsers().get(0).getStatus() == 0 && response.getUsers().get(0).getVerification_status() != 21) {
            isVerified = false;
        }

        for (int i = 0; i < moreOptions.size(); i++) {
            // The 2FA row is replaced at the same index rather than edited, which keeps its
            // position in the list. is2faEnabled is updated along with it, so openTwoFactor opens
            // the matching screen.
            if (moreOptions.get(i).getVal().equals("2FA")) {
                if (response.getUsers().get(0).getGa_enabled() == 1) {
                    is2faEnabled = true;
                    moreOptions.set(i, new MoreOptionsNew(getResources().getString(R.string.staticMoreDisable2FA), R.drawable.more_2fa_icon, 0, 1, "2FA"));
                } else {
                    is2faEnabled = false;
                    moreOptions.set(i, new MoreOptionsNew(getResources().getString(R.string.staticMoreEnable2FA), R.drawable.more_2fa_icon, 0, 1, "2FA"));
                }
                break;
            }
        }

        canChangeEmail = response.getUsers().get(0).getCan_change_email();

        if (!canChangeEmail) {
            for (int i = 0; i < moreOptions.size(); i++) {
                if (moreOptions.get(i).getVal().equals("CEI")) {
                    moreOptions.remove(i);
                    break;
                }
            }
        }

        emailVerified = response.getUsers().get(0).getEmail_verified();

        if (emailVerified == 0) {
            for (int i = 0; i < moreOptions.size(); i++) {
                if (moreOptions.get(i).getVal().equals("CEI")) {
                    moreOptions.remove(i);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * On 200 or 201 the new profile is applied and then saved as JSON under "user_profile", so the
     * next onCreate starts from it. Other status codes change nothing.
     */
    public void fetchUserProfile() {

        loader.setVisibility(View.VISIBLE);
        Call<UserResponseModel> call1;
        call1 = ApiClient.create(getApplicationContext(), ApiService.class).getUserProfile("Bearer " + prefs.getString("authorized_oauth_token"));

        call1.enqueue(new Callback<UserResponseModel>() {
            @Override
            public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (response.code() == 200 || response.code() == 201) {

                    applyUserProfile(response.body());
                    UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_profile");
                }
            }

            @Override
            public void onFailure(Call<UserResponseModel> call, Throwable throwable) {
                loader.setVisibility(View.GONE);
                Snackbar.make(updateProfileLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * An unverified account gets the "get verified" dialog with code 403. A verified account first
     * goes through the KYC check in checkKycAndOpenAddress.
     */
    public void openAddressEdit() {
        if (prefs.getString("authorized_oauth_token").equals("0")) {
            return;
        }

        if (isVerified) {
            checkKycAndOpenAddress();
        } else {
            DialogUtils.showMessage(getResources().getString(R.string.staticGetAccVerified), this, 403);
        }
    }

    /**
     * Opens the same AddAddressActivity as the address option, but in BANK_DETAILS mode, without
     * the KYC status call. It is still allowed only for verified accounts.
     */
    public void openBankDetails() {
        if (prefs.getString("authorized_oauth_token").equals("0")) {
            return;
        }

        if (isVerified) {
            Intent bankDetailsIntent = new Intent(EditProfileSelector.this, AddAddressActivity.class);
            prefs.putString("goingToOtherActivity", "true");
            bankDetailsIntent.putExtra("show_passcode", "false");
            bankDetailsIntent.putExtra("TYPE", "BANK_DETAILS");
            startActivityForResult(bankDetailsIntent, 800);
        } else {
            DialogUtils.showMessage(getResources().getString(R.string.staticGetAccVerified), this, 403);
        }
    }

    /**
     * The unverified-email check comes first, so an unverified email shows that message even when
     * canChangeEmail is true. Only a verified email with canChangeEmail set opens
     * ChangeEmailActivity.
     */
    public void openChangeEmail() {
        if (prefs.getString("authorized_oauth_token").equals("0")) {
            return;
        }
        if (emailVerified.equals(0)) {
            DialogUtils.showMessage(getResources().getString(R.string.staticEmailIdShouldBeVerified), this, 403);
        } else if (canChangeEmail) {
            Intent bankDetailsIntent = new Intent(EditProfileSelector.this, ChangeEmailActivity.class);
            prefs.putString("goingToOtherActivity", "true");
            bankDetailsIntent.putExtra("show_passcode", "false");
            startActivityForResult(bankDetailsIntent, 800);
        } else {
            DialogUtils.showMessage(getResources().getString(R.string.staticMobileNumberIsUpdate), this, 403);
        }
    }
}
