/*
 * Routes the reply to one Retrofit call back to the fragment that made it. `owner` is always cast
 * to `ExchangeOrderFragment`, whatever `kind` holds. Both callbacks first check that the fragment
 * still has an activity before they touch views. They then hide the loader and either hand the
 * parsed receipt and the coin string to the fragment's static `showTdsDetails`, or show an error
 * snackbar through the host `BaseActivity`.
 */
package callbacks;

import android.view.View;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Response callback of fragment requests; kind picks the owner type. 5: the receipt of an exchange
 * order asked from ExchangeOrderFragment, whose TDS details are shown with the order's fee coin
 * (payload), as ExchangeOrderActivity does through SubmitResponseCallback.
 */
public final class FragmentResponseCallback implements Callback {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public FragmentResponseCallback(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // The cast is unchecked, so the owner passed in must be an `ExchangeOrderFragment` or a
        // `ClassCastException` is thrown.
        ExchangeOrderFragment fragment = (ExchangeOrderFragment) owner;
        // A detached fragment has no activity, so the failure is dropped without touching its
        // views or resources.
        if (fragment.getActivity() != null) {
            fragment.loaderIcon.setVisibility(View.GONE);
            ((BaseActivity) fragment.getActivity()).showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
        }
    }

    @Override
    public final void onResponse(Call call, Response result) {
        ExchangeOrderFragment fragment = (ExchangeOrderFragment) owner;
        // Replies that arrive after the fragment has left its activity are ignored, and the loader
        // is left as it is.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.loaderIcon.setVisibility(View.GONE);
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        // Only status 200 counts as success here. A 201 goes to the else branch, where
        // `errorBody()` is null for a successful Retrofit response, so the generic message is
        // shown.
        if (result.code() == 200) {
            try {
                // The call must be declared with a raw `ResponseBody`, which `string()` reads
                // once. `payload` must be the coin as a `String`.
                JSONObject receipt = new JSONObject(((ResponseBody) result.body()).string());
                ExchangeOrderFragment.showTdsDetails(fragment, receipt, (String) payload);
            } catch (Exception e) {
            }
        } else {
            try {
                // The expected error shape is {"error":{"message":...}}. Non-JSON text or a
                // missing key falls to the generic message.
                JSONObject error = new JSONObject(result.errorBody().string());
                activity.showErrorSnackbar(error.getJSONObject("error").getString("message"));
            } catch (Exception e) {
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
            }
        }
    }
}
