package listeners;

import android.view.View;

import com.norvotor.unocoinwallet.SecurityQuestionsActivity;

/**
 * The submit button of the security questions screen: sends the answers typed so far.
 */
public final class SubmitAnswersClickListener implements View.OnClickListener {
    public final SecurityQuestionsActivity activity;

    public SubmitAnswersClickListener(SecurityQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.vibrate();
        activity.submitAnswers();
    }
}
