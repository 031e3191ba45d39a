/*
 * Runs a document upload flow for KYC in a ViewPager2 that holds one KycDocumentFragment per entry
 * in documentTypes. Each server call sends the stored OAuth token as a Bearer header and raises a
 * loader that blocks touches, and a numbered callback object handles the reply. Per-type attempt
 * limits are kept as numeric strings in the preference store. Results from launched screens and
 * from dialog actions close this screen with result code 102 and a message. On resume it reloads
 * user details and KYC status and starts an SDK user session by writing a transaction id into the
 * SDK's preferences, and on pause it clears those preferences again.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.SelectableListAdapter;
import api.ApiClient;
import api.WalletApi;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.FragmentMarker;
import com.norvotor.unocoinwallet.fragments.KycDocumentFragment;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import sdk.SdkHolder;
import prefs.PreferenceStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import me.relex.circleindicator.CircleIndicator3;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class UploadDocuments extends BaseActivity implements FragmentMarker  {
    public PreferenceStore sessionStore;
    public WalletApi apiClient;
    public BottomSheetDialog optionsSheet;
    public GifImageView loaderIcon;
    public SelectableListAdapter optionsAdapter;
    public TextView dropDownTitle;
    public boolean shouldRefresh = true;
    public boolean isChangeAddress = false;
    public final ArrayList<DropDownDataModel> optionItems = new ArrayList<>();
    public static final int statusCode = 0;
    /**
     * This holds the last response code, and onDialogAction reads it to decide whether to close
     * the screen.
     */
    public int resultCode = 0;
    /**
     * setupPager makes one page per entry in documentTypes, so that list must be filled before
     * setupPager is called.
     */
    public ArrayList<String> documentTypes, savedPages;
    public ArrayList<List<String>> imagePaths;
    public HashMap pageStatusMap;
    public int currentPosition;
    public String currentDocType, transactionTag, ekycSessionId;
    public JSONObject vendorAllocation;
    public ViewPager2 documentPager;
    public CircleIndicator3 pagerIndicator;
    /**
     * The "Personal" default is replaced in onCreate by the account_type intent extra, which may
     * be null.
     */
    public String accountType =  "Personal";
    public final HashMap pageData = new HashMap<>();
    public boolean isLoading = false;
    /**
     * An error that blocks the submit of the current page; shown instead of submitting while set.
     */
    public String validationError = null;

    /**
     * Setting the pager view
     *
     * @param activity Activity instance
     * @param viewPager the view pager layout
     */
    public static void setupPager(UploadDocuments activity, ViewPager2 viewPager) {
        // The adapter's fragments list is filled before setAdapter so the pager sees every page at
        // once. A null documentTypes throws a NullPointerException here.
        UploadDocumentsPagerAdapter adapter = new UploadDocumentsPagerAdapter(activity);
        KycDocumentFragment fragment;
        for (int i = 0; i < activity.documentTypes.size(); i++) {
            fragment = new KycDocumentFragment();
            adapter.fragments.add(fragment);
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Finishes with a result matching the last response code
     */
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Result 200 reports success. Results -999 and 401 both leave with do_nothing. Any other
        // code keeps the screen open.
        if (resultCode == 200) {
            setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "success"));
            finish();
        } else if (resultCode == -999) {
            setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (resultCode == 401) {
            setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
    }

    /**
     * Checks whether an attempt is left for the given document type and uses one up if asked
     * @param type the type
     * @param toConsume true to use up one attempt
     */
    public final boolean consumeTrial(String type, boolean toConsume) {
        // The first check writes a timestamp such as 20240101_093000 in the yyyyMMdd_HHmmss
        // pattern, using the device locale. This happens only while the stored value is "0", so
        // later calls keep that first stamp.
        if (sessionStore.getString("kyc_tried_date").equals("0")) {
            DateFormat timestampFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault());
            Date date = Calendar.getInstance().getTime();
            sessionStore.putString("kyc_tried_date", timestampFormatter.format(date));
        }
        // PAN, BANK and PROFILE each have their own counter, and every other type shares the
        // address counter. type must not be null, because switching on a null String throws a
        // NullPointerException.
        switch (type) {
            case "PAN":
                // A counter of 0 refuses the attempt. Otherwise the call succeeds and decrements
                // the counter only when toConsume is set. For example, "1" with toConsume becomes
                // "0" and returns true, and the next call returns false. A non-numeric value
                // throws NumberFormatException.
                if (Integer.parseInt(sessionStore.getString("used_limit_tax_details")) == 0) {
                    return false;
                }
                if (toConsume)
                    sessionStore.putString("used_limit_tax_details", String.valueOf(Integer.parseInt(sessionStore.getString("used_limit_tax_details")) - 1));
                return true;
            case "BANK":
                if (Integer.parseInt(sessionStore.getString("used_limit_bank_details")) == 0) {
                    return false;
                }
                if (toConsume)
                    sessionStore.putString("used_limit_bank_details", String.valueOf(Integer.parseInt(sessionStore.getString("used_limit_bank_details")) - 1));
                return true;
            case "PROFILE":
                if (Integer.parseInt(sessionStore.getString("used_limit_profile")) == 0) {
                    return false;
                }
                if (toConsume)
                    sessionStore.putString("used_limit_profile", String.valueOf(Integer.parseInt(sessionStore.getString("used_limit_profile")) - 1));
                return true;
            default:
                if (Integer.parseInt(sessionStore.getString("used_limit_address_details")) == 0) {
                    return false;
                }
                if (toConsume)
                    sessionStore.putString("used_limit_address_details", String.valueOf(Integer.parseInt(sessionStore.getString("used_limit_address_details")) - 1));
                return true;
        }
    }

    /**
     * Submit document type
     * @param docType docType
     */
    public final void submitDocumentType(String docType) {
        HashMap<String, String> data = new HashMap<>();
        data.put("type", docType);
        setLoading(true);
        // The reply goes to UploadDocumentsCallback with tag 3. That callback is responsible for
        // clearing the loader raised here.
        apiClient.updateAccountType("Bearer " + sessionStore.getString("authorized_oauth_token"), data).enqueue(new UploadDocumentsCallback(this, 3));
    }

    /**
     * Fetches user's details
     * @param docType docType
     */
    public final void fetchUserDetails(String docType) {
        setLoading(true);
        // onResume passes null here, so the callback must accept a missing docType.
        apiClient.getUserDetails("Bearer " + sessionStore.getString("authorized_oauth_token")).enqueue(new MultiResponseCallback(this, docType, 3));
    }

    /**
     * Shows the processed image on the current page
     * @param processedFilePath processedFilePath
     */
    public final void updateImagePreview(String processedFilePath) {
        int currentItemPosition = documentPager.getCurrentItem();
        // The fragment is taken from the fragment manager's list at the pager's current index, so
        // this relies on that list's order matching the pager's page order.
        KycDocumentFragment currentFragment = (KycDocumentFragment) getSupportFragmentManager().getFragments().get(currentItemPosition);
        ArrayList<ImageView> views = currentFragment.imageViews;
        if (processedFilePath != null && currentFragment.getActivity() != null) {
            for (int i = 0; i < views.size(); i++) {
                // Only image views whose tag equals the fragment's imageTag are updated. The file
                // is decoded again for each matching view.
                if (views.get(i).getTag().equals(currentFragment.imageTag)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(processedFilePath);
                    // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
                    // in that case the preview is left as it was.
                    if (bitmap != null) {
                        views.get(i).setImageBitmap(KycDocumentFragment.scaleBitmapForUpload(bitmap));
                    }
                }
            }
        }
    }

    /**
     * Stores the result for the current document type on the current page
     * @param resultp resultp
     * @param headerp headerp
     */
    public final void saveDocumentData(JSONObject resultp, JSONObject headerp) {
        JSONObject content;
        int currentItemPosition = documentPager.getCurrentItem();
        KycDocumentFragment currentFragment = (KycDocumentFragment) getSupportFragmentManager().getFragments().get(currentItemPosition);
        String docType = currentDocType;
        HashMap<String, String> fragmentData = currentFragment.ocrResults;
        if (resultp != null) {
            try {
                content = new JSONObject();
                // Header and body are stored as JSON strings inside one object. A null header
                // becomes the text "null".
                content.put("header", String.valueOf(headerp));
                content.put("body", String.valueOf(resultp));
                // Removing the entry before putting it keeps a single entry per document type,
                // under currentDocType, in the fragment's ocrResults map.
                fragmentData.remove(docType);
                fragmentData.put(docType, String.valueOf(content));
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Reloads the user details after an address change, otherwise reloads the KYC status
     * @param currentDocType currentDocType
     */
    public final void advanceDocument(String currentDocType) {
        if (isChangeAddress) {
            // The flag is cleared before the fetch so the next call falls through to the KYC
            // status request instead.
            isChangeAddress = false;
            fetchUserDetails(currentDocType);
        } else {
            setLoading(true);
            // The "0" argument is passed as given. The reply goes to UploadDocumentsCallback with
            // tag 0.
            apiClient.getKycStatus("Bearer " + sessionStore.getString("authorized_oauth_token"), "0").enqueue(new UploadDocumentsCallback(this, 0));
        }
    }

    /**
     * Set title for the document
     * @param type type
     */
    public final void setTitleForType(String type) {
        if (type.equalsIgnoreCase("bank")) {
            setTitle(getResources().getString(R.string.staticBankInformation));
        } else if (type.equalsIgnoreCase("pan")) {
            setTitle(getResources().getString(R.string.staticPanInfo));
        } else if (type.equalsIgnoreCase("aadhaar") || type.equalsIgnoreCase("dl")) {
            setTitle(getResources().getString(R.string.staticAddressInfo));
        } else if (type.equalsIgnoreCase("profile")) {
            setTitle(getResources().getString(R.string.staticProInfo));
        } else {
            // Unknown types become the title with underscores turned into spaces, so "voter_id"
            // shows as "voter id".
            setTitle(type.replace("_", " "));
        }
    }

    /**
     * Shows / hides the loading indicator and blocks touches while it shows
     * @param status true if the loader is showing
     */
    public final void setLoading(boolean status) {
        if (status) {
            // FLAG_NOT_TOUCHABLE stops the window from receiving touches. Every setLoading(true)
            // therefore needs a matching setLoading(false), or the screen stays untouchable.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Handles results returned from launched screens
     * @param event result code and data
     */
    @Override
    public final void onBusEvent(ActivityResult event) {
        // Despite its name, this variable holds the result code of the returned screen.
        int requestCode = event.getResultCode();
        Intent data = event.getData();
        if (requestCode == 999 || requestCode == 1099 || requestCode == 2099) {
            String message = InputUtils.getString(data, "message");
            switch (message) {
                case "success":
                    // A success from result code 999 is ignored, so only 1099 and 2099 can go on
                    // to submit documents.
                    if (event.getResultCode() == 999) {
                        break;
                    }
                    // With an ekyc_id extra, that id is submitted to the server under callback tag
                    // 1. Without one, the address-change path reloads user details through
                    // advanceDocument.
                    if (data.hasExtra("ekyc_id")) {
                        String ekycId = data.getStringExtra("ekyc_id");
                        setLoading(true);
                        HashMap<String, String> requestBody = new HashMap<>();
                        requestBody.put("ekyc_id", ekycId);
                        apiClient.submitDigilockerDocs("Bearer " + sessionStore.getString("authorized_oauth_token"), requestBody).enqueue(new UploadDocumentsCallback(this, 1));
                    } else {
                        isChangeAddress = true;
                        advanceDocument("PROFILE");
                    }
                    break;
                case "logout":
                    setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    /**
     * Oncreate of the class
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_documents);
        sessionStore = getPrefs();
        // This flag makes the first advanceDocument call fetch user details instead of the KYC
        // status.
        isChangeAddress = getIntent().getBooleanExtra("change-address", false);
        accountType = getIntent().getStringExtra("account_type");
        String vendorAllocationRaw = getIntent().getStringExtra("vendor_allocation");
        try {
            // If the extra does not parse as JSON, vendorAllocation stays null.
            vendorAllocation = new JSONObject(vendorAllocationRaw);
        } catch (JSONException ignored) {
        }
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle("");
        apiClient = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        documentPager = findViewById(R.id.myViewPager);
        // With saving disabled, the pager's page state is not restored by the system after
        // re-creation.
        documentPager.setSaveEnabled(false);
        pagerIndicator = findViewById(R.id.upload_doc_indicator);
        pagerIndicator.setVisibility(View.GONE);
        loaderIcon = findViewById(R.id.loaderIcon);
        optionsSheet = new BottomSheetDialog(this);
        optionsSheet.getBehavior().setMaxWidth(-1);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        RecyclerView optionsRecycler = bottomSheetView.findViewById(R.id.generic_recycler);
        optionsAdapter = new SelectableListAdapter(optionItems, this, "upload_docs", "");
        InputUtils.setupRecycler(optionsRecycler, new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false), false);
        optionsRecycler.setAdapter(optionsAdapter);
        dropDownTitle = bottomSheetView.findViewById(R.id.titleOfDropDown);
        TextView dialogCancel = bottomSheetView.findViewById(R.id.bottom_cancel);
        dialogCancel.setOnClickListener(new ClickActionListener(this, 11));
        optionsSheet.setContentView(bottomSheetView);
        // The sheet cannot be closed by back or by tapping outside, so it is dismissed through the
        // cancel view's listener (tag 11).
        optionsSheet.setCancelable(false);
        // ViewPager2 calls both registered page-change callbacks on every page event, in the order
        // they were registered.
        documentPager.registerOnPageChangeCallback(new UploadDocumentsPageCallback(this));
        UploadDocumentsPageListener pageListener = new UploadDocumentsPageListener(this);
        documentPager.registerOnPageChangeCallback(pageListener);
        BackPressHandler callback = new BackPressHandler(this, 8);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The pageData map is emptied when the screen is destroyed.
        pageData.clear();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button leaves with do_nothing, but super is still called after
            // finish.
            setResult(102, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // When an SDK session is active, the stored transaction id and every other entry in the
        // SDK preferences are removed and the changes are committed.
        if (SdkHolder.hasActiveSession()) {
            co.belrabex.hypersnapsdk.helpers.SdkUtils.editPreferences().remove(co.belrabex.hypersnapsdk.helpers.SdkUtils.getTransactionId());
            co.belrabex.hypersnapsdk.helpers.SdkUtils.editPreferences().remove("transactionId");
            co.belrabex.hypersnapsdk.helpers.SdkUtils.editPreferences().clear();
            co.belrabex.hypersnapsdk.helpers.SdkUtils.editPreferences().commit();
            if (co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().isAnalyticsEnabled() && co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().analytics != null) {
                co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().analytics.getClass();
            }
        } else {
            Log.d("s4.a", "No active user sessions to end. Please call startUserSession after initialising the SDK");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // User details are fetched on every resume. The KYC status is also requested whenever
        // shouldRefresh is true, and each request raises the loader.
        fetchUserDetails(null);
        if (shouldRefresh) {
            setLoading(true);
            apiClient.getKycStatus("Bearer " + sessionStore.getString("authorized_oauth_token"), "0").enqueue(new UploadDocumentsCallback(this, 2));
        }
        co.belrabex.hypersnapsdk.objects.SessionStartResult sdkResponse = new co.belrabex.hypersnapsdk.objects.SessionStartResult();
        // Without an initialised SDK, no session is started and the rest of this method is
        // skipped.
        if (!SdkHolder.getInstance().initialized) {
            co.belrabex.hypersnapsdk.objects.SdkError sdkError = new co.belrabex.hypersnapsdk.objects.SdkError(11, "SDK is not initialised");
            sdkResponse.setHvError(sdkError);
            return;
        }
        co.belrabex.hypersnapsdk.objects.SdkError sdkError = null;
        String currentTimeStamp = String.valueOf(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        // The id is the current time in milliseconds followed by UUID characters 1 to 4. For
        // example, 1000 and a UUID starting "abcde" give "1000bcde".
        String transactionId = InputUtils.builderOf(currentTimeStamp).append(uuid.substring(1, 5)).toString();
        // An id already stored under "transactionId" blocks a new session. In that case the
        // existing id is kept and an error is recorded.
        if (co.belrabex.hypersnapsdk.helpers.SdkUtils.preferences.contains("transactionId")) {
            sdkError = new co.belrabex.hypersnapsdk.objects.SdkError(16, "An active session already exists. Please call endUserSession before starting a new session");
        } else if (Objects.equals(transactionId, "transactionId")) {
            sdkError = new co.belrabex.hypersnapsdk.objects.SdkError(6, "Cannot set \"transactionId\" as the transaction ID value");
        } else {
            co.belrabex.hypersnapsdk.helpers.SdkUtils.editPreferences().putString("transactionId", transactionId);
            co.belrabex.hypersnapsdk.helpers.SdkUtils.editPreferences().commit();
        }
        if (sdkError != null) {
            sdkResponse.setHvError(sdkError);
        }
        if (co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().isAnalyticsEnabled() && co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().analytics != null) {
            if (sdkResponse.isSuccess()) {
                co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().analytics.getClass();
            }
        }
        // SdkHolder is told the session has started only when the result reports success.
        if (sdkResponse.isSuccess()) {
            SdkHolder.getInstance().getClass();
            SdkHolder.onUserSessionStarted();
        }
    }
}
