package callbacks;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.AddEditReferenceNumber;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.EditResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to editing one reference number of an INR deposit (AddEditReferenceNumber.updateReference).
 * position is the index of the edited reference. On success the stored order takes the new number
 * and is handed back to the caller when the screen closes (hasResultData); the server's message is
 * shown. Errors are shown as the add path shows them: the first field error for 422, else
 * error.message.
 */
public final class ScreenshotSaver implements Callback {
    public final int position;
    public final AddEditReferenceNumber activity;

    public ScreenshotSaver(AddEditReferenceNumber activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response result) {
        AddEditReferenceNumber activity = this.activity;
        activity.loaderView.setVisibility(View.GONE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int code = result.code();
        ResponseBody errorBody = result.errorBody();
        if (!activity.handleErrorResponse(code, errorBody)) {
            return;
        }
        if (code == 200 || code == 201) {
            EditResponse response = (EditResponse) result.body();
            EditResponse.BankTransactionReference reference = response.getBankTransactionReference();
            if (reference != null) {
                activity.orderData.getReferences().get(position).setReference_number(reference.getReference_number());
            }
            activity.hasResultData = true;
            activity.showErrorDialog(R.drawable.ic_baseline_check_circle, activity.getResources().getString(R.string.app_name),
                    response.getMessage(), activity.getResources().getString(R.string.btnOk));
        } else if (code == 422) {
            try {
                JSONObject errors = new JSONObject(errorBody.string()).getJSONObject("error").getJSONObject("errors");
                JSONArray keys = errors.names();
                activity.showErrorSnackbar(errors.getJSONArray(keys.getString(0)).get(0).toString());
            } catch (Exception e) {
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
            }
        } else {
            try {
                activity.showErrorSnackbar(new JSONObject(errorBody.string()).getJSONObject("error").getString("message"));
            } catch (Exception e) {
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        activity.loaderView.setVisibility(View.GONE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
    }
}
