/*
 * Handles the responses of three voucher requests on UCVoucherRedeemActivity, with the branch
 * number given at construction picking which one. Every branch first hides the loader and lets
 * touches through again, then splits on the HTTP code. 200 is the success path, 422 shows the
 * first validation message from the error body, and any other code shows the body's error message
 * in a dialog. Branches 0 and 1 hand a 200 result to UiActionTask on the UI thread, while the
 * default branch records the status and shows the server's message itself. Network failures in
 * every branch end in the same server-error snackbar.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.GenericResponse;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VoucherRedeemCallback implements retrofit2.Callback
{
    /**
     * 0 and 1 pass a successful result to UiActionTask with codes 24 and 25; any other value takes
     * the default branch.
     */
    public final int branch;
    public final UCVoucherRedeemActivity activity;

    public VoucherRedeemCallback(UCVoucherRedeemActivity activity, int branch)
    {
        this.branch = branch;
        this.activity = activity;
    }

    @Override
    public final void onResponse(retrofit2.Call apiCall, retrofit2.Response apiResult)
    {
        switch(branch)
        {
            case 0: {
                activity.loaderIcon.setVisibility(View.GONE);
                // Clearing FLAG_NOT_TOUCHABLE lets the user touch the
                // screen again after the request.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                // errorBody() is read only on non-200 codes. A null body makes the parse throw,
                // which ends in the generic error snackbar.
                ResponseBody errorBody = apiResult.errorBody();

                if(response.code() == 200) {
                    activity.runOnUiThread(new UiActionTask(24, this, apiResult));
                } else if(response.code() == 422) {
                    try {
                        JSONObject obj = new JSONObject(errorBody.string());
                        JSONArray key = obj.getJSONObject("error").getJSONObject("errors").names();
                        activity.showErrorSnackbar(obj.getJSONObject("error").getJSONObject("errors").getJSONArray(key.getString(0)).get(0).toString());
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        JSONObject obj = new JSONObject(errorBody.string());
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), obj.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                    } catch (Exception e){
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                return;
            }

            // Same handling as branch 0 except for the code passed to UiActionTask on success.
            case 1: {
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                ResponseBody errorBody = apiResult.errorBody();

                if(response.code() == 200) {
                    activity.runOnUiThread(new UiActionTask(25, this, apiResult));
                } else if(response.code() == 422) {
                    try {
                        JSONObject obj = new JSONObject(errorBody.string());
                        JSONArray key = obj.getJSONObject("error").getJSONObject("errors").names();
                        activity.showErrorSnackbar(obj.getJSONObject("error").getJSONObject("errors").getJSONArray(key.getString(0)).get(0).toString());
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        JSONObject obj = new JSONObject(errorBody.string());
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), obj.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                    } catch (Exception e){
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                return;
            }

            default: {
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                ResponseBody errorBody = apiResult.errorBody();

                if(response.code() == 200) {
                    // requestStatus is set to 200 before the success dialog, which reuses
                    // showErrorDialog with a check icon and the server's message.
                    activity.requestStatus = 200;
                    GenericResponse genericResponse = (GenericResponse) apiResult.body();
                    activity.showErrorDialog(R.drawable.ic_baseline_check_circle, activity.getResources().getString(R.string.app_name), genericResponse.getMessage(), activity.getResources().getString(R.string.btnOk));
                } else if(response.code() == 422) {
                    try {
                        JSONObject obj = new JSONObject(errorBody.string());
                        JSONArray key = obj.getJSONObject("error").getJSONObject("errors").names();
                        activity.showErrorSnackbar(obj.getJSONObject("error").getJSONObject("errors").getJSONArray(key.getString(0)).get(0).toString());
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        JSONObject obj = new JSONObject(errorBody.string());
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), obj.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                    } catch (Exception e){
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call apiCall, Throwable throwable)
    {
        // Every branch treats a failure alike: loader hidden, touches restored and a server-error
        // snackbar shown.
        switch(branch)
        {
            case 0: {
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                return;
            }
            case 1: {
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                return;
            }
            default: {
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
            }
        }
    }
}
