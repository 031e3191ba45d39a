/*
 * Handles Retrofit replies for the auto-sell screen and picks its behaviour by the action code it
 * is built with. Action 0 handles a submitted request. It hides the loader, lets touches through
 * again, and then, if handleErrorResponse returns true, shows one of three things: a success
 * dialog for 200/201, the first field error for 422, or the server message for any other status.
 * Any other action treats the body as the user profile, saves it to the session as JSON and passes
 * it to updateAutoSell. A failed call in either mode hides the loader and shows a server-error
 * snackbar.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public final class AutoSellCallback implements Callback {
    //final class fields
    public final int action;
    public final AutoSell sellActivity;

    public AutoSellCallback(AutoSell sellActivity, int action) {
        this.action = action;
        this.sellActivity = sellActivity;
    }

    @Override
    public void onResponse(Call call, retrofit2.Response result) {
        switch (this.action) {
            case 0:
                this.sellActivity.loaderIcon.setVisibility(View.GONE);
                // Removes FLAG_NOT_TOUCHABLE so the screen accepts input again whatever the
                // outcome below.
                this.sellActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                int errorCode = result.raw().code();
                // Dialogs are shown only when handleErrorResponse returns true. When it returns
                // false, this callback does nothing more for that status.
                if (this.sellActivity.handleErrorResponse(result.raw().code(), result.errorBody())) {
                    if (errorCode == HttpsURLConnection.HTTP_OK || errorCode == HttpsURLConnection.HTTP_CREATED) {
                        this.sellActivity.showErrorDialog(
                                R.drawable.ic_baseline_check_circle,
                                this.sellActivity.getResources().getString(R.string.app_name),
                                ((GenericResponse) result.body()).getMessage(),
                                this.sellActivity.getResources().getString(R.string.btnOk));
                        // loadState keeps the status that produced the dialog, for example 201
                        // after a successful submit.
                        this.sellActivity.loadState = errorCode;
                    } else if (errorCode == 422) {
                        try {
                            JSONObject dataObject = new JSONObject(result.errorBody().string());
                            // names() lists the error field keys, and only the first key's first
                            // message is shown. For example, {"error":{"errors":{"volume":["too
                            // low"]}}} shows "too low".
                            JSONArray errorNames = dataObject.getJSONObject("error").getJSONObject("errors").names();
                            this.sellActivity.showErrorDialog(
                                    R.drawable.ic_notification_message,
                                    this.sellActivity.getResources().getString(R.string.app_name),
                                    dataObject.getJSONObject("error").getJSONObject("errors")
                                            .getJSONArray(errorNames.getString(0)).get(0).toString(),
                                    this.sellActivity.getString(R.string.btnOk));
                            this.sellActivity.loadState = errorCode;
                        } catch (Exception e) {
                            this.sellActivity.showErrorSnackbar(
                                    this.sellActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else {
                        try {
                            // Any other status is expected to carry {"error":{"message":...}}, and
                            // that message is shown.
                            JSONObject dataObject = new JSONObject(result.errorBody().string());
                            this.sellActivity.showErrorDialog(
                                    R.drawable.ic_notification_message,
                                    this.sellActivity.getResources().getString(R.string.app_name),
                                    dataObject.getJSONObject("error").getString("message"),
                                    this.sellActivity.getResources().getString(R.string.btnOk));
                            this.sellActivity.loadState = errorCode;
                        } catch (Exception e) {
                            this.sellActivity.showErrorSnackbar(
                                    this.sellActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                break;
            default:
                this.sellActivity.loaderIcon.setVisibility(View.GONE);
                Response response = result.raw();
                Object userProfile = result.body();
                // A non-2xx profile reply only hides the loader. Nothing is saved and the screen
                // is not updated.
                if (response.code() == HttpsURLConnection.HTTP_OK || response.code() == HttpsURLConnection.HTTP_CREATED) {
                    UiUtils.INSTANCE.saveAsJson(
                            userProfile, this.sellActivity.session, "user_profile");
                    // The profile is saved before this call, and requireNonNull throws here if a
                    // 200/201 came with an empty body.
                    this.sellActivity.updateAutoSell(Objects.requireNonNull((UserDetailsResponse) userProfile));
                }
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable error) {
        switch (this.action) {
            case 0:
                this.sellActivity.loaderIcon.setVisibility(View.GONE);
                // Only action 0 clears the no-touch flag on failure. The profile path leaves the
                // window flags as they are.
                this.sellActivity.getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.sellActivity.showErrorSnackbar(
                        this.sellActivity.getResources().getString(R.string.server_error));
                break;
            default:
                this.sellActivity.loaderIcon.setVisibility(View.GONE);
                this.sellActivity.showErrorSnackbar(
                        this.sellActivity.getResources().getString(R.string.server_error));
                break;
        }
    }
}
