/*
 * Shows one of two settings menus, chosen by the "page" extra. "profile" lists mobile, email and
 * address entries, and any other value lists the security entries. onCreate builds the full list
 * in MENU and trims it from the cached "services_available" JSON in filterMenuByServices, which
 * then calls applyUserDetails with the profile cached under "user_profile" to relabel the 2FA
 * entry and drop the email entry. Each onResume requests fresh user details, and onPause cancels
 * that request through the shared pendingCall field. Results from child screens arrive in
 * onBusEvent, and this screen reports back to its own caller with result code 102.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ConfigurableAdapter;
import retrofit2.Call;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.MoreMenuModel;
import com.norvotor.unocoinwallet.responses.services.ServiceAvailable;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class EditProfile extends BaseActivity {

    /**
     * MENU is final, so the list object handed to the adapter in onCreate is the same one that is
     * later filled, filtered and relabelled here.
     */
    public final ArrayList<MoreMenuModel> MENU = new ArrayList<>();
    public PreferenceStore session;
    public WalletApi apiService;
    public RecyclerView menuView;
    public ConfigurableAdapter menuViewAdapter;
    public UserDetailsResponse userDetails;
    public JSONArray servicesAvailable;
    public String page;
    public GifImageView loaderIcon;
    /**
     * Holds only the most recent user-details request, so that onPause can cancel it.
     */
    public Call pendingCall;
    /**
     * These are all derived from the first user record in applyUserDetails and are overwritten
     * each time it runs.
     */
    public boolean isVerified = false, is2faEnabled = false, canChangeEmail = false;
    public Integer emailVerified = 0;
    /**
     * onDialogAction acts only when this is 200. Its initial 0 means a dialog closed before the
     * value is set leaves the screen open.
     */
    public int statusCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        this.session = getPrefs();

        // The "page" extra must be present, because the title check here and onResume both call
        // equals on it directly.
        page = getIntent().getStringExtra("page");

        setupToolbar(false);

        createGeneralDialog(this);

        // Only the exact value "profile" gets the profile title. Any other value, including
        // "security", gets the security title, which matches the switch below where default shares
        // the security branch.
        setTitle(
            page.equals("profile")
                ? getResources().getString(R.string.staticEditProfile)
                : getResources().getString(R.string.staticSecurity)
        );

        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        menuView = findViewById(R.id.editProfileRecycler);

        menuView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter receives MENU while it is still empty, and the entries added by the switch
        // below go into that same list.
        menuViewAdapter = new ConfigurableAdapter(MENU, EditProfile.this, 1);

        menuView.setAdapter(menuViewAdapter);

        loaderIcon = findViewById(R.id.loaderIcon);

        // Example: "profile" yields three entries with slugs CMN, CEI and CA, while "security" or
        // any unknown value yields five: PWD, PSD, 2FA, LH and LAD. The later filters match
        // entries only by these slugs.
        switch (page) {
            case "profile":
                MENU.add(
                    new MoreMenuModel(
                        getResources().getString(R.string.lblMobile),
                        "CMN",
                        false,
                        1
                    )
                );
                MENU.add(
                    new MoreMenuModel(
                        getResources().getString(R.string.staticMoreEmail),
                        "CEI",
                        false,
                        1
                    )
                );
                MENU.add(
                    new MoreMenuModel(
                        getResources().getString(R.string.staticAddressInfo),
                        "CA",
                        false,
                        1
                    )
                );
                break;
            case "security":
            default:
                MENU.add(
                    new MoreMenuModel(
                        getResources().getString(R.string.staticMoreChangePwd),
                        "PWD",
                        false,
                        1
                    )
                );
                MENU.add(
                    new MoreMenuModel(
                        getResources().getString(R.string.staticMoreChangePass),
                        "PSD",
                        false,
                        1
                    )
                );
                MENU.add(
                    new MoreMenuModel(
                        getResources().getString(R.string.staticMoreEnable2FA),
                        "2FA",
                        false,
                        1
                    )
                );
                MENU.add(
                    new MoreMenuModel(
                        getResources().getString(R.string.staticLoginHistory),
                        "LH",
                        false,
                        1
                    )
                );
                MENU.add(
                    new MoreMenuModel(
                        getResources().getString(R.string.staticLogoutFromAll),
                        "LAD",
                        false,
                        1
                    )
                );
                break;
        }

        try {

            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The stored string is parsed as a JSONObject before Gson reads it. If it is
            // malformed, a JSONException leaves userDetails null, and applyUserDetails returns
            // early on null.
            userDetails = gson.fromJson(new JSONObject(session.getString("user_profile")).toString(), UserDetailsResponse.class);

        } catch (JSONException e) {

        }

        // The stored value "0" stands for no service list. In that case onCreate skips filtering
        // and also applyUserDetails, which is called only from filterMenuByServices.
        if (!session.getString("services_available").equals("0")) {
            try {

                // A parse failure here also skips both filterMenuByServices and applyUserDetails.
                servicesAvailable = new JSONArray(session.getString("services_available"));
                filterMenuByServices();

            } catch (JSONException e3) {

            }
        }

        ActivityBackHandler callback = new ActivityBackHandler(this, 10);
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    // Hides the menu entries whose features are switched off in the cached service list.
    public final void filterMenuByServices() {

        // Each flag guards one feature (bank details, address, mobile, email, nominee), and true
        // keeps the matching menu entry.
        boolean bEdit = true, aEdit = true, mEdit = true, emEdit = true, nomEdit = true;

        for (int i = 0; i < servicesAvailable.length(); i++) {

            com.google.gson.Gson gson = new com.google.gson.Gson();

            try {

                ServiceAvailable serviceAvailable = gson.fromJson(servicesAvailable.getJSONObject(i).toString(), ServiceAvailable.class);

                // Only the PROFILE_SETTING entry changes the flags; every other service is parsed
                // and then ignored.
                if (serviceAvailable.getName().equals("PROFILE_SETTING")) {

                    // A disabled parent clears all five flags and breaks out of the outer loop at
                    // once, so its children and any later array entries are never read.
                    if (serviceAvailable.getStatus() == 0) {
                        bEdit = false;
                        aEdit = false;
                        mEdit = false;
                        emEdit = false;
                        nomEdit = false;

                        break;
                    }

                    // Otherwise each child with status 0 clears only its own flag. Example:
                    // PROFILE_SETTING with status 1 and a child CHANGE_MOBILE_NUMBER with status 0
                    // clears mEdit alone, so the profile menu ends with CEI and CA.
                    for (int k = 0; k < serviceAvailable.getChild().size(); k++) {

                        if (serviceAvailable.getChild()
                                            .get(k)
                                            .getName()
                                            .equals("CHANGE_BANK_DETAILS") &&
                            serviceAvailable.getChild().get(k).getStatus() == 0) {

                            bEdit = false;
                        }

                        if (serviceAvailable.getChild()
                                            .get(k)
                                            .getName()
                                            .equals("CHANGE_ADDRESS") &&
                            serviceAvailable.getChild().get(k).getStatus() == 0) {

                            aEdit = false;
                        }

                        if (serviceAvailable.getChild()
                                            .get(k)
                                            .getName()
                                            .equals("CHANGE_MOBILE_NUMBER") &&
                            serviceAvailable.getChild().get(k).getStatus() == 0) {

                            mEdit = false;
                        }

                        if (serviceAvailable.getChild()
                                            .get(k)
                                            .getName()
                                            .equals("CHANGE_EMAIL_ID") &&
                            serviceAvailable.getChild().get(k).getStatus() == 0) {

                            emEdit = false;
                        }

                        if (serviceAvailable.getChild()
                                            .get(k)
                                            .getName()
                                            .equals("ADD_NOMINEE") &&
                            serviceAvailable.getChild().get(k).getStatus() == 0) {

                            nomEdit = false;
                        }
                    }
                }

            } catch (JSONException e2) {

            }
        }

        // Each removal loop deletes at most the first entry with its slug and breaks at once, so
        // indexes shifted by remove are never revisited. A slug with no entry in the list leaves
        // it unchanged.
        for (int i = 0; i < MENU.size(); i++) {
            if (MENU.get(i).getSlug().equals("CMN") && !mEdit) {

                MENU.remove(i);
                break;
            }
        }

        for (int i = 0; i < MENU.size(); i++) {
            if (MENU.get(i).getSlug().equals("CEI") && !emEdit) {

                MENU.remove(i);
                break;
            }
        }

        for (int i = 0; i < MENU.size(); i++) {
            if (MENU.get(i).getSlug().equals("CBA") && !bEdit) {

                MENU.remove(i);
                break;
            }
        }

        for (int i = 0; i < MENU.size(); i++) {
            if (MENU.get(i).getSlug().equals("CA") && !aEdit) {

                MENU.remove(i);
                break;
            }
        }

        for (int i = 0; i < MENU.size(); i++) {
            if (MENU.get(i).getSlug().equals("NOM") && !nomEdit) {

                MENU.remove(i);
                break;
            }
        }

        // This runs after the removals, so applyUserDetails works on the already filtered list.
        applyUserDetails(userDetails);
    }

    @Override
    public void onResume() {

        super.onResume();
        // The PIN check comes first, then a new user-details request is sent on every resume, not
        // just the first.
        checkSecretPin();

        if (!page.equals("profile")) {
            trackEvent("Security");
        }

        loaderIcon.setVisibility(View.VISIBLE);

        pendingCall = apiService.getUserDetails("Bearer " + session.getString(
            "authorized_oauth_token"
        ));
        // The call is stored before it is enqueued so that onPause can reach it. ProfileCallback
        // handles the response.
        pendingCall.enqueue(new ProfileCallback(this, 0));
    }

    @Override
    public void onPause() {

        super.onPause();
        // Before the first resume pendingCall is null and nothing happens, and a call that is
        // already cancelled is not cancelled again.
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }
    }

    /**
     * Every field is read from index 0 of getUsers(), so a non-null response must carry at least
     * one user.
     */
    public final void applyUserDetails(UserDetailsResponse user) {

        if (user == null) {
            return;
        }

        // isVerified becomes true only when verification status is 21 and status is 1; both other
        // branches set false. For example, status 21 with account status 0 gives false.
        if (user.getUsers()
                .get(0)
                .getVerificationStatus() == 21 && user.getUsers().get(0).getStatus() == 1) {

            isVerified = true;

        } else if (user.getUsers().get(0).getVerificationStatus() != 0 &&
                   user.getUsers().get(0).getVerificationStatus() != 22 &&
                   user.getUsers().get(0).getVerificationStatus() != 23 &&
                   user.getUsers().get(0).getStatus() == 0) {

            isVerified = false;
        } else {
            isVerified = false;
        }

        // With gaEnabled equal to 1, the 2FA entry is replaced by the disable label and
        // is2faEnabled is set to true; any other value restores the enable label. The profile page
        // has no 2FA entry, so there the loop finds nothing.
        for (int i = 0; i < MENU.size(); i++) {
            if (MENU.get(i).getSlug().equals("2FA")) {

                if (user.getUsers().get(0).getGaEnabled() == 1) {

                    is2faEnabled = true;
                    MENU.set(
                        i,
                        new MoreMenuModel(
                            getResources().getString(R.string.staticMoreDisable2FA),
                            "2FA",
                            false,
                            1
                        )
                    );

                } else {

                    is2faEnabled = false;
                    MENU.set(
                        i,
                        new MoreMenuModel(
                            getResources().getString(R.string.staticMoreEnable2FA),
                            "2FA",
                            false,
                            1
                        )
                    );
                }

                break;
            }
        }

        // The email entry is dropped when the account cannot change its email.
        canChangeEmail = user.getUsers().get(0).getCanChangeEmail();

        if (!canChangeEmail) {

            for (int i = 0; i < MENU.size(); i++) {
                if (MENU.get(i).getSlug().equals("CEI")) {

                    MENU.remove(i);
                    break;
                }
            }
        }

        // It is also dropped when emailVerified is 0. If the first check already removed CEI, this
        // loop finds nothing to remove.
        emailVerified = user.getUsers().get(0).getEmailVerified();
        if (emailVerified == 0) {

            for (int i = 0; i < MENU.size(); i++) {
                if (MENU.get(i).getSlug().equals("CEI")) {
                    MENU.remove(i);
                    break;
                }
            }
        }

        // Covers every position in the list as it stands after all the edits above.
        menuViewAdapter.notifyItemRangeChanged(0, MENU.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // The toolbar home button reports 102 with "do_nothing" and closes the screen.
                setResult(
                    102,
                    ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing")
                );
                finish();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBusEvent(ActivityResult event) {

        // Only codes 103, 999 and 1099 are handled. 103 is the code that EmailChange and Enable2FA
        // finish with.
        if (event.getResultCode() == 103 ||
            event.getResultCode() == 999 ||
            event.getResultCode() == 1099) {

            switch (InputUtils.getString(event.getData(), "message")) {
                // "success" closes this screen only with code 1099, passing "logout" up, so a
                // success arriving with 103 or 999 leaves it open.
                case "success":
                    if (event.getResultCode() == 1099) {

                        setResult(
                            102,
                            ExtrasBuilder.build(
                                session,
                                "goingToOtherActivity",
                                "1",
                                "message",
                                "logout"
                            )
                        );
                        finish();
                    }
                    break;
                // Example: Enable2FA turns its own 1099 success into 103 with "logout", which
                // arrives here and closes this screen with 102 and "logout". Messages other than
                // the three listed are ignored.
                case "logout":
                    setResult(
                        102,
                        ExtrasBuilder.build(
                            session,
                            "goingToOtherActivity",
                            "1",
                            "message",
                            "logout"
                        )
                    );
                    finish();
                    break;
                case "quit":
                    setResult(
                        102,
                        ExtrasBuilder.build(
                            session,
                            "goingToOtherActivity",
                            "1",
                            "message",
                            "quit"
                        )
                    );
                    finish();
                    break;
            }

        }
    }

    @Override
    public void onDialogAction() {

        super.onDialogAction();

        // A 200 status hands "open_profile" to the caller before closing.
        if (statusCode == 200) {

            setResult(
                102,
                ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "open_profile")
            );
            finish();
        }
    }
}
