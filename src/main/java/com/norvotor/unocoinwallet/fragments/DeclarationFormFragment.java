/*
 * Builds a declaration or KYC form at runtime from a JSON list of field descriptions and collects
 * the user's answers, files and verification results. The host DeclarationFormActivity supplies
 * the session prefs and starts the KYC capture screens, and the fragment arguments supply the tab
 * header and the tab JSON. onViewCreated must run before buildForm, because it sets the containers
 * and the shared layout params that buildForm uses. Later taps on dates and upload images, and
 * changes to checkboxes and radio groups, are matched back to their field by comparing the view
 * tag with the field's "name". Answers go into the shared maps that the rest of the app reads. An
 * upload goes either to a face or document capture SDK activity or to a gallery/camera picker,
 * depending on the vendor parsed from the tab JSON.
 */
package com.norvotor.unocoinwallet.fragments;

import androidx.activity.result.contract.ActivityResultContracts;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import api.ApiClient;
import api.WalletApi;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.activities.HVFaceActivity;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.ClickActionListener;
import com.norvotor.unocoinwallet.DatePickerTargetListener;
import com.norvotor.unocoinwallet.DeclarationFormActivity;
import com.norvotor.unocoinwallet.DocumentVerificationCallback;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.TaggedValue;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.VerificationResultCallback;
import com.norvotor.unocoinwallet.custom.EditTextViewWithOxygenFont;

import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.enums.EPickType;
import prefs.PreferenceStore;

import io.github.mrherintsoahasina.flextools.FlexRadioGroup;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;

/**
 * One fragment object serves as the click listener, the checkbox and radio button listener and the
 * radio group listener for every view it builds, so each callback finds its field by scanning
 * formFields for a matching tag.
 */
@SuppressWarnings("ALL")
public class DeclarationFormFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FlexRadioGroup.OnCheckedChangeListener {
    public WalletApi apiService;
    public PreferenceStore prefs;
    /**
     * Parsed from the "tab_details" argument. Its vendor section is read once, by parseKycVendor.
     */
    public JSONObject tabDetails;
    /**
     * Taken from the "header" argument. "PROFILE" selects the selfie heading and the face capture
     * flow; any other value selects the document flow. It is also the key used to look up vendor
     * settings.
     */
    public String header;
    /**
     * Stays null unless the vendor entry for this header has the one key parseKycVendor checks
     * for. While it is null, every upload opens the image picker.
     */
    public String kycVendor = null;
    public LinearLayout formContainer, noteContainer;
    public Button nextButton;
    public TextView headerText, noteText;
    /**
     * Nothing in this class assigns this array, so it must be set before buildForm, onClick or
     * either onCheckedChanged runs; each of them iterates it.
     */
    public JSONArray formFields;
    /**
     * Name of the file field whose image was tapped last. openCamera and the verification flow use
     * it to decide which upload the result belongs to.
     */
    public String selectedFileKey = null;
    public String tabName;
    public TableRow.LayoutParams tableRowParams;
    public LinearLayout.LayoutParams fieldParams, uploadParams, sectionParams;
    public FlexboxLayout.LayoutParams flexParams;
    public PickImageDialog imagePickerSheet;
    /**
     * Holds the content URI of the temp photo file. It is only replaced when an upload view
     * matches selectedFileKey, so otherwise the previous value is passed to the camera launcher.
     */
    public Uri cameraImageUri;
    /**
     * Taken from the "app_upload" and "app_selfie" ints of file fields. Each file field overwrites
     * them, so after buildForm they hold the values of the last file field.
     */
    public int appUploadFlag, appSelfieFlag;

    /**
     * Maps each text or date field name to its EditText, so values can be read back by name.
     */
    public final HashMap textInputs = new HashMap();
    /**
     * Maps each checkbox field name to the mutable list of currently checked option names. The
     * same list object is also stored in answers.
     */
    public final HashMap checkboxSelections = new HashMap();
    /**
     * ImageViews of every file field, tagged with the field name. openCamera scans it to match
     * selectedFileKey.
     */
    public final ArrayList uploadImageViews = new ArrayList();
    /**
     * Maps radio and checkbox field names to the answer. The value is null until the user first
     * picks something, then the chosen option name for a radio or the live list of checked names
     * for checkboxes.
     */
    public final HashMap answers = new HashMap();
    /**
     * Field name to the raw text after "min:" in a validation. It is kept as a String and never
     * enforced on input.
     */
    public final HashMap minValues = new HashMap();
    /**
     * Check name ("ocr_check", "face_check", "liveness_check") to the int from the vendor JSON. It
     * is passed to both verification callbacks.
     */
    public final HashMap kycChecks = new HashMap();
    /**
     * Only removed from in this class, keyed by file field name, just before a new document
     * capture starts.
     */
    public final HashMap docAttachments = new HashMap();

    /**
     * All four launchers are registered in field initializers, so registration happens during
     * construction, before the fragment reaches STARTED, which the Activity Result API requires.
     * Each one shares ImagePickerResultHandler, and the int 0 to 3 identifies which launcher
     * delivered the result.
     */
    public final ActivityResultLauncher cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ImagePickerResultHandler(this, 0));

    public final ActivityResultLauncher galleryLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ImagePickerResultHandler(this, 1));

    /**
     * Two separate permission launchers exist because the camera asks for one permission while
     * media access may ask for several at once.
     */
    public final ActivityResultLauncher cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ImagePickerResultHandler(this, 2));

    public final ActivityResultLauncher mediaPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ImagePickerResultHandler(this, 3));

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_declaration, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: header must be set before parseKycVendor, because the vendor lookup
        // uses header as its key. Any parse failure is rethrown unchecked, so a bad "tab_details"
        // stops the view from being set up at all.
        apiService = ApiClient.create(requireActivity());
        prefs = ((DeclarationFormActivity) requireActivity()).sessionPrefs;
        this.header = getArguments().getString("header");
        try {
            tabDetails = new JSONObject(getArguments().getString("tab_details"));
            parseKycVendor();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        formContainer = view.findViewById(R.id.form_lyt);
        nextButton = view.findViewById(R.id.next_btn);
        headerText = view.findViewById(R.id.form_header);
        noteContainer = view.findViewById(R.id.noteLyt);
        noteText = view.findViewById(R.id.noteLbl);
        // The next button's action lives in ClickActionListener with code 15, not in this
        // fragment's own onClick.
        nextButton.setOnClickListener(new ClickActionListener(this, 15));
        if (header.equals("PROFILE")) {
            headerText.setText(getResources().getString(R.string.lblToUploadSelfie));
        } else {
            headerText.setText(getResources().getString(R.string.lblToUploadOrderDetails));
        }


        // These params objects are built once and shared by reference across the dynamic views
        // buildForm adds. fieldParams is full width and uploadParams wrap-content, both with a
        // _10sdp top margin.
        fieldParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        fieldParams.setMargins(
                0,
                (int) getResources().getDimension(R.dimen._10sdp),
                0,
                0
        );

        uploadParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        uploadParams.setMargins(
                0,
                (int) getResources().getDimension(R.dimen._10sdp),
                0,
                0
        );

        // Section spacing uses a larger _16sdp top margin.
        sectionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        sectionParams.setMargins(
                0,
                (int) getResources().getDimension(R.dimen._16sdp),
                0,
                0
        );

        // Gives each dynamic EditText a fixed _40sdp height inside its TextInputLayout.
        tableRowParams = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen._40sdp)
        );

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout params for checkbox holders: full width, no grow, allowed to shrink, and the same
        // _10sdp top margin as the other fields.
        flexParams = new FlexboxLayout.LayoutParams(layoutParams);
        flexParams.setOrder(1);
        flexParams.setFlexGrow(0.0f);
        flexParams.setFlexShrink(1.0f);
        flexParams.setAlignSelf(-1);
        flexParams.setFlexBasisPercent(-1.0f);
        flexParams.setMinWidth(-1);
        flexParams.setMinHeight(-1);
        flexParams.setMaxWidth(16777215);
        flexParams.setMaxHeight(16777215);
        flexParams.setMargins(0,
                (int) getResources().getDimension(R.dimen._10sdp),
                0,
                0);
    }

    /**
     * Reads "kyc_vendor", or "vendor" if the first is absent, and uses only element 0 of that
     * array. Within that element it looks up the object keyed by header. If that key is missing,
     * getJSONObject throws and the error is rethrown. If neither array key exists or the array is
     * empty, kycVendor stays null and kycChecks stays empty.
     */
    public final void parseKycVendor() {
        try {
            JSONArray vendorArray;
            if (tabDetails.has("kyc_vendor")) {
                vendorArray = tabDetails.getJSONArray("kyc_vendor");
            } else if (tabDetails.has("vendor")) {
                vendorArray = tabDetails.getJSONArray("vendor");
            } else {
                vendorArray = null;
            }
            if (vendorArray != null && vendorArray.length() > 0) {
                JSONObject vendorEntry = vendorArray.getJSONObject(0);
                JSONObject vendorDetails = vendorEntry.getJSONObject(this.header);

                // Only the Belrabex key sets kycVendor. Any other vendor leaves it null, which
                // sends uploads to the plain image picker.
                if (vendorDetails.has("Belrabex")) {
                    kycVendor = "Belrabex";
                    // Each check is copied only when present, so a missing check leaves no key in
                    // kycChecks instead of storing a default.
                    if (vendorDetails.getJSONObject(kycVendor).has("ocr_check")) {
                        kycChecks.put("ocr_check", vendorDetails.getJSONObject(kycVendor).getInt("ocr_check"));
                    }
                    if (vendorDetails.getJSONObject(kycVendor).has("face_check")) {
                        kycChecks.put("face_check", vendorDetails.getJSONObject(kycVendor).getInt("face_check"));
                    }
                    if (vendorDetails.getJSONObject(kycVendor).has("liveness_check")) {
                        kycChecks.put("liveness_check", vendorDetails.getJSONObject(kycVendor).getInt("liveness_check"));
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Adds one view group per entry in formFields to formContainer, in array order. Each entry has
     * its own try, so a malformed field (for example a missing "value", "label" or "options", or a
     * validation without a colon) is dropped from where it threw while later fields still build.
     * Views inflated for that field but not yet added are lost. The note panel is refreshed after
     * every field, so its final state shows all non-empty "message" texts joined in order.
     */
    public static void buildForm(DeclarationFormFragment fragment) {
        final HashMap formLengthHashMap = fragment.answers;
        final HashMap inputTextHashMap = fragment.textInputs;
        int j;
        StringBuilder noteMessage = new StringBuilder();
        boolean flagPending = false;
        for (int i = 0; i < fragment.formFields.length(); i++) {
            try {
                JSONObject jsonObject = fragment.formFields.getJSONObject(i);
                switch (jsonObject.getString("input_type")) {
                    // Text-like types share one builder. "hidden" is built like text so its value
                    // can still be read from textInputs, and it is only made GONE at the end.
                    case "email", "number", "text", "hidden":
                        TextInputLayout textinputLayout = (TextInputLayout) fragment.getLayoutInflater().inflate(R.layout.dynamic_text_input_layout, null);
                        textinputLayout.setLayoutParams(fragment.fieldParams);
                        // Ids start at 1 because they are i + 1, so the third field (i = 2) gets
                        // id 3.
                        textinputLayout.setId(i + 1);
                        EditTextViewWithOxygenFont editText = (EditTextViewWithOxygenFont) fragment.getLayoutInflater().inflate(R.layout.dynamic_edit_text, null);
                        editText.setLayoutParams(fragment.tableRowParams);
                        textinputLayout.setId(i + 1);
                        editText.setTag(jsonObject.getString("name"));
                        // Prefills "android" for a field named "platform". A non-empty JSON value
                        // set below replaces it.
                        if (jsonObject.getString("name").equals("platform")) {
                            editText.setText("android");
                        }
                        editText.setHint(jsonObject.getString("label"));
                        inputTextHashMap.put(jsonObject.getString("name"), editText);
                        if (!jsonObject.getString("input_type").equalsIgnoreCase("number")) {
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            editText.setKeyListener(DigitsKeyListener.getInstance(fragment.getResources().getString(R.string.phoneNumbers)));
                        }
                        String value = jsonObject.getString("value");
                        if (!value.isEmpty()) {
                            editText.setText(value);
                        }
                        if (jsonObject.has("attributes")) {
                            JSONObject attributeObj = jsonObject.getJSONObject("attributes");
                            if (attributeObj.has("readonly")) {
                                // readonly true disables the field; a readonly key set to false
                                // explicitly enables it.
                                editText.setEnabled(!attributeObj.getBoolean("readonly"));
                            }
                        }
                        if (jsonObject.has("validations")) {
                            JSONArray validationsArray = jsonObject.getJSONArray("validations");
                            // Each validation is a "key:value" string matched by substring. For
                            // example "digits:10" sets a 10-character LengthFilter, and "min:3"
                            // records "3" in minValues. setFilters replaces any earlier filter, so
                            // if both "digits" and "max" appear, the later one in the array
                            // decides the limit.
                            for (j = 0; j < validationsArray.length(); j++) {
                                if (validationsArray.getString(j).contains("digits")) {
                                    InputFilter.LengthFilter filter = new InputFilter.LengthFilter(Integer.parseInt(validationsArray.getString(j).split(":")[1].trim()));
                                    editText.setFilters(new InputFilter[]{filter});
                                }
                                if (validationsArray.getString(j).contains("min")) {
                                    fragment.minValues.put(jsonObject.getString("name"), validationsArray.getString(j).split(":")[1].trim());
                                }
                                if (validationsArray.getString(j).contains("max")) {
                                    // "max" limits the number of characters typed, not the numeric
                                    // value.
                                    InputFilter.LengthFilter filter = new InputFilter.LengthFilter(Integer.parseInt(validationsArray.getString(j).split(":")[1].trim()));
                                    editText.setFilters(new InputFilter[]{filter});
                                }
                            }
                        }
                        textinputLayout.addView(editText);
                        if (jsonObject.getString("input_type").equalsIgnoreCase("hidden")) {
                            textinputLayout.setVisibility(View.GONE);
                        } else {
                            textinputLayout.setVisibility(View.VISIBLE);
                        }
                        if (jsonObject.has("message")) {
                            if (!jsonObject.getString("message").isEmpty()) {
                                noteMessage.append(jsonObject.getString("message")).append("\n");
                            }
                        }
                        fragment.formContainer.addView(textinputLayout);
                        break;
                    case "date":
                        TextInputLayout dateInputLayout = (TextInputLayout) fragment.getLayoutInflater().inflate(R.layout.dynamic_text_input_layout, null);
                        dateInputLayout.setLayoutParams(fragment.fieldParams);
                        dateInputLayout.setId(i + 1);
                        EditTextViewWithOxygenFont dateText = (EditTextViewWithOxygenFont) fragment.getLayoutInflater().inflate(R.layout.dynamic_edit_text, null);
                        dateText.setLayoutParams(fragment.tableRowParams);
                        dateInputLayout.setId(i + 1);
                        dateText.setTag(jsonObject.getString("name"));
                        dateText.setHint(jsonObject.getString("label"));
                        // Not focusable, so a tap fires onClick (this fragment), which opens a
                        // date picker instead of the keyboard.
                        dateText.setFocusable(false);
                        dateText.setOnClickListener(fragment);
                        dateText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        dateText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_calendar_today_24, 0);
                        String dateValue = jsonObject.getString("value");
                        if (!dateValue.isEmpty()) {
                            dateText.setText(dateValue);
                        }
                        inputTextHashMap.put(jsonObject.getString("name"), dateText);
                        if (jsonObject.has("attributes")) {
                            JSONObject dateAttributeObj = jsonObject.getJSONObject("attributes");
                            if (dateAttributeObj.has("readonly")) {
                                dateText.setEnabled(!dateAttributeObj.getBoolean("readonly"));
                            }
                        }
                        dateInputLayout.addView(dateText);
                        fragment.formContainer.addView(dateInputLayout);
                        if (jsonObject.has("message")) {
                            if (!jsonObject.getString("message").isEmpty()) {
                                noteMessage.append(jsonObject.getString("message")).append("\n");
                            }
                        }
                        break;
                    case "radio":
                        TextView label = (TextView) fragment.getLayoutInflater().inflate(R.layout.dynamic_header_text, null);
                        label.setText(jsonObject.getString("label"));
                        // The group and each button carry tags: the group tag is the field name
                        // and each button tag is the option name, which the listeners use to build
                        // answers.
                        FlexRadioGroup radioGroup = (FlexRadioGroup) fragment.getLayoutInflater().inflate(R.layout.dynamic_radio_group, null);
                        radioGroup.setTag(jsonObject.getString("name"));
                        radioGroup.setOnCheckedChangeListener(fragment);
                        // Storing null marks the field as present but unanswered.
                        formLengthHashMap.put(jsonObject.getString("name"), null);
                        radioGroup.setId(i + 1);
                        JSONArray optionsAr = jsonObject.getJSONArray("options");
                        for (j = 0; j < optionsAr.length(); j++) {
                            RadioButton radioBtn = (RadioButton) fragment.getLayoutInflater().inflate(R.layout.dynamic_radio_button, null);
                            radioBtn.setTag(optionsAr.getJSONObject(j).getString("name"));
                            radioBtn.setText(optionsAr.getJSONObject(j).getString("label"));
                            // Radio buttons also call the CompoundButton onCheckedChanged, but
                            // that handler only acts on checkbox fields.
                            radioBtn.setOnCheckedChangeListener(fragment);
                            radioGroup.addView(radioBtn);
                        }
                        fragment.formContainer.addView(label);
                        fragment.formContainer.addView(radioGroup);
                        if (jsonObject.has("message")) {
                            if (!jsonObject.getString("message").isEmpty()) {
                                noteMessage.append(jsonObject.getString("message")).append("\n");
                            }
                        }
                        break;
                    case "checkbox":
                        TextView label1 = (TextView) fragment.getLayoutInflater().inflate(R.layout.dynamic_header_text, null);
                        label1.setText(jsonObject.getString("label"));
                        FlexboxLayout flexBox = (FlexboxLayout) fragment.getLayoutInflater().inflate(R.layout.dynamic_check_boxes_holder, null);
                        flexBox.setTag(jsonObject.getString("name"));
                        flexBox.setLayoutParams(fragment.flexParams);
                        JSONArray optionAr = jsonObject.getJSONArray("options");
                        for (j = 0; j < optionAr.length(); j++) {
                            CheckBox checkBox = (CheckBox) fragment.getLayoutInflater().inflate(R.layout.dynamic_check_box, null);
                            checkBox.setTag(optionAr.getJSONObject(j).getString("name"));
                            checkBox.setText(optionAr.getJSONObject(j).getString("label"));
                            checkBox.setOnCheckedChangeListener(fragment);
                            flexBox.addView(checkBox);
                        }
                        // Both maps must hold the field name: onCheckedChanged skips any checkbox
                        // field missing from either one.
                        fragment.checkboxSelections.put(jsonObject.getString("name"), new ArrayList<String>());
                        formLengthHashMap.put(jsonObject.getString("name"), null);
                        fragment.formContainer.addView(label1);
                        fragment.formContainer.addView(flexBox);

                        if (jsonObject.has("message")) {
                            if (!jsonObject.getString("message").isEmpty()) {
                                noteMessage.append(jsonObject.getString("message")).append("\n");
                            }
                        }
                        break;
                    case "file":
                        LinearLayout uploadSectionRow;
                        if (!flagPending) {
                            flagPending = true;
                            uploadSectionRow = new LinearLayout(fragment.requireActivity());
                            uploadSectionRow.setOrientation(LinearLayout.HORIZONTAL);
                            uploadSectionRow.setLayoutParams(fragment.sectionParams);
                        }

                        // Each file field gets an image view tagged with its name. A tap runs
                        // onClick, which sets selectedFileKey and starts the upload flow for that
                        // field.
                        LinearLayout container = (LinearLayout) fragment.getLayoutInflater().inflate(R.layout.dynamic_file_upload_lyt, null);
                        container.setLayoutParams(fragment.uploadParams);
                        ImageView imgView = container.findViewById(R.id.file_uploaded_img);
                        TextView imgLbl = container.findViewById(R.id.file_lbl_text);
                        imgView.setTag(jsonObject.getString("name"));
                        imgLbl.setText(jsonObject.getString("label"));
                        imgView.setOnClickListener(fragment);
                        fragment.appUploadFlag = jsonObject.getInt("app_upload");
                        fragment.appSelfieFlag = jsonObject.getInt("app_selfie");
                        fragment.uploadImageViews.add(imgView);
                        fragment.formContainer.addView(container);

                        if (jsonObject.has("message")) {
                            if (!jsonObject.getString("message").isEmpty()) {
                                noteMessage.append(jsonObject.getString("message")).append("\n");
                            }
                        }
                        break;
                    case "display_content":
                        LinearLayout pdfContainer = (LinearLayout) fragment.getLayoutInflater().inflate(R.layout.dynamic_pdf_viewer, null);
                        pdfContainer.setLayoutParams(fragment.fieldParams);
                        PDFView pdfView = pdfContainer.findViewById(R.id.pdf_viewer);
                        TextView pdfHeader = pdfContainer.findViewById(R.id.pdf_header);
                        pdfView.setId(i + 1);
                        pdfView.setTag(jsonObject.getString("name"));
                        pdfHeader.setText(jsonObject.getString("label"));
                        // The PDF is fetched only when "value" is non-empty, by appending it to
                        // the fixed API base path. An empty value leaves a header with an empty
                        // viewer.
                        if (jsonObject.has("value")) {
                            if (!jsonObject.getString("value").isEmpty()) {
                                String pdfUrl = "https://api.wallet.example/api" + jsonObject.getString("value");
                                fragment.loadPdf(pdfUrl, pdfView);

                            }
                        }
                        fragment.formContainer.addView(pdfContainer);
                        if (jsonObject.has("message")) {
                            if (!jsonObject.getString("message").isEmpty()) {
                                noteMessage.append(jsonObject.getString("message")).append("\n");
                            }
                        }

                }
            } catch (Exception e) {
                // fillInStackTrace only refreshes the exception's trace; nothing is logged or
                // shown, so the failing field is skipped without notice.
                e.fillInStackTrace();
            }

            if (!noteMessage.toString().trim().isEmpty()) {
                fragment.noteContainer.setVisibility(View.VISIBLE);
                // Newlines become <br> because Html.fromHtml ignores plain line breaks. For
                // example "A\nB" is shown on two lines.
                fragment.noteText.setText(Html.fromHtml(noteMessage.toString().trim().replace("\n", "<br>")));
            } else {
                fragment.noteContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the host loader, sets the viewer's night mode, then downloads the file with the stored
     * OAuth token as a Bearer header. FileDownloadCallback receives the PDFView and this fragment.
     */
    public final void loadPdf(String pdfUrl, PDFView pdfView) {
        ((DeclarationFormActivity) requireActivity()).setLoaderVisible(true);
        // theme_settings "2" forces night and "1" forces day. Any other value follows the system
        // uiMode, and when uiMode is neither NO nor YES the viewer's mode is left unchanged.
        switch (prefs.getString("theme_settings")) {
            default -> {
                int nightModeFlags = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_NO -> pdfView.setNightMode(false); // Use Day Mode
                    case Configuration.UI_MODE_NIGHT_YES -> pdfView.setNightMode(true); // Use Night Mode
                }
            }
            case "2" -> pdfView.setNightMode(true);
            case "1" -> pdfView.setNightMode(false);
        }
        apiService.getFileFromUrl(pdfUrl, "Bearer " + prefs.getString("authorized_oauth_token"))
                .enqueue(new co.belrabex.hypersnapsdk.helpers.FileDownloadCallback(5, this, pdfView, false));
    }

    /**
     * Runs for both upload images and date fields. It scans every field and acts on the one whose
     * name equals the tapped view's tag. A view without a tag throws inside the try and is
     * silently ignored for each field.
     */
    @Override
    public final void onClick(View view) {

        for (int i = 0; i < this.formFields.length(); i++) {
            try {
                JSONObject jsonObject = this.formFields.getJSONObject(i);
                switch (jsonObject.getString("input_type")) {
                    case "file":
                        if ((view.getTag().equals(jsonObject.getString("name")))) {
                            this.selectedFileKey = view.getTag().toString();
                            // The file branch hands off to startBelrabexVerification, which
                            // chooses between vendor capture and the picker.
                            startBelrabexVerification();
                        }
                        break;
                    case "date":
                        final Calendar c = Calendar.getInstance();
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH);
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        if (getActivity() != null && view.getTag().equals(jsonObject.getString("name"))) {
                            // The date picker opens on today's date. Its listener receives the
                            // EditText found by tag, so the chosen date is written back into that
                            // field.
                            EditText dateLbl = (EditText) this.formContainer.findViewWithTag(view.getTag());
                            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerTargetListener(1, this, dateLbl), year, month, day);
                            // An "expires_on" field only allows future dates. Other date fields
                            // only allow today or earlier.
                            if (dateLbl.getTag().equals("expires_on")) {
                                if (jsonObject.has("expiry_date")) {
                                    // expiry_date counts days, multiplied by 86400000 ms per day.
                                    // For example "30" sets the minimum date 30 days from now. A
                                    // non-numeric value throws, is swallowed, and the picker is
                                    // never shown.
                                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() + Long.parseLong(jsonObject.getString("expiry_date")) * 86400000);
                                } else {
                                    // Without expiry_date the minimum is exactly one day from now,
                                    // so today cannot be picked.
                                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() + 86400000);

                                }

                            } else {
                                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                            }
                            datePickerDialog.show();
                        }
                        break;

                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }


    }

    /**
     * Creates a temp JPEG, points the capture output at it through the FileProvider, then either
     * launches the camera or first asks for the CAMERA permission. The permission result is
     * handled by the handler paired with cameraPermissionLauncher.
     */
    public final void openCamera() {

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File photoFile = null;
        if (getActivity() != null) {
            try {
                // If the file cannot be created, an error is shown and the camera is not launched.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ((DeclarationFormActivity) getActivity()).showErrorSnackbar(getResources().getString(R.string.somethingWentWrong_error));
                return;
            }
            if (photoFile != null) {
                // The URI is only created when some upload view's tag equals selectedFileKey. If
                // none matches, the launch below uses whatever cameraImageUri already held.
                for (int i = 0; i < uploadImageViews.size(); i++) {
                    if (((ImageView) uploadImageViews.get(i)).getTag().equals(selectedFileKey)) {
                        cameraImageUri = FileProvider.getUriForFile(getActivity(),
                                "com.norvotor.unocoinwallet.fileprovider",
                                photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        break;
                    }
                }
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // The "goingToOtherActivity" flag is set to "1" before every launch in this class
                // that leaves the screen, including permission dialogs.
                prefs.putString("goingToOtherActivity", "1");
                cameraLauncher.launch(cameraImageUri);
            } else {
                prefs.putString("goingToOtherActivity", "1");
                // The boolean result is not used; the permission is requested either way.
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * Chooses permissions by API level. On 34+ the gallery opens if either partial (user-selected)
     * or full image access is granted, and both are requested only when neither is. On 33 only
     * READ_MEDIA_IMAGES is checked. Below 33 READ_EXTERNAL_STORAGE is checked.
     */
    public final void checkMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (
                    ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED
                            &&
                            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
            ) {
                prefs.putString("goingToOtherActivity", "1");
                mediaPermissionLauncher.launch(new String[]{
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                        Manifest.permission.READ_MEDIA_IMAGES
                });
            } else {
                openGalleryPicker();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker();
            } else {
                prefs.putString("goingToOtherActivity", "1");
                ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES);
                mediaPermissionLauncher.launch(new String[]
                        {
                                Manifest.permission.READ_MEDIA_IMAGES
                        });
            }
        } else {
            //for Android < 13
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker();
            } else {
                prefs.putString("goingToOtherActivity", "1");
                ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                mediaPermissionLauncher.launch(new String[]
                        {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        });
            }
        }


    }

    public final void openGalleryPicker() {
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_PICK);
        prefs.putString("goingToOtherActivity", "1");
        galleryLauncher.launch("image/*");

    }

    /**
     * Builds a prefix "JPEG_" + a yyyyMMdd_HHmmss timestamp + "_", and createTempFile adds unique
     * digits and ".jpg". When the fragment is detached the directory is null, so
     * File.createTempFile falls back to the system temp directory.
     */
    @NonNull
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = UiUtils.INSTANCE.concatThree("JPEG_", timeStamp, "_");
        File storageDir = null;
        if (getActivity() != null) {
            storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

    }

    /**
     * Handles both checkbox and radio button changes, but only checkbox fields are matched. The
     * toggled button's tag is added to or removed from that field's list. answers is then pointed
     * at the same list, so once a box has been toggled, unchecking everything leaves an empty list
     * rather than null.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final HashMap formLengthHashMap = this.answers;
        final HashMap checkboxSelHashMap = this.checkboxSelections;
        try {
            for (int i = 0; i < this.formFields.length(); i++) {
                JSONObject jsonObject = this.formFields.getJSONObject(i);
                switch (jsonObject.getString("input_type")) {
                    case "checkbox":
                        if ((checkboxSelHashMap.containsKey(jsonObject.getString("name"))) && (formLengthHashMap.containsKey(jsonObject.getString("name")))) {
                            JSONArray optionAr = jsonObject.getJSONArray("options");
                            for (int k = 0; k < optionAr.length(); k++) {
                                // Tags are compared per field, so if two checkbox fields share an
                                // option name, toggling it updates both lists.
                                if (optionAr.getJSONObject(k).getString("name").equals(buttonView.getTag())) {
                                    if (isChecked) {
                                        ((List) Objects.requireNonNull(checkboxSelHashMap.get(jsonObject.getString("name")))).add(buttonView.getTag().toString());
                                    } else {
                                        ((List) Objects.requireNonNull(checkboxSelHashMap.get(jsonObject.getString("name")))).remove(buttonView.getTag().toString());
                                    }
                                }

                            }
                            formLengthHashMap.put(jsonObject.getString("name"), checkboxSelHashMap.get(jsonObject.getString("name")));
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onCheckedChanged(@NonNull FlexRadioGroup radioGroup, int checkedId) {
        try {
            // Reads the button that is now checked and stores its tag under the group's tag. For
            // example, picking option "yes" in group "pep" sets answers["pep"] to "yes".
            RadioButton radioBtnChecked = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
            String value = radioBtnChecked.getTag().toString();
            if (radioBtnChecked.isChecked()) {
                answers.put(radioGroup.getTag().toString(), value);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Configures a bottom sheet that offers gallery and camera. The choice goes to
     * UploadSourceListener and a cancel goes to TaggedValue; both are given this fragment.
     */
    public final void showUploadOptions() {
        final PickSetup options = new PickSetup();
        options.setTitle(getResources().getString(R.string.staticUploadOptions));
        options.setTitleColor(getResources().getColor(R.color.text_500));
        options.setBackgroundColor(getResources().getColor(R.color.dark_boxes));
        options.setCancelText(getResources().getString(R.string.btnCancel));
        options.setCancelTextColor(getResources().getColor(R.color.red_700));
        options.setFlip(true);
        options.setDimAmount(0.5f);
        options.setMaxSize(100);
        options.setPickTypes(EPickType.GALLERY, EPickType.CAMERA);
        options.setIconGravity(48);
        options.setButtonTextColor(getResources().getColor(R.color.text_500));
        options.setGalleryIcon(R.mipmap.gallery_colored);
        options.setCameraIcon(R.mipmap.camera_colored);
        options.setButtonOrientation(Gravity.NO_GRAVITY);
        options.setGalleryButtonText(getResources().getString(R.string.staticGallery));
        options.setCameraButtonText(getResources().getString(R.string.staticCamera));
        imagePickerSheet = PickImageDialog.build(options);
        imagePickerSheet.setOnClick(new UploadSourceListener(this, 0));
        imagePickerSheet.show(getChildFragmentManager());
        imagePickerSheet.setOnPickCancel(new TaggedValue(this, 1));
    }


    /**
     * Dispatches an upload tap. A null kycVendor, or a vendor not matching the one supported key,
     * opens the picker. With a matching vendor, a "PROFILE" header starts face capture and any
     * other header starts document capture. Both capture flows clear the activity's errorMessage,
     * set currentHeader to the selected file key and show the loader before starting the SDK
     * activity.
     */
    public final void startBelrabexVerification() {
        if (kycVendor == null) {
            showUploadOptions();
        } else {
            if (kycVendor.equalsIgnoreCase("Belrabex")) {
                if (this.header.equalsIgnoreCase("PROFILE")) {
                    //selfie
                    DeclarationFormActivity activity = (DeclarationFormActivity) requireActivity();
                    String fileKey = this.selectedFileKey;
                    activity.errorMessage = null;
                    activity.setLoaderVisible(true);
                    activity.currentHeader = fileKey;
                    // The callback receives kycChecks so the result can be checked against the
                    // enabled checks. The 0 is passed unchanged and has no meaning here.
                    VerificationResultCallback faceCallback = new VerificationResultCallback(activity, this.kycChecks, 0);
                    HVFaceConfig faceConfig = new HVFaceConfig();
                    JSONObject livenessHeaders = new JSONObject();
                    JSONObject livenessParams = new JSONObject();
                    long timestamp = System.currentTimeMillis() / 1000L;
                    // The same id is used as both transactionId and uuid, built from the user id
                    // and the current Unix seconds. For example user_id 42 at 1000 seconds gives
                    // "android_42_1000".
                    String transactionId = "android_" + activity.sessionPrefs.getString("user_id") + "_" + timestamp;
                    try {
                        livenessHeaders.put("transactionId", transactionId);
                        livenessHeaders.put("uuid", transactionId);
                        // Liveness options are passed as "yes"/"no" strings in the SDK's parameter
                        // JSON.
                        livenessParams.put("allowEyesClosed", "no");
                        livenessParams.put("rejectFaceMask", "yes");
                        livenessParams.put("allowMultipleFaces", "no");
                        livenessParams.put("rejectBlur", "yes");
                        livenessParams.put("checkEyesClosed", "yes");
                        livenessParams.put("checkOcclusion", "yes");
                    } catch (JSONException e) {
                    }
                    faceConfig.setShouldShowInstructionPage(true);
                    faceConfig.setShouldReturnFullImageUrl(true);
                    faceConfig.setLivenessAPIHeaders(livenessHeaders);
                    faceConfig.setLivenessAPIParameters(livenessParams);
                    HVFaceActivity.start(activity, faceConfig, faceCallback);
                } else {
                    DeclarationFormActivity activity = (DeclarationFormActivity) requireActivity();
                    String formHeader = this.header;
                    String fileKey = this.selectedFileKey;
                    activity.errorMessage = null;
                    activity.currentHeader = fileKey;
                    int currentItem = activity.viewPager.getCurrentItem();
                    ((DeclarationFormFragment) activity.pagerAdapter.fragments.get(currentItem)).docAttachments.remove(fileKey);
                    activity.setLoaderVisible(true);
                    DocumentVerificationCallback docCallback = new DocumentVerificationCallback(activity, this.kycChecks, formHeader);
                    HVDocConfig docConfig = new HVDocConfig();
                    docConfig.setShouldShowInstructionPage(true);
                    docConfig.setShouldShowFlashIcon(true);
                    docConfig.setShouldShowReviewScreen(true);
                    // The capture screen's subtext shows the field name being captured.
                    docConfig.setDocCaptureSubText(fileKey);
                    HVDocsActivity.start(activity, docConfig, docCallback);
                }
            } else {
                showUploadOptions();
            }
        }

    }

    /**
     * Scales so the longer side becomes 968 px and keeps the aspect ratio. For example 2000x1000
     * gives 968x484, 1000x2000 gives 484x968, and a square image takes the portrait branch and
     * becomes 968x968. Smaller images are scaled up, since there is no size check.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int maxSizeLandscape = 968;
        int maxHeightLandscape = (int) (maxSizeLandscape / ((float) bitmap.getWidth() / (float) bitmap.getHeight()));
        int maxSizePortrait = 968;
        int maxWidthPortrait = (int) (maxSizePortrait * ((float) bitmap.getWidth() / (float) bitmap.getHeight()));

        // Determine whether the bitmap is landscape or portrait
        if ((float) bitmap.getWidth() / (float) bitmap.getHeight() > 1) {
            // Landscape
            return Bitmap.createScaledBitmap(bitmap, maxSizeLandscape, maxHeightLandscape, true);
        } else {
            // Portrait
            return Bitmap.createScaledBitmap(bitmap, maxWidthPortrait, maxSizePortrait, true);
        }
    }


}
