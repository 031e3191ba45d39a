/*
 * Renders a KYC form described by the server and then submits it. Field definitions arrive as a
 * JSON array, and buildFormFields turns them into text, date, file, chip, radio, checkbox and
 * password views. Each view is registered in shared collections (editTextMap, selectedValues,
 * imageViews, checkBoxMap) that every later read depends on. Radio and chip choices add, prune or
 * reset dependent fields through renderChildFields, removeChildSelections, filterChipOptions and
 * resetDependentChips, and the chip filtering is steered by a Firebase snapshot held in jsonTree.
 * Images come from the photo picker, the camera or an external capture activity, and
 * collectInputsToUpload reads every registered view back into a request map with images as Base64
 * JPEG, which submitDocuments or submitEkyc then posts. Network replies and results from other
 * screens reach helper callback objects and onBusEvent, which share this activity's public state
 * and can end it with result code 103.
 */
package com.norvotor.unocoinwallet;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.custom.EditTextViewWithOxygenFont;
import com.norvotor.unocoinwallet.custom.TextViewWithBoldOxygenFont;
import com.norvotor.unocoinwallet.custom.TextViewWithOxygenFont;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.VendorRequest;
import com.norvotor.unocoinwallet.requests.user.EKYCRequest;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;
import com.norvotor.unocoinwallet.responses.kyc.KYCObjectResponse;

import app.adapters.SelectableListAdapter;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import io.github.mrherintsoahasina.flextools.FlexRadioGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as the click listener for form views, the listener for radio groups and the listener for
 * compound buttons, so one instance handles every dynamically built control. Helper listeners and
 * callbacks receive this activity plus an integer code, which lets them read and change its public
 * fields.
 */
public class UpdateKYC extends BaseActivity implements View.OnClickListener, FlexRadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    public static final int DEFAULT_VALUE = 0;
    public EditText captchaEditText;
    public Dialog customAlert;
    public String captchaResponse;
    public String clientID;
    public ImageView captchaImg;
    public GifImageView captchaLoader;
    public PreferenceStore preferences;
    public BottomSheetDialog declarationDialog;
    public WalletApi apiService;
    public String documentType;
    public String documentName;
    public Button nextBtn;
    public Button dialogConfirm;
    /**
     * Field definitions of the form currently shown; every lookup by field name (selection
     * cleanup, chip filtering, click handling, upload collection) walks this array.
     * collectInputsToUpload, onClick and resetDependentChips check it for null; both
     * onCheckedChanged handlers and removeChildSelections read it directly, so it must be set
     * before they run.
     */
    public JSONArray responseArray;
    public KYCObjectResponse profileResponse;
    public LinearLayout dynamicLayout;
    public TextView dropDownTitle;
    public LinearLayout noteLayout;
    public JSONObject kycResponse;
    /**
     * Snapshot whose "data" child links parent options to dependent chip fields and their allowed
     * options; filterChipOptions does nothing while it is null.
     */
    public com.google.firebase.database.DataSnapshot jsonTree;
    public UpdateKycResponseCallback serviceCallback;
    public com.google.firebase.database.DatabaseReference remoteConfig;
    public TextInputLayout documentTypeLayout;
    public TextInputLayout documentSubTypeLayout;
    public EditText documentTypeInput;
    public EditText documentSubTypeInput;
    public TableRow.LayoutParams relParamsChild;
    public RelativeLayout.LayoutParams relParamsRoot;
    public RelativeLayout.LayoutParams relParamsCustomIcon;
    public RelativeLayout.LayoutParams relParamsCameraIcon;
    /**
     * Name tag of the image field being captured. onClick sets it before startDocumentCapture, and
     * dispatchCameraIntent matches it against imageViews before building the camera output URI.
     */
    public String currentTag;
    public com.vansuita.pickimage.dialog.PickImageDialog dialog;
    public String currentDocumentType;
    /**
     * Output location handed to the camera contract. It keeps its previous value, possibly null,
     * when no image view matches currentTag or the temp file cannot be created.
     */
    public Uri cameraImageUri;
    public TextView noteLabel;
    /**
     * While false, every onResume also requests the KYC status.
     */
    public boolean isProfileFetched;
    public BottomSheetDialog dropDownSheet;
    public SelectableListAdapter dropDownAdapter;
    public GifImageView loaderIcon;
    /**
     * Copied from the app_upload and app_selfie keys of each file field as it is built, so after
     * buildFormFields both hold the values of the last file field processed.
     */
    public int appUploadFlag;
    public int appSelfieFlag;
    public String uploadFileTitle;

    /**
     * TextInputLayouts of text, date and password fields, kept so clearInputErrors can reset all
     * their error texts in one pass.
     */
    public final ArrayList inputLayouts = new ArrayList<>();
    public final ArrayList<EditTextViewWithOxygenFont> pendingLayouts = new ArrayList<>();
    /**
     * Image views of file fields, matched by tag to field names in onClick, dispatchCameraIntent
     * and collectInputsToUpload. An image counts as supplied only once its drawable is set.
     */
    public final ArrayList imageViews = new ArrayList<>();
    /**
     * Maps field name to chosen option for chips, radios and checkboxes. Keys are added with null
     * values when the field is built, and submitDocuments copies every entry into the request,
     * nulls included.
     */
    public final HashMap selectedValues = new HashMap<>();
    /**
     * Maps field name to its EditText. collectInputsToUpload sends a text or date value only for
     * names still present here, which is why child fields are removed from it when their option is
     * deselected.
     */
    public final HashMap editTextMap = new HashMap<>();
    public final HashMap checkBoxMap = new HashMap<>();
    /**
     * One shared LayoutParams instance used by many form rows. onCreate sets its top margin, so
     * any change to it affects every row that uses it.
     */
    public final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );
    public LinearLayout fileRowsContainer = null;
    /**
     * Becomes 200 only after a success result with code 1099 or 2099. onDialogAction then closes
     * the screen with a success result.
     */
    public int result = 0;
    /**
     * Lowest index at which resetDependentChips accepts a matching field name as the start of its
     * reset range.
     */
    public int chipResetIndex = 0;
    /**
     * Check switches such as liveness_check and ocr_check, read as ints in collectInputsToUpload
     * to decide whether liveness or OCR data joins the upload.
     */
    public final HashMap flagMaps = new HashMap<>();
    /**
     * Per-image results keyed by image field name. collectInputsToUpload maps profile_photo,
     * back_image and any other key to their request fields.
     */
    public final HashMap flaggingMap = new HashMap<>();
    public boolean isUploading = false;
    /**
     * False until the first full form build. While false, each renderChildFields call first wipes
     * all tracked views and maps.
     */
    public boolean isFormInitialized = false;
    /**
     * Set when the captcha dialog is shown. It makes submitEkyc use the dialog's loader and send
     * captcha and client_id.
     */
    public boolean captcha = false;
    /**
     * When true, submitEkyc asks for a new captcha with send_captcha instead of sending the typed
     * one.
     */
    public boolean resendCaptcha = false;
    /**
     * Per-field lists of checked option names. The checkbox onCheckedChanged expects a List under
     * the declaration key before it counts checks.
     */
    public final HashMap checkBoxValues = new HashMap<>();
    /**
     * Backing list of the document bottom sheet. loadDocumentForm marks exactly the item whose
     * name equals the requested key as selected.
     */
    public final ArrayList dropDownItems = new ArrayList<>();
    public final ArrayList documentTypesList = new ArrayList<>();
    public final ArrayList documentSubTypesList = new ArrayList<>();
    /**
     * Sent with every form detail request, and shown upper-cased as the title of the verification
     * screen.
     */
    public String verificationMode = "manual";
    public String selectedDocument = "";
    /**
     * Maps chip field name to the data key that lists its allowed options. filterChipOptions fills
     * it in as selections are made, so deeper levels can resolve their parent's key.
     */
    public final HashMap childKeyMap = new HashMap<>();

    /**
     * Registered while the activity is constructed, because the Activity Result API requires
     * registration before the activity starts. Picked images go to KycImageCallback with code 0.
     */
    public final androidx.activity.result.ActivityResultLauncher galleryLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia(),
            new KycImageCallback(this, 0));

    /**
     * Takes a picture into the URI passed to launch, which is cameraImageUri. The outcome goes to
     * KycImageCallback with code 1.
     */
    public final androidx.activity.result.ActivityResultLauncher cameraLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.TakePicture(),
            new KycImageCallback(this, 1));

    /**
     * Resets the error text of every tracked text input layout; the activity is passed in because
     * the method is static.
     */
    public static void clearInputErrors(UpdateKYC kyc) {
        ArrayList layouts = kyc.inputLayouts;
        for (int i = 0; i < layouts.size(); i++) {
            ((TextInputLayout) layouts.get(i)).setError(null);
        }
    }

    /**
     * Sets goingToOtherActivity to "1" before launching, as is done before every other screen,
     * picker or permission prompt this class opens. The verification mode becomes the title, so
     * "manual" shows as "MANUAL".
     */
    public static void openAadhaarVerification(UpdateKYC kyc, String url) {
        kyc.preferences.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(kyc.getApplicationContext(), AadhaarVerification.class);
        intent.putExtra("url", url);
        intent.putExtra("title", kyc.verificationMode.toUpperCase());
        kyc.activityLauncher.launch(intent);
    }

    /**
     * Carries the prepared e-KYC request to the OTP screen with source ekyc_update and requirement
     * OTP, launched through the inherited activityLauncher.
     */
    public static void openOtpScreen(UpdateKYC kyc, EKYCRequest request) {
        kyc.preferences.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(kyc, OTPActivity.class);
        intent.putExtra("SRC", "ekyc_update");
        intent.putExtra("REQUEST", request);
        intent.putExtra("RQD", "OTP");
        kyc.activityLauncher.launch(intent);
    }

    /**
     * Marks the flow as captcha-based before the dialog is built, so the next submitEkyc sends the
     * typed captcha and the dialog's loader is used.
     */
    public static void showCaptchaDialog(UpdateKYC kyc) {
        kyc.captcha = true;
        kyc.customAlert = new Dialog(kyc, R.style.PopTheme);
        kyc.customAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (kyc.customAlert.getWindow() != null) {
            // Colour 0 is fully transparent, so only the dialog layout's own background is
            // visible.
            kyc.customAlert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        kyc.customAlert.setContentView(R.layout.captcha_dialog);
        kyc.captchaImg = (ImageView) kyc.customAlert.findViewById(R.id.adImage);
        kyc.captchaLoader = (GifImageView) kyc.customAlert.findViewById(R.id.loaderIcon1);
        ImageView refreshImage = (ImageView) kyc.customAlert.findViewById(R.id.refreshImage);
        Button submitBtn = (Button) kyc.customAlert.findViewById(R.id.submit_btn);
        kyc.captchaEditText = (EditText) kyc.customAlert.findViewById(R.id.captchaEditText);
        ImageView closeImage = (ImageView) kyc.customAlert.findViewById(R.id.closeTheDialog);
        try {
            // The captcha image arrives Base64 encoded
            com.bumptech.glide.Glide.with(kyc).load(Base64.decode(kyc.captchaResponse, Base64.DEFAULT)).into(kyc.captchaImg);
        } catch (Exception ignored) {
        }
        // Each view gets a distinct code for the shared listener class: 0 on the refresh image, 1
        // on the close image, 2 on the submit button.
        refreshImage.setOnClickListener(new UpdateKycClickListener(kyc, 0));
        closeImage.setOnClickListener(new UpdateKycClickListener(kyc, 1));
        submitBtn.setOnClickListener(new UpdateKycClickListener(kyc, 2));
        // Not cancelable, so back presses and touches outside leave the dialog open.
        kyc.customAlert.setCancelable(false);
        kyc.customAlert.show();
    }

    /**
     * Scales an image so its longer side is exactly 968 px while keeping the aspect ratio. Smaller
     * images are enlarged, not only larger ones reduced, and filtering is on for smoother results.
     */
    public static Bitmap scaleBitmapForUpload(Bitmap original) {
        int maxLongestSide = 968;
        float ratio =
                (float) original.getWidth() / (float) original.getHeight();
        int newWidth, newHeight;
        // Landscape fixes the width at 968, while portrait and square fix the height. Example:
        // 4000x3000 gives ratio 1.333 and so 968x726; 3000x4000 gives 0.75 and so 726x968; 500x400
        // is enlarged to 968x774.
        if (ratio > 1.0f) {
            newWidth = maxLongestSide;
            newHeight = (int) (maxLongestSide / ratio);
        } else {
            newWidth = (int) (maxLongestSide * ratio);
            newHeight = maxLongestSide;
        }
        return Bitmap.createScaledBitmap(
                original, newWidth, newHeight, true);
    }

    /**
     * Adds a leading zero to one-character values after trimming, so "5" and " 5 " both give "05".
     * Longer values come back unchanged and untrimmed.
     */
    public static String padSingleDigit(String value) {
        return value.trim().length() == 1 ? "0" + value.trim() : value;
    }

    /**
     * Runs after the base class has handled the dialog action. Only when result is 200 does it
     * close the screen with code 103 and message success; after any other dialog the screen stays
     * open.
     */
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (result == 200) {
            setResult(103, ExtrasBuilder.build(this.preferences, "goingToOtherActivity", "1", "message", "success"));
            finish();
        }
    }

    /**
     * Builds chips from the field's options. Each chip shows the option label, carries the option
     * name as its tag and its index as its view id. With exactly one option, that chip is
     * pre-checked and coloured green; with no options nothing is added.
     */
    public final void addChipOptions(ChipGroup chipGroup, JSONObject jsonObject) {
        try {
            JSONArray optionsArray = jsonObject.getJSONArray("options");
            if (optionsArray.length() != 1) {
                for (int i = 0; i < optionsArray.length(); i++) {
                    Chip chip = (Chip) getLayoutInflater().inflate(R.layout.dynamic_chip_layout, null);
                    chip.setText(optionsArray.getJSONObject(i).getString("label"));
                    chip.setTag(optionsArray.getJSONObject(i).getString("name"));
                    chip.setId(i);
                    chipGroup.addView(chip);
                }
                return;
            }
            // A single option is selected right away
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.dynamic_chip_layout, null);
            chip.setText(optionsArray.getJSONObject(0).getString("label"));
            chip.setTag(optionsArray.getJSONObject(0).getString("name"));
            chip.setId(0);
            chip.setChecked(true);
            chip.setChipBackgroundColor(androidx.core.content.ContextCompat.getColorStateList(getApplicationContext(), R.color.green_700));
            chipGroup.addView(chip);
            // Records the pre-selected option directly in selectedValues under the field name, so
            // it is submitted without a user tap.
            selectedValues.put(jsonObject.getString("name"),
                    jsonObject.getJSONArray("options").getJSONObject(0).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a temp JPEG file, points cameraImageUri at it through the FileProvider when an
     * image view matches currentTag, then launches the camera or asks for the camera permission.
     */
    public final void dispatchCameraIntent() {
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File imageFile = null;
        try {
            // createTempFile puts random digits between the prefix JPEG_<timestamp>_ and the .jpg
            // suffix, so captures in the same second still get distinct files in the app's
            // external pictures folder.
            imageFile = File.createTempFile(UiUtils.INSTANCE.concatThree("JPEG_",
                    new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()), "_"), ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException ignored) {
        }
        if (imageFile != null) {
            for (int k = 0; k < imageViews.size(); k++) {
                if (((ImageView) imageViews.get(k)).getTag().equals(currentTag)) {
                    // The authority string must match a FileProvider declared for the app,
                    // otherwise getUriForFile throws.
                    cameraImageUri = FileProvider.getUriForFile(this, "com.norvotor.unocoinwallet.fileprovider", imageFile);
                    takePictureIntent.putExtra("output", cameraImageUri);
                    break;
                }
            }
        }
        // With the permission granted, the TakePicture contract writes into cameraImageUri.
        // Otherwise request code 5099 is used, and onRequestPermissionsResult calls this method
        // again after a grant.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            this.preferences.putString("goingToOtherActivity", "1");
            cameraLauncher.launch(cameraImageUri);
        } else {
            this.preferences.putString("goingToOtherActivity", "1");
            androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA");
            requestPermissions(new String[]{"android.permission.CAMERA"}, 5099);
        }
    }

    /**
     * Drops stored values of the child fields of every option other than the newly selected one,
     * and of every child of previousOption when one is given. Example: with options A (child x)
     * and B (child y), selecting A removes y from editTextMap and selectedValues. Views are not
     * touched here.
     */
    public final void removeChildSelections(String fieldName, String selectedOption, String previousOption) {
        for (int i = 0; i < responseArray.length(); i++) {
            try {
                // Only the field with this name that also has options is processed; all others are
                // skipped.
                if (!responseArray.getJSONObject(i).getString("name").equals(fieldName)
                        || !responseArray.getJSONObject(i).has("options")) {
                    continue;
                }
                JSONArray optionsArray = responseArray.getJSONObject(i).getJSONArray("options");
                for (int j = 0; j < optionsArray.length(); j++) {
                    if (selectedOption != null && !optionsArray.getJSONObject(j).getString("name").equals(selectedOption)
                            && optionsArray.getJSONObject(j).has("child")) {
                        JSONArray childArray = optionsArray.getJSONObject(j).getJSONArray("child");
                        for (int k = 0; k < childArray.length(); k++) {
                            editTextMap.remove(childArray.getJSONObject(k).getString("name"));
                            selectedValues.remove(childArray.getJSONObject(k).getString("name"));
                        }
                    }
                    if (previousOption != null && optionsArray.getJSONObject(j).getString("name").equals(previousOption)
                            && optionsArray.getJSONObject(j).has("child")) {
                        JSONArray childArray = optionsArray.getJSONObject(j).getJSONArray("child");
                        for (int k = 0; k < childArray.length(); k++) {
                            editTextMap.remove(childArray.getJSONObject(k).getString("name"));
                            selectedValues.remove(childArray.getJSONObject(k).getString("name"));
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Narrows the chips of a dependent chip field to the options the snapshot allows for the
     * parent's choice. The dependent field name and the key listing its options are found under
     * data/<parent>_<option>, or through the key recorded for the parent in childKeyMap. After
     * filtering, a single remaining chip is checked and coloured green.
     */
    public final void filterChipOptions(String parentName, String optionName, LinearLayout layout) {
        if (jsonTree != null) {
            // Example: parent p with option o gives the direct key p_o.
            String childKey = UiUtils.INSTANCE.concatThree(parentName, "_", optionName);
            ArrayList allowedOptions = new ArrayList<>();
            boolean hasChildKey = jsonTree.child("data").hasChild(childKey);
            HashMap keyMap = childKeyMap;
            String optionsKey = "";
            String chipName;
            // A direct entry names the dependent chip field. Its option-list key comes from the
            // parent's recorded key, or stays empty when the parent has none, and the pair is
            // stored in childKeyMap.
            if (hasChildKey) {
                chipName = jsonTree.child("data").child(childKey).child("name").getValue().toString();
                if (keyMap.containsKey(parentName) && jsonTree.child("data").hasChild((String) keyMap.get(parentName))) {
                    optionsKey = jsonTree.child("data").child((String) keyMap.get(parentName)).child("options").child(optionName).getValue().toString();
                }
                keyMap.put(chipName, optionsKey);
            } else if (keyMap.containsKey(parentName) && jsonTree.child("data").hasChild((String) keyMap.get(parentName))) {
                optionsKey = jsonTree.child("data").child((String) keyMap.get(parentName)).child("options").child(optionName).getValue().toString();
                chipName = jsonTree.child("data").child(optionsKey).child("name").getValue().toString();
                keyMap.put(chipName, optionsKey);
            } else {
                // With no route found, chipName becomes "0", so the loop below only acts on a
                // field with that name.
                chipName = "0";
            }
            // Collect the keys of the options allowed for this selection
            Iterable<com.google.firebase.database.DataSnapshot> children = jsonTree.child("data").child(optionsKey).child("options").getChildren();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                com.google.firebase.database.DataSnapshot node = (com.google.firebase.database.DataSnapshot) iterator.next();
                allowedOptions.add(node.getKey().toString());
            }
            int i = 0;
            while (i < responseArray.length()) {
                try {
                    JSONObject jsonObject = responseArray.getJSONObject(i);
                    if (jsonObject.has("input_type") && jsonObject.getString("input_type").equals("chip")
                            && jsonObject.getString("name").equals(chipName)) {
                        ChipGroup chipGroup = (ChipGroup) layout.findViewWithTag(chipName);
                        for (int j = 0; j < chipGroup.getChildCount(); j++) {
                            // Removal shifts later chips down, so j steps back to check the same
                            // position again.
                            if (!allowedOptions.contains(((Chip) chipGroup.getChildAt(j)).getTag().toString())) {
                                chipGroup.removeViewAt(j);
                                j--;
                            }
                        }
                        // Whether or not one chip remains, only the first matching chip field is
                        // processed.
                        if (chipGroup.getChildCount() == 1) {
                            Chip onlyChip = (Chip) chipGroup.getChildAt(0);
                            onlyChip.setChecked(true);
                            onlyChip.setChipBackgroundColor(androidx.core.content.ContextCompat.getColorStateList(this, R.color.green_700));
                            return;
                        }
                        return;
                    }
                    i++;
                } catch (JSONException e) {
                    // Here a JSON error is not swallowed but rethrown unchecked, which ends the
                    // handler that called this method.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Builds the full form, or manages the child section of a parent field. When hasChildren is
     * false and a layout is given, the fields go into dynamicLayout whatever layout was passed,
     * and the form is marked initialized. With a null layout and children, a bordered "more
     * details" section tagged with the parent name is inserted at index; with a null layout and no
     * children, sections with that tag are removed.
     */
    public final void renderChildFields(JSONArray fieldsArray, LinearLayout layout, boolean hasChildren, int index, String tag) {
        boolean initialized = isFormInitialized;
        HashMap editTexts = editTextMap;
        // Before the first full build, every tracked list, map and view is emptied, so fields from
        // a previously loaded document cannot be collected or submitted.
        if (!initialized) {
            selectedValues.clear();
            inputLayouts.clear();
            pendingLayouts.clear();
            imageViews.clear();
            checkBoxMap.clear();
            editTexts.clear();
            dynamicLayout.removeAllViews();
        }
        if (!hasChildren && layout != null) {
            buildFormFields(fieldsArray, dynamicLayout);
            isFormInitialized = true;
            return;
        }
        LinearLayout childContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.dynamic_vertical_linear_layout, null);
        childContainer.setLayoutParams(params);
        LinearLayout borderLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dynamic_border_bg_linear_layout, null);
        TextView headerLabel = (TextViewWithBoldOxygenFont) getLayoutInflater().inflate(R.layout.dynamic_header_text, null);
        headerLabel.setText(getResources().getString(R.string.staticMoreDetails));
        borderLayout.addView(headerLabel);
        if (layout == null) {
            int i = 0;
            if (hasChildren) {
                childContainer.setTag(tag);
                buildFormFields(fieldsArray, borderLayout);
                childContainer.addView(borderLayout);
                // Older sections with the same tag are emptied, and the tag's entry is dropped
                // from editTextMap, before the new section goes in; an emptied container stays in
                // dynamicLayout.
                for (; i < dynamicLayout.getChildCount(); i++) {
                    if (dynamicLayout.getChildAt(i).getTag() != null && dynamicLayout.getChildAt(i).getTag().toString().equals(tag)) {
                        LinearLayout existing = (LinearLayout) dynamicLayout.getChildAt(i);
                        editTexts.remove(tag);
                        existing.removeAllViews();
                    }
                }
                // index is the parent row's position plus one, so the section sits directly below
                // the radio group that triggered it.
                dynamicLayout.addView(childContainer, index);
                return;
            }
            childContainer.setTag(tag);
            if (tag != null) {
                for (; i < dynamicLayout.getChildCount(); i++) {
                    if (dynamicLayout.getChildAt(i).getTag() != null && dynamicLayout.getChildAt(i).getTag().toString().equals(tag)) {
                        // Stepping i back keeps the scan correct after removeViewAt shifts the
                        // later children down.
                        dynamicLayout.removeViewAt(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * A documentKind that is null, empty or "IDCentral" (in any case) opens the gallery/camera
     * picker. Any other value blocks touches, shows the loader and starts external document
     * capture with instruction, flash and review screens, handing the result to KycUploadCallback.
     */
    public final void startDocumentCapture(String documentKind, HashMap flagMap) {
        if (documentKind == null || documentKind.equalsIgnoreCase("IDCentral") || documentKind.isEmpty()) {
            com.vansuita.pickimage.bundle.PickSetup options = new com.vansuita.pickimage.bundle.PickSetup();
            options.setTitle(getResources().getString(R.string.staticUploadOptions));
            options.setTitleColor(getResources().getColor(R.color.text_500));
            options.setBackgroundColor(getResources().getColor(R.color.dark_boxes));
            options.setCancelText(getResources().getString(R.string.btnCancel));
            options.setCancelTextColor(getResources().getColor(R.color.red_700));
            options.setFlip(true);
            options.setDimAmount(0.5F);
            options.setMaxSize(100);
            options.setPickTypes(com.vansuita.pickimage.enums.EPickType.GALLERY, com.vansuita.pickimage.enums.EPickType.CAMERA);
            options.setIconGravity(48);
            options.setButtonTextColor(getResources().getColor(R.color.text_500));
            options.setButtonOrientation(0);
            options.setGalleryIcon(R.mipmap.gallery_colored);
            options.setCameraIcon(R.mipmap.camera_colored);
            options.setGalleryButtonText(getResources().getString(R.string.staticGallery));
            options.setCameraButtonText(getResources().getString(R.string.staticCamera));

            com.vansuita.pickimage.dialog.PickImageDialog pickerSheet = com.vansuita.pickimage.dialog.PickImageDialog.build(options);
            // Choices made in the picker go to UpdateKycPickerClickListener, and a cancel goes to
            // ImagePickerDismissListener. The picker is kept in the dialog field.
            pickerSheet.setOnClick(new UpdateKycPickerClickListener(this));
            dialog = pickerSheet;
            pickerSheet.show(getSupportFragmentManager());
            dialog.setOnPickCancel(new ImagePickerDismissListener(this, 0));
        } else {
            // The callback is given documentType as its caption before the switch below changes
            // caption for the subtitle.
            String caption = this.documentType;
            String currentTag = this.currentTag;
            isUploading = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
            KycUploadCallback uploadCallback = new KycUploadCallback(this, currentTag, flagMap, caption, 0);
            co.belrabex.hypersnapsdk.objects.DocCaptureConfig captureConfig = new co.belrabex.hypersnapsdk.objects.DocCaptureConfig();
            captureConfig.setShouldShowInstructionPage(true);
            captureConfig.setShouldShowFlashIcon(true);
            captureConfig.setShouldShowReviewScreen(true);
            captureConfig.setDocCaptureTitle(caption);
            // The subtitle names the side for front_image and back_image, and otherwise repeats
            // documentType. A switch on a null String throws, so currentTag has to be set first.
            switch (currentTag) {
                case "back_image":
                    caption = "Back Side";
                    break;
                case "front_image":
                    caption = "Front Side";
                    break;
            }
            captureConfig.setDocCaptureSubText(caption);
            HVDocsActivity.f0(this, captureConfig, uploadCallback);
        }
    }

    /**
     * Posts the collected form as an e-KYC update with platform android. While a captcha is active
     * it sends captcha and client_id, unless resendCaptcha asks for a new one with send_captcha 1.
     * The captcha dialog's loader is shown while a captcha is in use, otherwise the page loader.
     * MultiResponseCallback with code 2 also receives the request object.
     */
    public final void submitEkyc() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (captcha) {
            captchaLoader.setVisibility(View.VISIBLE);
        } else {
            loaderIcon.setVisibility(View.VISIBLE);
        }
        EKYCRequest request = new EKYCRequest();
        HashMap requestMap = collectInputsToUpload();
        requestMap.put("platform", "android");
        if (resendCaptcha) {
            requestMap.put("send_captcha", "1");
        }
        // The typed captcha is read only when captcha is true; captchaEditText exists only after
        // showCaptchaDialog.
        if (!resendCaptcha && captcha) {
            requestMap.put("captcha", captchaEditText.getText().toString());
            requestMap.put("client_id", clientID);
        }
        requestMap.put("action", "update");
        request.setRequest(requestMap);
        // The authorization header starts as "Bearer " and is completed by appendStoredValue with
        // the value stored under authorized_oauth_token.
        StringBuilder builder = new StringBuilder("Bearer ");
        apiService.submitAadhaarEkyc(UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", builder), "0", requestMap)
                .enqueue(new MultiResponseCallback(this, request, 2));
    }

    /**
     * Stores the chosen option and clears stored values of the other options' children. It then
     * shows the chosen option's child fields below the group, or removes the group's section when
     * that option has no children.
     */
    @Override
    public final void onCheckedChanged(FlexRadioGroup group, int checkedId) {
        // Position of the group's wrapper row inside dynamicLayout; child sections go at this
        // index plus one. A group that is not a direct child gets -1, which puts its section at
        // index 0.
        int indexOfChild = dynamicLayout.indexOfChild((View) group.getParent());
        RadioButton checkedButton = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        String selectedOption = checkedButton.getTag().toString();
        if (checkedButton.isChecked()) {
            selectedValues.put(group.getTag().toString(), selectedOption);
            removeChildSelections(group.getTag().toString(), selectedOption, null);
        }
        for (int i = 0; i < responseArray.length(); i++) {
            try {
                JSONObject jsonObject = responseArray.getJSONObject(i);
                if (group.getTag().equals(jsonObject.get("name"))) {
                    JSONArray optionsArray = jsonObject.getJSONArray("options");
                    for (int j = 0; j < optionsArray.length(); j++) {
                        if (optionsArray.getJSONObject(j).getString("name").equals(selectedOption)) {
                            if (optionsArray.getJSONObject(j).has("child")) {
                                renderChildFields(optionsArray.getJSONObject(j).getJSONArray("child"), null, true,
                                        indexOfChild + 1, group.getTag().toString());
                            } else {
                                renderChildFields(new JSONArray(), null, false, indexOfChild + 1, group.getTag().toString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // On a JSON error a null tag is passed, so no section is added or removed. Before
                // the form is initialized, this call still clears all tracked state.
                renderChildFields(new JSONArray(), null, false, indexOfChild + 1, null);
            }
        }
    }

    /**
     * Sends a DOC_UPLOAD request made from the text, date and image values of
     * collectInputsToUpload, followed by every selectedValues entry, which overwrites any key with
     * the same name. Touches stay blocked with the loader visible, and UpdateKycResponseCallback
     * with code 0 handles the reply.
     */
    public final void submitDocuments() {
        UserProfileActionRequest request = new UserProfileActionRequest();
        HashMap requestMap = collectInputsToUpload();
        for (String key : (Set<String>) selectedValues.keySet()) {
            requestMap.put(key, selectedValues.get(key));
        }
        request.setRequest(requestMap);
        request.setType("DOC_UPLOAD");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder("Bearer ");
        apiService.addKycDocument(UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", builder), request.getRequest())
                .enqueue(new UpdateKycResponseCallback(this, 0));
    }

    /**
     * Requests the form definition for documentKey in the current verificationMode. It marks that
     * key as the only selected item in the document sheet before the reply arrives;
     * MultiResponseCallback with code 1 receives the key along with the response.
     */
    public final void loadDocumentForm(String documentKey) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder("Bearer ");
        retrofit2.Call<ResponseBody> formRequest = apiService.getKycFormDetail(
                UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", builder), documentKey, verificationMode);
        for (int i = 0; i < dropDownItems.size(); i++) {
            ((DropDownDataModel) dropDownItems.get(i)).setSelected(((DropDownDataModel) dropDownItems.get(i)).getName().equals(documentKey));
        }
        // Refreshes every row, since the selection can change on any of them.
        dropDownAdapter.notifyItemRangeChanged(0, dropDownItems.size());
        formRequest.enqueue(new MultiResponseCallback(this, documentKey, 1));
    }

    /**
     * Uses the system photo picker limited to images. When the device reports no picker, an error
     * snackbar is shown and nothing is launched.
     */
    public final void openGallery() {
        if (!androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this)) {
            showErrorSnackbar(getResources().getString(R.string.galleryUpload_error));
            return;
        }
        androidx.activity.result.PickVisualMediaRequest pickRequest = new androidx.activity.result.PickVisualMediaRequest.Builder()
                .setMediaType(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build();
        galleryLauncher.launch(pickRequest);
    }

    /**
     * Rebuilds, from their full option lists, every chip field that comes after the field named
     * fieldName. Example: with chip fields a, b and c in that order, fieldName "a" and
     * chipResetIndex 0, b and c are cleared and refilled, and a keeps its chips.
     */
    public final void resetDependentChips(String fieldName, LinearLayout layout) {
        if (responseArray != null) {
            boolean found = false;
            try {
                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject jsonObject = responseArray.getJSONObject(i);
                    // The range starts at the first field with this name at or after
                    // chipResetIndex. Every later chip field is rebuilt, whether or not it depends
                    // on fieldName.
                    if (jsonObject.getString("name").equals(fieldName) && i >= chipResetIndex) {
                        found = true;
                    } else if (found && jsonObject.has("input_type")
                            && jsonObject.getString("input_type").equals("chip")) {
                        ChipGroup chipGroup = (ChipGroup) layout.findViewWithTag(jsonObject.getString("name"));
                        // Clearing and re-adding brings back options that filterChipOptions may
                        // have removed; a lone option is checked again by addChipOptions.
                        chipGroup.clearCheck();
                        chipGroup.removeAllViews();
                        addChipOptions(chipGroup, jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one block of views per field definition to parentLayout, chosen by input_type, and
     * registers each field in the shared collections used for collection and submission. Field
     * messages, or labels when there is no message, are joined with blank lines into the note,
     * which only a build into dynamicLayout shows. A JSON error or bad value skips the rest of
     * that field silently, possibly after it was registered; unknown input types add nothing.
     */
    public final void buildFormFields(JSONArray responseArray, LinearLayout parentLayout) {
        StringBuilder message = new StringBuilder();
        // Becomes 1 once the shared row for file fields exists, so all file fields of one call
        // share that row, which is added after the loop.
        int radioGroupFlag = 0;
        for (int i = 0; i < responseArray.length(); i++) {
            JSONObject jsonObject;
            EditTextViewWithOxygenFont editField;
            try {
                jsonObject = responseArray.getJSONObject(i);
                TextView childLabel, headerLabel;
                switch (jsonObject.getString("input_type")) {
                    case "hidden":
                    case "email":
                    case "number":
                    case "text": {
                        TextInputLayout editFieldLayout =
                                (TextInputLayout) getLayoutInflater().inflate(R.layout.dynamic_text_input_layout, null);
                        this.inputLayouts.add(editFieldLayout);
                        // Layout and field ids follow the field's position in this array plus one.
                        editFieldLayout.setId(i + 1);

                        editFieldLayout.setLayoutParams(params);

                        editField = (EditTextViewWithOxygenFont) getLayoutInflater().inflate(R.layout.dynamic_edit_text, null);

                        editField.setEnabled(true);
                        editField.setId(i + 1);

                        editField.setTag(jsonObject.getString("name"));

                        // Registration under the field name is what collectInputsToUpload reads
                        // back and removeChildSelections removes.
                        this.editTextMap.put(jsonObject.getString("name"), editField);
                        // The pin code lookup fills the city and state fields from this list.
                        this.pendingLayouts.add(editField);

                        if (jsonObject.getString("input_type").equals("number")) {
                            editField.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // Numeric fields accept only the characters listed in the phoneNumbers
                            // string resource.
                            editField.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.phoneNumbers)));
                        } else {
                            editField.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        if (jsonObject.has("attributes")) {
                            JSONArray attributesArray = jsonObject.getJSONArray("attributes");
                            for (int k = 0; k < attributesArray.length(); k++) {
                                // Any attribute string containing read_only disables the field.
                                if (attributesArray.getString(k).contains("read_only")) {
                                    editField.setEnabled(false);
                                }
                            }
                        }
                        if (jsonObject.getString("input_type").equals("hidden")) {
                            // Only hidden fields named device_type or dfp are removed from view.
                            // Other hidden fields stay visible, and all of them are still
                            // collected.
                            if (jsonObject.getString("name").equals("device_type") || jsonObject.getString("name").equals("dfp")) {
                                editField.setVisibility(View.GONE);
                            }
                        }

                        editField.setHint(jsonObject.getString("label"));
                        editField.setLayoutParams(relParamsChild);

                        if (jsonObject.has("validations")) {
                            JSONArray validationsArray = jsonObject.getJSONArray("validations");
                            for (int j = 0; j < validationsArray.length(); j++) {
                                // A rule such as "max:50" or "digits:10" sets a length limit from
                                // the number after the colon. setFilters replaces earlier filters,
                                // so the last matching rule wins, and the test is by substring, so
                                // any rule containing those words matches.
                                if (validationsArray.getString(j).contains("digits")) {
                                    editField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(validationsArray.getString(j).split(":")[1].trim()))});
                                }
                                if (validationsArray.getString(j).contains("max")) {
                                    editField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(validationsArray.getString(j).split(":")[1].trim()))});
                                }
                            }
                        }

                        // InputTextWatcher receives this field with code 1.
                        editField.addTextChangedListener(new InputTextWatcher(this, editField, 1));

                        // The field's message, or its label when there is none, feeds the note
                        // shown above the form.
                        if (jsonObject.has("message")) {
                            message.append(jsonObject.getString("message"));
                            message.append("\n\n");
                        } else {
                            message.append(jsonObject.getString("label"));
                            message.append("\n\n");
                        }
                        editField.setOnClickListener(this);
                        editFieldLayout.addView(editField);
                        parentLayout.addView(editFieldLayout);
                        break;
                    }
                    case "date": {
                        TextInputLayout editFieldLayout =
                                (TextInputLayout) getLayoutInflater().inflate(R.layout.dynamic_text_input_layout, null);
                        this.inputLayouts.add(editFieldLayout);
                        editFieldLayout.setId(i + 1);

                        editFieldLayout.setLayoutParams(params);

                        editField = (EditTextViewWithOxygenFont) getLayoutInflater().inflate(R.layout.dynamic_edit_text, null);

                        editField.setId(i + 1);
                        editField.setEnabled(true);

                        editField.setTag(jsonObject.getString("name"));

                        this.editTextMap.put(jsonObject.getString("name"), editField);

                        // Not focusable, so no keyboard opens and a tap reaches onClick, which
                        // opens a date picker wired to KycDateSetListener.
                        editField.setFocusable(false);

                        editField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_calendar_today_24, 0);

                        editField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        editField.setHint(jsonObject.getString("label"));
                        editField.setLayoutParams(relParamsChild);
                        editField.addTextChangedListener(new UpdateKycTextWatcher(this, 1));

                        // A server value in yyyy-MM-dd form is shown as dd MMM yyyy with English
                        // month names, and an unparseable value leaves the field empty. On submit,
                        // the shown text goes through FormatUtils.toServerDate.
                        if (jsonObject.has("value")) {
                            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            try {
                                Date date = inputFormat.parse(jsonObject.getString("value"));
                                Objects.requireNonNull(date);
                                String dateString = outputFormat.format(date);
                                editField.setText(dateString);
                            } catch (ParseException ignored) {
                            }
                        }

                        if (jsonObject.has("validations")) {
                            JSONArray validationsArray = jsonObject.getJSONArray("validations");
                            for (int j = 0; j < validationsArray.length(); j++) {
                                if (validationsArray.getString(j).contains("digits")) {
                                    editField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(validationsArray.getString(j).split(":")[1].trim()))});
                                }
                                if (validationsArray.getString(j).contains("max")) {
                                    editField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(validationsArray.getString(j).split(":")[1].trim()))});
                                }
                            }
                        }
                        if (jsonObject.has("attributes")) {
                            JSONArray attributesArray = jsonObject.getJSONArray("attributes");
                            for (int k = 0; k < attributesArray.length(); k++) {
                                if (attributesArray.getString(k).contains("read_only")) {
                                    editField.setEnabled(false);
                                }
                            }
                        }
                        editField.setOnClickListener(this);
                        editFieldLayout.addView(editField);
                        parentLayout.addView(editFieldLayout);
                        break;
                    }
                    case "file": {
                        // The first file field creates the shared row, and later file fields
                        // append to it.
                        if (radioGroupFlag == 0) {
                            fileRowsContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.dynamic_linear_layout, null);
                            fileRowsContainer.setGravity(Gravity.CENTER_VERTICAL);
                            fileRowsContainer.setLayoutParams(params);
                            radioGroupFlag = 1;
                        }
                        LinearLayout radioButtonsContainer =
                                (LinearLayout) getLayoutInflater().inflate(R.layout.dynamic_vertical_linear_layout, null);

                        RelativeLayout root = (RelativeLayout) getLayoutInflater().inflate(R.layout.dynamic_relative_layout, null);
                        root.setLayoutParams(relParamsRoot);

                        // The camera icon is only a background placeholder under the image view.
                        // The image view's drawable therefore stays null until an image is set,
                        // which is the check collectInputsToUpload relies on.
                        ImageView cameraIcon = new ImageView(getApplicationContext());
                        cameraIcon.setBackgroundResource(R.drawable.default_camera_icon);
                        cameraIcon.setLayoutParams(relParamsCustomIcon);
                        root.addView(cameraIcon);

                        ImageView child = new ImageView(getApplicationContext());
                        // Registered so onClick can match taps by id and tag, and so collection
                        // can find the image by field name.
                        this.imageViews.add(child);
                        child.setId((i + 1));
                        if (jsonObject.has("message")) {
                            message.append(jsonObject.getString("message"));
                            message.append("\n\n");
                        } else {
                            message.append(jsonObject.getString("label"));
                            message.append("\n\n");
                        }

                        child.setEnabled(true);
                        child.setTag(jsonObject.getString("name"));
                        child.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        child.setOnClickListener(this);

                        child.setLayoutParams(relParamsCameraIcon);
                        root.addView(child);
                        radioButtonsContainer.addView(root);

                        // getInt throws when either key is missing, which skips the rest of this
                        // field, so its image block is never added to the row.
                        appUploadFlag = jsonObject.getInt("app_upload");
                        appSelfieFlag = jsonObject.getInt("app_selfie");
                        childLabel = (TextViewWithOxygenFont) getLayoutInflater().inflate(R.layout.dynamic_text_view_layout, null);
                        // Known documentName values get fixed labels; other documents get
                        // documentType followed by the field label. A null documentName throws and
                        // skips the field.
                        switch (documentName) {
                            case "Certificate of Incorporation":
                                childLabel.setText(Html.fromHtml(jsonObject.getString("label")));
                                break;
                            case "PAN":
                                childLabel.setText(Html.fromHtml("Pancard Image"));
                                break;
                            case "BANK":
                                childLabel.setText(Html.fromHtml("Account Proof Image"));
                                break;
                            case "PROFILE":
                                childLabel.setText(Html.fromHtml("Upload Profession Photo"));
                                break;
                            default:
                                childLabel.setText(Html.fromHtml(documentType + " " + jsonObject.getString("label")));
                                break;
                        }
                        radioButtonsContainer.addView(childLabel);

                        fileRowsContainer.addView(radioButtonsContainer);
                        break;
                    }
                    case "chip": {
                        headerLabel = (TextViewWithBoldOxygenFont) getLayoutInflater().inflate(R.layout.dynamic_header_text, null);
                        headerLabel.setText(jsonObject.getString("label"));
                        ChipGroup chipGroup = (ChipGroup) getLayoutInflater().inflate(R.layout.dynamic_chip_cloud, null);
                        chipGroup.setTag(jsonObject.getString("name"));

                        // "single" registers the field with a null value; any other mode also puts
                        // a null entry in checkBoxValues.
                        if (jsonObject.getString("selection").equals("single")) {
                            chipGroup.setSingleSelection(true);
                            chipGroup.setSelectionRequired(true);
                            this.selectedValues.put(jsonObject.getString("name"), null);
                        } else {
                            chipGroup.setSingleSelection(false);
                            checkBoxValues.put(jsonObject.getString("name"), null);
                            this.selectedValues.put(jsonObject.getString("name"), checkBoxValues.get(jsonObject.getString("name")));
                        }
                        addChipOptions(chipGroup, jsonObject);
                        // These two calls run for every chip field, so a chip group always ends up
                        // single-selection with a required choice, whatever its selection key
                        // says.
                        chipGroup.setSingleSelection(true);
                        chipGroup.setSelectionRequired(true);
                        // KycChipListener with code 2 receives the group, the field definition and
                        // parentLayout.
                        chipGroup.setOnCheckedStateChangeListener(new KycChipListener(this, chipGroup, jsonObject, parentLayout, 2));
                        LinearLayout linearLayout =
                                (LinearLayout) getLayoutInflater().inflate(R.layout.dynamic_vertical_linear_layout, null);
                        LinearLayout.LayoutParams layoutParamsOfHeader = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        layoutParamsOfHeader.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen._16sdp));
                        headerLabel.setLayoutParams(layoutParamsOfHeader);
                        linearLayout.setLayoutParams(params);
                        linearLayout.addView(headerLabel);
                        linearLayout.addView(chipGroup);
                        // The wrapper is tagged <name>_container, which differs from the group's
                        // own tag, so findViewWithTag(name) finds the ChipGroup.
                        linearLayout.setTag(jsonObject.getString("name") + "_container");
                        parentLayout.addView(linearLayout);

                        chipGroup.requestLayout();
                        break;
                    }
                    case "radio": {
                        headerLabel = (TextViewWithBoldOxygenFont) getLayoutInflater().inflate(R.layout.dynamic_header_text, null);
                        headerLabel.setText(jsonObject.getString("label"));
                        FlexRadioGroup radioGroup = (FlexRadioGroup) getLayoutInflater().inflate(R.layout.dynamic_radio_group, null);
                        // The tag is the field name; onCheckedChanged uses it to find the
                        // definition and to tag any child section.
                        radioGroup.setTag(jsonObject.getString("name"));
                        this.selectedValues.put(jsonObject.getString("name"), null);
                        radioGroup.setId(View.generateViewId());
                        JSONArray radioArray = jsonObject.getJSONArray("options");
                        for (int m = 0; m < radioArray.length(); m++) {
                            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.dynamic_radio_button, null);
                            // Each button carries its option name as tag, which becomes the stored
                            // value once checked.
                            radioButton.setTag(radioArray.getJSONObject(m).getString("name"));
                            radioButton.setText(radioArray.getJSONObject(m).getString("label"));
                            radioGroup.addView(radioButton);
                        }
                        radioGroup.setOnCheckedChangeListener(this);
                        LinearLayout linearLayout =
                                (LinearLayout) getLayoutInflater().inflate(R.layout.dynamic_vertical_linear_layout, null);
                        linearLayout.setLayoutParams(params);
                        linearLayout.addView(headerLabel);
                        linearLayout.addView(radioGroup);
                        parentLayout.addView(linearLayout);
                        break;
                    }
                    case "checkbox": {
                        // The personal details declaration is not shown in this form
                        if (jsonObject.getString("name").equals("declaration") && documentType.equals("PERSONAL_DETAIL")) {
                            break;
                        }
                        headerLabel = (TextViewWithBoldOxygenFont) getLayoutInflater().inflate(R.layout.dynamic_header_text, null);
                        headerLabel.setText(jsonObject.getString("label"));
                        FlexboxLayout currentCheckBoxHolder = (FlexboxLayout) getLayoutInflater().inflate(R.layout.dynamic_check_boxes_holder, null);
                        currentCheckBoxHolder.setTag(jsonObject.getString("name"));
                        // The holder is kept by field name in checkBoxMap; the check boxes
                        // themselves get no listener here.
                        this.checkBoxMap.put(jsonObject.getString("name"), currentCheckBoxHolder);
                        JSONArray checkboxArray = jsonObject.getJSONArray("options");
                        for (int m = 0; m < checkboxArray.length(); m++) {
                            CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.dynamic_check_box, null);
                            checkBox.setTag(checkboxArray.getJSONObject(m).getString("name"));
                            checkBox.setText(checkboxArray.getJSONObject(m).getString("label"));
                            currentCheckBoxHolder.addView(checkBox);
                        }

                        this.selectedValues.put(jsonObject.getString("name"), null);
                        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dynamic_vertical_linear_layout, null);
                        linearLayout.setLayoutParams(params);
                        linearLayout.addView(headerLabel);
                        linearLayout.addView(currentCheckBoxHolder);
                        parentLayout.addView(linearLayout);
                        break;
                    }

                    case "password": {
                        TextInputLayout editFieldLayout =
                                (TextInputLayout) getLayoutInflater().inflate(R.layout.dynamic_text_input_layout, null);
                        this.inputLayouts.add(editFieldLayout);
                        editFieldLayout.setId(i + 1);

                        editFieldLayout.setLayoutParams(params);

                        EditTextViewWithOxygenFont password_text = (EditTextViewWithOxygenFont) getLayoutInflater().inflate(R.layout.dynamic_edit_text, null);

                        password_text.setId(i + 1);
                        password_text.setTag(jsonObject.getString("name"));

                        this.editTextMap.put(jsonObject.getString("name"), password_text);

                        if (jsonObject.getString("input_type").equals("number_password")) {
                            password_text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                            password_text.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.phoneNumbers)));
                        } else {
                            password_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }

                        password_text.setHint(jsonObject.getString("label"));
                        password_text.setLayoutParams(relParamsChild);
                        // UpdateKycTextWatcher is given code 0 here, and code 1 on date fields.
                        password_text.addTextChangedListener(new UpdateKycTextWatcher(this, 0));
                        password_text.setOnClickListener(this);
                        editFieldLayout.addView(password_text);

                        // Length rules are applied only when the definition also carries a value.
                        if (jsonObject.has("value") && jsonObject.has("validations")) {
                            JSONArray validationsArray = jsonObject.getJSONArray("validations");
                            for (int j = 0; j < validationsArray.length(); j++) {
                                if (validationsArray.getString(j).contains("digits")) {
                                    password_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(validationsArray.getString(j).split(":")[1].trim()))});
                                }
                                if (validationsArray.getString(j).contains("max")) {
                                    password_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(validationsArray.getString(j).split(":")[1].trim()))});
                                }
                            }
                        }

                        if (jsonObject.has("attributes")) {
                            JSONArray attributesArray = jsonObject.getJSONArray("attributes");
                            for (int j = 0; j < attributesArray.length(); j++) {
                                if (attributesArray.getString(j).contains("read_only")) {
                                    password_text.setEnabled(false);
                                }
                            }
                        }
                        parentLayout.addView(editFieldLayout);
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        // The file row goes last, below every other field built in this call.
        if (radioGroupFlag == 1) {
            parentLayout.addView(fileRowsContainer);
        }
        // Child sections leave the note built for the main form as it is.
        if (parentLayout != dynamicLayout) {
            return;
        }
        // With no messages or labels collected, the note is hidden.
        if (message.length() > 0) {
            noteLayout.setVisibility(View.VISIBLE);
            noteLabel.setText(Html.fromHtml(message.toString()));
        } else {
            noteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every registered input back into a new map that starts with doc_type and action
     * update. Chip, radio and checkbox choices are not read here; submitDocuments adds them from
     * selectedValues. With no form loaded, only those two keys are returned.
     */
    public final HashMap collectInputsToUpload() {
        ArrayList imageViewsList = imageViews;
        HashMap requestToSubmitEKYC = new HashMap<>();
        requestToSubmitEKYC.put("doc_type", documentType);
        requestToSubmitEKYC.put("action", "update");
        if (responseArray == null)
            return requestToSubmitEKYC;
        for (int j = 0; j < responseArray.length(); j++) {
            JSONObject jsonObject = null;

            try {
                jsonObject = responseArray.getJSONObject(j);
                // A file field is matched to its image view by tag, and the break at the end means
                // only the first match is used.
                if (jsonObject.getString("input_type").equals("file")) {
                    JSONObject finalJsonObject = jsonObject;
                    for (int d = 0; d < imageViewsList.size(); d++) {
                        if (!((ImageView) imageViewsList.get(d)).getTag().equals(jsonObject.getString("name")))
                            continue;

                        // With no image, a snackbar asks for the documents and the loader stops,
                        // but the method continues and returns the map without this field.
                        if (((ImageView) imageViewsList.get(d)).getDrawable() == null) {
                            showErrorSnackbar("Please upload the " + documentName + " documents");
                            setLoadingIndicator(false);
                            break;
                        }
                        Bitmap outputBitmap =
                                ((BitmapDrawable) ((ImageView) imageViewsList.get(d)).getDrawable())
                                        .getBitmap();
                        // The image is scaled to 968 px on the long side, compressed to JPEG at
                        // quality 100 and Base64-encoded with newlines stripped, so the value is a
                        // single line.
                        outputBitmap = scaleBitmapForUpload(outputBitmap);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] bytes = baos.toByteArray();

                        String result = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");

                        requestToSubmitEKYC.put(finalJsonObject.getString("name"), result);
                        // Runs once per file field and writes the same keys each time.
                        // passbook_image is ignored; profile_photo feeds profile_liveness when
                        // liveness_check is 1; back_image feeds ocr_back_data and any other key
                        // feeds ocr_front_data when ocr_check is 1. With two such other keys,
                        // whichever is iterated last wins.
                        for (Object outputOcrFlags : flaggingMap.keySet()) {

                            switch (outputOcrFlags.toString()) {
                                case "passbook_image":
                                    break;
                                case "profile_photo":
                                    if ((int) flagMaps.get("liveness_check") == 1) {
                                        requestToSubmitEKYC.put("profile_liveness", flaggingMap.get(outputOcrFlags));
                                    }
                                    break;
                                case "back_image":
                                    if ((int) flagMaps.get("ocr_check") == 1) {
                                        requestToSubmitEKYC.put("ocr_back_data", flaggingMap.get(outputOcrFlags));
                                    }
                                    break;
                                default:
                                    if ((int) flagMaps.get("ocr_check") == 1) {
                                        requestToSubmitEKYC.put("ocr_front_data", flaggingMap.get(outputOcrFlags));
                                    }
                                    break;
                            }
                        }
                        break;
                    }
                } else if (jsonObject.getString("input_type").equals("date")) {
                    // Date text is passed through toServerDate. Only fields still in editTextMap
                    // are sent, so deselected child fields drop out.
                    if (this.editTextMap.containsKey(jsonObject.getString("name"))) {
                        requestToSubmitEKYC.put(jsonObject.getString("name"), androidx.datastore.preferences.protobuf.FormatUtils.toServerDate(((EditText) Objects.requireNonNull(this.editTextMap.get(jsonObject.getString("name")))).getText().toString()));
                    }
                } else {
                    if (this.editTextMap.containsKey(jsonObject.getString("name"))) {
                        requestToSubmitEKYC.put(jsonObject.getString("name"), ((EditText) Objects.requireNonNull(this.editTextMap.get(jsonObject.getString("name")))).getText().toString());
                    }
                }

                // Child fields of every option are checked, selected or not, and only those still
                // registered in editTextMap are sent.
                if (jsonObject.has("options")) {
                    for (int k = 0; k < jsonObject.getJSONArray("options").length(); k++) {
                        if (jsonObject.getJSONArray("options").getJSONObject(k).has("child")) {
                            JSONArray childArray = jsonObject.getJSONArray("options").getJSONObject(k).getJSONArray("child");
                            for (int l = 0; l < childArray.length(); l++) {
                                if (childArray.getJSONObject(l).getString("input_type").equals("date")) {
                                    if (this.editTextMap.containsKey(childArray.getJSONObject(l).getString("name"))) {
                                        requestToSubmitEKYC.put(childArray.getJSONObject(l).getString("name"), androidx.datastore.preferences.protobuf.FormatUtils.toServerDate(((EditText) Objects.requireNonNull(this.editTextMap.get(childArray.getJSONObject(l).getString("name")))).getText().toString()));
                                    }
                                } else {
                                    if (this.editTextMap.containsKey(childArray.getJSONObject(l).getString("name"))) {
                                        requestToSubmitEKYC.put(childArray.getJSONObject(l).getString("name"), ((EditText) Objects.requireNonNull(this.editTextMap.get(childArray.getJSONObject(l).getString("name")))).getText().toString());
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (JSONException jsonException) {
            }
        }
        return requestToSubmitEKYC;
    }

    /**
     * Blocking touches with FLAG_NOT_TOUCHABLE and showing the loader always go together, and
     * false undoes both.
     */
    public final void setLoadingIndicator(boolean isLoading) {
        if (isLoading) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.GONE);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 999, 1099 and 2099 are handled; any other code returns at once.
        if (event.getResultCode() != 999 && event.getResultCode() != 1099 && event.getResultCode() != 2099) return;
        String message = InputUtils.getString(event.getData(), "message");
        // logout and quit close this screen with code 103 and that message. success with 1099 or
        // 2099 shows a success dialog and sets result to 200 so onDialogAction finishes with
        // success; success with 999 does nothing.
        switch (message) {
            case "logout": {
                setResult(103, ExtrasBuilder.build(
                        this.preferences,
                        "goingToOtherActivity",
                        "1",
                        "message",
                        "logout"
                ));
                finish();
                break;
            }
            case "quit": {
                setResult(103, ExtrasBuilder.build(
                        this.preferences,
                        "goingToOtherActivity",
                        "1",
                        "message",
                        "quit"
                ));
                finish();
                break;
            }
            case "success": {
                if (event.getResultCode() != 999) {
                    showErrorDialog(
                            R.drawable.ic_baseline_check_circle,
                            this.getResources().getString(R.string.app_name),
                            this.getResources().getString(R.string.lblAddressUpdatedSuccessfully),
                            this.getResources().getString(R.string.btnOk));
                    result = 200;
                }
                break;
            }
        }
    }

    /**
     * Acts only for the declaration checkbox field when documentType is PERSONAL_DETAIL and
     * checkBoxValues holds a list for it. The tapped option is added to or removed from that list.
     * While declarationDialog is showing, dialogConfirm is enabled in green only when every option
     * is checked, for example 3 of 3, and is disabled in grey otherwise.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (int i = 0; i < responseArray.length(); i++) {
            try {
                if (responseArray.getJSONObject(i).getString("input_type").equals("checkbox")) {
                    if (responseArray.getJSONObject(i).getString("name").equals("declaration") && documentType.equals("PERSONAL_DETAIL")) {
                        if (checkBoxValues.containsKey(responseArray.getJSONObject(i).getString("name"))) {
                            JSONArray childArray = responseArray.getJSONObject(i).getJSONArray("options");
                            int selectedOptionsInDeclaration = 0;
                            for (int j = 0; j < childArray.length(); j++) {
                                if (buttonView.getTag().equals(childArray.getJSONObject(j).getString("name"))) {
                                    if (buttonView.isChecked()) {
                                        ((List) Objects.requireNonNull(checkBoxValues.get(responseArray.getJSONObject(i).getString("name")))).add(buttonView.getTag().toString());
                                        selectedOptionsInDeclaration++;
                                    } else {
                                        ((List) Objects.requireNonNull(checkBoxValues.get(responseArray.getJSONObject(i).getString("name")))).remove(buttonView.getTag().toString());
                                        selectedOptionsInDeclaration--;
                                    }
                                }
                            }
                            // The count is taken from the list size, so the increments and
                            // decrements above do not affect the outcome.
                            selectedOptionsInDeclaration = ((List) Objects.requireNonNull(checkBoxValues.get(responseArray.getJSONObject(i).getString("name")))).size();
                            if (declarationDialog.isShowing()) {
                                if (selectedOptionsInDeclaration == childArray.length()) {
                                    dialogConfirm.setEnabled(true);
                                    dialogConfirm.setBackground(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_green_button));
                                } else {
                                    dialogConfirm.setEnabled(false);
                                    dialogConfirm.setBackground(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_grey_button));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Handles taps on file images and date fields. A tapped image whose id and tag match a file
     * field sets currentTag and starts capture with uploadFileTitle and flagMaps. A tapped date
     * field opens a picker that starts on today.
     */
    @Override
    public void onClick(View v) {
        vibrate();

        if (responseArray != null) {
            vibrate();
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = responseArray.getJSONObject(i);
                    if (jsonObject.getString("input_type").equals("file")) {
                        for (int j = 0; j < imageViews.size(); j++) {
                            if (v.getId() == ((ImageView) imageViews.get(j)).getId() && ((ImageView) imageViews.get(j)).getTag().equals(jsonObject.getString("name"))) {
                                currentTag = (String) ((ImageView) imageViews.get(j)).getTag();
                                startDocumentCapture(uploadFileTitle, flagMaps);
                                break;
                            }
                        }
                    } else if (jsonObject.getString("input_type").equals("date")
                            && v.getTag().toString().equals(jsonObject.getString("name"))) {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        EditText editText = dynamicLayout.findViewWithTag(v.getTag());
                        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new KycDateSetListener(this, editText, 0), year, month, day);
                        // For expires_on, the earliest pickable date is now plus expiry_date days:
                        // "30" gives 30 × 86 400 000 = 2 592 000 000 ms ahead. Without expiry_date
                        // it is now plus one day. Any other date cannot be later than now.
                        if (editText.getTag().equals("expires_on")) {
                            if (jsonObject.has("expiry_date")) {
                                DatePicker startDatePicker = datePickerDialog.getDatePicker();
                                long currentTimeMillis = System.currentTimeMillis();
                                startDatePicker.setMinDate(Long.parseLong(jsonObject.getString("expiry_date")) * 86400000L + currentTimeMillis);
                            } else {
                                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() + 86400000L);
                            }
                        } else {
                            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                        }
                        datePickerDialog.show();
                        // Returns after opening the first date picker, so no later field is
                        // examined.
                        return;
                    }
                    // Date fields inside option children are handled the same way, except that
                    // KycDateSetListener gets code 1 instead of 0.
                    if (jsonObject.has("options")) {
                        for (int j = 0; j < jsonObject.getJSONArray("options").length(); j++) {
                            if (jsonObject.getJSONArray("options").getJSONObject(j).has("child")) {
                                JSONArray childArray = jsonObject.getJSONArray("options").getJSONObject(j).getJSONArray("child");
                                for (int k = 0; k < childArray.length(); k++) {
                                    if (childArray.getJSONObject(k).getString("input_type").equals("date")
                                            && v.getTag().toString().equals(childArray.getJSONObject(k).getString("name"))) {
                                        Calendar calendar = Calendar.getInstance();
                                        int year = calendar.get(Calendar.YEAR);
                                        int month = calendar.get(Calendar.MONTH);
                                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                                        EditText editText = dynamicLayout.findViewWithTag(v.getTag());
                                        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new KycDateSetListener(this, editText, 1), year, month, day);
                                        if (editText.getTag().equals("expires_on")) {
                                            if (childArray.getJSONObject(k).has("expiry_date")) {
                                                DatePicker startDatePicker = datePickerDialog.getDatePicker();
                                                long currentTimeMillis = System.currentTimeMillis();
                                                startDatePicker.setMinDate(Long.parseLong(childArray.getJSONObject(k).getString("expiry_date")) * 86400000L + currentTimeMillis);
                                            } else {
                                                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() + 86400000L);
                                            }
                                        } else {
                                            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                        }
                                        datePickerDialog.show();
                                        // This break ends only the scan of this child list; the
                                        // outer loops keep going.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }
    }

    /**
     * Binds the static views, builds the document selection sheet and the layout params every form
     * build uses, and wires the listeners. No form fields are built here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_kyc);
        this.preferences = this.getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);

        String title = getIntent().getStringExtra("title");

        setTitle(title);

        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        nextBtn = findViewById(R.id.dyn_next_btn);

        dynamicLayout = (LinearLayout) findViewById(R.id.dynamic_layout);

        this.documentTypeLayout = findViewById(R.id.documentTypeLyt);
        this.documentTypeInput = findViewById(R.id.documentText);
        noteLabel = findViewById(R.id.noteLbl);

        // The document type and subtype inputs start hidden.
        documentTypeLayout.setVisibility(View.GONE);

        loaderIcon = findViewById(R.id.loaderIcon);
        noteLayout = findViewById(R.id.noteLyt);

        this.documentSubTypeLayout = findViewById(R.id.documentSubTypeLyt);
        this.documentSubTypeInput = findViewById(R.id.documentSubTypeText);
        documentSubTypeLayout.setVisibility(View.GONE);

        dropDownSheet = new BottomSheetDialog(this);
        // -1 removes the sheet's width limit, so the sheet can fill wide screens.
        dropDownSheet.getBehavior().setMaxWidth(-1);
        View parentView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        RecyclerView dropDownRecyclerView = parentView.findViewById(R.id.generic_recycler);
        dropDownAdapter = new SelectableListAdapter(dropDownItems, this, "edit_docs", "");
        getApplicationContext();
        InputUtils.setupRecycler(dropDownRecyclerView, new LinearLayoutManager(this, 1, false), false);
        dropDownRecyclerView.setAdapter(dropDownAdapter);
        dropDownTitle = parentView.findViewById(R.id.titleOfDropDown);
        dropDownTitle.setText(getResources().getString(R.string.staticSelectDocument));
        TextView dropDownCancel = parentView.findViewById(R.id.bottom_cancel);
        dropDownCancel.setOnClickListener(new UpdateKycClickListener(this, 6));
        dropDownSheet.setContentView(parentView);
        // Not cancelable by back press or outside touch; its cancel text uses
        // UpdateKycClickListener code 6.
        dropDownSheet.setCancelable(false);

        int marginTopBottom = this.getResources().getDimensionPixelSize(R.dimen._12sdp);
        int marginStartEnd = this.getResources().getDimensionPixelSize(R.dimen._4sdp);
        int marginTextBox = this.getResources().getDimensionPixelSize(R.dimen._40sdp);

        int thumbnailSize = this.getResources().getDimensionPixelSize(R.dimen._72sdp);
        int thumbnailRect = this.getResources().getDimensionPixelSize(R.dimen._96sdp);

        int clickerSize = this.getResources().getDimensionPixelSize(R.dimen._48sdp);
        int clickerRect = this.getResources().getDimensionPixelSize(R.dimen._48sdp);

        int iconSize = this.getResources().getDimensionPixelSize(R.dimen._72sdp);
        int iconRect = this.getResources().getDimensionPixelSize(R.dimen._96sdp);

        // Sizes in sdp: image slots are 96 by 72, the camera placeholder is 48 by 48 and centred,
        // the image is 96 by 72 and centred in its slot, and text boxes are 40 tall.
        this.relParamsRoot = new RelativeLayout.LayoutParams(thumbnailRect, thumbnailSize);
        this.relParamsCustomIcon = new RelativeLayout.LayoutParams(clickerRect, clickerSize);
        this.relParamsCustomIcon.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relParamsCameraIcon = new RelativeLayout.LayoutParams(iconRect, iconSize);
        relParamsCameraIcon.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        this.relParamsRoot.setMargins(0, marginTopBottom, marginStartEnd, marginTopBottom);
        this.relParamsChild = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, marginTextBox);
        // Sets the margin on the shared params before any form row uses it.
        this.params.setMargins(0, marginTopBottom, 0, 0);

        // Points at the kyc node of the Firebase Realtime Database.
        remoteConfig = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("kyc");

        // Codes 3, 4 and 5 tell the next button, the document type input and the subtype input
        // apart in UpdateKycClickListener; back presses go to BackPressHandler with code 6.
        nextBtn.setOnClickListener(new UpdateKycClickListener(this, 3));
        documentTypeInput.setOnClickListener(new UpdateKycClickListener(this, 4));
        documentSubTypeInput.setOnClickListener(new UpdateKycClickListener(this, 5));
        BackPressHandler callback = new BackPressHandler(this, 6);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes with code 103 and message do_nothing, and the item is
        // still passed on to the base class.
        if (item.getItemId() == android.R.id.home) {
            setResult(103, ExtrasBuilder.build(this.preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 5099 is the camera request made in dispatchCameraIntent and 4099 the gallery request. A
     * grant retries the matching action and a denial shows a toast; any other code is ignored.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5099) {
            this.preferences.putString("goingToOtherActivity", "1");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchCameraIntent();
                return;
            }
            Toast.makeText(getApplicationContext(), "Camera Permission Denied", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == 4099) {
            this.preferences.putString("goingToOtherActivity", "1");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
                return;
            }
            Toast.makeText(getApplicationContext(), "Gallery Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on every return to the screen, including after the camera and picker screens. It calls
     * checkSecretPin, logs an event chosen by the TYPE extra, blocks touches and requests vendor
     * details for SDKs 1 and 2 with callback code 3. Until isProfileFetched is set, it also
     * requests the KYC status with callback code 4.
     */
    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // The TYPE extra must be present. ADDRESS_DETAIL logs the address event, and every other
        // type logs the bank event.
        if (getIntent().getStringExtra("TYPE").equals("ADDRESS_DETAIL")) {
            trackEvent("Change address info");
        } else {
            trackEvent("Change bank details");
        }
        vibrate();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);

        VendorRequest vendorRequest = new VendorRequest();
        ArrayList<Integer> sdk = new ArrayList<>();
        sdk.add(1);
        sdk.add(2);
        vendorRequest.setSdk(sdk);

        apiService.submitVendorDetail(
                "Bearer " + this.preferences.getString("authorized_oauth_token"), vendorRequest)
                .enqueue(new UpdateKycResponseCallback(this, 3));

        if (!isProfileFetched) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
            apiService.getKycStatus(
                    "Bearer " + this.preferences.getString("authorized_oauth_token"), "0")
                    .enqueue(new UpdateKycResponseCallback(this, 4));
        }
    }
}
