/*
 * Handles Retrofit replies for the Netki screen, with the action fixed at construction choosing
 * between a submit reply (0) and a profile fetch (any other value). For a submit, the loader is
 * hidden, touches are re-enabled and handleErrorResponse decides whether to go on. Then 200 or 201
 * shows the success message, 422 shows the first validation message, and any other code shows the
 * server's error message. For a profile fetch, a 200 or 201 body is saved as JSON under
 * user_profile and passed to showNetkiStatus. onFailure keeps the same split and shows the server
 * error snackbar in both cases.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NetkiResponseCallback implements retrofit2.Callback {

    public final NetkiActivity activity;

    /**
     * 0 handles a submit reply; any other value handles a profile fetch.
     */
    public final int action;
    public NetkiResponseCallback(NetkiActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response response) {
        switch (action) {
            case 0: {
                NetkiActivity activity = this.activity;
                activity.loader.setVisibility(View.GONE);
                // Clears FLAG_NOT_TOUCHABLE so the window takes touches again.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // The code is taken from the raw OkHttp response. The error body is read at most
                // once per branch, because string() consumes its stream.
                int responseCode = response.raw().code();
                ResponseBody responseBody = response.errorBody();

                // When handleErrorResponse is false, nothing is shown beyond hiding the loader.
                if (activity.handleErrorResponse(responseCode, responseBody)) {
                    if (responseCode == 200 || responseCode == 201) {
                        // Show the success message
                        activity.showErrorDialog(
                                R.drawable.ic_baseline_check_circle,
                                activity.getResources().getString(R.string.app_name),
                                ((GenericResponse) response.body()).getMessage(),
                                activity.getResources().getString(R.string.btnOk)
                        );
                        // resultCode records the HTTP code after a success, or after a server
                        // error message that parsed; a 422 reply leaves it unchanged.
                        activity.resultCode = responseCode;
                    } else if (responseCode == 422) {
                        // Handle validation errors
                        try {
                            JSONObject jsonResponse = new JSONObject(responseBody.string());
                            // Takes the first key listed by names() under error.errors and shows
                            // the first message in its array; for example,
                            // {"error":{"errors":{"amount":["too low"]}}} shows "too low". A
                            // missing key, or a null or non-JSON body, throws and falls to the
                            // generic snackbar.
                            JSONArray names = jsonResponse.getJSONObject("error").getJSONObject("errors").names();
                            activity.showErrorSnackbar(jsonResponse.getJSONObject("error").getJSONObject("errors")
                                    .getJSONArray(names.getString(0)).get(0).toString());
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else {
                        // Handle other errors
                        try {
                            // For other codes the body must hold error.message; without it, or on
                            // a null or non-JSON body, the generic snackbar is shown instead of
                            // the dialog.
                            JSONObject jsonResponse = new JSONObject(responseBody.string());
                            activity.showErrorDialog(
                                    R.drawable.ic_notification_message,
                                    activity.getResources().getString(R.string.app_name),
                                    jsonResponse.getJSONObject("error").getString("message"),
                                    activity.getResources().getString(R.string.btnOk)
                            );
                            activity.resultCode = responseCode;
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                return;
            }
            default: { // case 1:
                NetkiActivity activity = this.activity;
                // This branch hides the loader but leaves the window flags as they are.
                activity.loader.setVisibility(View.GONE);
                Object responseBody = response.body();

                int responseCode = response.raw().code();
                // Codes other than 200 and 201 are ignored here, with no message shown.
                if (responseCode == 200 || responseCode == 201) {
                    // Store the profile under user_profile
                    UiUtils.INSTANCE.saveAsJson(responseBody, activity.getPrefs(), "user_profile");
                    UserDetailsResponse object = (UserDetailsResponse) responseBody;
                    Objects.requireNonNull(object);
                    activity.showNetkiStatus(object);
                }
            }

        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable error) {
        switch (action) {
            case 0: {
                NetkiActivity activity = this.activity;
                activity.loader.setVisibility(View.GONE);
                // Touches are re-enabled on a network failure too, so the submit screen does not
                // stay locked.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));

                return;
            }
            default: { // case 1:
                NetkiActivity activity = this.activity;
                // A failed profile fetch only hides the loader and shows the server error; the
                // window flags are not changed.
                activity.loader.setVisibility(View.GONE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));

            }
        }
    }
}
