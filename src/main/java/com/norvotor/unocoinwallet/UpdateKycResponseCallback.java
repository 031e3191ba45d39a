/*
 * Handles the results of the KYC screen's Retrofit requests and of one Firebase value read,
 * writing everything into the UpdateKYC instance it was built with. onDataChange stores the
 * snapshot, takes the selected document from refresh_key, indexes the form fields of responseArray
 * and then detaches the listener held in serviceCallback. onResponse and onFailure branch on
 * action, and the branches that use loaderIcon hide it and clear FLAG_NOT_TOUCHABLE before
 * anything else, so the screen accepts touches again whatever the outcome. Error bodies are read
 * as error.message, or for 422 as error.errors keyed by field, and any parse failure falls back to
 * a generic message or to nothing. Vendor check flags are filled only if action 3 has stored
 * kycResponse before action 4's profile response arrives.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.custom.EditTextViewWithOxygenFont;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.kyc.KYCObjectResponse;
import com.norvotor.unocoinwallet.responses.kyc.StateCityResponse;
import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * One callback object per request, with action choosing the handler in onResponse and onFailure: 0 shows a
 * UserProfileActionResponse message, 2 fills the city and state fields, 3 stores kycResponse, 4
 * builds the document options from the profile tabs, and any other value handles a redirect body.
 */
public final class UpdateKycResponseCallback implements Callback, ValueEventListener {
    /**
     * A value that no case in onResponse names, such as 1, takes the redirect branch there and the
     * setLoadingIndicator path in onFailure.
     */
    public final int action;
    public final UpdateKYC kycScreen;

    public UpdateKycResponseCallback(UpdateKYC updateKYC, int action) {
        this.action = action;
        this.kycScreen = updateKYC;
    }

    /**
     * A cancelled read is ignored, so jsonTree, selectedDocument and childKeyMap keep whatever
     * they held.
     */
    @Override
    public void onCancelled(DatabaseError event) {
    }

    @Override
    public void onDataChange(DataSnapshot jsonPayload) {
        UpdateKYC updateKYC = this.kycScreen;
        updateKYC.jsonTree = jsonPayload;
        // refresh_key is optional; when absent, selectedDocument keeps its earlier value.
        if (jsonPayload.hasChild("refresh_key")) {
            // getValue() is turned into text with toString, so a numeric refresh_key becomes its
            // string form.
            updateKYC.selectedDocument = updateKYC.jsonTree.child("refresh_key").getValue().toString();
        }
        // jsonTree has just been set, so in practice the field scan waits only on responseArray
        // being loaded; without it, only the snapshot and document are stored.
        if (!(updateKYC.responseArray == null || updateKYC.jsonTree == null)) {
            int index = 0;
            // "start" is the predecessor given to the first field; names a, b, c give a→start,
            // b→a, c→b.
            String name = "start";
            // Each field name is mapped to the name of the field before it
            try {
                while (index < updateKYC.responseArray.length()) {
                    JSONObject field = updateKYC.responseArray.getJSONObject(index);
                    // If no field matches, chipResetIndex is left unchanged. If names repeat, the
                    // last match wins, and childKeyMap keeps only the last mapping for that
                    // name.
                    if (field.getString("name").equals(updateKYC.selectedDocument)) {
                        updateKYC.chipResetIndex = index;
                    }
                    String name2 = field.getString("name");
                    updateKYC.childKeyMap.put(name2, name);
                    name = field.getString("name");
                    index++;
                }
            } catch (JSONException e) {
                // A JSONException stops the scan part way, keeping the mappings made so far, and
                // the listener is still removed below.
                e.printStackTrace();
            }
        }
        // Removing the listener after the first snapshot makes this a one-time read, so later
        // remote changes do not re-run the scan.
        updateKYC.remoteConfig.removeEventListener(updateKYC.serviceCallback);
    }

    @Override
    public void onResponse(Call call, retrofit2.Response result) {
        switch (this.action) {
            case 0:
                UpdateKYC updateKYC = this.kycScreen;
                // Loader and touch blocking are undone before the status is examined, so every
                // outcome, including a parse failure, leaves the screen usable.
                updateKYC.loaderIcon.setVisibility(View.GONE);
                updateKYC.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response rawResponse = result.raw();
                ResponseBody errorBody = result.errorBody();
                int code = rawResponse.code();
                int statusCode = rawResponse.code();
                // Both 200 and 201 count as success here and in the other cases.
                if (statusCode == 200 || statusCode == 201) {
                    Gson gson = new Gson();
                    Type type = new UserProfileActionTypeToken().getType();
                    try {
                        // result.body() is read as a raw ResponseBody here. A parse failure is
                        // swallowed, so no dialog appears and resultCode stays unchanged.
                        GenericResponse response = (UserProfileActionResponse) gson.fromJson(((ResponseBody) result.body()).string(), type);
                        updateKYC.showErrorDialog(R.drawable.ic_baseline_check_circle, updateKYC.getResources().getString(R.string.app_name), response.getMessage(), updateKYC.getResources().getString(R.string.btnOk));
                        // result is set to the status code only after a dialog has been shown, on
                        // this path and on the two error paths below.
                        updateKYC.result = code;
                    } catch (Exception e) {
                    }
                } else if (statusCode == 422) {
                    try {
                        JSONObject errorJson = new JSONObject(errorBody.string());
                        JSONArray names = errorJson.getJSONObject("error").getJSONObject("errors").names();
                        String string = updateKYC.getResources().getString(R.string.app_name);
                        JSONObject errors = errorJson.getJSONObject("error").getJSONObject("errors");
                        // names() gives null for an empty errors object, and the exception thrown
                        // here falls to the catch and the generic snackbar.
                        Objects.requireNonNull(names);
                        updateKYC.showErrorDialog(R.drawable.ic_notification_message, string, errors.getJSONArray(names.getString(0)).get(0).toString(), updateKYC.getResources().getString(R.string.btnOk));
                        updateKYC.result = code;
                    } catch (Exception e) {
                        updateKYC.showErrorSnackbar(updateKYC.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    // Any other status shows error.message in a dialog; a missing body or key
                    // falls back to the generic snackbar.
                    try {
                        JSONObject errorJson = new JSONObject(errorBody.string());
                        updateKYC.showErrorDialog(R.drawable.ic_notification_message, updateKYC.getResources().getString(R.string.app_name), errorJson.getJSONObject("error").getString("message"), updateKYC.getResources().getString(R.string.btnOk));
                        updateKYC.result = code;
                    } catch (Exception e) {
                        updateKYC.showErrorSnackbar(updateKYC.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                return;
            case 2:
                UpdateKYC updateKYC2 = this.kycScreen;
                ArrayList<EditTextViewWithOxygenFont> fields = updateKYC2.pendingLayouts;
                updateKYC2.loaderIcon.setVisibility(View.GONE);
                updateKYC2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response cityResponse = result.raw();
                ResponseBody cityErrorBody = result.errorBody();
                int cityStatus = cityResponse.code();
                // handleErrorResponse decides whether this branch goes on at all; when it returns
                // false, the city and state fields are not touched.
                if (updateKYC2.handleErrorResponse(Integer.valueOf(cityStatus), cityErrorBody)) {
                    if (cityStatus == 200 || cityStatus == 201) {
                        // Fields are matched by their tag, and each one tagged city or state is
                        // filled from the StateCityResponse body, which is read typed here rather
                        // than as raw text.
                        for (int i = 0; i < fields.size(); i++) {
                            if (fields.get(i).getTag().equals("city")) {
                                fields.get(i).setText(((StateCityResponse) result.body()).getCity());
                            }
                            if (fields.get(i).getTag().equals("state")) {
                                fields.get(i).setText(((StateCityResponse) result.body()).getState());
                            }
                        }
                        return;
                    }
                    // Any non-success status clears city and state before the error is shown, so
                    // values from an earlier lookup do not stay next to a failed one.
                    for (int i = 0; i < fields.size(); i++) {
                        if (fields.get(i).getTag().equals("city")) {
                            fields.get(i).setText("");
                        }
                        if (fields.get(i).getTag().equals("state")) {
                            fields.get(i).setText("");
                        }
                    }
                    if (cityStatus == 422) {
                        try {
                            JSONObject errorJson = new JSONObject(cityErrorBody.string());
                            JSONArray names2 = errorJson.getJSONObject("error").getJSONObject("errors").names();
                            String string2 = updateKYC2.getResources().getString(R.string.app_name);
                            JSONObject errors = errorJson.getJSONObject("error").getJSONObject("errors");
                            Objects.requireNonNull(names2);
                            // Same first-field-message rule as the 422 path of case 0.
                            updateKYC2.showErrorDialog(R.drawable.ic_notification_message, string2, errors.getJSONArray(names2.getString(0)).get(0).toString(), updateKYC2.getResources().getString(R.string.btnOk));
                            updateKYC2.result = cityStatus;
                            return;
                        } catch (Exception e) {
                            updateKYC2.showErrorSnackbar(updateKYC2.getResources().getString(R.string.somethingWentWrong_error));
                            return;
                        }
                    } else {
                        try {
                            // Non-422 errors here go to a snackbar, not a dialog as in case 0.
                            updateKYC2.showErrorSnackbar(new JSONObject(cityErrorBody.string()).getJSONObject("error").getString("message"));
                            return;
                        } catch (Exception e) {
                            updateKYC2.showErrorSnackbar(updateKYC2.getResources().getString(R.string.somethingWentWrong_error));
                            return;
                        }
                    }
                } else {
                    return;
                }
            case 3:
                UpdateKYC updateKYC3 = this.kycScreen;
                updateKYC3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                updateKYC3.loaderIcon.setVisibility(View.GONE);
                // No handleErrorResponse check here; only the status code decides between storing
                // and reporting.
                int status = result.raw().code();
                if (status == 200 || status == 201) {
                    try {
                        // kycResponse is replaced only on success; a parse failure silently
                        // keeps the old value. Case 4 reads this object, so its vendor flags are
                        // skipped while it is still null.
                        updateKYC3.kycResponse = new JSONObject(((ResponseBody) result.body()).string());
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    try {
                        updateKYC3.showErrorSnackbar(new JSONObject(result.errorBody().string()).getJSONObject("error").getString("message"));
                        return;
                    } catch (Exception e) {
                        updateKYC3.showErrorSnackbar(updateKYC3.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
            case 4:
                UpdateKYC updateKYC4 = this.kycScreen;
                HashMap<String, Integer> documentFlags = updateKYC4.flagMaps;
                ArrayList<DropDownDataModel> documentTypes = updateKYC4.documentTypesList;
                ArrayList<DropDownDataModel> verificationModes = updateKYC4.documentSubTypesList;
                updateKYC4.loaderIcon.setVisibility(View.GONE);
                updateKYC4.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response profileResponse = result.raw();
                ResponseBody profileErrorBody = result.errorBody();
                // As in case 2, a false result from handleErrorResponse ends handling with the
                // loader already hidden.
                if (updateKYC4.handleErrorResponse(Integer.valueOf(profileResponse.code()), profileErrorBody)) {
                    int profileStatus = profileResponse.code();
                    if (profileStatus == 200 || profileStatus == 201) {
                        try {
                            // Set before the body is parsed, so it stays true even if parsing
                            // below fails.
                            updateKYC4.isProfileFetched = true;
                            JSONObject tabs = new JSONObject(((ResponseBody) result.body()).string()).getJSONObject("tabs");
                            Iterator<String> keys = tabs.keys();
                            // Only the tab matching the KYC type passed to this screen is applied
                            while (keys.hasNext()) {
                                String next = keys.next();
                                if (next.equals(updateKYC4.getIntent().getStringExtra("TYPE"))) {
                                    try {
                                        JSONObject tab = tabs.getJSONObject(next);
                                        updateKYC4.profileResponse = new Gson().fromJson(tab.toString(), KYCObjectResponse.class);
                                        documentTypes.clear();
                                        for (int i = 0; i < updateKYC4.profileResponse.getDoc_types_supported().size(); i++) {
                                            // Each supported type becomes an entry whose slug is
                                            // its lower-cased name, all unselected until the first
                                            // is marked below.
                                            documentTypes.add(new DropDownDataModel(updateKYC4.profileResponse.getDoc_types_supported().get(i), 0, updateKYC4.profileResponse.getDoc_types_supported().get(i).toLowerCase(), false));
                                        }
                                        // A tab with no supported type is skipped. Otherwise the
                                        // first is preselected and becomes both documentType and
                                        // documentName.
                                        if (documentTypes.isEmpty()) {
                                            continue;
                                        }
                                        documentTypes.get(0).setSelected(true);
                                        // Only the item range is refreshed, covering the new list
                                        // size.
                                        updateKYC4.dropDownAdapter.notifyItemRangeChanged(0, documentTypes.size());
                                        updateKYC4.documentType = updateKYC4.profileResponse.getDoc_types_supported().get(0);
                                        updateKYC4.documentName = updateKYC4.profileResponse.getDoc_types_supported().get(0);
                                        JSONObject values = updateKYC4.kycResponse;
                                        // A kycResponse with no entry for this type skips only
                                        // the vendor flags; the rest of the tab is still set up.
                                        if (!(values == null || values.optString(updateKYC4.documentType).isEmpty())) {
                                            // kyc_vendor holds single-key objects; the one whose
                                            // key equals documentType contains one inner object,
                                            // whose key becomes uploadFileTitle and which carries
                                            // the three check flags as integers.
                                            JSONArray vendors = tab.getJSONArray("kyc_vendor");
                                            if (vendors.length() > 0) {
                                                for (int i = 0; i < vendors.length(); i++) {
                                                    JSONObject vendor = vendors.getJSONObject(i);
                                                    if (vendor.keys().next().equals(updateKYC4.documentType)) {
                                                        updateKYC4.uploadFileTitle = vendor.getJSONObject(updateKYC4.documentType).keys().next();
                                                        // A later vendor entry with the same key overwrites
                                                        // these flags, and flags from an earlier tab stay in
                                                        // the map when none matches.
                                                        documentFlags.put("ocr_check", Integer.valueOf(vendor.getJSONObject(updateKYC4.documentType).getJSONObject(updateKYC4.uploadFileTitle).getInt("ocr_check")));
                                                        documentFlags.put("face_check", Integer.valueOf(vendor.getJSONObject(updateKYC4.documentType).getJSONObject(updateKYC4.uploadFileTitle).getInt("face_check")));
                                                        documentFlags.put("liveness_check", Integer.valueOf(vendor.getJSONObject(updateKYC4.documentType).getJSONObject(updateKYC4.uploadFileTitle).getInt("liveness_check")));
                                                    }
                                                }
                                            }
                                        }
                                        // The type picker is shown only when there is a real
                                        // choice, more than one type.
                                        if (documentTypes.size() > 1) {
                                            updateKYC4.documentTypeLayout.setVisibility(View.VISIBLE);
                                            updateKYC4.documentTypeInput.setText(documentTypes.get(0).getName());
                                        } else {
                                            updateKYC4.documentTypeLayout.setVisibility(View.GONE);
                                        }
                                        // For AADHAAR the verification modes are rebuilt in the
                                        // order digilocker, ekyc, manual; each enabled one
                                        // overwrites verificationMode, so the last enabled becomes
                                        // the default, e.g. digilocker and manual both 1 gives
                                        // "manual".
                                        if (updateKYC4.documentName.equalsIgnoreCase("AADHAAR")) {
                                            // Without aadhaar_support the list is not cleared, so
                                            // modes and verificationMode from an earlier response
                                            // remain.
                                            if (updateKYC4.profileResponse.getAadhaar_support() != null) {
                                                verificationModes.clear();
                                                if (updateKYC4.profileResponse.getAadhaar_support().getDigilocker() == 1) {
                                                    verificationModes.add(new DropDownDataModel("DigiLocker", 0, "digilocker", false));
                                                    updateKYC4.verificationMode = "digilocker";
                                                }
                                                if (updateKYC4.profileResponse.getAadhaar_support().getEkyc_enable() == 1) {
                                                    verificationModes.add(new DropDownDataModel("EKYC", 0, "ekyc", false));
                                                    updateKYC4.verificationMode = "ekyc";
                                                }
                                                if (updateKYC4.profileResponse.getAadhaar_support().getManual() == 1) {
                                                    verificationModes.add(new DropDownDataModel("Manual", 0, "manual", false));
                                                    updateKYC4.verificationMode = "manual";
                                                }
                                            }
                                            // The first entry whose slug equals verificationMode
                                            // is marked selected and shown in the input.
                                            for (int i = 0; i < verificationModes.size(); i++) {
                                                if (verificationModes.get(i).getSlug().equals(updateKYC4.verificationMode)) {
                                                    verificationModes.get(i).setSelected(true);
                                                    updateKYC4.documentSubTypeInput.setText(verificationModes.get(i).getName());
                                                    break;
                                                }
                                            }
                                            if (verificationModes.size() > 1) {
                                                updateKYC4.documentSubTypeLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                updateKYC4.documentSubTypeLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            updateKYC4.documentSubTypeLayout.setVisibility(View.GONE);
                                        }
                                        // This type loads the AADHAAR form, while documentName
                                        // keeps the original name for display.
                                        if (updateKYC4.documentType.equalsIgnoreCase("Certificate of Incorporation")) {
                                            updateKYC4.documentType = "AADHAAR";
                                        }
                                        updateKYC4.loadDocumentForm(updateKYC4.documentType);
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                            return;
                        } catch (JSONException e) {
                            return;
                        } catch (IOException e) {
                            return;
                        }
                    } else {
                        try {
                            updateKYC4.showErrorSnackbar(new JSONObject(profileErrorBody.string()).getJSONObject("error").getString("message"));
                            return;
                        } catch (Exception e) {
                            updateKYC4.showErrorSnackbar(updateKYC4.getResources().getString(R.string.somethingWentWrong_error));
                            return;
                        }
                    }
                } else {
                    return;
                }
            default:
                UpdateKYC updateKYC5 = this.kycScreen;
                // This path uses setLoadingIndicator instead of hiding loaderIcon and clearing the
                // touch flag directly.
                updateKYC5.setLoadingIndicator(false);
                Response redirectResponse = result.raw();
                Object body = result.body();
                ResponseBody redirectErrorBody = result.errorBody();
                int redirectStatus = redirectResponse.code();
                if (redirectStatus == 200 || redirectStatus == 201) {
                    if (body != null) {
                        try {
                            JSONObject redirectJson = new JSONObject(((ResponseBody) body).string());
                            // Only redirect equal to 1 opens the verification page with the given
                            // url; other values and parse failures do nothing.
                            if (redirectJson.getInt("redirect") == 1) {
                                UpdateKYC.openAadhaarVerification(updateKYC5, redirectJson.getString("url"));
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (redirectStatus == 422) {
                    // The error body can only be read once, so the fallback reuses the parsed object
                    JSONObject errorJson = null;
                    try {
                        errorJson = new JSONObject(redirectErrorBody.string());
                        JSONArray names3 = errorJson.getJSONObject("error").getJSONObject("errors").names();
                        // On success the snackbar shows the first message of the first field and
                        // returns; a body without error.errors goes to the error.message fallback
                        // below.
                        updateKYC5.showErrorSnackbar(errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(names3.getString(0)).get(0).toString());
                        return;
                    } catch (Exception e) {
                    }
                    try {
                        // If the body itself failed to parse, errorJson is still null, and the
                        // exception here leads to the generic snackbar.
                        updateKYC5.showErrorDialog(R.drawable.ic_notification_message, updateKYC5.getResources().getString(R.string.app_name), errorJson.getJSONObject("error").getString("message"), updateKYC5.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        updateKYC5.showErrorSnackbar(updateKYC5.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        // Other statuses show error.message in a dialog, or the generic snackbar
                        // if it cannot be read.
                        updateKYC5.showErrorDialog(R.drawable.ic_notification_message, updateKYC5.getResources().getString(R.string.app_name), new JSONObject(redirectErrorBody.string()).getJSONObject("error").getString("message"), updateKYC5.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        updateKYC5.showErrorSnackbar(updateKYC5.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                return;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        int action = this.action;
        int index = 0;
        // A transport failure never carries a body, so every branch shows the generic server_error
        // text after restoring the screen.
        if (action == 0) {
            UpdateKYC updateKYC = this.kycScreen;
            updateKYC.loaderIcon.setVisibility(View.GONE);
            updateKYC.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            updateKYC.showErrorSnackbar(updateKYC.getResources().getString(R.string.server_error));
        } else if (action == 2) {
            UpdateKYC updateKYC2 = this.kycScreen;
            // For action 2 the city and state fields are also cleared, as on a failed response;
            // any exception in this block is swallowed.
            try {
                updateKYC2.loaderIcon.setVisibility(View.GONE);
                updateKYC2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                updateKYC2.showErrorSnackbar(updateKYC2.getResources().getString(R.string.server_error));
                while (index < updateKYC2.pendingLayouts.size()) {
                    if (updateKYC2.pendingLayouts.get(index).getTag().equals("city")) {
                        updateKYC2.pendingLayouts.get(index).setText("");
                    }
                    if (updateKYC2.pendingLayouts.get(index).getTag().equals("state")) {
                        updateKYC2.pendingLayouts.get(index).setText("");
                    }
                    index++;
                }
            } catch (Exception e) {
            }
        } else if (action != 3) {
            UpdateKYC updateKYC3 = this.kycScreen;
            // Unlisted actions, the redirect group, restore the screen through
            // setLoadingIndicator, while action 4 uses loaderIcon and the touch flag like actions
            // 0 and 3.
            if (action != 4) {
                updateKYC3.setLoadingIndicator(false);
                updateKYC3.showErrorSnackbar(updateKYC3.getResources().getString(R.string.server_error));
                return;
            }
            updateKYC3.loaderIcon.setVisibility(View.GONE);
            updateKYC3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            updateKYC3.showErrorSnackbar(updateKYC3.getResources().getString(R.string.server_error));
        } else {
            UpdateKYC updateKYC4 = this.kycScreen;
            updateKYC4.loaderIcon.setVisibility(View.GONE);
            updateKYC4.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            updateKYC4.showErrorSnackbar(updateKYC4.getResources().getString(R.string.server_error));
        }
    }
}
