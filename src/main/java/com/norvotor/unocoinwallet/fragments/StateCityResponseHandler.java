/*
 * Handles results for the KYC document fragment from two sources: a Firebase realtime-database
 * read and Retrofit calls, with the int mode choosing which Retrofit handling runs. The database
 * callback stores the snapshot on the fragment, reads an optional refresh_key value, links each
 * form field name to the name of the field before it, then detaches the listener held in
 * formFieldRegistry. In mode 0 a successful response fills the city and state fields, and errors
 * clear them and show a snackbar. Any other mode reads a raw JSON body that may carry a redirect
 * URL for Aadhaar verification. UI work is skipped whenever the fragment has no activity.
 */
package com.norvotor.unocoinwallet.fragments;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UploadDocuments;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.kyc.StateCityResponse;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import retrofit2.Call;
import retrofit2.Callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance's behaviour is fixed by the mode given at construction, and all results are
 * written back onto the shared fragment fields rather than returned.
 */
public final class StateCityResponseHandler implements Callback, ValueEventListener {

    /**
     * Value 0 selects the state/city lookup handling and every other value selects the redirect
     * handling, in both onResponse and onFailure.
     */
    public final int mode;
    public final KycDocumentFragment fragment;

    public StateCityResponseHandler(KycDocumentFragment kycDocumentFragment, int mode) {
        this.mode = mode;
        this.fragment = kycDocumentFragment;
    }

    @Override
    public final void onCancelled(DatabaseError requestEvent) {
    }

    @Override
    public final void onDataChange(DataSnapshot jsonPayload) {
        KycDocumentFragment kycDocumentFragment = this.fragment;
        kycDocumentFragment.dataTree = jsonPayload;
        if (jsonPayload.hasChild("refresh_key")) {
            // The child value is turned into text with toString, so any stored type becomes
            // userAccountType; without the key the earlier value stays.
            kycDocumentFragment.userAccountType = kycDocumentFragment.dataTree.child("refresh_key").getValue().toString();
        }
        if (kycDocumentFragment.formFields != null && kycDocumentFragment.dataTree != null) {
            int i = 0;
            // Example: fields named a, b, c produce the entries a→start, b→a, c→b in dataKeyMap.
            String str = "start";
            try {
                // Each field name maps to the name of the field before it ("start" for the first one).
                while (i < kycDocumentFragment.formFields.length()) {
                    JSONObject jSONObject = kycDocumentFragment.formFields.getJSONObject(i);
                    // If several fields carry the matching name the last one wins, and if none
                    // match startIndex keeps its earlier value.
                    if (jSONObject.getString("name").equals(kycDocumentFragment.userAccountType)) {
                        kycDocumentFragment.startIndex = i;
                    }
                    kycDocumentFragment.dataKeyMap.put(jSONObject.getString("name"), str);
                    str = jSONObject.getString("name");
                    i++;
                }
            } catch (JSONException e) {
                // A malformed entry stops the loop, so entries put before it stay in dataKeyMap
                // and later fields get none.
                e.printStackTrace();
            }
        }
        // Removing the listener after the first delivery makes this a one-time read, so later
        // changes under kycTree do not rebuild the map.
        kycDocumentFragment.kycTree.removeEventListener(kycDocumentFragment.formFieldRegistry);
    }

    @Override
    public final void onResponse(Call apiCall, retrofit2.Response apiResult) {
        switch (this.mode) {
            case 0:
                KycDocumentFragment kycDocumentFragment = this.fragment;
                // A detached fragment has no activity, in which case the response is dropped
                // without even turning off the loading state.
                if (kycDocumentFragment.getActivity() != null) {
                    ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(false);
                    BaseActivity baseActivity = (UploadDocuments) kycDocumentFragment.getActivity();
                    Response response = apiResult.raw();
                    Object obj = apiResult.body();
                    int i = response.code();
                    // All further handling depends on handleErrorResponse returning true; when it
                    // returns false only the loading state has been changed here.
                    if (baseActivity.handleErrorResponse(response.code(), apiResult.errorBody())) {
                        if (i == 200 || i == 201) {
                            // A 2xx response with an empty body leaves the current city and state
                            // text unchanged.
                            if (obj != null) {
                                StateCityResponse stateCityResponse = (StateCityResponse) obj;
                                KycDocumentFragment.setFieldText(kycDocumentFragment, "city", stateCityResponse.getCity());
                                KycDocumentFragment.setFieldText(kycDocumentFragment, "state", stateCityResponse.getState());
                                return;
                            }
                            return;
                        }
                        // Any other status clears both fields first, so a previous lookup's city
                        // and state are not left on screen next to the error.
                        KycDocumentFragment.setFieldText(kycDocumentFragment, "city", "");
                        KycDocumentFragment.setFieldText(kycDocumentFragment, "state", "");
                        ResponseBody responseBody = apiResult.errorBody();
                        if (i == 422) {
                            try {
                                if (responseBody == null) {
                                    ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar(kycDocumentFragment.getResources().getString(R.string.somethingWentWrong_error));
                                    return;
                                }
                                JSONObject jSONObject = new JSONObject(responseBody.string());
                                // A 422 body is read as {"error":{"errors":{field:[messages]}}}
                                // and the first message under the first key returned by names() is
                                // shown; for example {"error":{"errors":{"pincode":["Invalid"]}}}
                                // shows "Invalid".
                                JSONArray names = jSONObject.getJSONObject("error").getJSONObject("errors").names();
                                if (names == null) {
                                    ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar(kycDocumentFragment.getResources().getString(R.string.somethingWentWrong_error));
                                    return;
                                } else {
                                    ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar(jSONObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString());
                                    return;
                                }
                            } catch (Exception e) {
                                ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar(kycDocumentFragment.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                        }
                        // Statuses other than 2xx and 422 show error.message from the body, and a
                        // missing key or unparsable body falls back to the generic text.
                        try {
                            if (responseBody == null) {
                                ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar(kycDocumentFragment.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            } else {
                                ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar(new JSONObject(responseBody.string()).getJSONObject("error").getString("message"));
                                return;
                            }
                        } catch (Exception e2) {
                            ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar(kycDocumentFragment.getResources().getString(R.string.somethingWentWrong_error));
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                KycDocumentFragment kycDocumentFragment2 = this.fragment;
                if (kycDocumentFragment2.getActivity() != null) {
                    ((UploadDocuments) kycDocumentFragment2.getActivity()).setLoading(false);
                    Response response2 = apiResult.raw();
                    Object obj2 = apiResult.body();
                    ResponseBody responseBody2 = apiResult.errorBody();
                    int i2 = response2.code();
                    if (i2 == 200 || i2 == 201) {
                        if (obj2 != null) {
                            try {
                                // In this mode the body is a ResponseBody read as raw JSON; only
                                // redirect equal to 1 opens verification with the url value, and
                                // any other value or parse error ends silently.
                                JSONObject jSONObject2 = new JSONObject(((ResponseBody) obj2).string());
                                if (jSONObject2.getInt("redirect") == 1) {
                                    KycDocumentFragment.openAadhaarVerification(kycDocumentFragment2, jSONObject2.getString("url"));
                                    return;
                                }
                                return;
                            } catch (Exception e3) {
                                return;
                            }
                        }
                        return;
                    }
                    // Unlike mode 0, this path does not call handleErrorResponse, so every non-2xx
                    // status is reported by this method itself.
                    if (i2 != 422) {
                        try {
                            // A null error body throws here and is caught, giving the generic
                            // message.
                            String string = new JSONObject(responseBody2.string()).getJSONObject("error").getString("message");
                            ((UploadDocuments) kycDocumentFragment2.getActivity()).showErrorSnackbar(string);
                            return;
                        } catch (Exception e4) {
                            ((UploadDocuments) kycDocumentFragment2.getActivity()).showErrorSnackbar(kycDocumentFragment2.getResources().getString(R.string.somethingWentWrong_error));
                            return;
                        }
                    }
                    JSONObject jSONObject3 = null;
                    // A body that can't be parsed leaves jSONObject3 null, which ends in the generic error below.
                    parseErrors:
                    {
                        try {
                            jSONObject3 = new JSONObject(responseBody2.string());
                        } catch (Exception e5) {
                            break parseErrors;
                        }
                        try {
                            // When errors is absent or has no keys, this line or the next throws
                            // and control drops to the error.message attempt below.
                            JSONArray names2 = jSONObject3.getJSONObject("error").getJSONObject("errors").names();
                            String obj3 = jSONObject3.getJSONObject("error").getJSONObject("errors").getJSONArray(names2.getString(0)).get(0).toString();
                            ((UploadDocuments) kycDocumentFragment2.getActivity()).showErrorSnackbar(obj3);
                            return;
                        } catch (Exception e6) {
                        }
                    }
                    try {
                        // This second attempt covers 422 bodies that carry a single message
                        // instead of a per-field errors map.
                        String string2 = jSONObject3.getJSONObject("error").getString("message");
                        ((UploadDocuments) kycDocumentFragment2.getActivity()).showErrorSnackbar(string2);
                        return;
                    } catch (Exception e7) {
                        ((UploadDocuments) kycDocumentFragment2.getActivity()).showErrorSnackbar(kycDocumentFragment2.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public final void onFailure(Call apiCall, Throwable th) {
        switch (this.mode) {
            case 0:
                KycDocumentFragment kycDocumentFragment = this.fragment;
                try {
                    // Any exception while updating the UI is swallowed, so a failure on this path
                    // never reaches the caller.
                    if (kycDocumentFragment.getActivity() != null) {
                        ((UploadDocuments) kycDocumentFragment.getActivity()).setLoading(false);
                        ((UploadDocuments) kycDocumentFragment.getActivity()).showErrorSnackbar(kycDocumentFragment.getResources().getString(R.string.server_error));
                        // The fields are cleared after the snackbar so a failed lookup leaves no
                        // stale city or state.
                        KycDocumentFragment.setFieldText(kycDocumentFragment, "city", "");
                        KycDocumentFragment.setFieldText(kycDocumentFragment, "state", "");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                KycDocumentFragment kycDocumentFragment2 = this.fragment;
                // In the redirect mode a network failure only stops loading and shows the server
                // error, with no fields changed.
                if (kycDocumentFragment2.getActivity() != null) {
                    ((UploadDocuments) kycDocumentFragment2.getActivity()).setLoading(false);
                    ((UploadDocuments) kycDocumentFragment2.getActivity()).showErrorSnackbar(kycDocumentFragment2.getResources().getString(R.string.server_error));
                    return;
                }
                return;
        }
    }
}
