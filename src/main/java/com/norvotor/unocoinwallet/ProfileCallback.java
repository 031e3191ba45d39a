/*
 * Handles the replies to the edit-profile screen's requests on behalf of the EditProfile activity
 * that created it. The id given at construction picks the branch: 0 handles a profile fetch,
 * caching the reply and applying it to the screen, while every other id handles a KYC tabs reply
 * that decides between a bank-document prompt and the address update screen. Each branch hides the
 * loader before anything else, and the non-zero branch also clears the window's not-touchable
 * flag; error replies show the server's message or a generic error.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responses.kyc.KYCObjectResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A raw callback, so bodies are cast to what each request returns: a user details object for id 0
 * and a raw ResponseBody for the rest.
 */
public final class ProfileCallback implements retrofit2.Callback {

    public final int handlerId;
    public final EditProfile editProfile;

    public ProfileCallback(EditProfile profile, int id) {
        handlerId = id;
        editProfile = profile;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (handlerId) {
            case 0:
                editProfile.loaderIcon.setVisibility(View.GONE);
                Response response = result.raw();
                Object response_object = result.body();
                if (response.code() == 200 || response.code() == 201) {
                    // The reply is cached under user_profile, the same key the dashboard reads
                    // when it needs the mobile number.
                    UiUtils.INSTANCE.saveAsJson(response_object, editProfile.session, "user_profile");
                    UserDetailsResponse userDetailsResponse = (UserDetailsResponse) response_object;
                    editProfile.applyUserDetails(Objects.requireNonNull(userDetailsResponse));
                } else {
                    try {
                        String errorBody = result.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        editProfile.showErrorSnackbar(errorObject.getString("message"));
                    } catch (Exception e) {
                        editProfile.showErrorSnackbar(editProfile.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            default:
                editProfile.loaderIcon.setVisibility(View.GONE);
                editProfile.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response1 = result.raw();
                // Beyond hiding the loader and releasing the window, nothing happens unless
                // handleErrorResponse accepts the code.
                if (editProfile.handleErrorResponse(response1.code(), result.errorBody())) {
                    if (response1.code() == 200 || response1.code() == 201) {

                        try {
                            String responseBody = Objects.requireNonNull(((ResponseBody) result.body())).string();
                            JSONObject jsonObject = new JSONObject(responseBody);

                            // Only the BANK_DETAILS entry under tabs is examined; other keys are
                            // skipped, and a reply without tabs throws and is ignored.
                            JSONObject tabsObject = jsonObject.getJSONObject("tabs");
                            Iterator<String> temp = tabsObject.keys();
                            while (temp.hasNext()) {
                                String key = temp.next();
                                if (key.equals("BANK_DETAILS")) {
                                    try {
                                        JSONObject tabObject = tabsObject.getJSONObject(key);
                                        Gson gson = new Gson();
                                        KYCObjectResponse kyc = gson.fromJson(tabObject.toString(), KYCObjectResponse.class);
                                        // A required document upload shows the mandatory bank
                                        // image dialog and sets statusCode to 200 on the activity;
                                        // otherwise the address KYC screen opens through the
                                        // result launcher after goingToOtherActivity is set to 1.
                                        if (kyc.getDoc_upload_required()) {
                                            editProfile.showUpdateDialog(editProfile.getResources().getString(R.string.app_name),
                                                    editProfile.getResources().getString(R.string.staticOnBankImageMandatory),
                                                    R.drawable.ic_info_orange,
                                                    editProfile.getResources().getString(R.string.btnProceed),
                                                    editProfile.getResources().getString(R.string.lblNotNow));
                                            editProfile.statusCode = 200;
                                        } else {
                                            editProfile.session.putString("goingToOtherActivity", "1");
                                            Intent intent = new Intent(editProfile, UpdateKYC.class);
                                            intent.putExtra("title", editProfile.getResources().getString(R.string.staticUpdateAddressInfo));
                                            intent.putExtra("TYPE", "ADDRESS_DETAIL");
                                            editProfile.activityLauncher.launch(intent);
                                        }
                                    } catch (JSONException ignored) {

                                    }
                                }
                            }
                        } catch (JSONException | IOException ignored) {

                        }
                    } else {
                        // Same error handling as in id 0: the server's message when present,
                        // otherwise the generic error.
                        try {
                            String errorBody = result.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            JSONObject errorObject = jsonObject.getJSONObject("error");
                            editProfile.showErrorSnackbar(errorObject.getString("message"));
                        } catch (Exception e) {
                            editProfile.showErrorSnackbar(editProfile.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                break;

        }
    }

    /**
     * Failures mirror the response path: the loader is hidden, the touch block is released for
     * non-zero ids, and a server error is shown.
     */
    @Override
    public final void onFailure(retrofit2.Call call, Throwable error) {
        switch (handlerId) {
            case 0:
                editProfile.loaderIcon.setVisibility(View.GONE);
                editProfile.showErrorSnackbar(editProfile.getResources().getString(R.string.server_error));
                break;
            default:
                editProfile.loaderIcon.setVisibility(View.GONE);
                editProfile.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                editProfile.showErrorSnackbar(editProfile.getResources().getString(R.string.server_error));
                break;
        }
    }

}
