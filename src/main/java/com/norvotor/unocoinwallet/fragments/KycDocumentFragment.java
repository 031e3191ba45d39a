/*
 * Runs one KYC page of UploadDocuments from incoming data to submit. The host's "Supported_DOC"
 * broadcast, or its saved pages when the view is created, reaches onKycDataLoaded, which lists the
 * supported document types and, when there is only one, calls loadDocumentFields. That call
 * fetches a JSON field list, and buildForm turns it into views kept in editTexts, imageViews,
 * checkboxGroups and formValues. submitDocuments reads these back through buildParams and posts
 * them. The static helpers take the fragment as an argument and open the OTP, captcha and
 * verification screens. Many fields are public because helper classes such as
 * UploadDocumentsClickListener and PickerResultCallback read and write them.
 */
package com.norvotor.unocoinwallet.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.AadhaarVerification;
import com.norvotor.unocoinwallet.MaintenanceReceiver;
import com.norvotor.unocoinwallet.OTPActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UploadDocuments;
import com.norvotor.unocoinwallet.UploadDocumentsPagerAdapter;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.EKYCRequest;
import com.norvotor.unocoinwallet.custom.EditTextViewWithOxygenFont;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;
import com.norvotor.unocoinwallet.responses.kyc.KYCObjectResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.datastore.preferences.protobuf.FormatUtils;
import api.ApiClient;
import api.WalletApi;
import okhttp3.ResponseBody;
import prefs.PreferenceStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One page of UploadDocuments: the user picks one of the page's supported documents (and, for
 * AADHAAR and PAN, the way to verify it), the page builds the form the server describes for it
 * (text, number, email, hidden, date, file, checkbox and radio fields) and submits it to
 * api/v2/kyc/add-document; digilocker and ekyc go to their own endpoints. The first page also
 * asks for the account type (personal or business).
 */
public class KycDocumentFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Both names point to the one client set in onViewCreated.
     */
    public WalletApi api, kycApi;
    // prefs and preferences are the same store under the names the helpers use.
    public PreferenceStore prefs, preferences;
    /**
     * The host cast in onAttach; an activity that does not implement FragmentMarker makes that
     * cast throw.
     */
    public FragmentMarker hostListener;
    /**
     * Parsed from the KYC object JSON in onKycDataLoaded and null until then.
     */
    public KYCObjectResponse kycSupport;

    public View placeholderLayout, documentLayout, accountTypeLayout, subTypeLayout, captchaProgress;
    public TextView personalOption, businessOption, personalToggle, businessToggle;
    public EditText documentTypeInput, documentSubTypeInput, captchaInput;
    public LinearLayout formContainer;
    public Button nextButton, declarationSubmit;
    public BottomSheetDialog declarationDialog, imagePickerDialog;
    public Dialog captchaDialog;

    // documentType is what the server calls the document, documentName the picked option.
    public String documentType, documentName, vendorKey, clientId, pendingKey, profilePicKey;
    // subType is the picked verification way; kycType is the one the submit goes by.
    public String subType = "manual", kycType = "manual";
    /**
     * currentImageTag and imageTag are set together in onClick to the name of the tapped file
     * field, marking where a picked or captured image belongs.
     */
    public String currentImageTag, imageTag, userAccountType;
    /**
     * appUploadCount and appSelfieCount come from the last file field's app_upload and app_selfie
     * values, or 1 when a field lacks them.
     */
    public int appUploadCount = 1, appSelfieCount = 1, startIndex;
    /**
     * fieldsLoaded becomes true once a form is built, which stops onKycDataLoaded from opening the
     * single document's form again.
     */
    public boolean fieldsLoaded = false, captchaDialogShown = false, refreshCaptcha = false;
    // An e-KYC request is on its way (cleared by EkycReplyCallback); captchaImage is the Base64
    // captcha of the last reply, shown in captchaImageView of the captcha dialog.
    public boolean requestInProgress = false;
    public String captchaImage;
    public ImageView captchaImageView;
    /**
     * The server's field list; buildForm and buildParams both walk it, so the form's views and the
     * sent keys use the same field names.
     */
    public JSONArray formFields;
    /** The Firebase "kyc" tree last read by StateCityResponseHandler, its reference and listener. */
    public com.google.firebase.database.DataSnapshot dataTree;
    public com.google.firebase.database.DatabaseReference kycTree;
    public StateCityResponseHandler formFieldRegistry;
    public Uri cameraImageUri;

    /**
     * documentOptions holds one DropDownDataModel for each supported document type and is rebuilt
     * on each onKycDataLoaded.
     */
    public final ArrayList documentOptions = new ArrayList();
    public final ArrayList subTypeOptions = new ArrayList();
    /**
     * The same list object as subTypeOptions, so a change through either name shows in both.
     */
    public final ArrayList kycTypeOptions = subTypeOptions;
    /**
     * One image for each file field, tagged with the field's name; buildParams finds each field's
     * image by that tag.
     */
    public final ArrayList<ImageView> imageViews = new ArrayList<>();
    public final ArrayList inputLayouts = new ArrayList();
    /**
     * Field name to its EditText for the text-like fields.
     */
    public final HashMap editTexts = new HashMap();
    public final HashMap checkboxGroups = new HashMap();
    /**
     * Radio or select field name to the picked option's name, or null until one is picked; merged
     * into the request in submitDocuments.
     */
    public final HashMap formValues = new HashMap();
    /**
     * Field name to an ArrayList of checked option names, kept up to date by onCheckedChanged.
     */
    public final HashMap declarationValues = new HashMap();
    public final HashMap<String, String> ocrResults = new HashMap<>();
    public final HashMap kycCheckFlags = new HashMap();
    public final HashMap dataKeyMap = new HashMap();

    /**
     * Receives "Supported_DOC" only between onResume and onPause.
     */
    public final MaintenanceReceiver kycDataReceiver = new MaintenanceReceiver(this, 5);
    /**
     * The three launchers are registered as field initialisers because registerForActivityResult
     * must be called before the fragment is created; each has its own PickerResultCallback.
     */
    public final ActivityResultLauncher pickImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new PickerResultCallback(this, 0));
    public final ActivityResultLauncher cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PickerResultCallback(this, 1));
    public final ActivityResultLauncher takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new PickerResultCallback(this, 2));

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host implements FragmentMarker.
        hostListener = (FragmentMarker) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kyc_document, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both preference names and both API names are aliases, each set from one object.
        prefs = preferences = ((BaseActivity) requireActivity()).getPrefs();
        api = kycApi = ApiClient.create(requireActivity().getApplicationContext());
        placeholderLayout = view.findViewById(R.id.kyc_placeholder_lyt);
        documentLayout = view.findViewById(R.id.kyc_document_lyt);
        accountTypeLayout = view.findViewById(R.id.kyc_account_type_lyt);
        personalOption = personalToggle = view.findViewById(R.id.kyc_personal_option);
        businessOption = businessToggle = view.findViewById(R.id.kyc_business_option);
        documentTypeInput = view.findViewById(R.id.kyc_doc_type_input);
        subTypeLayout = view.findViewById(R.id.kyc_sub_type_lyt);
        documentSubTypeInput = view.findViewById(R.id.kyc_sub_type_input);
        formContainer = view.findViewById(R.id.kyc_form_container);
        nextButton = view.findViewById(R.id.kyc_next_btn);
        // The second argument picks the listener's action. The document input and the select
        // control both get 6, so a tap on either does the same thing.
        nextButton.setOnClickListener(new UploadDocumentsClickListener(this, 0));
        personalOption.setOnClickListener(new UploadDocumentsClickListener(this, 4));
        businessOption.setOnClickListener(new UploadDocumentsClickListener(this, 5));
        documentTypeInput.setOnClickListener(new UploadDocumentsClickListener(this, 6));
        view.findViewById(R.id.kyc_select_document).setOnClickListener(new UploadDocumentsClickListener(this, 6));
        documentSubTypeInput.setOnClickListener(new UploadDocumentsClickListener(this, 7));
        // The document, sub-type and account-type sections start hidden; onKycDataLoaded and
        // updatePersonalBusinessTabs show them again.
        documentLayout.setVisibility(View.GONE);
        subTypeLayout.setVisibility(View.GONE);
        accountTypeLayout.setVisibility(View.GONE);
        // The host sends the page's data with the "Supported_DOC" broadcast; the page already
        // shown is filled from the host's saved pages.
        UploadDocuments host = (UploadDocuments) requireActivity();
        // This page's index in the pager adapter's fragment list, or -1 when no adapter is set or
        // the list does not contain this fragment.
        int position = host.documentPager.getAdapter() == null ? -1 : ((UploadDocumentsPagerAdapter) host.documentPager.getAdapter()).fragments.indexOf(this);
        // Every bound is checked because the host's imagePaths and savedPages may be null or
        // shorter than the pager. For example, position 2 with a savedPages of size 2 skips the
        // fill and waits for the broadcast.
        if (position >= 0 && host.imagePaths != null && position < host.imagePaths.size() && host.savedPages != null && position < host.savedPages.size()) {
            // The first entry of the page's imagePaths list is passed as the supported document,
            // and the saved page as the KYC object JSON.
            onKycDataLoaded((String) ((List) host.imagePaths.get(position)).get(0), host.savedPages.get(position));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so only the page on screen reacts to the
        // broadcast.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(kycDataReceiver, new IntentFilter("Supported_DOC"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(kycDataReceiver);
    }

    /**
     * The page's first supported document type and its KYC object (JSON of KYCObjectResponse):
     * the document options are listed, and a page with one option opens its form at once.
     */
    public final void onKycDataLoaded(String supportedDoc, String kycObject) {
        // Ignores data that arrives before the view exists or without a KYC object.
        if (getView() == null || kycObject == null) return;
        // Malformed JSON leaves the page as it was instead of throwing.
        try {
            kycSupport = new Gson().fromJson(kycObject, KYCObjectResponse.class);
        } catch (Exception e) {
            return;
        }
        if (kycSupport == null) return;
        // Clearing first means a repeated broadcast does not list the options twice; each type
        // serves as both its label and its value.
        documentOptions.clear();
        List<String> types = kycSupport.getDoc_types_supported();
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                documentOptions.add(new DropDownDataModel(types.get(i), 0, types.get(i), false));
            }
        }
        updatePersonalBusinessTabs();
        // Only a page with exactly one document type opens a form without a pick, and only once,
        // because fieldsLoaded blocks a second load. A page that supports two types waits for the
        // user to choose.
        if (documentOptions.size() == 1 && !fieldsLoaded && supportedDoc != null) {
            // The document opened is supportedDoc from the host, not the single listed option, and
            // both documentType and documentName take it.
            documentType = documentName = supportedDoc;
            documentTypeInput.setText(supportedDoc);
            documentLayout.setVisibility(View.VISIBLE);
            placeholderLayout.setVisibility(View.GONE);
            loadDocumentFields(documentType);
        }
    }

    /** The account type choice shows on the first page only, with the stored type checked. */
    public final void updatePersonalBusinessTabs() {
        if (getActivity() == null || personalOption == null) return;
        UploadDocuments host = (UploadDocuments) getActivity();
        // Pages after the first hide the account-type choice and leave its radio drawables as they
        // were.
        if (host.documentPager.getCurrentItem() != 0) {
            accountTypeLayout.setVisibility(View.GONE);
            return;
        }
        accountTypeLayout.setVisibility(View.VISIBLE);
        // A case-insensitive match on the host's account type; any other value, null included,
        // shows Personal as checked.
        boolean business = "Business".equalsIgnoreCase(host.accountType);
        personalOption.setCompoundDrawablesWithIntrinsicBounds(business ? R.drawable.ic_baseline_radio_button_unchecked_24 : R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
        businessOption.setCompoundDrawablesWithIntrinsicBounds(business ? R.drawable.ic_baseline_radio_button_checked_24 : R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
    }

    /** Loads the form of the document for the chosen verification way. */
    public final void loadDocumentFields(String docType) {
        if (getActivity() == null || docType == null) return;
        // kycType is fixed to the chosen way when the form loads, so the later submit reports the
        // way the form was built for, even if subType changes afterwards.
        kycType = subType;
        ((UploadDocuments) getActivity()).currentDocType = docType;
        ((UploadDocuments) getActivity()).setLoading(true);
        // The loader is shown before the call and hidden in both callbacks, as long as the
        // fragment is still attached.
        api.getKycFormDetail("Bearer " + prefs.getString("authorized_oauth_token"), docType, subType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // If the fragment has detached by the time the reply arrives, nothing is touched,
                // including the loader.
                if (getActivity() == null) return;
                ((UploadDocuments) getActivity()).setLoading(false);
                if (response.code() == 200 || response.code() == 201) {
                    try {
                        // A body that is not a JSON array, or a null body, ends in the catch and
                        // shows the generic error; fieldsLoaded then stays false, so the form can
                        // load again.
                        formFields = new JSONArray(response.body().string());
                        buildForm();
                        fieldsLoaded = true;
                    } catch (Exception e) {
                        ((UploadDocuments) getActivity()).showErrorSnackbar(getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    ((UploadDocuments) getActivity()).handleErrorResponse(response.code(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                if (getActivity() == null) return;
                ((UploadDocuments) getActivity()).setLoading(false);
                ((UploadDocuments) getActivity()).showErrorSnackbar(getResources().getString(R.string.server_error));
            }
        });
    }

    /** Builds one input per field of formFields into formContainer. */
    public final void buildForm() {
        // Clearing every view and map first keeps a rebuilt form from holding inputs of the
        // previous document.
        formContainer.removeAllViews();
        imageViews.clear();
        inputLayouts.clear();
        editTexts.clear();
        checkboxGroups.clear();
        formValues.clear();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < formFields.length(); i++) {
            try {
                // Each field is built inside its own try, so one malformed entry is skipped while
                // the rest are still built.
                JSONObject field = formFields.getJSONObject(i);
                String name = field.getString("name");
                // A field without a label uses its name as the hint or header.
                String label = field.optString("label", name);
                switch (field.getString("input_type")) {
                    case "hidden":
                    case "email":
                    case "number":
                    case "password":
                    case "text":
                    case "date": {
                        TextInputLayout layout = new TextInputLayout(requireContext());
                        // Inflated with no parent, then placed inside the TextInputLayout below.
                        EditTextViewWithOxygenFont input = (EditTextViewWithOxygenFont) inflater.inflate(R.layout.dynamic_edit_text, null);
                        input.setTag(name);
                        input.setHint(label);
                        // A server value fills the input first; a JSON null is skipped, so the
                        // text "null" is never shown.
                        if (field.has("value") && !field.isNull("value")) input.setText(field.getString("value"));
                        String type = field.getString("input_type");
                        if (type.equals("number")) {
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else if (type.equals("email")) {
                            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        } else if (type.equals("password")) {
                            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else if (type.equals("date")) {
                            // Picked from a calendar; shown as "dd MMM yyyy".
                            input.setFocusable(false);
                            // Not focusable, so no keyboard opens; the tap reaches onClick, which
                            // opens the date picker because the view is an EditText.
                            input.setOnClickListener(this);
                        }
                        layout.addView(input);
                        // Hidden fields still get an input, so buildParams sends their value.
                        if (type.equals("hidden")) layout.setVisibility(View.GONE);
                        // The pin_code field gets PinCodeWatcher; every other text-like field gets
                        // CoinSearchWatcher with kind 0.
                        input.addTextChangedListener(name.equals("pin_code") ? new PinCodeWatcher(this, input) : new CoinSearchWatcher(this, 0));
                        // Keyed by field name, so a repeated name replaces the earlier input in
                        // the map while both stay on screen.
                        editTexts.put(name, input);
                        inputLayouts.add(layout);
                        formContainer.addView(layout);
                        break;
                    }
                    case "file": {
                        TextView header = (TextView) inflater.inflate(R.layout.dynamic_text_view_layout, null);
                        header.setText(Html.fromHtml(label));
                        ImageView image = new ImageView(requireContext());
                        image.setTag(name);
                        image.setAdjustViewBounds(true);
                        // 120 dp turned into pixels; for example, a density of 2.0 gives 240 px.
                        image.setMinimumHeight((int) (120 * getResources().getDisplayMetrics().density));
                        image.setBackgroundResource(R.drawable.custom_dark_border);
                        image.setOnClickListener(this);
                        // Each file field overwrites these, so the values of the last file field
                        // remain.
                        appUploadCount = field.optInt("app_upload", 1);
                        appSelfieCount = field.optInt("app_selfie", 1);
                        // On the PROFILE document, the last file field's name becomes
                        // profilePicKey, which submitDocuments and openOtpForMail use.
                        if (documentType.equals("PROFILE")) profilePicKey = name;
                        imageViews.add(image);
                        formContainer.addView(header);
                        formContainer.addView(image);
                        break;
                    }
                    case "checkbox": {
                        // The personal-details declaration is asked in its own dialog on submit.
                        if (name.equals("declaration") && documentType.equals("PERSONAL_DETAIL")) break;
                        TextView header = (TextView) inflater.inflate(R.layout.dynamic_text_view_layout, null);
                        header.setText(Html.fromHtml(label));
                        // The holder carries the field name as its tag, which onCheckedChanged
                        // reads from a box's parent.
                        FlexboxLayout holder = (FlexboxLayout) inflater.inflate(R.layout.dynamic_check_boxes_holder, null);
                        holder.setTag(name);
                        JSONArray options = field.getJSONArray("options");
                        for (int j = 0; j < options.length(); j++) {
                            CheckBox box = (CheckBox) inflater.inflate(R.layout.dynamic_check_box, null);
                            box.setText(options.getJSONObject(j).getString("label"));
                            // The option's label is shown and its name is kept as the tag, which
                            // is the value recorded.
                            box.setTag(options.getJSONObject(j).getString("name"));
                            holder.addView(box);
                        }
                        checkboxGroups.put(name, holder);
                        formContainer.addView(header);
                        formContainer.addView(holder);
                        break;
                    }
                    default: {
                        // radio and select: one option, recorded by its name; null until picked.
                        if (!field.has("options")) break;
                        TextView header = (TextView) inflater.inflate(R.layout.dynamic_text_view_layout, null);
                        header.setText(Html.fromHtml(label));
                        RadioGroup group = new RadioGroup(requireContext());
                        group.setTag(name);
                        JSONArray options = field.getJSONArray("options");
                        for (int j = 0; j < options.length(); j++) {
                            RadioButton button = (RadioButton) inflater.inflate(R.layout.dynamic_radio_button, null);
                            // Each button needs a unique id so the RadioGroup keeps only one
                            // checked and reports it through checkedId.
                            button.setId(View.generateViewId());
                            button.setText(options.getJSONObject(j).getString("label"));
                            button.setTag(options.getJSONObject(j).getString("name"));
                            group.addView(button);
                        }
                        // The key is present from the start with null, so the request carries the
                        // field even when nothing is picked.
                        formValues.put(name, null);
                        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                            View checked = radioGroup.findViewById(checkedId);
                            // Records the picked option's name from its tag, not its label.
                            if (checked != null) formValues.put(radioGroup.getTag().toString(), checked.getTag().toString());
                        });
                        formContainer.addView(header);
                        formContainer.addView(group);
                        break;
                    }
                }
            } catch (Exception ignored) {
                // a malformed field is left out of the form
            }
        }
    }

    @Override
    public void onClick(View view) {
        // File images are tagged ImageViews and date inputs are EditTexts; any other view with
        // this listener does nothing.
        if (view instanceof ImageView && view.getTag() != null) {
            // A file field: its name tags the image the pick or capture lands in.
            currentImageTag = imageTag = view.getTag().toString();
            showImagePicker();
        } else if (view instanceof EditText) {
            Calendar calendar = Calendar.getInstance();
            // Opens at today's date; DatePickerListener writes the picked date into the tapped
            // input.
            new DatePickerDialog(requireContext(), new DatePickerListener(this, (EditText) view, 0), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /** Gallery or camera, through UploadPickerCallback. */
    public final void showImagePicker() {
        // A new sheet is built on each call; its two rows hand the choice to one
        // UploadPickerCallback.
        imagePickerDialog = new BottomSheetDialog(requireContext());
        LinearLayout sheet = new LinearLayout(requireContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding turned into pixels for the sheet and the spacing of its rows.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        sheet.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(requireContext());
        title.setText(getResources().getString(R.string.staticUploadOptions));
        TextView gallery = new TextView(requireContext());
        gallery.setText(getResources().getString(R.string.staticGallery));
        gallery.setPadding(0, pad, 0, pad);
        TextView camera = new TextView(requireContext());
        camera.setText(getResources().getString(R.string.staticCamera));
        camera.setPadding(0, pad, 0, pad);
        UploadPickerCallback picker = new UploadPickerCallback(this, 1);
        gallery.setOnClickListener(v -> picker.onGallerySelected());
        camera.setOnClickListener(v -> picker.onCameraSelected());
        sheet.addView(title);
        sheet.addView(gallery);
        sheet.addView(camera);
        imagePickerDialog.setContentView(sheet);
        imagePickerDialog.show();
    }

    /** Takes a photo into a file of the app's pictures folder, asking for the camera first. */
    public final void launchCamera() {
        if (getActivity() == null) return;
        // Without camera permission, the request is launched and the method returns; no file is
        // created until permission is granted.
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // The flag is set before leaving for the system dialog, so the return is treated as
            // in-app navigation.
            prefs.putString("goingToOtherActivity", "1");
            cameraPermissionLauncher.launch("android.permission.CAMERA");
            return;
        }
        try {
            // The name holds the time as yyyyMMdd_HHmmss in the English locale, plus the random
            // part createTempFile adds, inside the app's own pictures folder.
            File imageFile = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + "_", ".jpg", requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            // FileProvider only builds a content Uri when this authority matches a provider the
            // app declares.
            cameraImageUri = FileProvider.getUriForFile(requireContext(), "com.norvotor.unocoinwallet.fileprovider", imageFile);
        } catch (IOException e) {
            // If the file cannot be created, the camera is not opened and no message is shown.
            return;
        }
        prefs.putString("goingToOtherActivity", "1");
        // Kept in a field because TakePicture reports only success or failure, so the image must
        // be read from this Uri afterwards.
        takePictureLauncher.launch(cameraImageUri);
    }

    /**
     * doc_type, the text inputs (dates as yyyy-MM-dd) and every picked image as one-line Base64
     * JPEG, under the field names.
     */
    public final HashMap buildParams() {
        // doc_type is included even when no form has loaded.
        HashMap params = new HashMap();
        params.put("doc_type", documentType);
        if (formFields == null) return params;
        for (int i = 0; i < formFields.length(); i++) {
            try {
                JSONObject field = formFields.getJSONObject(i);
                String name = field.getString("name");
                String type = field.getString("input_type");
                if (type.equals("file")) {
                    // The first image tagged with the field's name that holds a bitmap is sent. An
                    // image that was never filled has no BitmapDrawable and sends nothing for that
                    // field.
                    for (int j = 0; j < imageViews.size(); j++) {
                        ImageView image = imageViews.get(j);
                        if (image.getTag().equals(name) && image.getDrawable() instanceof BitmapDrawable) {
                            // Scaled to a longest side of 968 px again before compressing at full
                            // JPEG quality.
                            Bitmap bitmap = scaleBitmapForUpload(((BitmapDrawable) image.getDrawable()).getBitmap());
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            // Base64.DEFAULT wraps its output into lines, so the newlines are
                            // stripped to leave one line.
                            params.put(name, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT).replace("\n", ""));
                            break;
                        }
                    }
                } else if (editTexts.containsKey(name)) {
                    String text = ((EditText) editTexts.get(name)).getText().toString();
                    // Date inputs hold the shown format, and FormatUtils.toServerDate converts
                    // them; other types are sent exactly as typed.
                    params.put(name, type.equals("date") ? FormatUtils.toServerDate(text) : text);
                }
            } catch (Exception ignored) {
                // a malformed field is not sent
            }
        }
        return params;
    }

    /** Sends the form with the choices (radio, checkbox, declaration) to add-document. */
    public final void submitDocuments() {
        if (getActivity() == null) return;
        UserProfileActionRequest request = new UserProfileActionRequest();
        HashMap params = buildParams();
        // The choices are merged after the form values, so a choice whose name matches an input
        // replaces that input's value.
        params.putAll(formValues);
        request.setRequest(params);
        request.setType("DOC_UPLOAD");
        // The picture is stored only when one was picked, so an empty profile image leaves an
        // earlier stored picture in place.
        if (documentType.equals("PROFILE") && profilePicKey != null && params.get(profilePicKey) != null) {
            // Kept for the OTP step, which sends the picture again under profilePicKey.
            prefs.putString("profile_pic", String.valueOf(params.get(profilePicKey)));
        }
        // Passed with the request to UploadResponseCallback; kycType here is the way fixed in
        // loadDocumentFields.
        HashMap statusParams = new HashMap();
        statusParams.put("doc_type", documentType);
        statusParams.put("kyc_type", kycType);
        ((UploadDocuments) getActivity()).setLoading(true);
        // The loader is turned on before the call; the callback decides what follows the reply.
        api.addKycDocument("Bearer " + prefs.getString("authorized_oauth_token"), params).enqueue(new UploadResponseCallback(this, statusParams, request));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A declaration box: its option name is added to or taken from the declaration's list.
        Object parentTag = ((View) button.getParent()).getTag();
        // A box whose parent has no tag, or whose field has no list in declarationValues, is
        // ignored.
        if (parentTag == null) return;
        ArrayList values = (ArrayList) declarationValues.get(parentTag.toString());
        if (values == null) return;
        if (isChecked) {
            // The contains check keeps an option from being listed twice if the box reports
            // checked again.
            if (!values.contains(button.getTag().toString())) values.add(button.getTag().toString());
        } else {
            values.remove(button.getTag().toString());
        }
    }

    /**
     * Clears the error of every text input, hidden ones included.
     */
    public static void clearInputErrors(KycDocumentFragment fragment) {
        for (int i = 0; i < fragment.inputLayouts.size(); i++) {
            ((TextInputLayout) fragment.inputLayouts.get(i)).setError(null);
        }
    }

    /** Writes text into the form's input called name, if the form has one. */
    public static void setFieldText(KycDocumentFragment fragment, String name, String text) {
        // A name with no input in the form is ignored.
        EditText input = (EditText) fragment.editTexts.get(name);
        if (input != null) input.setText(text);
    }

    public static void openAadhaarVerification(KycDocumentFragment fragment, String url) {
        if (fragment.getActivity() == null) return;
        fragment.prefs.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(fragment.requireActivity().getApplicationContext(), AadhaarVerification.class);
        intent.putExtra("url", url);
        // The screen title is the KYC type in upper case; for example, "ekyc" becomes "EKYC".
        intent.putExtra("title", fragment.kycType.toUpperCase());
        ((BaseActivity) fragment.requireActivity()).activityLauncher.launch(intent);
    }

    /** The upload needs an OTP: the OTP screen sends the request again with the code. */
    public static void openOtpForMail(KycDocumentFragment fragment, UserProfileActionRequest request, String profilePicKey) {
        if (fragment.getActivity() == null) return;
        fragment.prefs.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(fragment.requireActivity(), OTPActivity.class);
        intent.putExtra("SRC", "upload_docs");
        intent.putExtra("REQUEST", request);
        intent.putExtra("RQD", "OTP");
        // KEY is added only for PROFILE uploads that have a picture key, naming the field the OTP
        // screen fills with the stored picture.
        if (fragment.documentType.equals("PROFILE") && profilePicKey != null) {
            intent.putExtra("KEY", profilePicKey);
        }
        ((BaseActivity) fragment.requireActivity()).activityLauncher.launch(intent);
    }

    /** The e-KYC OTP was sent: the OTP screen sends the request again with the code. */
    public static void showOtpScreen(KycDocumentFragment fragment, EKYCRequest request) {
        fragment.prefs.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(fragment.requireActivity(), OTPActivity.class);
        intent.putExtra("SRC", "ekyc");
        intent.putExtra("REQUEST", request);
        intent.putExtra("RQD", "OTP");
        ((BaseActivity) fragment.requireActivity()).activityLauncher.launch(intent);
    }

    /**
     * Opens the captcha dialog for the e-KYC submit: refresh, close and submit go to
     * UploadDocumentsClickListener kinds 1, 2 and 3; while it shows, the submit sends the typed captcha.
     */
    public static void showCaptchaDialog(KycDocumentFragment fragment) {
        // Set before the dialog is built and not cleared here.
        fragment.captchaDialogShown = true;
        fragment.captchaDialog = new Dialog(fragment.requireActivity(), R.style.PopTheme);
        fragment.captchaDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        if (fragment.captchaDialog.getWindow() != null) {
            // A transparent window background, so only the layout's own shape shows.
            fragment.captchaDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
        }
        fragment.captchaDialog.setContentView(R.layout.captcha_dialog);
        fragment.captchaImageView = (ImageView) fragment.captchaDialog.findViewById(R.id.adImage);
        fragment.captchaProgress = fragment.captchaDialog.findViewById(R.id.loaderIcon1);
        fragment.captchaInput = (EditText) fragment.captchaDialog.findViewById(R.id.captchaEditText);
        // If the image cannot be decoded, the dialog still opens without it.
        try {
            // The decoded bytes go to Glide as a byte array; a null or invalid captchaImage throws
            // here and is swallowed.
            com.bumptech.glide.Glide.with(fragment).load(Base64.decode(fragment.captchaImage, Base64.DEFAULT)).into(fragment.captchaImageView);
        } catch (Exception ignored) {
        }
        fragment.captchaDialog.findViewById(R.id.refreshImage).setOnClickListener(new UploadDocumentsClickListener(fragment, 1));
        fragment.captchaDialog.findViewById(R.id.closeTheDialog).setOnClickListener(new UploadDocumentsClickListener(fragment, 2));
        fragment.captchaDialog.findViewById(R.id.submit_btn).setOnClickListener(new UploadDocumentsClickListener(fragment, 3));
        // Not cancelable, so back presses and outside taps do not close it; only its own buttons
        // act.
        fragment.captchaDialog.setCancelable(false);
        fragment.captchaDialog.show();
    }

    public static void trackDocumentSubmitted(KycDocumentFragment fragment, HashMap params) {
        if (fragment.getActivity() == null) return;
        // The timestamp is put into the caller's map, so the caller sees it too.
        params.put("date_time", BaseActivity.currentTimestamp());
        ((BaseActivity) fragment.getActivity()).trackEventWithParams("KYC document submitted", params);
    }

    /** "5" gives "05"; longer values are returned as given. */
    public static String padToTwoDigits(String value) {
        // The length is measured after trimming, but a longer value comes back untrimmed. For
        // example, " 12" trims to two characters and is returned as " 12"; an empty value is
        // returned empty.
        return value.trim().length() == 1 ? "0" + value.trim() : value;
    }

    /** The longer side becomes 968 px, keeping the aspect ratio. */
    public static Bitmap scaleBitmapForUpload(Bitmap original) {
        // For 4000×3000 the ratio is about 1.333, giving 968×726; for 3000×4000 the ratio is 0.75,
        // giving 726×968. Square images take the second branch and become 968×968, and smaller
        // images are scaled up as well.
        int maxLongestSide = 968;
        float ratio = (float) original.getWidth() / (float) original.getHeight();
        if (ratio > 1.0f) {
            return Bitmap.createScaledBitmap(original, maxLongestSide, (int) (maxLongestSide / ratio), true);
        }
        return Bitmap.createScaledBitmap(original, (int) (maxLongestSide * ratio), maxLongestSide, true);
    }
}
