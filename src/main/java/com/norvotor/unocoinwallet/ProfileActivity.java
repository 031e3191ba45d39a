/*
 * Shows the signed-in user's profile screen from JSON cached in preferences and refreshes it over
 * the network. onCreate binds the views, builds the reach-us bottom sheet and the TDS grid, and
 * parses the cached user profile and platform info with Gson. It then fills the settings menu
 * through bindUserDetails and prunes it through loadServicesAvailable and filterMoreMenu. onResume
 * re-requests user details, KYC status, the profile image and, while needed, the product services,
 * handing each reply to callback objects, and acts on flags left by onBusEvent. Dialog answers
 * come back through onDialogAction, keyed by the requestCode field that showKycDialog sets.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.MoreMenuModel;
import com.norvotor.unocoinwallet.pojos.VendorRequest;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.services.ServiceAvailable;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import app.adapters.ConfigurableAdapter;
import app.adapters.MoreMenuAdapter;
import app.adapters.SelectableListAdapter;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

/**
 * Shows the user's profile details, verification status and the profile settings menu.
 */

public class ProfileActivity extends BaseActivity {

    /**
     * Assigned in onCreate. Every API call reads the bearer token from its
     * "authorized_oauth_token" key, so no request may be sent before onCreate assigns this field.
     */
    public PreferenceStore preferences;
    public static final int DEFAULT_VALUE = 0;
    public CircleImageView profileImage;
    public GifImageView loaderIcon;
    public TextView nameText, userIdText, emailText, connectWithText, twitterIdText, verificationStatusText, dobText;
    public ImageView verifiedImage, twitterIcon;
    public Button kycButton;
    public RecyclerView editProfileRecycler, impLinksRecycler;
    public BottomSheetDialog reachUsDialog;
    /**
     * Replaced in onCreate by the upper-cased primary fiat of the first organization in the cached
     * platform info, falling back to "INR" when that value is null.
     */
    public String primaryFiat = "INR";

    public WalletApi apiService;
    /**
     * Raised by onBusEvent and consumed once in onResume, which resets each flag to false after
     * acting on it.
     */
    public boolean openProfilePending = false, manualKycPending = false;
    /**
     * Set by bindUserDetails when the account type equals "Business"; true adds the GSTIN entry to
     * the settings menu.
     */
    public boolean isBusinessAccount = false;
    public RelativeLayout singleButtonLayout;
    /**
     * Backing list of menuAdapter. bindUserDetails rebuilds it and filterMoreMenu removes entries
     * by slug, and each change is followed by the matching adapter notification so the list and
     * the adapter stay in step.
     */
    public final ArrayList<MoreMenuModel> moreMenuItems = new ArrayList<>();
    public boolean canChangeEmail = false;
    public ConfigurableAdapter menuAdapter;
    public UserDetailsResponse userDetails;
    /**
     * Set by bindUserDetails. isPending chooses the dialog text in showKycDialog and decides
     * whether onDialogAction opens a mail chooser.
     */
    public boolean isVerified = false;
    public boolean isPending = false;
    /**
     * Copied from the first user's email-verified value in filterMoreMenu; 0 removes the
     * change-email entry.
     */
    public Integer emailVerified = 0;
    /**
     * Starts at -2 and is overwritten only in the unverified branch of bindUserDetails;
     * showKycDialog checks it for 1 to pick the re-KYC message.
     */
    public Integer reKycStatus = -2;
    /**
     * Selects what onDialogAction does after the shared dialog is answered; showKycDialog sets it
     * to -997.
     */
    public int requestCode = 0;
    /**
     * Parsed from the "services_available" preference by loadServicesAvailable and read by
     * filterMoreMenu, which expects it to be non-null.
     */
    public JSONArray servicesAvailable;
    /**
     * Allocation that onResume hands to openUploadDocuments when manualKycPending is set; while it
     * is null that step does nothing.
     */
    public JSONObject pendingVendorAllocation;

    /**
     * Returns result code 101 with the message "do_nothing" and closes the activity, the same
     * result the toolbar home button produces.
     */
    public static void closeWithoutAction(ProfileActivity activity) {
        activity.setResult(101, ExtrasBuilder.build(activity.preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
        activity.finish();
    }

    /**
     * Runs after the shared dialog's action. requestCode 200 starts the vendor-services request;
     * -997, set by showKycDialog, opens an email chooser for support when verification is pending
     * and otherwise starts the same vendor-services request. requestCode holds one value, so at
     * most one of the two checks runs its branch.
     */
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (requestCode == 200)
            fetchVendorServices();
        if (requestCode == -997) {
            if (isPending) {
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@wallet-app.example", null));
                // Subject and body are placeholder texts that the user edits in the chosen mail
                // client.
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Write a subject");
                mailIntent.putExtra(Intent.EXTRA_TEXT, "Compose your mail");

                startActivity(Intent.createChooser(mailIntent, "Choose an Email client :"));
            } else {
                fetchVendorServices();
            }
        }
    }

    public final void showLoader() {
        loaderIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the stored value is the string "0"; otherwise parses it as a JSON array
     * and filters the menu. A parse failure skips the filtering and leaves servicesAvailable
     * unchanged.
     */
    public final void loadServicesAvailable() {
        if (!preferences.getString("services_available").equals("0")) {
            try {
                servicesAvailable = new JSONArray(preferences.getString("services_available"));
                filterMoreMenu();
            } catch (final JSONException ignored) {
            }
        }
    }

    /**
     * Picks one of three messages. Pending users get the pending text, other users whose
     * reKycStatus is 1 get the re-KYC text, and everyone else gets the get-verified text; all
     * three use the same buttons.
     */
    public final void showKycDialog() {


        if (isPending) {
            showUpdateDialog(getResources().getString(R.string.app_name),
                    getResources().getString(R.string.msgForPendingUser),
                    R.drawable.ic_notification_message,
                    getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
        } else {
            if (reKycStatus != null && reKycStatus == 1) {
                showUpdateDialog(getResources().getString(R.string.app_name),
                        getResources().getString(R.string.errorReKycMsg),
                        R.drawable.ic_notification_message,
                        getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            } else {
                showUpdateDialog(getResources().getString(R.string.app_name),
                        getResources().getString(R.string.staticGetAccVerified),
                        R.drawable.ic_notification_message,
                        getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            }
        }
        // Set after the dialog is shown so that the later onDialogAction call takes the -997
        // branch.
        this.requestCode = -997;
    }

    /**
     * Sends the opposite tick value of currentStatus: "0" maps to "1", and any other string,
     * including "1", maps to "0". onResume passes "0", so its request carries "1". The original
     * status is passed to the callback together with mode 26.
     */
    public final void requestKycStatus(final String currentStatus) {
        // FLAG_NOT_TOUCHABLE makes the window ignore touches from here on while the request is in
        // flight.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);
        String mTickStatus = "0";
        if (currentStatus.equals("0"))
            mTickStatus = "1";

        apiService.getKycStatus("Bearer " + preferences.getString("authorized_oauth_token"), mTickStatus).enqueue(new SubmitResponseCallback(this, currentStatus, 26));
    }

    /**
     * Asks the server for vendor details with the SDK list [1, 2], blocking touches and showing
     * the loader first; the reply goes to ProfileActivityCallback in mode 0.
     */
    public final void fetchVendorServices() {
        showLoader();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);
        VendorRequest vendorRequest = new VendorRequest();
        ArrayList<Integer> sdk = new ArrayList<>();
        sdk.add(1);
        sdk.add(2);
        vendorRequest.setSdk(sdk);
        apiService.submitVendorDetail("Bearer " + preferences.getString("authorized_oauth_token"), vendorRequest).enqueue(new ProfileActivityCallback(this, 0));
    }

    /**
     * Returns silently when no profile has been loaded, because the account type comes from
     * userDetails. Otherwise it sets "goingToOtherActivity" in preferences and launches
     * UploadDocuments with the allocation serialized as a JSON string.
     */
    public final void openUploadDocuments(final JSONObject allocation) {
        if (userDetails == null)
            return;

        showLoader();

        preferences.putString("goingToOtherActivity", "1");
        Intent uploadDocuments = new Intent(this, UploadDocuments.class);
        uploadDocuments.putExtra("vendor_allocation", allocation.toString());
        uploadDocuments.putExtra("account_type", userDetails.getUsers().get(0).getAccountType());
        activityLauncher.launch(uploadDocuments);

    }


    /**
     * Decides which change entries to drop from the settings menu, and only the PROFILE_SETTING
     * service matters. If its status is 0, all three flags turn false and the scan stops.
     * Otherwise each child named CHANGE_ADDRESS, CHANGE_MOBILE_NUMBER or CHANGE_EMAIL_ID with
     * status 0 turns its own flag false, and an entry is removed when its flag is false.
     */
    public final void filterMoreMenu() {
        JSONObject nObj;
        boolean removeMobile = true, removeAddress = true, removeEmail = true;

        // A malformed element is skipped by the catch, and the scan continues with the next one.
        for (int i = 0; i < servicesAvailable.length(); i++) {
            Gson gson = new Gson();
            try {
                nObj = servicesAvailable.getJSONObject(i);
                ServiceAvailable serviceAvailable = gson.fromJson(nObj.toString(), ServiceAvailable.class);

                if (serviceAvailable.getName().equals("PROFILE_SETTING")) {

                    if (serviceAvailable.getStatus() == 0) {
                        removeAddress = false;
                        removeMobile = false;
                        removeEmail = false;

                        // break leaves the outer loop over services, so no later element can
                        // change the flags.
                        break;
                    } else {
                        for (int j = 0; j < serviceAvailable.getChild().size(); j++) {
                            if (serviceAvailable.getChild().get(j).getName()
                                    .equals("CHANGE_ADDRESS") && serviceAvailable.getChild().get(j).getStatus() == 0) {
                                removeAddress = false;
                            }
                            if (serviceAvailable.getChild().get(j).getName()
                                    .equals("CHANGE_MOBILE_NUMBER") && serviceAvailable.getChild().get(j).getStatus() == 0) {
                                removeMobile = false;
                            }
                            if (serviceAvailable.getChild().get(j).getName()
                                    .equals("CHANGE_EMAIL_ID") && serviceAvailable.getChild().get(j).getStatus() == 0) {
                                removeEmail = false;
                            }
                        }
                    }
                }

            } catch (JSONException ignored) {
            }
        }
        // Each loop removes at most the first matching entry and then breaks, which also keeps the
        // index valid after the removal. Example: with CMN, CEI, CA in the list and a
        // CHANGE_EMAIL_ID child at status 0, only CEI at index 1 goes, and CA shifts to index 1.
        for (int k = 0; k < moreMenuItems.size(); k++) {
            if (moreMenuItems.get(k).getSlug().equals("CMN") && !removeMobile) {
                moreMenuItems.remove(k);
                menuAdapter.notifyItemRemoved(k);
                break;
            }
        }
        for (int k = 0; k < moreMenuItems.size(); k++) {
            if (moreMenuItems.get(k).getSlug().equals("CEI") && !removeEmail) {
                moreMenuItems.remove(k);
                menuAdapter.notifyItemRemoved(k);
                break;
            }
        }
        for (int k = 0; k < moreMenuItems.size(); k++) {
            if (moreMenuItems.get(k).getSlug().equals("CA") && !removeAddress) {
                moreMenuItems.remove(k);
                menuAdapter.notifyItemRemoved(k);
                break;
            }
        }

        // Any exception in this block is swallowed and skips the final range-change notification.
        // Examples are a null userDetails, or a null email-verified value being unboxed at the
        // comparison.
        try {
            canChangeEmail = userDetails.getUsers().get(0).getCanChangeEmail();
            // CEI may already have been removed by an earlier loop; the search then finds nothing
            // and removes nothing.
            if (!canChangeEmail) {
                // Hide the change email option
                for (int k = 0; k < moreMenuItems.size(); k++) {
                    if (moreMenuItems.get(k).getSlug().equals("CEI")) {
                        moreMenuItems.remove(k);
                        menuAdapter.notifyItemRemoved(k);
                        break;
                    }
                }
            }
            emailVerified = userDetails.getUsers().get(0).getEmailVerified();

            if (emailVerified == 0) {
                // Hide the change email option
                for (int k = 0; k < moreMenuItems.size(); k++) {
                    if (moreMenuItems.get(k).getSlug().equals("CEI")) {
                        moreMenuItems.remove(k);
                        menuAdapter.notifyItemRemoved(k);
                        break;
                    }
                }
            }
            // Rebinds every remaining row after the removals so the rows the adapter shows match
            // the list.
            menuAdapter.notifyItemRangeChanged(0, moreMenuItems.size());
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills the header views from the given response and rebuilds the settings menu, notifying
     * menuAdapter, so the adapter must exist before this is called. Each read takes the first
     * entry of getUsers(), so the response must hold at least one user.
     */
    public final void bindUserDetails(final UserDetailsResponse userDetails) {

        // A name placed here by a PAN document is replaced by the next block, which sets either
        // the user's name or "Unknown".
        for (int i = 0; i < userDetails.getUsers().get(0).getKycDoc().size(); i++) {
            if (userDetails.getUsers().get(0).getKycDoc().get(i).getDocType().getDocType().equals("PAN")) {
                nameText.setText(userDetails.getUsers().get(0).getKycDoc().get(i).getNameInDoc());
            }
        }

        if (userDetails.getUsers().get(0).getName() != null) {
            nameText.setText(userDetails.getUsers().get(0).getName());
        } else {
            nameText.setText(Html.fromHtml("Unknown"));
        }
        userIdText.setText(userDetails.getUsers().get(0).getId().toString());

        // Only a PAN document with a non-null date of birth writes the date. A non-empty document
        // list without one leaves dobText as it was, and an unparseable date shows "--NA--".
        String formattedDob = "--NA--";
        if (!userDetails.getUsers().get(0).getKycDoc().isEmpty()) {
            for (int i = 0; i < userDetails.getUsers().get(0).getKycDoc().size(); i++) {
                if (userDetails.getUsers().get(0).getKycDoc().get(i).getDocType().getDocType().equals("PAN")) {
                    if (userDetails.getUsers().get(0).getKycDoc().get(i).getDobAsPerDoc() != null) {


                        // Converts a year-month-day date to day, short month name and year, so
                        // month 05 renders as "May". Locale.ENGLISH keeps both parsing and month
                        // names independent of the device language.
                        String inputPattern = "yyyy-MM-dd";
                        String outputPattern = "dd MMM yyyy";
                        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

                        String str = userDetails.getUsers().get(0).getKycDoc().get(i).getDobAsPerDoc();
                        Date date = null;
                        try {
                            date = inputFormat.parse(str);

                            formattedDob = outputFormat.format(Objects.requireNonNull(date));
                            dobText.setText(formattedDob);

                        } catch (ParseException e) {
                            dobText.setText(formattedDob);
                        }
                    }
                }
            }
        } else {
            dobText.setText("--NA--");
        }

        // The account type must be non-null; only an exact "Business" match marks a business
        // account.
        isBusinessAccount = userDetails.getUsers().get(0).getAccountType().equals("Business");

        final String userEmail = (userDetails.getUsers().get(0).getEmail() != null) ?
                userDetails.getUsers().get(0).getEmail() : "-NA-";
        emailText.setText(userEmail);

        // Verified needs verification status 21 together with status 1, and it hides the KYC
        // button layout. Pending needs status 0 and a verification status other than 0, 22 or 23,
        // so 21 with status 0 counts as pending. Example: status 1 with verification status 5
        // matches neither test and falls to unverified.
        if (userDetails.getUsers().get(0).getVerificationStatus() == 21 && userDetails.getUsers().get(0).getStatus() == 1) {
            verificationStatusText.setText(getResources().getString(R.string.lblVerified));
            verificationStatusText.setTextColor(getResources().getColor(R.color.green_700));
            verifiedImage.setVisibility(View.VISIBLE);
            singleButtonLayout.setVisibility(View.GONE);
            isVerified = true;
            profileImage.setBorderColor(getResources().getColor(R.color.green_700));
        } else if (userDetails.getUsers().get(0).getVerificationStatus() != 0
                && userDetails.getUsers().get(0).getVerificationStatus() != 22
                && userDetails.getUsers().get(0).getVerificationStatus() != 23
                && userDetails.getUsers().get(0).getStatus() == 0) {
            isPending = true;
            verificationStatusText.setText(getResources().getString(R.string.pending));
            verificationStatusText.setTextColor(getResources().getColor(R.color.orange_700));
            verifiedImage.setVisibility(View.GONE);
            // User level 1 keeps the button with the complete-KYC label; any other level hides the
            // button layout.
            if (userDetails.getUsers().get(0).getUserLevel() == 1) {
                kycButton.setText(getResources().getString(R.string.lblCompleteKYC));
                profileImage.setBorderColor(getResources().getColor(R.color.green_700));
            } else {
                singleButtonLayout.setVisibility(View.GONE);
                profileImage.setBorderColor(getResources().getColor(R.color.orange_700));
            }
        } else {
            isVerified = false;
            verificationStatusText.setText(getResources().getString(R.string.lblUnverified));
            verificationStatusText.setTextColor(getResources().getColor(R.color.red_700));
            verifiedImage.setVisibility(View.GONE);
            // reKycStatus is refreshed only here, so verified and pending users keep whatever
            // value it held before.
            reKycStatus = userDetails.getUsers().get(0).getReKyc();
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if (userDetails.getUsers().get(0).getUserLevel() == 1) {
                kycButton.setText(getResources().getString(R.string.lblCompleteKYC));
                profileImage.setBorderColor(getResources().getColor(R.color.green_700));
            } else {
                isVerified = false;
                // A re-KYC value of 1 swaps the status label and the button text; the null check
                // comes first so a missing value is never unboxed.
                if (userDetails.getUsers().get(0).getReKyc() != null && userDetails.getUsers().get(0).getReKyc() == 1) {
                    verificationStatusText.setText("Re-KYC Required");
                    kycButton.setText(R.string.staticReuploadDocs);
                }
                profileImage.setBorderColor(getResources().getColor(R.color.red_700));
            }
        }

        // When at least one handle is linked, the first one is shown as a profile URL and the
        // connect icon is hidden.
        if (!userDetails.getUsers().get(0).getTwitterDetails().isEmpty()) {
            connectWithText.setText(getResources().getString(R.string.static_connected));
            twitterIcon.setVisibility(View.GONE);
            twitterIdText.setVisibility(View.VISIBLE);
            twitterIdText.setText(Html.fromHtml("https://twitter.com/" + userDetails.getUsers().get(0).getTwitterDetails().get(0).getHandle()));
        } else {
            connectWithText.setText(getResources().getString(R.string.static_connect_with));
            twitterIdText.setVisibility(View.GONE);
            twitterIcon.setVisibility(View.VISIBLE);
        }
        // The size is captured before clear() because clear() makes it zero, and the removal
        // notice needs the old count.
        if (!moreMenuItems.isEmpty()) {
            final int size = moreMenuItems.size();
            moreMenuItems.clear();
            menuAdapter.notifyItemRangeRemoved(0, size);
        }
        // The entries are added in a fixed order: CMN, CEI, CA, then PD and GST when they apply.
        // filterMoreMenu later removes entries by these slugs.
        final MoreMenuModel changeMobile = new MoreMenuModel(getResources().getString(R.string.lblMobile), "CMN", false, 1);
        moreMenuItems.add(changeMobile);
        final MoreMenuModel changeEmail = new MoreMenuModel(getResources().getString(R.string.staticMoreEmail), "CEI", false, 1);
        moreMenuItems.add(changeEmail);
        final MoreMenuModel changeAddress = new MoreMenuModel(getResources().getString(R.string.staticAddressInfo), "CA", false, 1);
        moreMenuItems.add(changeAddress);

        // The personal details entry is driven by the stored profile, not by the argument
        if (this.userDetails.getUsers().get(0).getKycRequiredModelList() != null) {
            if (!this.userDetails.getUsers().get(0).getKycRequiredModelList().isEmpty()) {

                if (this.userDetails.getUsers().get(0).getKycRequiredModelList().get(0).getKycDocType().equals("PERSONAL_DETAIL")) {
                    final MoreMenuModel personalDetails = new MoreMenuModel(getResources().getString(R.string.lblPersonalDetails), "PD", false, 1);
                    moreMenuItems.add(personalDetails);
                }
            }
        }
        if (isBusinessAccount) {
            final MoreMenuModel gstDetails = new MoreMenuModel("GSTIN", "GST", false, 1);
            moreMenuItems.add(gstDetails);
        }
        // Example: a business account whose first required KYC type is PERSONAL_DETAIL ends with
        // five entries, so positions 0 to 4 are announced as inserted.
        menuAdapter.notifyItemRangeInserted(0, moreMenuItems.size());
    }

    /**
     * Handles results relayed from launched activities, and only result codes 102, 999, 2099 and
     * 103 are examined. "quit", "logout" and "to_dashboard" are passed up with result 101 and
     * close this screen. "manual_kyc" and "open_profile" only set flags for onResume, and any
     * other message does nothing.
     */
    @Override
    public final void onBusEvent(final ActivityResult event) {
        if (event.getResultCode() == 102 ||
                event.getResultCode() == 999 ||
                event.getResultCode() == 2099 ||
                event.getResultCode() == 103) {

            switch (InputUtils.getString(event.getData(), "message")) {
                case "manual_kyc":
                    manualKycPending = true;
                    break;

                case "quit":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;

                case "logout":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;

                case "open_profile":
                    openProfilePending = true;
                    break;

                case "to_dashboard":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "to_dashboard"));
                    finish();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * These receivers are registered in onResume for the "maintenance" and "SECRET_PIN" actions
     * and unregistered in onPause; the second constructor argument selects each receiver's mode.
     */
    public final ProfileActivityReceiver maintenanceReceiver = new ProfileActivityReceiver(this, 0);
    public final ProfileActivityReceiver secretPinReceiver = new ProfileActivityReceiver(this, 1);

    /**
     * Order matters here. menuAdapter is created before bindUserDetails notifies it, and the menu
     * is filled before loadServicesAvailable prunes it.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        preferences = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticProfile));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        profileImage = (CircleImageView) findViewById(R.id.profile_picture_img);
        dobText = (TextView) findViewById(R.id.profile_user_dob);
        nameText = (TextView) findViewById(R.id.profile_user_name);
        userIdText = (TextView) findViewById(R.id.profile_user_id);
        emailText = (TextView) findViewById(R.id.profile_user_email);
        twitterIdText = (TextView) findViewById(R.id.profile_twitter_id);
        twitterIcon = (ImageView) findViewById(R.id.twitterIcon);
        verifiedImage = (ImageView) findViewById(R.id.verifiedImage);
        connectWithText = (TextView) findViewById(R.id.lblConnectWith);
        kycButton = (Button) findViewById(R.id.kycBtn);
        loaderIcon = findViewById(R.id.loaderIcon);
        singleButtonLayout = (RelativeLayout) findViewById(R.id.singleBtnLyt);
        editProfileRecycler = (RecyclerView) findViewById(R.id.edit_profile_recycler);
        verificationStatusText = (TextView) findViewById(R.id.verification_status);
        impLinksRecycler = (RecyclerView) findViewById(R.id.imp_links_recycler);

        // Builds the reach-us sheet with mail and contact options. It is not cancelable, so it
        // closes through the listener on its cancel view.
        reachUsDialog = new BottomSheetDialog(this);
        reachUsDialog.getBehavior().setMaxWidth(-1);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        final RecyclerView recycler_options = dialogLayout
                .findViewById(R.id.generic_recycler);

        final String mailUs = getResources().getString(R.string.staticMailUs);
        final DropDownDataModel mdModel = new DropDownDataModel(mailUs, R.drawable.ic_baseline_alternate_email, "mail", false);
        dropDownItems.add(mdModel);
        final String contactUs = getResources().getString(R.string.staticCONTACT_US);
        final DropDownDataModel cnModel = new DropDownDataModel(contactUs, R.drawable.ic_baseline_call, "contact", false);
        dropDownItems.add(cnModel);
        dropDownAdapter = new SelectableListAdapter(dropDownItems, this, "profile", "");
        InputUtils.setupRecycler(recycler_options, new LinearLayoutManager(this), false);
        recycler_options.setAdapter(dropDownAdapter);
        ((TextView) dialogLayout.findViewById(R.id.titleOfDropDown)).setText(getResources().getString(R.string.staticReachUs));
        final TextView cancelOption = dialogLayout.findViewById(R.id.bottom_cancel);
        cancelOption.setOnClickListener(new ProfileClickListener(this, 2));
        reachUsDialog.setContentView(dialogLayout);
        reachUsDialog.setCancelable(false);

        // Adds the three TDS entries only while the list is empty, so the grid never holds
        // duplicates.
        if (tdsMenuItems.isEmpty()) {
            String tdsDeclaration = getResources().getString(R.string.staticTdsDeclaration);
            MoreMenuModel changeAddress = new MoreMenuModel(R.drawable.ic_icon_tds_summary, tdsDeclaration, "TDSD", false, 0, 1);
            tdsMenuItems.add(changeAddress);

            MoreMenuModel kycDetails = new MoreMenuModel(R.drawable.declaration_form_icon, "Declaration Form", "DF", false, 0, 1);
            tdsMenuItems.add(kycDetails);
            changeAddress = new MoreMenuModel(R.drawable.ic_icon_deductions, getResources().getString(R.string.lblDeductions), "DED", false, 0, 1);
            tdsMenuItems.add(changeAddress);
        }


        editProfileRecycler.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new ConfigurableAdapter(moreMenuItems, this, 2);
        editProfileRecycler.setAdapter(menuAdapter);


        final Gson gson = new Gson();

        // Parsing into a JSONObject and back checks that the cached text is valid JSON. On
        // JSONException the string stays null, Gson returns null for null input, and binding is
        // skipped.
        String userProfileJson = null;
        try {
            final String userProfiles = preferences.getString("user_profile");
            userProfileJson = new JSONObject(userProfiles).toString();
        } catch (final JSONException ignored) {
        }

        userDetails = gson.fromJson(userProfileJson, UserDetailsResponse.class);
        if (userDetails != null)
            bindUserDetails(userDetails);

        String platformJson = null;
        try {
            final String platfromInfo = preferences.getString("platform_info");
            platformJson = new JSONObject(platfromInfo).toString();
        } catch (final JSONException ignored) {
        }
        PlatformResponse platformDatum = gson.fromJson(platformJson, PlatformResponse.class);

        // Without platform info, onCreate returns here. This happens before the services filter,
        // the click listeners, the back callback and the TDS grid are set up.
        if (platformDatum == null)
            return;
        if (platformDatum.getOrganization().get(0).getPrimaryFiat() != null) {
            primaryFiat = platformDatum.getOrganization().get(0).getPrimaryFiat().toUpperCase();
        } else {
            primaryFiat = "INR";
        }

        loadServicesAvailable();
        twitterIcon.setOnClickListener(new ProfileClickListener(this, 0));
        kycButton.setOnClickListener(new ProfileClickListener(this, 1));

        final BackPressFinisher backCallback = new BackPressFinisher(this, 24);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        tdsMenuAdapter = new MoreMenuAdapter(tdsMenuItems, this, this);
        // With three columns, the three TDS entries fill exactly one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        impLinksRecycler.setLayoutManager(gridLayoutManager);
        impLinksRecycler.setAdapter(tdsMenuAdapter);
    }

    /**
     * The home button returns the same "do_nothing" result as closeWithoutAction and still passes
     * the item to super.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read only by onResume in this class; while it is false, every resume requests the product
     * services.
     */
    public Boolean hasLoadedDetails = false;

    @Override
    public final void onPause() {
        super.onPause();

        // Unregisters both receivers that onResume registers, so each pause undoes the
        // registrations of the preceding resume.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(secretPinReceiver);

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Profile");
        loaderIcon.setVisibility(View.VISIBLE);
        // Each resume sends the user-details, KYC-status and profile-image requests without
        // waiting for one another. The mode passed to ProfileActivityCallback tells it which reply
        // it is handling.
        apiService.getUserDetails("Bearer " + preferences.getString("authorized_oauth_token")).enqueue(new ProfileActivityCallback(this, 4));
        requestKycStatus("0");
        apiService.getProfileImage("Bearer " + preferences.getString("authorized_oauth_token")).enqueue(new ProfileActivityCallback(this, 3));
        if (!hasLoadedDetails) {
            loaderIcon.setVisibility(View.VISIBLE);
            apiService.getProductsServices().enqueue(new ProfileActivityCallback(this, 2));
        }
        // Opens UploadDocuments in change-address mode once, then clears the flag so the next
        // resume does not open it again.
        if (openProfilePending) {
            preferences.putString("goingToOtherActivity", "1");
            Intent uploadDocuments = new Intent(this, UploadDocuments.class);
            uploadDocuments.putExtra("account_type", userDetails.getUsers().get(0).getAccountType());
            uploadDocuments.putExtra("change-address", true);
            activityLauncher.launch(uploadDocuments);
            openProfilePending = false;
        }
        // The flag is cleared even when no allocation is stored, so in that case the manual KYC
        // request is dropped.
        if (manualKycPending) {
            if (pendingVendorAllocation != null)
                openUploadDocuments(pendingVendorAllocation);
            manualKycPending = false;
        }
        // Registered last, after the pending flags are handled, and paired with the unregistration
        // in onPause.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(secretPinReceiver, new IntentFilter("SECRET_PIN"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));
    }

    public MoreMenuAdapter tdsMenuAdapter;
    public SelectableListAdapter dropDownAdapter;
    public final ArrayList<DropDownDataModel> dropDownItems = new ArrayList<>();
    public final ArrayList<MoreMenuModel> tdsMenuItems = new ArrayList<>();
}
