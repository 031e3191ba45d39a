/*
 * Turns Retrofit replies for the sub-broker screen into UI changes on the BecomeSubBroker activity
 * it holds. Failures only show a fixed message, and the message depends on the action. Error
 * bodies are read as JSON: the text comes from error.message or, for a 422, from the first field
 * of error.errors. A successful profile reply is saved to the session, and its sub-broker flags
 * decide which layouts and which button are visible.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Action 0 handles the reply to the sub-broker request. Any other action handles the user-profile
 * reply. Both re-enable touch (FLAG_NOT_TOUCHABLE) and hide the loader first.
 */
public final class BecomeSubBrokerCallback implements retrofit2.Callback {
    /**
     * Activity whose loader, window flags, layouts, state field and dialogs the branches below
     * update.
     */
    public final BecomeSubBroker broker;
    /**
     * Set once in the constructor, so one instance only ever handles one kind of request.
     */
    public final int action;

    public BecomeSubBrokerCallback(com.norvotor.unocoinwallet.BecomeSubBroker broker, int action) {
        this.action = action;
        this.broker = broker;
    }

    @Override
    public void onFailure(retrofit2.Call call, Throwable t) {
        // onFailure carries only a Throwable and no reply, so each branch shows a fixed string
        // resource: somethingWentWrong_error for action 0 and server_error otherwise.
        switch (action) {
            case 0:

                BecomeSubBroker activity = this.broker;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                break;
            default:
                activity = this.broker;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
        }
    }

    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (action) {
            case 0:
                BecomeSubBroker activity = this.broker;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response rawResponse = result.raw();
                ResponseBody error = result.errorBody();
                int responseCode = rawResponse.code();
                // Only an exact 200 counts as success for the sub-broker request; a 201 falls
                // through to the final else branch.
                if (responseCode == 200) {
                    try {
                        // The cast means the success body arrives as a raw ResponseBody, and the
                        // code parses it into JSON itself.
                        String body = ((ResponseBody) result.body()).string();
                        JSONObject object = new JSONObject(body);
                        // state is set to 200 before the dialog opens. If reading or parsing fails
                        // above, the empty catch leaves state unchanged and shows nothing.
                        activity.state = 200;
                        activity.showErrorDialog(
                                R.drawable.ic_notification_message,
                                activity.getResources().getString(R.string.app_name),
                                object.getString("message"),
                                activity.getResources().getString(R.string.btnOk)
                        );
                    } catch (Exception e) {
                        // no-op
                    }
                } else if (responseCode == 422) {
                    try {
                        // ResponseBody.string() consumes the body, so each reply's error body can
                        // be read only once.
                        String jsonData = error.string();
                        JSONObject mainObject = new JSONObject(jsonData);
                        // A top-level status of "error" carries its text directly in message.
                        // Otherwise the text is the first message of the first field in
                        // error.errors, e.g. {"error":{"errors":{"pan":["Invalid PAN"]}}} shows
                        // "Invalid PAN".
                        if (mainObject.has("status") && mainObject.getString("status").equals("error")) {
                            activity.showErrorSnackbar(mainObject.getString("message"));
                        } else {
                            JSONObject response1 = mainObject.getJSONObject("error");
                            JSONObject errors = response1.getJSONObject("errors");
                            JSONArray jsonArray = errors.names();

                            String key = jsonArray.getString(0);
                            JSONArray object = errors.getJSONArray(key);
                            String msg = object.get(0).toString();
                            activity.showErrorSnackbar(msg);
                        }
                    } catch (Exception e) {
                        // A missing key, or an empty errors object (names() then returns null),
                        // lands here and shows the generic error.
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        String jsonData = error.string();
                        JSONObject mainObject = new JSONObject(jsonData);
                        // Other error codes expect {"error":{"message":...}} and show that text in
                        // a dialog titled with the app name instead of a snackbar.
                        JSONObject object = mainObject.getJSONObject("error");
                        String message = object.getString("message");
                        activity.showErrorDialog(
                                R.drawable.ic_notification_message,
                                activity.getResources().getString(R.string.app_name),
                                message,
                                activity.getResources().getString(R.string.btnOk)
                        );
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            default:
                activity = this.broker;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                rawResponse = result.raw();
                Object payload = result.body();
                Integer responseCodeObj = rawResponse.code();
                error = result.errorBody();
                // The code goes on only when handleErrorResponse returns true; when it returns
                // false, this callback does nothing more.
                if (activity.handleErrorResponse(responseCodeObj, error)) {
                    // For the profile fetch, both 200 and 201 count as success.
                    if (rawResponse.code() == 200 || rawResponse.code() == 201) {
                        // A null body on success leaves the layouts as they were.
                        if (payload != null) {
                            // The whole profile is stored in the session under "user_profile"
                            // before any of its fields are read.
                            UiUtils.INSTANCE.saveAsJson(payload, activity.session, "user_profile");
                            UserDetailsResponse userDetailsResponse = (UserDetailsResponse) payload;
                            // Only the first user in the list is read. If either flag equals 1,
                            // the enabled layout shows and the subscribe button is hidden; any
                            // other pair shows the disabled layout and the button.
                            int isSubBrokerRequested = userDetailsResponse.getUsers().get(0).getIsSubBrokerRequested();
                            int isSubBullion = userDetailsResponse.getUsers().get(0).getIs_subbroker();
                            if (isSubBrokerRequested == 1 || isSubBullion == 1) {
                                activity.enabledLayout.setVisibility(View.VISIBLE);
                                activity.subscribeButton.setVisibility(View.GONE);
                                activity.disabledLayout.setVisibility(View.GONE);
                            } else {
                                activity.enabledLayout.setVisibility(View.GONE);
                                activity.subscribeButton.setVisibility(View.VISIBLE);
                                activity.disabledLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        try {
                            // Codes that pass handleErrorResponse but are not 200 or 201 show
                            // error.message from the error body, or the generic error if the body
                            // can't be parsed.
                            String jsonData = error.string();
                            JSONObject mainObject = new JSONObject(jsonData);
                            JSONObject response1 = mainObject.getJSONObject("error");
                            String message = response1.getString("message");
                            activity.showErrorSnackbar(message);
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
        }
    }
}
