/*
 * Dispatches taps on the KYC document upload screen, with the action code choosing the branch.
 * Action 0 is the submit path. It gathers checkbox selections into formValues and validates each
 * form field against the image views, edit texts and form values the fragment built. It then opens
 * a declaration sheet, submits documents, requests a DigiLocker URL or posts an Aadhaar eKYC
 * request with captcha data, depending on the fields and kycType. Actions 1 to 3 serve the captcha
 * dialog, 4 and 5 pick a personal or business profile, and 6 and the default fill the activity's
 * shared option sheet with document or KYC-type choices. Each validation failure turns the
 * UploadDocuments loading flag back off before returning.
 */
package com.norvotor.unocoinwallet.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.DialogDismissListener;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.UploadDocuments;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.requests.user.EKYCRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dispatch.EkycReplyCallback;
import app.facecapture.BusinessProfileConfirmListener;

public final class UploadDocumentsClickListener implements View.OnClickListener {
    /**
     * Branch selector: 0 submit, 1 refresh captcha, 2 close the captcha dialog, 3 check captcha
     * input, 4 personal profile, 5 business profile, 6 document picker, and any other value the
     * KYC-type picker.
     */
    public final int action;
    public final KycDocumentFragment fragment;

    public UploadDocumentsClickListener(KycDocumentFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The child loop of the checkbox pass starts at i, which stays 0 there. The two picker
        // branches reuse i as their list index.
        int i = 0;
        KycDocumentFragment kycDocumentFragment = this.fragment;
        switch (this.action) {
            case 0:
                if (kycDocumentFragment.getActivity() != null) {
                    ((UploadDocuments) kycDocumentFragment.getActivity()).vibrate();
                    UploadDocuments uploadActivity = (UploadDocuments) kycDocumentFragment.getActivity();
                    BaseActivity.hideKeyboard(uploadActivity);
                    // The tap is ignored while a request is in flight or before a document type is
                    // chosen, so repeated taps cannot start a second submission.
                    if (!((UploadDocuments) kycDocumentFragment.getActivity()).isLoading && kycDocumentFragment.documentType != null) {
                        ArrayList imageViews = kycDocumentFragment.imageViews;
                        HashMap editTexts = kycDocumentFragment.editTexts;
                        HashMap formValues = kycDocumentFragment.formValues;
                        if (kycDocumentFragment.formFields != null && kycDocumentFragment.getActivity() != null) {
                            ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(true);
                            HashMap checkboxGroups = kycDocumentFragment.checkboxGroups;
                            // Collect the checked boxes of every checkbox group into the form values
                            if (!checkboxGroups.isEmpty()) {
                                int i2 = 0;
                                while (true) {
                                    try {
                                        if (i2 >= kycDocumentFragment.formFields.length() - 1) {
                                            break;
                                        }
                                        // For a checkbox field whose group was rendered, the
                                        // group's children are walked in order and the tag of each
                                        // checked box is kept. For example, boxes tagged a, b and
                                        // c with a and c checked store the list [a, c] under the
                                        // field name.
                                        if (kycDocumentFragment.formFields.getJSONObject(i2).getString("input_type").equals("checkbox") && checkboxGroups.containsKey(kycDocumentFragment.formFields.getJSONObject(i2).getString("name"))) {
                                            ArrayList<String> selected = new ArrayList<>();
                                            if (checkboxGroups.get(kycDocumentFragment.formFields.getJSONObject(i2).getString("name")) != null) {
                                                int i3 = 0;
                                                while (true) {
                                                    FlexboxLayout group = (FlexboxLayout) checkboxGroups.get(kycDocumentFragment.formFields.getJSONObject(i2).getString("name"));
                                                    Objects.requireNonNull(group);
                                                    if (i3 >= group.getChildCount()) {
                                                        break;
                                                    }
                                                    FlexboxLayout group2 = (FlexboxLayout) checkboxGroups.get(kycDocumentFragment.formFields.getJSONObject(i2).getString("name"));
                                                    Objects.requireNonNull(group2);
                                                    CheckBox checkBox = (CheckBox) group2.getChildAt(i3);
                                                    if (checkBox.isChecked()) {
                                                        selected.add(checkBox.getTag().toString());
                                                    }
                                                    i3++;
                                                }
                                                formValues.put(kycDocumentFragment.formFields.getJSONObject(i2).getString("name"), selected);
                                            }
                                        }
                                        // An option entry may carry a "child" array of nested
                                        // fields, and its checkbox children with a rendered group
                                        // are collected by the same walk over checked boxes.
                                        if (kycDocumentFragment.formFields.getJSONObject(i2).has("options")) {
                                            JSONArray options = kycDocumentFragment.formFields.getJSONObject(i2).getJSONArray("options");
                                            int i4 = 0;
                                            while (i4 < options.length()) {
                                                if (options.getJSONObject(i4).has("child")) {
                                                    JSONArray children = options.getJSONObject(i4).getJSONArray("child");
                                                    for (int i5 = i; i5 < children.length(); i5++) {
                                                        ArrayList<String> childSelected = new ArrayList<>();
                                                        if (children.getJSONObject(i5).getString("input_type").equals("checkbox") && checkboxGroups.containsKey(children.getJSONObject(i5).getString("name"))) {
                                                            int i6 = 0;
                                                            while (true) {
                                                                FlexboxLayout group3 = (FlexboxLayout) checkboxGroups.get(children.getJSONObject(i5).getString("name"));
                                                                Objects.requireNonNull(group3);
                                                                if (i6 >= group3.getChildCount()) {
                                                                    break;
                                                                }
                                                                FlexboxLayout group4 = (FlexboxLayout) checkboxGroups.get(children.getJSONObject(i5).getString("name"));
                                                                Objects.requireNonNull(group4);
                                                                CheckBox checkBox2 = (CheckBox) group4.getChildAt(i6);
                                                                if (checkBox2.isChecked()) {
                                                                    childSelected.add(checkBox2.getTag().toString());
                                                                }
                                                                i6++;
                                                            }
                                                            formValues.put(kycDocumentFragment.formFields.getJSONObject(i2).getString("name"), childSelected);
                                                        }
                                                    }
                                                }
                                                i4++;
                                                i = 0;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        break;
                                    }
                                    i2++;
                                    i = 0;
                                }
                            }
                            // Validate every field; a field that fails to parse is skipped
                            JSONObject declaration = null;
                            // Each field goes through three guarded steps. An exception in either
                            // of the first two skips the rest of that field through continue, so
                            // the field can neither fail validation nor be chosen as the
                            // declaration.
                            for (int i7 = 0; i7 < kycDocumentFragment.formFields.length(); i7++) {
                                JSONObject field;
                                try {
                                    field = kycDocumentFragment.formFields.getJSONObject(i7);
                                    // A file field passes when the ImageView tagged with the field
                                    // name has a drawable, meaning an image was set. A field with
                                    // no matching ImageView also passes, because the inner loop
                                    // ends without returning.
                                    if (field.getString("input_type").equals("file")) {
                                        for (int i8 = 0; i8 < imageViews.size(); i8++) {
                                            if (((ImageView) imageViews.get(i8)).getTag().equals(field.getString("name"))) {
                                                if (((ImageView) imageViews.get(i8)).getDrawable() == null) {
                                                    // PROFILE documents get a message asking for a
                                                    // "pic", and other document types get one asking for
                                                    // "documents".
                                                    if (kycDocumentFragment.getActivity() == null || !kycDocumentFragment.documentType.equals("PROFILE")) {
                                                        if (kycDocumentFragment.getActivity() != null) {
                                                            ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar("Please upload the " + kycDocumentFragment.documentName + " documents");
                                                        }
                                                    } else {
                                                        ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar("Please upload the " + kycDocumentFragment.documentName + " pic");
                                                    }
                                                    ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(false);
                                                    return;
                                                }
                                                break;
                                            }
                                        }
                                    } else if (!field.getString("input_type").equals("text") && !field.getString("input_type").equals("number") && !field.getString("input_type").equals("email") && !field.getString("input_type").equals("hidden") && !field.getString("input_type").equals("password") && !field.getString("input_type").equals("date")) {
                                        // Checkbox fields, and any other type outside the
                                        // text-like list, fail only when formValues holds the key
                                        // with a null value; a missing key passes.
                                        if (formValues.containsKey(field.getString("name")) && formValues.get(field.getString("name")) == null) {
                                            ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar("Please enter the " + field.getString("label"));
                                            ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(false);
                                            return;
                                        }
                                    } else if (editTexts.containsKey(field.getString("name"))) {
                                        // Text-like inputs fail only when an EditText is
                                        // registered under the name and is empty; names with no
                                        // EditText pass.
                                        EditText editText = (EditText) editTexts.get(field.getString("name"));
                                        Objects.requireNonNull(editText);
                                        if (editText.getText().toString().isEmpty()) {
                                            ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar("Please enter the " + field.getString("label"));
                                            ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(false);
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    // Nested child fields under each option follow the same two
                                    // rules as top-level fields, and the first failure returns.
                                    if (field.has("options")) {
                                        for (int i9 = 0; i9 < field.getJSONArray("options").length(); i9++) {
                                            if (field.getJSONArray("options").getJSONObject(i9).has("child")) {
                                                JSONArray children = field.getJSONArray("options").getJSONObject(i9).getJSONArray("child");
                                                for (int i10 = 0; i10 < children.length(); i10++) {
                                                    if (!children.getJSONObject(i10).getString("input_type").equals("text") && !children.getJSONObject(i10).getString("input_type").equals("number") && !children.getJSONObject(i10).getString("input_type").equals("email") && !children.getJSONObject(i10).getString("input_type").equals("hidden") && !children.getJSONObject(i10).getString("input_type").equals("password") && !children.getJSONObject(i10).getString("input_type").equals("date")) {
                                                        if (formValues.containsKey(children.getJSONObject(i10).getString("name")) && formValues.get(children.getJSONObject(i10).getString("name")) == null) {
                                                            ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar("Please enter the " + children.getJSONObject(i10).getString("label"));
                                                            ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(false);
                                                            return;
                                                        }
                                                    } else if (editTexts.containsKey(children.getJSONObject(i10).getString("name"))) {
                                                        EditText childText = (EditText) editTexts.get(children.getJSONObject(i10).getString("name"));
                                                        Objects.requireNonNull(childText);
                                                        if (childText.getText().toString().isEmpty()) {
                                                            ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar("Please enter the " + children.getJSONObject(i10).getString("label"));
                                                            ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(false);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    continue;
                                }
                                try {
                                    // Only a checkbox named "declaration" in a PERSONAL_DETAIL
                                    // form is held back for the sheet; if several fields match,
                                    // the last one wins.
                                    if (kycDocumentFragment.formFields.getJSONObject(i7).getString("input_type").equals("checkbox") && kycDocumentFragment.formFields.getJSONObject(i7).getString("name").equals("declaration") && kycDocumentFragment.documentType.equals("PERSONAL_DETAIL")) {
                                        declaration = kycDocumentFragment.formFields.getJSONObject(i7);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // A message left in the activity's validationError takes priority over
                            // both the declaration sheet and the submission paths.
                            String errorMessage = ((UploadDocuments) kycDocumentFragment.getActivity()).validationError;
                            if (errorMessage != null) {
                                ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar(errorMessage);
                                ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(false);
                            } else if (declaration != null) {
                                ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(false);
                                if (kycDocumentFragment.getActivity() != null) {
                                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(kycDocumentFragment.getActivity());
                                    kycDocumentFragment.declarationDialog = bottomSheetDialog;
                                    bottomSheetDialog.getBehavior().setMaxWidth(-1);
                                    View dialogView = kycDocumentFragment.getLayoutInflater().inflate(R.layout.kyc_declaration_dialog, (ViewGroup) null);
                                    TextView textView = (TextView) dialogView.findViewById(R.id.declaration_header);
                                    LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.declaration_checkbox_dyn_lyt);
                                    ImageView imageView = (ImageView) dialogView.findViewById(R.id.declaration_close);
                                    kycDocumentFragment.declarationSubmit = (Button) dialogView.findViewById(R.id.declaration_submit);
                                    try {
                                        textView.setText(declaration.getString("label"));
                                        linearLayout.setTag(declaration.getString("name"));
                                        linearLayout.removeAllViews();
                                        // An empty selection list is seeded for the declaration,
                                        // and formValues gets null under the same key. That null
                                        // stays until the sheet's submit button copies the
                                        // selection across.
                                        kycDocumentFragment.declarationValues.put(declaration.getString("name"), new ArrayList<>());
                                        formValues.put(declaration.getString("name"), null);
                                        for (int i11 = 0; i11 < declaration.getJSONArray("options").length(); i11++) {
                                            JSONObject option = declaration.getJSONArray("options").getJSONObject(i11);
                                            CheckBox checkBox3 = (CheckBox) kycDocumentFragment.getLayoutInflater().inflate(R.layout.dynamic_check_box, (ViewGroup) null);
                                            checkBox3.setText(option.getString("label"));
                                            checkBox3.setTag(declaration.getJSONArray("options").getJSONObject(i11).getString("name"));
                                            // The fragment itself is the change listener, so
                                            // checking a box is handled inside
                                            // KycDocumentFragment.
                                            checkBox3.setOnCheckedChangeListener(kycDocumentFragment);
                                            linearLayout.addView(checkBox3);
                                        }
                                        // Close uses action 0 and submit uses action 1 of
                                        // DeclarationDialogClickListener, and both are bound to
                                        // this declaration object.
                                        imageView.setOnClickListener(new DeclarationDialogClickListener(kycDocumentFragment, declaration, 0));
                                        kycDocumentFragment.declarationSubmit.setOnClickListener(new DeclarationDialogClickListener(kycDocumentFragment, declaration, 1));
                                    } catch (Exception e) {
                                    }
                                    kycDocumentFragment.declarationDialog.setContentView(dialogView);
                                    // The sheet is not cancelable, so the user must leave it
                                    // through the close or submit button.
                                    kycDocumentFragment.declarationDialog.setCancelable(false);
                                    kycDocumentFragment.declarationDialog.show();
                                }
                            } else {
                                String kycType = kycDocumentFragment.kycType;
                                // kycType picks the route: "ekyc" posts to the Aadhaar eKYC
                                // endpoint, "digilocker" asks for a DigiLocker URL, and any other
                                // value calls submitDocuments directly.
                                if (!kycType.equals("ekyc")) {
                                    if (!kycType.equals("digilocker")) {
                                        kycDocumentFragment.submitDocuments();
                                    } else if (kycDocumentFragment.getActivity() != null) {
                                        ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(true);
                                        HashMap params = kycDocumentFragment.buildParams();
                                        params.put("platform", "android");
                                        if (kycDocumentFragment.documentType.equals("PAN")) {
                                            params.put("pan", "1");
                                        }
                                        // The DigiLocker reply is handled by
                                        // StateCityResponseHandler with code 2.
                                        kycDocumentFragment.api.getDigilockerUrl(UiUtils.INSTANCE.appendStoredValue(kycDocumentFragment.preferences, "authorized_oauth_token", new StringBuilder("Bearer ")), "0", params).enqueue(new StateCityResponseHandler(kycDocumentFragment, 2));
                                    }
                                } else if (kycDocumentFragment.getActivity() != null) {
                                    HashMap params = kycDocumentFragment.buildParams();
                                    // Once the captcha dialog is up, progress shows in the
                                    // dialog's own indicator instead of the screen-wide loading
                                    // state.
                                    if (kycDocumentFragment.captchaDialogShown) {
                                        kycDocumentFragment.captchaProgress.setVisibility(View.VISIBLE);
                                    } else {
                                        ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(true);
                                    }
                                    EKYCRequest ekycRequest = new EKYCRequest();
                                    params.put("platform", "android");
                                    // There are three request shapes. With refreshCaptcha set,
                                    // send_captcha=1 asks for a new image. With the dialog open
                                    // and no refresh, the typed captcha and clientId are sent.
                                    // When neither is true, as on the first tap, only the form
                                    // params go.
                                    if (kycDocumentFragment.refreshCaptcha) {
                                        params.put("send_captcha", "1");
                                    }
                                    if (!kycDocumentFragment.refreshCaptcha && kycDocumentFragment.captchaDialogShown) {
                                        params.put("captcha", kycDocumentFragment.captchaInput.getText().toString());
                                        params.put("client_id", kycDocumentFragment.clientId);
                                    }
                                    // The callback receives the same params map through
                                    // ekycRequest.
                                    ekycRequest.setRequest(params);
                                    kycDocumentFragment.api.submitAadhaarEkyc(UiUtils.INSTANCE.appendStoredValue(kycDocumentFragment.preferences, "authorized_oauth_token", new StringBuilder("Bearer ")), "0", params).enqueue(new EkycReplyCallback(kycDocumentFragment, ekycRequest));
                                }
                            }
                        }
                    }
                }
                return;
            case 1:
                ((UploadDocuments) kycDocumentFragment.requireActivity()).vibrate();
                // This only sets the flag; the next submit tap reads it and adds send_captcha to
                // the request.
                kycDocumentFragment.refreshCaptcha = true;
                return;
            case 2:
                // Clearing captchaDialogShown means the next submit uses the screen-wide loading
                // state and does not send the typed captcha.
                kycDocumentFragment.captchaDialogShown = false;
                kycDocumentFragment.captchaDialog.dismiss();
                kycDocumentFragment.captchaDialog = null;
                return;
            case 3:
                if (kycDocumentFragment.getActivity() != null) {
                    ((UploadDocuments) kycDocumentFragment.getActivity()).vibrate();
                    // An empty captcha input gets an error snackbar.
                    if (UiUtils.INSTANCE.isTextEmpty(kycDocumentFragment.captchaInput)) {
                        ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar("Please enter the text you see in the below image");
                        return;
                    }
                    return;
                }
                return;
            case 4:
                ((UploadDocuments) kycDocumentFragment.getActivity()).vibrate();
                // The radio look is drawn with compound drawables: personal gets the checked icon
                // and business the unchecked one, and then the choice is sent to the activity.
                kycDocumentFragment.personalOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
                kycDocumentFragment.businessOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                ((UploadDocuments) kycDocumentFragment.getActivity()).submitDocumentType("Personal");
                return;
            case 5:
                ((UploadDocuments) kycDocumentFragment.getActivity()).vibrate();
                // Business needs confirmation first. Yes goes to BusinessProfileConfirmListener
                // with code 2 and No goes to DialogDismissListener. Because the dialog cannot be
                // cancelled, one of the two buttons must be pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(kycDocumentFragment.requireActivity());
                builder.setMessage(kycDocumentFragment.getResources().getString(R.string.noteForBusinessProfile));
                builder.setCancelable(false);
                builder.setPositiveButton(kycDocumentFragment.getResources().getString(R.string.btnYes), new BusinessProfileConfirmListener(kycDocumentFragment, 2));
                builder.setNegativeButton(kycDocumentFragment.getResources().getString(R.string.btnNo), new DialogDismissListener(4));
                builder.create().show();
                return;
            case 6:
                ArrayList documentOptions = kycDocumentFragment.documentOptions;
                if (kycDocumentFragment.getActivity() != null) {
                    // Each option whose slug matches the current documentName, ignoring case, is
                    // marked selected; for example, slug "pan" matches documentName "PAN". Every
                    // other option is marked unselected.
                    while (i < documentOptions.size()) {
                        ((DropDownDataModel) documentOptions.get(i)).setSelected(((DropDownDataModel) documentOptions.get(i)).getSlug().equalsIgnoreCase(kycDocumentFragment.documentName));
                        i++;
                    }
                    ((UploadDocuments) kycDocumentFragment.getActivity()).vibrate();
                    UploadDocuments uploadDocuments = (UploadDocuments) kycDocumentFragment.getActivity();
                    String string = kycDocumentFragment.getResources().getString(R.string.staticSelectDocument);
                    uploadDocuments.dropDownTitle.setText(string);
                    // The activity's option sheet is shared by both pickers, so its list is
                    // cleared and refilled each time before it is shown.
                    uploadDocuments.optionItems.clear();
                    uploadDocuments.optionItems.addAll(documentOptions);
                    uploadDocuments.optionsAdapter.notifyDataSetChanged();
                    uploadDocuments.optionsSheet.show();
                    return;
                }
                return;
            default:
                ArrayList kycTypeOptions = kycDocumentFragment.kycTypeOptions;
                if (kycDocumentFragment.getActivity() != null) {
                    ((UploadDocuments) kycDocumentFragment.getActivity()).vibrate();
                    // Options are marked selected in the same case-insensitive way, here by
                    // comparing slugs with kycType.
                    while (i < kycTypeOptions.size()) {
                        ((DropDownDataModel) kycTypeOptions.get(i)).setSelected(((DropDownDataModel) kycTypeOptions.get(i)).getSlug().equalsIgnoreCase(kycDocumentFragment.kycType));
                        i++;
                    }
                    UploadDocuments uploadDocuments2 = (UploadDocuments) kycDocumentFragment.getActivity();
                    String string2 = kycDocumentFragment.getResources().getString(R.string.staticKYCType);
                    uploadDocuments2.dropDownTitle.setText(string2);
                    // The shared sheet list is replaced with the KYC-type options and given the
                    // KYC-type title before it is shown.
                    uploadDocuments2.optionItems.clear();
                    uploadDocuments2.optionItems.addAll(kycTypeOptions);
                    uploadDocuments2.optionsAdapter.notifyDataSetChanged();
                    uploadDocuments2.optionsSheet.show();
                    return;
                }
                return;
        }
    }
}
