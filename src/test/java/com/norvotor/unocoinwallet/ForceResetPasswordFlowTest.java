/*
 * Covers the forced password reset, which chains two screens. The security-questions screen asks
 * again for the answers saved in the server profile, then starts the reset screen for a result.
 * Answers are stored in the profile's answers map, keyed by question id. The test types each
 * answer by looking up the id of the question shown in that row. Once the new password is set, the
 * server's user record holds it. The reset result, passed back by hand, must finish the questions
 * screen with the same success message.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Before a forced reset the saved security answers are asked again, then the new password replaces the old one. */
@RunWith(RobolectricTestRunner.class)
public class ForceResetPasswordFlowTest extends WithServer {

    @Test
    public void savedAnswersThenNewPasswordReplaceThePassword() throws Exception {
        Store.User user = WalletServer.store().createUser("+919800000111", "OldSecret1", "IN");
        // Map.of returns an immutable map, so it is copied into a HashMap before being put in the
        // profile; the keys are question ids "1" and "3".
        Map<String, Object> saved = new HashMap<>(Map.of("1", "Hill School", "3", "Bruno"));
        user.profile.put("answers", saved); // answered when the account was set up
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token", WalletServer.store().newToken(user));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), SecurityQuestionsActivity.class).putExtra("type", "force_reset");
        SecurityQuestionsActivity questions = Robolectric.buildActivity(SecurityQuestionsActivity.class, start).setup().get();
        // Only the two questions with saved answers are asked, so the list size settles at 2 once
        // the reply is in.
        waitFor(() -> questions.questions.size() == 2); // the two questions the user answered
        // RecyclerView creates no row views until it has been measured and laid out, so without
        // this step findViewHolderForAdapterPosition would return null.
        questions.questionsRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        questions.questionsRecyclerView.layout(0, 0, 1080, 1920);
        // No row order is assumed: each row's answer is looked up by the id of the question at
        // that position, so either order of ids 1 and 3 works.
        for (int i = 0; i < 2; i++)
            ((EditText) questions.questionsRecyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.answerField))
                    .setText(saved.get(String.valueOf(questions.questions.get(i).getId())).toString());
        questions.submitButton.performClick();
        waitFor(() -> shadowOf(questions).peekNextStartedActivityForResult() != null);
        Intent resetIntent = shadowOf(questions).getNextStartedActivityForResult().intent;
        assertEquals(ForceResetPassword.class.getName(), resetIntent.getComponent().getClassName());

        ForceResetPassword reset = Robolectric.buildActivity(ForceResetPassword.class, resetIntent).setup().get();
        ((EditText) reset.findViewById(R.id.newPasswordEditTxt)).setText("NewSecret11");
        ((EditText) reset.findViewById(R.id.confirmNewPasswordEditTxt)).setText("NewSecret11");
        reset.findViewById(R.id.reset_pwd_btn).performClick();
        // statusCode is set from the server's reply, so 200 means the reset request has finished.
        waitFor(() -> reset.statusCode == 200);
        // The password is read straight from the store's user record, which proves the server kept
        // it.
        assertEquals("NewSecret11", user.password);
        reset.yesButton.performClick(); // "OK" on the success message
        assertTrue(reset.isFinishing());
        assertEquals(102, shadowOf(reset).getResultCode());
        assertEquals("success", shadowOf(reset).getResultIntent().getStringExtra("message"));

        // The reset screen's code 102 and its intent are passed back by hand; the questions screen
        // must then finish and pass on the same "success" message.
        shadowOf(questions).receiveResult(resetIntent, 102, shadowOf(reset).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(questions.isFinishing());
        assertEquals("success", shadowOf(questions).getResultIntent().getStringExtra("message"));
    }
}
