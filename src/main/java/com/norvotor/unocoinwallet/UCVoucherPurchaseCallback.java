/*
 * Handles replies from four voucher requests, with the request chosen by the id given at
 * construction. Each reply first hides the loader and removes the touch block, then branches on
 * the HTTP code. A 200 acts on the body, a 422 shows the first field validation message, and any
 * other code shows error.message in a dialog; when the error body can't be parsed, a generic
 * snackbar is shown instead. On success, id 0 passes the reply to a UiActionTask on the UI thread,
 * ids 1 and 2 record responseCode 200 and show the server's message, and any other id shows the
 * first voucher's details.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherPurchaseResponse;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherResponse;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/** @noinspection ALL*/
public final class UCVoucherPurchaseCallback implements retrofit2.Callback {

    // selects which request this callback handles
    public final int _classId;
    /**
     * Screen whose loader, dialogs and voucher fields the replies update.
     */
    public final UCVoucherPurchaseActivity activity;

    /**
     * i picks the request: 0, 1 or 2, or any other value for the voucher lookup.
     */
    public UCVoucherPurchaseCallback(UCVoucherPurchaseActivity activity, int i) {
        _classId = i;
        this.activity = activity;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (_classId) {
            case 0: {
                UCVoucherPurchaseActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = result.raw();
                // result.errorBody() is read only for non-200 codes, and each body string is read once per
                // branch.
                ResponseBody errorBody = result.errorBody();
                int statusCode = response.code();
                switch (statusCode) {
                    case 200: {
                        // The success reply is handled by a UiActionTask with id 23, queued onto
                        // the UI thread together with this callback and the reply.
                        activity.runOnUiThread(new UiActionTask(23, this, result));
                        break;
                    }
                    case 422: {
                        try {
                            // For a body such as {"error":{"errors":{"amount":["Too low"]}}}, the
                            // first name from names() is "amount", and the snackbar shows "Too
                            // low". A missing key, an empty array or an unreadable body lands in
                            // the catch and shows the generic error.
                            JSONObject errorObject = new JSONObject(errorBody.string());
                            JSONArray errorKeys = errorObject.getJSONObject("error").getJSONObject("errors").names();
                            activity.showErrorSnackbar(errorObject.getJSONObject("error").getJSONObject("errors").getJSONArray(errorKeys.getString(0)).get(0).toString());
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                        break;
                    }
                    default:
                        try {
                            // Other codes expect {"error":{"message":...}} and show that message
                            // in a dialog with the notification icon and an OK button; anything
                            // else falls back to the generic snackbar.
                            JSONObject errorObject = new JSONObject(errorBody.string());
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), errorObject.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                }
                return;
            }
            case 1: {
                UCVoucherPurchaseActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = result.raw();
                ResponseBody errorBody = result.errorBody();
                int statusCode = response.code();
                switch (statusCode) {
                    case 200: {
                        // responseCode is stored on the activity before the success dialog opens.
                        activity.responseCode = 200;
                        GenericResponse genericResponse = (GenericResponse) result.body();
                        // The success dialog reuses showErrorDialog, with the check-circle icon
                        // and the server's message.
                        activity.showErrorDialog(R.drawable.ic_baseline_check_circle, activity.getResources().getString(R.string.app_name), genericResponse.getMessage(), activity.getResources().getString(R.string.btnOk));
                        break;
                    }
                    case 422: {
                        try {
                            // The 422 and other-code handling here matches case 0.
                            JSONObject errorObject = new JSONObject(errorBody.string());
                            JSONArray errorKeys = errorObject.getJSONObject("error").getJSONObject("errors").names();
                            activity.showErrorSnackbar(errorObject.getJSONObject("error").getJSONObject("errors").getJSONArray(errorKeys.getString(0)).get(0).toString());
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                        break;
                    }
                    default:
                        try {
                            JSONObject errorObject = new JSONObject(errorBody.string());
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), errorObject.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                }
                return;
            }
            case 2: {
                UCVoucherPurchaseActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = result.raw();
                ResponseBody errorBody = result.errorBody();
                int statusCode = response.code();
                switch (statusCode) {
                    case 200: {
                        activity.responseCode = 200;
                        // Same as case 1, except that the body is read as a
                        // UCVoucherPurchaseResponse.
                        UCVoucherPurchaseResponse genericResponse = (UCVoucherPurchaseResponse) result.body();
                        activity.showErrorDialog(R.drawable.ic_baseline_check_circle, activity.getResources().getString(R.string.app_name), genericResponse.getMessage(), activity.getResources().getString(R.string.btnOk));
                        break;
                    }
                    case 422: {
                        try {
                            JSONObject errorObject = new JSONObject(errorBody.string());
                            JSONArray errorKeys = errorObject.getJSONObject("error").getJSONObject("errors").names();
                            activity.showErrorSnackbar(errorObject.getJSONObject("error").getJSONObject("errors").getJSONArray(errorKeys.getString(0)).get(0).toString());
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                        break;
                    }
                    default:
                        try {
                            JSONObject errorObject = new JSONObject(errorBody.string());
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), errorObject.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                }
                return;
            }
            default: {
                UCVoucherPurchaseActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (result.raw().code() == 200) {
                    UCVoucherResponse voucherResponse = (UCVoucherResponse) result.body();
                    // Only the first voucher in the list is kept as selectedVoucher before its
                    // details are shown; an empty list makes get(0) throw.
                    activity.selectedVoucher = voucherResponse.getVoucher().get(0);
                    activity.showVoucherDetails();
                } else {
                    // Any non-200 reply runs androidx.core.app.ScreenRunnable with id 18 on the UI thread.
                    activity.runOnUiThread(new androidx.core.app.ScreenRunnable(this, 18));
                }
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable error) {
        switch (_classId) {
            case 0: {
                UCVoucherPurchaseActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Requests 0, 1 and 2 show the server error snackbar on a network failure, while
                // the voucher lookup fails silently.
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
            }
            case 1: {
                UCVoucherPurchaseActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
            }
            case 2: {
                UCVoucherPurchaseActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
            }
            default: {
                UCVoucherPurchaseActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }
}
