/*
 * Handles the reply to a UPI add or delete request made from AddUpiActivity, with the mode
 * choosing one of two handler pairs for responses and failures. Every handler first makes the
 * window touchable again and hides the loader, so the screen is usable whatever the outcome. A 200
 * reply is parsed with Gson into a WithdrawResponse, and its required value, together with the
 * original request, opens the OTP screen. Other codes turn the server's JSON error into a
 * snackbar, or into a generic message when the error cannot be read. Only the mode 0 handlers also
 * read per-field validation errors on 422.
 */
package com.norvotor.unocoinwallet;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

import android.view.View;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.requests.user.AddDeleteUPIRequest;
import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public final class AddUpiCallback implements Callback {
    /**
     * Mode 0 routes to the handlers that understand 422 validation errors; any other value routes
     * to the simpler pair.
     */
    public final int mode;
    public final AddUpiActivity activity;
    /**
     * Kept so that the same request can be handed to the OTP screen after a 200 reply.
     */
    public final AddDeleteUPIRequest request;

    public AddUpiCallback(AddUpiActivity activity, AddDeleteUPIRequest request, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.request = request;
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
        // Restoring touch and hiding the loader come first, so they still happen when parsing
        // below throws or returns early.
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        activity.loaderView.setVisibility(View.GONE);

        Response response = result.raw();
        switch (response.code()) {
            case 200:
                Gson gson = new Gson();
                // WithdrawResponseTypeToken supplies the Type that tells Gson which class to build
                // from the raw body text.
                Type authTokenType = new WithdrawResponseTypeToken().getType();
                try {
                    // The body is a raw ResponseBody that is read once with string(). A failure in
                    // reading, parsing or getRequired lands in the empty catch and then the break,
                    // so the loader is hidden and nothing further is shown.
                    WithdrawResponse withdrawResponse = gson.fromJson(((ResponseBody) result.body()).string(), authTokenType);
                    AddUpiActivity.openOtpScreen(activity, request, withdrawResponse.getRequired());
                    return;
                } catch (Exception ignored) {
                }
                break;
            default:
                // Expects a body such as {"error":{"message":"Limit reached"}} and shows "Limit
                // reached". A missing body, non-JSON text or a missing key throws, and the generic
                // string is shown instead.
                try {
                    String errorResult;
                    ResponseBody errorBody = result.errorBody();
                    errorResult = errorBody.string();
                    JSONObject jsonObject = new JSONObject(errorResult);
                    errorResult = jsonObject.getJSONObject("error").getString("message");
                    activity.showErrorSnackbar(errorResult);
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
        }


    }


    private void onFailure1(Call call, Throwable throwable) {
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        activity.loaderView.setVisibility(View.GONE);
        // A transport failure has no HTTP response to read, so it always shows the server error
        // string.
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));

    }


    private void onResponse0(Call call, retrofit2.Response result) {
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        activity.loaderView.setVisibility(View.GONE);

        Response response = result.raw();
        // Read before the switch, but used only by the 422 and default branches.
        ResponseBody errorBody = result.errorBody();

        switch (response.code()) {
            case 200:
                Gson gson = new Gson();
                Type authTokenType = new WithdrawResponseTypeToken().getType();
                try {
                    WithdrawResponse withdrawResponse = gson.fromJson(((ResponseBody) result.body()).string(), authTokenType);
                    AddUpiActivity.openOtpScreen(activity, request, withdrawResponse.getRequired());
                    return;
                } catch (Exception ignored) {
                }
                break;
            // A 422 reply carries validation errors grouped by field under error.errors, rather
            // than a single message.
            case 422:
                try {
                    String errorResult;
                    errorResult = errorBody.string();
                    JSONObject jsonObject = new JSONObject(errorResult);

                    JSONObject errorObject = jsonObject.getJSONObject("error");
                    JSONObject errorItem = errorObject.getJSONObject("errors");
                    JSONArray errorNames = errorItem.names();
                    // Takes the first entry of the array for the first name that names() returns.
                    // For {"error":{"errors":{"upi_id":["Invalid UPI id"]}}} the result is
                    // "Invalid UPI id". An empty errors object makes names() return null, which
                    // throws, and the generic message is shown instead.
                    errorResult = errorItem.getJSONArray(errorNames.getString(0)).get(0).toString();
                    activity.showErrorSnackbar(errorResult);
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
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
        activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
        activity.loaderView.setVisibility(View.GONE);
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));

    }
}
