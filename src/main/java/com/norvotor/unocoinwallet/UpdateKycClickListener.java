/*
 * Handles clicks on the KYC update screen, with the action chosen by the type given at
 * construction: resending or submitting the e-KYC captcha, closing the captcha alert, validating
 * and submitting the dynamic document form, opening the document or verification-type picker, and
 * closing that picker. The form branch walks kyc.responseArray, a JSON list of field descriptions,
 * twice. The first pass copies the tags of ticked checkboxes into selectedValues. The second pass
 * checks that each image, text input and selection is filled, and it stops at the first empty one.
 * If a PERSONAL_DETAIL declaration checkbox field is found, a bottom sheet of declaration
 * checkboxes is built. Otherwise verificationMode chooses e-KYC, DigiLocker or document upload.
 * Every branch works on state held in the UpdateKYC activity.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.ClickDispatcher;

public final class UpdateKycClickListener implements View.OnClickListener
    {
        public final UpdateKYC kyc;
        /**
         * Meaning of each value: 0 resends the captcha, 1 closes the captcha alert, 2 submits the
         * captcha, 3 validates and submits the form, 4 opens the document picker, 5 opens the
         * verification-type picker, and any other value dismisses the picker sheet.
         */
        public final int type;

        public UpdateKycClickListener(UpdateKYC kyc, int type) {
            this.type = type;
            this.kyc = kyc;
        }

        @Override
        public final void onClick(View v) {
            UpdateKYC kyc = this.kyc;
            switch (type) {
                case 0:
                    kyc.vibrate();
                    // The flag is set before submitEkyc runs, so that call sees it as true.
                    kyc.resendCaptcha = true;
                    kyc.submitEkyc();
                    break;
                case 1:
                    // customAlert is null after this, so later code that touches it must handle
                    // null.
                    kyc.captcha = false;
                    kyc.customAlert.dismiss();
                    kyc.customAlert = null;
                    break;
                case 2:
                    kyc.vibrate();
                    // An empty captcha input stops here with a snackbar. Only non-empty text
                    // reaches submitEkyc.
                    if (UiUtils.INSTANCE.isTextEmpty(kyc.captchaEditText)) {
                        kyc.showErrorSnackbar("Please enter the text you see in the below image");
                    } else {
                        kyc.submitEkyc();
                    }
                    break;
                case 3:
                    kyc.vibrate();
                    BaseActivity.hideKeyboard(kyc);
                    // Nothing happens unless a document type is set and no upload is in progress.
                    // A null responseArray also ends the click without any message.
                    if (kyc.documentType != null && !kyc.isUploading) {
                        // These locals alias the activity's collections, so writes to
                        // selectedValues change the activity's own map.
                        ArrayList<ImageView> imageViews = kyc.imageViews;
                        HashMap<String, EditText> editTexts = kyc.editTextMap;
                        HashMap<String, Object> selectedValues = kyc.selectedValues;
                        if (kyc.responseArray != null) {
                            // The loader is turned on here. Each early return below turns it off,
                            // and the declaration branch turns it off before it shows its sheet.
                            kyc.setLoadingIndicator(true);
                            HashMap<String, FlexboxLayout> checkBoxHolders = kyc.checkBoxMap;
                            // Collect the tags of the ticked boxes of every checkbox group, nested ones included
                            if (!checkBoxHolders.isEmpty())
                                for (int i = 0; i < kyc.responseArray.length(); i++) {
                                    try {
                                        if (kyc.responseArray.getJSONObject(i).getString("input_type").equals("checkbox")) {
                                            if (checkBoxHolders.containsKey(kyc.responseArray.getJSONObject(i).getString("name"))) {
                                                // A new list is made for each field, so a group with
                                                // nothing ticked is stored as an empty list, not as
                                                // null.
                                                ArrayList<String> values = new ArrayList<>();
                                                if (checkBoxHolders.get(kyc.responseArray.getJSONObject(i).getString("name")) != null) {
                                                    for (int j = 0; j < checkBoxHolders.get(kyc.responseArray.getJSONObject(i).getString("name")).getChildCount(); j++) {
                                                        if (((CheckBox) checkBoxHolders.get(kyc.responseArray.getJSONObject(i).getString("name")).getChildAt(j)).isChecked()) {
                                                            values.add(((CheckBox) checkBoxHolders.get(kyc.responseArray.getJSONObject(i).getString("name")).getChildAt(j)).getTag().toString());
                                                        }
                                                    }
                                                    selectedValues.put(kyc.responseArray.getJSONObject(i).getString("name"), values);
                                                }
                                            }
                                        }
                                        // Nested fields sit in the child arrays of a field's
                                        // options, and their ticked checkbox tags are gathered in
                                        // the same way.
                                        if (kyc.responseArray.getJSONObject(i).has("options")) {
                                            JSONArray options = kyc.responseArray.getJSONObject(i).getJSONArray("options");
                                            for (int k = 0; k < options.length(); k++) {
                                                if (options.getJSONObject(k).has("child")) {
                                                    JSONArray child = options.getJSONObject(k).getJSONArray("child");
                                                    for (int l = 0; l < child.length(); l++) {
                                                        ArrayList<String> values = new ArrayList<>();
                                                        if (child.getJSONObject(l).getString("input_type").equals("checkbox")) {
                                                            if (checkBoxHolders.containsKey(child.getJSONObject(l).getString("name"))) {
                                                                for (int m = 0; m < checkBoxHolders.get(child.getJSONObject(l).getString("name")).getChildCount(); m++) {
                                                                    if (((CheckBox) checkBoxHolders.get(child.getJSONObject(l).getString("name")).getChildAt(m)).isChecked()) {
                                                                        values.add(((CheckBox) checkBoxHolders.get(child.getJSONObject(l).getString("name")).getChildAt(m)).getTag().toString());
                                                                    }
                                                                }
                                                                selectedValues.put(kyc.responseArray.getJSONObject(i).getString("name"), values);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        break;
                                    }
                                }
                            // Stays null unless the form has a checkbox field named declaration
                            // while documentType is PERSONAL_DETAIL. A non-null value sends the
                            // final step to the declaration sheet instead of submission.
                            JSONObject declarations = null;
                            for (int i = 0; i < kyc.responseArray.length(); i++) {
                                try {
                                    // A file field is matched to the image view whose tag equals
                                    // the field's name. A matched view with no drawable means no
                                    // image was picked. Only the PROFILE document type shows a
                                    // message in that case; other types return with just the
                                    // loader turned off. A matched view that has a drawable ends
                                    // the search for that field.
                                    if (kyc.responseArray.getJSONObject(i).getString("input_type").equals("file")) {
                                        for (int j = 0; j < imageViews.size(); j++) {
                                            if (imageViews.get(j).getTag().equals(kyc.responseArray.getJSONObject(i).getString("name"))) {
                                                if (imageViews.get(j).getDrawable() == null) {
                                                    if (kyc.documentType.equals("PROFILE")) {
                                                        kyc.showErrorSnackbar("Please upload the " + kyc.documentName + " pic");
                                                    }
                                                    kyc.setLoadingIndicator(false);
                                                    return;
                                                }
                                                break;
                                            }
                                        }
                                    } else if (kyc.responseArray.getJSONObject(i).getString("input_type").equals("text") || kyc.responseArray.getJSONObject(i).getString("input_type").equals("number") || kyc.responseArray.getJSONObject(i).getString("input_type").equals("email") || kyc.responseArray.getJSONObject(i).getString("input_type").equals("hidden") || kyc.responseArray.getJSONObject(i).getString("input_type").equals("password") || kyc.responseArray.getJSONObject(i).getString("input_type").equals("date")) {
                                        if (editTexts.containsKey(kyc.responseArray.getJSONObject(i).getString("name"))) {
                                            EditText editText = editTexts.get(kyc.responseArray.getJSONObject(i).getString("name"));
                                            Objects.requireNonNull(editText);
                                            if (editText.getText().toString().isEmpty()) {
                                                kyc.showErrorSnackbar("Please enter the " + kyc.responseArray.getJSONObject(i).getString("label"));
                                                kyc.setLoadingIndicator(false);
                                                return;
                                            }
                                        }
                                    } else if (selectedValues.containsKey(kyc.responseArray.getJSONObject(i).getString("name"))) {
                                        if (selectedValues.get(kyc.responseArray.getJSONObject(i).getString("name")) == null) {
                                            kyc.showErrorSnackbar("Please enter the " + kyc.responseArray.getJSONObject(i).getString("label"));
                                            kyc.setLoadingIndicator(false);
                                            return;
                                        }
                                    }
                                    // The child fields under every option, not only the selected
                                    // one, get the same text and selection checks.
                                    if (kyc.responseArray.getJSONObject(i).has("options")) {
                                        for (int k = 0; k < kyc.responseArray.getJSONObject(i).getJSONArray("options").length(); k++) {
                                            if (kyc.responseArray.getJSONObject(i).getJSONArray("options").getJSONObject(k).has("child")) {
                                                JSONArray child = kyc.responseArray.getJSONObject(i).getJSONArray("options").getJSONObject(k).getJSONArray("child");
                                                for (int l = 0; l < child.length(); l++) {
                                                    if (child.getJSONObject(l).getString("input_type").equals("text") || child.getJSONObject(l).getString("input_type").equals("number") || child.getJSONObject(l).getString("input_type").equals("email") || child.getJSONObject(l).getString("input_type").equals("hidden") || child.getJSONObject(l).getString("input_type").equals("password") || child.getJSONObject(l).getString("input_type").equals("date")) {
                                                        if (editTexts.containsKey(child.getJSONObject(l).getString("name"))) {
                                                            EditText editText = editTexts.get(child.getJSONObject(l).getString("name"));
                                                            Objects.requireNonNull(editText);
                                                            if (editText.getText().toString().isEmpty()) {
                                                                kyc.showErrorSnackbar("Please enter the " + child.getJSONObject(l).getString("label"));
                                                                kyc.setLoadingIndicator(false);
                                                                return;
                                                            }
                                                        }
                                                    } else if (selectedValues.containsKey(child.getJSONObject(l).getString("name"))) {
                                                        if (selectedValues.get(child.getJSONObject(l).getString("name")) == null) {
                                                            kyc.showErrorSnackbar("Please enter the " + child.getJSONObject(l).getString("label"));
                                                            kyc.setLoadingIndicator(false);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                    // Fields that cannot be read are skipped
                                    continue;
                                }
                                // This check runs in its own try, so a read failure here skips
                                // only the declaration check for this field. Fields whose
                                // validation threw never reach it, because that catch moves on to
                                // the next field.
                                try {
                                    if (kyc.responseArray.getJSONObject(i).getString("input_type").equals("checkbox")) {
                                        if (kyc.responseArray.getJSONObject(i).getString("name").equals("declaration")) {
                                            if (kyc.documentType.equals("PERSONAL_DETAIL")) {
                                                // If more than one field matches, each later one
                                                // replaces the earlier, so the last match is used.
                                                declarations = kyc.responseArray.getJSONObject(i);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            if (declarations != null) {
                                kyc.setLoadingIndicator(false);
                                kyc.declarationDialog = new BottomSheetDialog(kyc);
                                kyc.declarationDialog.getBehavior().setMaxWidth(-1);
                                View sheetView = kyc.getLayoutInflater().inflate(R.layout.kyc_declaration_dialog, null);
                                TextView declarationHeader = sheetView.findViewById(R.id.declaration_header);
                                LinearLayout declarationCheckBoxLayout = sheetView.findViewById(R.id.declaration_checkbox_dyn_lyt);
                                kyc.dialogConfirm = sheetView.findViewById(R.id.declaration_submit);
                                try {
                                    declarationHeader.setText(declarations.getString("label"));
                                    declarationCheckBoxLayout.setTag(declarations.getString("name"));
                                    declarationCheckBoxLayout.removeAllViews();
                                    // The declaration starts with an empty checkbox list and a
                                    // null entry in selectedValues under its name. The activity is
                                    // set as each box's checked-change listener.
                                    kyc.checkBoxValues.put(declarations.getString("name"), new ArrayList<>());
                                    selectedValues.put(declarations.getString("name"), null);
                                    for (int i = 0; i < declarations.getJSONArray("options").length(); i++) {
                                        JSONObject object = declarations.getJSONArray("options").getJSONObject(i);
                                        CheckBox checkBox = (CheckBox) kyc.getLayoutInflater().inflate(R.layout.dynamic_check_box, null);
                                        checkBox.setText(object.getString("label"));
                                        // Each box is tagged with its option's name, which is the
                                        // tag the checkbox pass collects.
                                        checkBox.setTag(declarations.getJSONArray("options").getJSONObject(i).getString("name"));
                                        checkBox.setOnCheckedChangeListener(kyc);
                                        declarationCheckBoxLayout.addView(checkBox);
                                    }
                                    // The confirm button goes through ClickDispatcher with code
                                    // 19, which is given the activity and the declaration field.
                                    kyc.dialogConfirm.setOnClickListener(new ClickDispatcher(19, kyc, declarations));
                                } catch (Exception ignored) {
                                }
                                // The sheet is shown even if the try above failed part way, so it
                                // may hold fewer boxes. setCancelable(false) blocks dismissal by
                                // the back key and by touching outside the sheet.
                                kyc.declarationDialog.setContentView(sheetView);
                                kyc.declarationDialog.setCancelable(false);
                                kyc.declarationDialog.show();
                            } else {
                                // With no declaration, the verification mode picks the submit
                                // path: "ekyc", "digilocker", or document upload for any other
                                // value.
                                switch (kyc.verificationMode) {
                                    case "ekyc":
                                        kyc.submitEkyc();
                                        break;
                                    case "digilocker": {
                                        kyc.setLoadingIndicator(true);
                                        // PAN requests add pan=1. Every DigiLocker request carries
                                        // platform and action, and UpdateKycResponseCallback mode 5
                                        // handles the reply.
                                        HashMap<String, Object> map = kyc.collectInputsToUpload();
                                        if (kyc.documentType.equals("PAN")) {
                                            map.put("pan", "1");
                                        }
                                        map.put("platform", "android");
                                        map.put("action", "update");
                                        kyc.apiService.getDigilockerUrl(UiUtils.INSTANCE.appendStoredValue(kyc.preferences, "authorized_oauth_token", new StringBuilder("Bearer ")), "0", map).enqueue(new UpdateKycResponseCallback(kyc, 5));
                                        break;
                                    }
                                    default:
                                        kyc.submitDocuments();
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 4: {
                    // The entry whose slug matches documentName, ignoring case, is marked selected
                    // and every other entry is cleared. The list is then copied into the shared
                    // drop-down list. For example, documentName "pan" selects the item with slug
                    // "PAN".
                    ArrayList<DropDownDataModel> dummyItems = kyc.documentTypesList;
                    kyc.vibrate();
                    for (int i = 0; i < dummyItems.size(); i++) {
                        dummyItems.get(i).setSelected(dummyItems.get(i).getSlug().equalsIgnoreCase(kyc.documentName));
                    }
                    kyc.dropDownTitle.setText(kyc.getResources().getString(R.string.staticSelectDocument));
                    kyc.dropDownItems.clear();
                    kyc.dropDownItems.addAll(dummyItems);
                    kyc.dropDownAdapter.notifyDataSetChanged();
                    kyc.dropDownSheet.show();
                    break;
                }
                case 5: {
                    // Same as case 4, but over documentSubTypesList, with the match taken from
                    // verificationMode and a different title on the same shared sheet.
                    ArrayList<DropDownDataModel> dummyItems = kyc.documentSubTypesList;
                    kyc.vibrate();
                    for (int i = 0; i < dummyItems.size(); i++) {
                        dummyItems.get(i).setSelected(dummyItems.get(i).getSlug().equalsIgnoreCase(kyc.verificationMode));
                    }
                    kyc.dropDownTitle.setText(kyc.getResources().getString(R.string.staticKYCType));
                    kyc.dropDownItems.clear();
                    kyc.dropDownItems.addAll(dummyItems);
                    kyc.dropDownAdapter.notifyDataSetChanged();
                    kyc.dropDownSheet.show();
                    break;
                }
                default: {
                    // Any other type closes the shared drop-down sheet.
                    kyc.vibrate();
                    kyc.dropDownSheet.dismiss();
                    break;
                }
            }
        }
    }
