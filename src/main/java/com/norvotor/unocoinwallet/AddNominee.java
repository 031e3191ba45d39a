/*
 * Shows the user's nominee: when the cached user profile already holds one, it fills a read-only
 * summary and hides the entry form and its button, otherwise the empty form stays. `onCreate`
 * reads two JSON blobs from `prefStorage`. The user profile picks the mode, and the platform info
 * sets the country and ISD codes, which drive the input length limits. Each clickable view gets an
 * `AddNomineeClickListener` with its own integer code. `openOtpScreen` launches the OTP screen
 * through `activityLauncher`, and results delivered to `onBusEvent` close this screen with result
 * 103.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.ScreenBackPressCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.user_details.NomineeDetail;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.SelectableListAdapter;
import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class AddNominee extends BaseActivity {
    public static final int NO_OP_CODE;
    public ConstraintLayout rootLayout;
    public TextView detailsLabel, panLabel, dobLabel, contactLabel, nameText, addressText, genderText, relationText, contactText, dobText, panText;
    /**
     * Defaults of "91" and "IN" are kept whenever no `platform_info` can be parsed; otherwise
     * `onCreate` overwrites both from `PlatformResponse`, and `countryCode` then decides the phone
     * and PAN length filters.
     */
    public String isdCode = "91", defaultText = "", countryCode = "IN";
    public boolean termsAccepted = false;
    public WalletApi apiService;
    public Button maleButton, femaleButton, otherButton, addButton;
    public LinearLayout nomineeForm, noteLayout, termsLayout;
    public RelativeLayout buttonLayout;
    public PreferenceStore prefStorage;
    public TextInputLayout nameLayout, addressLayout, relationLayout, phoneLayout;
    public EditText nameInput, addressInput, phoneInput, panInput, relationInput, dobInput;
    public ImageView termsCheckView;
    public GifImageView loaderView;
    public BottomSheetDialog bottomSheet;
    /**
     * Filled once in `onCreate` with six fixed entries; this same list instance is the one handed
     * to `relationAdapter`, and `final` keeps that reference from being swapped.
     */
    public final ArrayList<DropDownDataModel> relationOptions = new ArrayList<>();
    public SelectableListAdapter relationAdapter;
    public String selectedValue;

    static {
        NO_OP_CODE = 0;
    }

    /**
     * Only result codes 999 and 1099 are acted on. "logout" and "quit" close the screen under
     * either code, while "success" closes it only under 1099. Each exit returns result 103 with
     * extras that `ExtrasBuilder` builds from `prefStorage` and the given key/value pairs,
     * forwarding the same message string. Any other code or message leaves the activity open.
     */
    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        if (messageEvent.getResultCode() == 999 || messageEvent.getResultCode() == 1099) {
            switch (InputUtils.getString(messageEvent.getData(), "message")) {
                case "success":
                    // Under code 999 a "success" message is ignored, so the screen stays where it
                    // is.
                    if (messageEvent.getResultCode() != 999) {
                        setResult(103, ExtrasBuilder.build(prefStorage, "goingToOtherActivity", "1", "message", "success"));
                        finish();
                    }
                    break;
                case "logout":
                    setResult(103, ExtrasBuilder.build(prefStorage, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(103, ExtrasBuilder.build(prefStorage, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    /**
     * Binds every view and builds the relation bottom sheet. It then decides between read-only
     * summary and entry form from the stored profile, sets input length filters from the stored
     * platform info, and finally attaches the click listeners and the back-press callback. Both
     * stored JSON reads swallow `JSONException`, so bad or absent data simply leaves defaults in
     * place.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_nominee);
        prefStorage = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticNominee));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        rootLayout = findViewById(R.id.constraintLayout);
        detailsLabel = findViewById(R.id.lblNomineeDetails);
        panLabel = findViewById(R.id.lblNomineePAN);
        dobLabel = findViewById(R.id.lblNomineeDOB);
        contactLabel = findViewById(R.id.lblNomineeContact);
        nameText = findViewById(R.id.textNomineeName);
        addressText = findViewById(R.id.textNomineeAddress);
        genderText = findViewById(R.id.textNomineeGender);
        relationText = findViewById(R.id.textNomineeRelationShip);
        contactText = findViewById(R.id.textNomineeContact);
        dobText = findViewById(R.id.textNomineeDOB);
        panText = findViewById(R.id.textNomineePAN);
        nomineeForm = findViewById(R.id.nomineeForm);
        buttonLayout = findViewById(R.id.btnLyt);
        maleButton = findViewById(R.id.nominee_male_btn);
        femaleButton = findViewById(R.id.nominee_female_btn);
        otherButton = findViewById(R.id.nominee_other_btn);
        termsLayout = findViewById(R.id.layoutTermsConditions);
        TextView nStatItagree = findViewById(R.id.textIAgree);
        termsCheckView = findViewById(R.id.termsCheckBox);
        nameLayout = findViewById(R.id.nomineeNameLyt);
        addressLayout = findViewById(R.id.nomineeAddressLyt);
        relationLayout= findViewById(R.id.nominee_relation_lyt);
        phoneLayout = findViewById(R.id.nomineePhoneLyt);
        TextInputLayout dobLayout = findViewById(R.id.nomineeDOBLyt);
        TextInputLayout panLayout = findViewById(R.id.nomineePANLyt);
        nameInput = findViewById(R.id.nomineeNameET);
        addressInput = findViewById(R.id.nomineeAddressET);
        relationInput = findViewById(R.id.nominee_relation);
        phoneInput = findViewById(R.id.nomineePhoneET);
        dobInput = findViewById(R.id.nomineeDOBET);
        panInput = findViewById(R.id.nomineePANET);
        addButton = findViewById(R.id.idBtnAddNominee);
        noteLayout = findViewById(R.id.noteLyt);
        loaderView = findViewById(R.id.loaderIcon);
        bottomSheet = new BottomSheetDialog(this);
        BottomSheetBehavior b = bottomSheet.getBehavior();
        // -1 is `BottomSheetBehavior`'s no-maximum value, so the sheet is not capped in width.
        b.setMaxWidth(-1);
        // Builds the six relation entries in this order. For the first five, the two strings
        // differ only in case, while the last pairs "OTHERS" with "other".
        DropDownDataModel pod = new DropDownDataModel("FATHER", "father", false);
        relationOptions.add(pod);
        pod = new DropDownDataModel("MOTHER", "mother", false);
        relationOptions.add(pod);
        pod = new DropDownDataModel("DAUGHTER", "daughter", false);
        relationOptions.add(pod);
        pod = new DropDownDataModel("SON", "son", false);
        relationOptions.add(pod);
        pod = new DropDownDataModel("SPOUSE", "spouse", false);
        relationOptions.add(pod);
        pod = new DropDownDataModel("OTHERS", "other", false);
        relationOptions.add(pod);
        // Inflated with no parent, so the root's layout params are not resolved here; the view is
        // attached later by `bottomSheet.setContentView`.
        View sheetView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        RecyclerView recycler = sheetView.findViewById(R.id.generic_recycler);
        relationAdapter = new SelectableListAdapter(relationOptions, this, "nominee", "");
        getApplicationContext();
        InputUtils.setupRecycler(recycler, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), false);
        recycler.setAdapter(relationAdapter);
        TextView title = sheetView.findViewById(R.id.titleOfDropDown);
        title.setText(getResources().getString(R.string.lblNomineeRelationShip));
        // With `setCancelable(false)` below, back presses and outside taps do not dismiss the
        // sheet, which leaves this `bottom_cancel` button (listener code 0) as the close control
        // wired here.
        sheetView.findViewById(R.id.bottom_cancel).setOnClickListener(new AddNomineeClickListener(this, 0));
        bottomSheet.setContentView(sheetView);
        bottomSheet.setCancelable(false);
        nameInput.requestFocus();
        // Hidden by default and shown again only at the end of the read-only branch, when a
        // nominee exists.
        noteLayout.setVisibility(View.GONE);
        Gson gson = new Gson();
        String kycResponse = null;
        UserDetailsResponse data;
        // The stored text is round-tripped through `JSONObject`, so malformed JSON leaves
        // `kycResponse` null. `Gson.fromJson` then returns null for that null string, `data` stays
        // null, and the entry form remains.
        try {
            String storedJson = prefStorage.getString("user_profile");
            JSONObject obj = new JSONObject(storedJson);
            kycResponse = obj.toString();
        } catch (JSONException ignored) {
        }
        data = gson.fromJson(kycResponse, UserDetailsResponse.class);
        // Read-only mode requires a non-null and non-empty nominee list on the first user. Only
        // the first nominee in that list is displayed.
        if (data != null && data.getUsers().get(0).getNomineeDetails() != null && !(data.getUsers().get(0).getNomineeDetails().isEmpty())) {
            nomineeForm.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            rootLayout.setVisibility(View.VISIBLE);
            detailsLabel.setVisibility(View.VISIBLE);
            NomineeDetail nomineeDetail = data.getUsers().get(0).getNomineeDetails().get(0);
            nameText.setText(nomineeDetail.getNomineeName());
            addressText.setText(nomineeDetail.getAddress());
            // Gender codes "M", "F" and "O" map to English labels; any other code leaves
            // `genderText` with whatever the layout gave it.
            switch (nomineeDetail.getGender()) {
                case "M": genderText.setText(Html.fromHtml("Male")); break;
                case "F": genderText.setText(Html.fromHtml("Female")); break;
                case "O": genderText.setText(Html.fromHtml("Other")); break;
            }
            relationText.setText(nomineeDetail.getRelationship());
            if(nomineeDetail.getDob()!=null){
                // A null DOB or the all-zero "0000-00-00" value hides both the label and the value
                // instead of showing a date.
                if(nomineeDetail.getDob().equals("0000-00-00")){
                    dobLabel.setVisibility(View.GONE);
                    dobText.setVisibility(View.GONE);
                }else{
                    // Shows the stored yyyy-MM-dd date as "dd MMM yyyy"; empty if it cannot be parsed
                    String formattedDob = "";
                    // Example: "1990-07-04" becomes "04 Jul 1990". `Locale.ENGLISH` keeps the
                    // month abbreviation English on any device locale, and the default lenient
                    // parsing lets "1990-13-01" roll over to January 1991.
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    try {
                        Date date = inputFormat.parse(nomineeDetail.getDob());
                        Objects.requireNonNull(date);
                        formattedDob = outputFormat.format(date);
                    } catch (ParseException ignored) {
                    }
                    dobText.setText(formattedDob);
                }
            }else{
                dobLabel.setVisibility(View.GONE);
                dobText.setVisibility(View.GONE);
            }
            // PAN follows the same rule as DOB and contact: null or empty hides both label and
            // value, otherwise the raw stored string is shown.
            if(nomineeDetail.getPanNo()!=null){
                if(nomineeDetail.getPanNo().isEmpty()){
                    panLabel.setVisibility(View.GONE);
                    panText.setVisibility(View.GONE);
                }else{
                    panText.setText(nomineeDetail.getPanNo());
                }
            }else{
                panLabel.setVisibility(View.GONE);
                panText.setVisibility(View.GONE);
            }
            if(nomineeDetail.getContactNumber()!=null){
                if(nomineeDetail.getContactNumber().isEmpty()){
                    contactLabel.setVisibility(View.GONE);
                    contactText.setVisibility(View.GONE);
                }else{
                    contactText.setText(nomineeDetail.getContactNumber());
                }
            }else{
                contactLabel.setVisibility(View.GONE);
                contactText.setVisibility(View.GONE);
            }
            // The note is shown only alongside an existing nominee's summary.
            noteLayout.setVisibility(View.VISIBLE);
        }
        // Platform info goes through the same `JSONObject` round-trip, and a parse failure keeps
        // the "91"/"IN" defaults.
        String json_platform = null;
        try {
            String storedJson = prefStorage.getString("platform_info");
            JSONObject obj = new JSONObject(storedJson);
            json_platform = obj.toString();
        } catch (JSONException ignored) {
        }
        PlatformResponse platformResponse = gson.fromJson(json_platform, PlatformResponse.class);
        if (platformResponse != null) {
            isdCode = platformResponse.getIsdCode();
            countryCode = platformResponse.getCountryCode();
        }
        int businessPhoneLength = FormatUtils.mobileNumberLength(countryCode);
        // Clearing the filters first drops any earlier ones, including a `maxLength` set in the
        // layout. A length of zero or less from `FormatUtils` therefore leaves the phone field
        // unlimited.
        phoneInput.setFilters(new InputFilter[]{});
        if (businessPhoneLength > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(businessPhoneLength);
            phoneInput.setFilters(filterArray);
        }
        // The same variable is reused for the PAN field. For example, `countryCode` "IN" gives a
        // 10-character limit, and any other country gives 0, leaving PAN unlimited after the clear
        // on the next line.
        businessPhoneLength = countryCode.equals("IN") ? 10 : 0;
        panInput.setFilters(new InputFilter[]{});
        if (businessPhoneLength > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(businessPhoneLength);
            panInput.setFilters(filterArray);
        }
        // Codes 1 to 8 identify which view was tapped inside `AddNomineeClickListener`, and code 0
        // is taken by the sheet's cancel button. Back presses go to `ScreenBackPressCallback` with
        // code 5.
        maleButton.setOnClickListener(new AddNomineeClickListener(this,1));
        femaleButton.setOnClickListener(new AddNomineeClickListener(this,2));
        otherButton.setOnClickListener(new AddNomineeClickListener(this,3));
        termsLayout.setOnClickListener(new AddNomineeClickListener(this,4));
        termsCheckView.setOnClickListener(new AddNomineeClickListener(this,5));
        relationInput.setOnClickListener(new AddNomineeClickListener(this,6));
        dobInput.setOnClickListener(new AddNomineeClickListener(this,7));
        addButton.setOnClickListener(new AddNomineeClickListener(this,8));
        getOnBackPressedDispatcher().addCallback(this, new ScreenBackPressCallback(this, 5));
    }

    /**
     * Static so the listener classes can call it with the activity instance. It stores
     * `goingToOtherActivity` = "1" before launching `OTPActivity` with SRC "nominee", the request
     * and RQD extras. The launched screen's result comes back through the inherited
     * `activityLauncher`. `putExtra` accepts the request object only because its type is
     * `Parcelable` or `Serializable`.
     */
    public static void openOtpScreen(final AddNominee mContext, UserProfileActionRequest userProfileActionRequest, String rqd) {
        mContext.prefStorage.putString("goingToOtherActivity", "1");
        Intent i = new Intent(mContext, OTPActivity.class);
        i.putExtra("SRC", "nominee");
        i.putExtra("REQUEST", userProfileActionRequest);
        i.putExtra("RQD", rqd);
        mContext.activityLauncher.launch(i);
    }


    /**
     * The toolbar home arrow closes with result 103 and message "do_nothing". The item is still
     * passed to `super`, whose return value is what gets returned.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(103, ExtrasBuilder.build(prefStorage, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every return to the screen, not only the first: `checkSecretPin` first, then the
     * "Nominee" analytics event.
     */
    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Nominee");
    }
}
