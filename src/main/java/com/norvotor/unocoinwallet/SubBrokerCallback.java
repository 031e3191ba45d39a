/*
 * Dispatches Retrofit replies for the sub-broker screen according to a variant chosen at
 * construction. Variant 0 reads an added broker from a status reply, variant 1 checks whether a
 * further OTP step is required, and variant 2 loads the user profile with its sub-broker details.
 * Any other value fills the activity's permission list. Each reply first hides loaderView and
 * clears FLAG_NOT_TOUCHABLE so the window takes touches again, then writes results straight into
 * SubBrokerActivity fields or shows an error snackbar or dialog; failed calls end in the same
 * loader reset plus an error message.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import com.norvotor.unocoinwallet.responses.user_details.SubBrokerPermissions;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SubBrokerCallback implements Callback {

    /**
     * Selects which response shape the callback expects; 0, 1 and 2 are named cases, and every
     * other value is treated as the permission list.
     */
    public final int variant;

    /**
     * Every branch writes its results and messages to this activity.
     */
    public final SubBrokerActivity activity;

    public SubBrokerCallback(SubBrokerActivity activity, int variant) {
        super();
        this.variant = variant;
        this.activity = activity;
    }

    /**
     * Cases 0, 1 and 2 return inside their own blocks, so only the default case falls through to
     * the permission handling after the switch.
     */
    @Override
    public final void onResponse(Call call, Response result) {
        SubBrokerActivity subBrokerActivity;
        int statusCode;
        JSONArray errorKeys;
        JSONObject jsonObjectMessage;
        JSONObject responseJson;
        ArrayList<SubBrokerPermissions> permissions;
        switch(this.variant) {
            case 0: {
                this.activity.loaderView.setVisibility(View.GONE);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Only 200 counts as success here; a 201 would go to the generic error-dialog
                // branch.
                statusCode = result.raw().code();
                if(statusCode == 200) {
                    // Set before parsing, so the fetch counts as done even if the body proves
                    // unreadable.
                    this.activity.isBrokerStatusFetched = true;
                    try {
                        responseJson = new JSONObject(((ResponseBody) result.body()).string());
                        // A status other than success, compared without case, ends the call with
                        // no message and no view refresh.
                        if(responseJson.getString("status").equalsIgnoreCase("success")) {
                            jsonObjectMessage = responseJson.getJSONObject("message");
                            this.activity.brokerName = jsonObjectMessage.getString("name");
                            this.activity.brokerId = jsonObjectMessage.getString("user_id");
                            this.activity.brokerEmail = jsonObjectMessage.getString("email");
                            // mobile_number must be present: getString throws when the key is
                            // absent, which routes the reply to the generic error snackbar.
                            jsonObjectMessage.getString("mobile_number");
                            this.activity.brokerStatus = "Active";
                            this.activity.isSubBrokerAdded = true;
                            this.activity.refreshBrokerView();
                            return;
                        }

                        else {
                            return;
                        }
                    }

                    catch(IOException | JSONException e) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }                   
                }

                else if(statusCode == 422) {
                    // A 422 body may be either a top-level status/message pair or a validation
                    // map; for the map, only the first field's first message is shown.
                    try {
                        responseJson = new JSONObject(result.errorBody().string());
                        if (responseJson.has("status") && responseJson.getString("status").equals("error")) {
                            this.activity.showErrorSnackbar(responseJson.getString("message"));
                            return;
                        }
                        // Example: {"error":{"errors":{"email":["Email taken"]}}} gives names()
                        // [email] and shows Email taken; an empty errors object makes names()
                        // return null, and the resulting exception falls to the generic message.
                        errorKeys = responseJson.getJSONObject("error").getJSONObject("errors").names();
                        this.activity.showErrorSnackbar(responseJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorKeys.getString(0)).get(0).toString());
                        return;
                    }

                    catch(Exception e) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }

                else {
                    // Any other status expects error.message in the error body and shows it in a
                    // dialog titled with the app name; a missing body or key gives the snackbar
                    // instead.
                    try {
                        responseJson = new JSONObject(result.errorBody().string());
                        subBrokerActivity = this.activity;
                        String appName = subBrokerActivity.getResources().getString(R.string.app_name);
                        jsonObjectMessage = responseJson.getJSONObject("error");

                        subBrokerActivity.showErrorDialog(R.drawable.ic_notification_message, appName, jsonObjectMessage.getString("message"), subBrokerActivity.getResources().getString(R.string.btnOk));
                        return;
                    }

                    catch(Exception e) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
            }

            // Variant 1 treats a 200 reply as a prompt for a further step only when it carries a
            // required field, whose value is handed to openOtpActivity.
            case 1: {
                this.activity.loaderView.setVisibility(View.GONE);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                statusCode = result.raw().code();
                if(statusCode == 200) {
                    try {
                        responseJson = new JSONObject(((ResponseBody) result.body()).string());
                        if(responseJson.has("required")){
                            subBrokerActivity = this.activity;
                            subBrokerActivity.isBrokerStatusFetched = true;
                            SubBrokerActivity.openOtpActivity(subBrokerActivity, responseJson.getString("required"));
                            return;
                        }

                        else{
                            // A 200 without required leaves the screen as it is, with
                            // isBrokerStatusFetched unchanged.
                            return;
                        }
                    }

                    catch(JSONException | IOException e) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }

                else if(statusCode == 401) {
                    // For 401, status error sets responseCode to 401 and shows a dialog, any other
                    // status shows the message as a snackbar, and no status gives the generic
                    // error.
                    try {
                        responseJson = new JSONObject(result.errorBody().string());
                        if(responseJson.has("status")) {
                            if(responseJson.getString("status").equals("error")) {
                                this.activity.responseCode = 401;
                                subBrokerActivity = this.activity;
                                subBrokerActivity.showErrorDialog(R.drawable.ic_notification_message, subBrokerActivity.getResources().getString(R.string.app_name), responseJson.getString("message"), subBrokerActivity.getResources().getString(R.string.btnOk));
                                return;
                            }

                            this.activity.showErrorSnackbar(responseJson.getString("message"));
                            return;
                        }

                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }

                    catch(JSONException e) {
                        subBrokerActivity = this.activity;
                        subBrokerActivity.showErrorSnackbar(subBrokerActivity.getResources().getString(R.string.somethingWentWrong_error));
                    }

                    catch(IOException e) {
                        subBrokerActivity = this.activity;
                        subBrokerActivity.showErrorSnackbar(subBrokerActivity.getResources().getString(R.string.somethingWentWrong_error));
                    }

                    // Both catch blocks fall through to this return, so a parse or read failure
                    // ends after its snackbar.
                    return;
                }

                else if(statusCode == 422) {
                    // Unlike variant 0, a 422 here has no status/message check and goes straight
                    // to the first field error in error.errors.
                    try {
                        responseJson = new JSONObject(result.errorBody().string());
                        errorKeys = responseJson.getJSONObject("error").getJSONObject("errors").names();
                        this.activity.showErrorSnackbar(responseJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorKeys.getString(0)).get(0).toString());
                        return;
                    }

                    catch(Exception e) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }

                else {
                    try {
                        JSONObject jsonObject = new JSONObject(result.errorBody().string());
                        subBrokerActivity = this.activity;
                        subBrokerActivity.showErrorDialog(R.drawable.ic_notification_message, subBrokerActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), subBrokerActivity.getResources().getString(R.string.btnOk));
                        return;
                    }

                    catch(Exception e) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
            }

            case 2: {
                this.activity.loaderView.setVisibility(View.GONE);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                subBrokerActivity = this.activity;
                // handleErrorResponse gets the status and error body first; the rest runs only
                // when it returns true.
                boolean proceed = subBrokerActivity.handleErrorResponse(result.raw().code(), result.errorBody());
                if(proceed) {
                    statusCode = result.raw().code();
                    // Both 200 and 201 count as success here, unlike variants 0 and 1, which
                    // accept only 200.
                    if(statusCode != 200 && statusCode != 201) {
                        try {
                            this.activity.showErrorSnackbar(new JSONObject(result.errorBody().string()).getJSONObject("error").getString("message"));
                            return;
                        }

                        catch(Exception e) {
                            // This catch has no return, but nothing follows it inside the case, so
                            // the method still ends at the return below.
                            this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }

                    else if(result.body() != null) {
                        // The body is cached as JSON under user_profile in sessionStore before the
                        // fields are read from it.
                        UiUtils.INSTANCE.saveAsJson(result.body(), this.activity.sessionStore, "user_profile");
                        subBrokerActivity.userDetails = ((UserDetailsResponse)result.body());
                        // Only the first user and its first sub-broker are used; this needs at
                        // least one user, since get(0) on an empty users list throws out of the
                        // callback.
                        if(!subBrokerActivity.userDetails.getUsers().get(0).getSubbroker().isEmpty()) {
                            subBrokerActivity.isInfoLoaded = true;
                            subBrokerActivity.subBrokerModel = subBrokerActivity.userDetails.getUsers().get(0).getSubbroker().get(0);
                            subBrokerActivity.brokerId = subBrokerActivity.subBrokerModel.getId().toString();
                            subBrokerActivity.brokerName = subBrokerActivity.subBrokerModel.getName();
                            subBrokerActivity.brokerEmail = subBrokerActivity.subBrokerModel.getEmail();
                            subBrokerActivity.subBrokerModel.getMobileNumber();
                            // Only the exact value Disable maps to Inactive; any other status
                            // string, including other casing, shows as Active.
                            if(subBrokerActivity.subBrokerModel.getSubbroker_status().equals("Disable")) {
                                subBrokerActivity.brokerStatus = "Inactive";
                            }

                            else {
                                subBrokerActivity.brokerStatus = "Active";
                            }

                            subBrokerActivity.activePermissionId = subBrokerActivity.subBrokerModel.getPermissions();
                        }

                        else {
                            // With no sub-broker both flags are cleared before the refresh, and
                            // the broker name, id and email keep whatever values they held.
                            subBrokerActivity.isInfoLoaded = false;
                            subBrokerActivity.isSubBrokerAdded = false;
                        }

                        subBrokerActivity.refreshBrokerView();
                    }
                }

                return;
            }
            
            default: {

            }
        }

        // Permission fetch: isPermissionsFetched is set whatever the status, so a failed reply
        // still counts as fetched.
        permissions = this.activity.permissions;
        this.activity.loaderView.setVisibility(View.GONE);
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.activity.isPermissionsFetched = true;
        statusCode = result.raw().code();
        if(statusCode == 200) {
            // The body is appended to the activity's list rather than replacing it, so entries
            // already there remain; a null body makes requireNonNull throw.
            List list = (List) result.body();
            Objects.requireNonNull(list);
            permissions.addAll(list);
            // Select the first permission by default
            for(int i = 0; i < permissions.size(); ++i) {
                if(i == 0) {
                    permissions.get(i).setSelected(true);
                    // selectedPermissionCount takes the id of entry 0; with an empty list the loop
                    // does nothing and the previous selection id stays.
                    this.activity.selectedPermissionCount = permissions.get(i).getId();
                }

                else {
                    permissions.get(i).setSelected(false);
                }
            }
        }

        else if(statusCode == 422) {
            // Matches variant 0: a status/message pair first, else the first message of the first
            // field in error.errors; that second path shows its snackbar and then reaches the end
            // of the method.
            try {
                responseJson = new JSONObject(result.errorBody().string());
                if(responseJson.has("status") && responseJson.getString("status").equals("error")) {
                    this.activity.showErrorSnackbar(responseJson.getString("message"));
                    return;
                }
                errorKeys = responseJson.getJSONObject("error").getJSONObject("errors").names();
                this.activity.showErrorSnackbar(responseJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorKeys.getString(0)).get(0).toString());
            }

            catch(Exception e) {
                this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            }
        }

        else {
            // Any other status shows error.message from the error body in an app-named dialog, or
            // the generic snackbar if that cannot be read.
            try {
                JSONObject jsonObject = new JSONObject(result.errorBody().string());
                subBrokerActivity = this.activity;
                subBrokerActivity.showErrorDialog(R.drawable.ic_notification_message, subBrokerActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), subBrokerActivity.getResources().getString(R.string.btnOk));
                return;
            }

            catch(Exception e) {
                this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            }
        }
    }

    /**
     * Called instead of onResponse when the call does not complete; every variant repeats the
     * loader reset, and only variant 2 shows server_error rather than the generic text.
     */
    @Override
    public final void onFailure(Call call, Throwable throwable) {
        switch(this.variant) {
            case 0: {
                this.activity.loaderView.setVisibility(View.GONE);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            }

            case 1: {
                this.activity.loaderView.setVisibility(View.GONE);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            }

            case 2: {
                this.activity.loaderView.setVisibility(View.GONE);
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.server_error));
                return;
            }
        }

        // Reached by variants other than 0, 1 and 2, that is, the permission fetch.
        this.activity.loaderView.setVisibility(View.GONE);
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
    }
}
