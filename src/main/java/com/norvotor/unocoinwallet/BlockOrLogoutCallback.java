/*
 * Handles the reply to a request sent from BlockOrLogoutActivity; both mode values run the same
 * steps. Each handler hides the loader icon and makes the window touchable again before it looks
 * at the result. A 200 or 201 reply shows a dialog with a check icon, the app name and the
 * server's message, then records the status code on the activity. Other codes show the server's
 * error message or a generic one. Transport failures show the server error string.
 */
package com.norvotor.unocoinwallet;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

import android.view.View;

import com.norvotor.unocoinwallet.responses.GenericResponse;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public final class BlockOrLogoutCallback implements Callback {
    /**
     * Chooses between two handler pairs whose effects are identical for 0 and for any other value.
     */
    public final int mode;
    public final BlockOrLogoutActivity activity;

    public BlockOrLogoutCallback(BlockOrLogoutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, retrofit2.Response result) {
        switch (mode) {
            case 0:
                onResponse0(call, result);
                break;
            default:
                onResponse1(call, result);
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        switch (mode) {
            case 0:
                onFailure0(call, throwable);
                break;
            default:
                onFailure1(call, throwable);
                break;
        }
    }


    private void onResponse1(Call call, retrofit2.Response result) {
        activity.loaderIcon.setVisibility(View.GONE);
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);

        Response response = result.raw();
        ResponseBody errorBody = result.errorBody();
        // Cast before the switch; only the 2xx branch reads it.
        GenericResponse body = (GenericResponse) result.body();
        switch (response.code()) {
            case 200:
            case 201:

                // The dialog text is the message field of the parsed body; the title and the
                // button label come from string resources.
                activity.showErrorDialog(R.drawable.ic_baseline_check_circle, activity.getResources().getString(R.string.app_name),
                        body.getMessage(), activity.getResources().getString(R.string.btnOk));
                // Saves 200 or 201 on the activity. Error replies leave statusCode as it was.
                activity.statusCode= response.code();
                break;
            default:

                // Expects a body such as {"error":{"message":"Invalid password"}} and shows
                // "Invalid password". An unreadable or malformed body shows the generic error
                // string instead.
                try {
                    String errorResult;
                    errorResult = errorBody.string();
                    JSONObject jsonObject = new JSONObject(errorResult);
                    errorResult = jsonObject.getJSONObject("error").getString("message");
                    activity.showErrorSnackbar(errorResult);
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }

                break;
        }


    }


    private void onFailure1(Call call, Throwable throwable) {
        activity.loaderIcon.setVisibility(View.GONE);
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        // No HTTP response exists here, so the fixed server error string is shown.
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
    }


    /**
     * Runs the same steps as onResponse1: a dialog and statusCode on 200 or 201, otherwise an
     * error snackbar.
     */
    private void onResponse0(Call call, retrofit2.Response result) {
        activity.loaderIcon.setVisibility(View.GONE);
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);

        Response response = result.raw();
        ResponseBody errorBody = result.errorBody();
        GenericResponse body = (GenericResponse) result.body();
        switch (response.code()) {
            case 200:
            case 201:

                activity.showErrorDialog(R.drawable.ic_baseline_check_circle, activity.getResources().getString(R.string.app_name),
                        body.getMessage(), activity.getResources().getString(R.string.btnOk));
                activity.statusCode= response.code();
                break;
            default:

                try {
                    String errorResult;
                    errorResult = errorBody.string();
                    JSONObject jsonObject = new JSONObject(errorResult);
                    errorResult = jsonObject.getJSONObject("error").getString("message");
                    activity.showErrorSnackbar(errorResult);
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }

                break;
        }


    }


    private void onFailure0(Call call, Throwable throwable) {
        activity.loaderIcon.setVisibility(View.GONE);
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
    }
}
