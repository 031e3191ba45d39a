/*
 * Handles the reply listing the questions the user answered before, asked again ahead of a forced
 * password reset. Every outcome first clears the screen's fetchingQuestions flag and hides its
 * loader; a 200 reply with a body goes to addQuestions, other replies go to handleErrorResponse,
 * and a network failure shows the generic error snackbar.
 */
package listeners;

import android.view.View;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SecurityQuestionsActivity;
import com.norvotor.unocoinwallet.responses.security.SecurityQuestion;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The questions the user answered before, asked again before a forced password reset: numbered
 * and listed.
 */
public final class ForceResetQuestionsCallback implements Callback<List<SecurityQuestion>> {
    public final SecurityQuestionsActivity activity;

    public ForceResetQuestionsCallback(SecurityQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<List<SecurityQuestion>> call, Response<List<SecurityQuestion>> response) {
        activity.fetchingQuestions = false;
        activity.loaderIcon.setVisibility(View.GONE);
        // A 200 reply whose body is null is treated like an error code.
        if (response.raw().code() == 200 && response.body() != null) {
            SecurityQuestionsActivity.addQuestions(activity, response.body());
        } else if (activity.handleErrorResponse(response.raw().code(), response.errorBody())) {
            // The snackbar is shown only when handleErrorResponse returns true for this code and
            // error body.
            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
        }
    }

    @Override
    public final void onFailure(Call<List<SecurityQuestion>> call, Throwable t) {
        activity.fetchingQuestions = false;
        activity.loaderIcon.setVisibility(View.GONE);
        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
    }
}
