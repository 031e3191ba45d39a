/*
 * Walks the older forgot-password chain for a user with saved security answers and a PAN. Before
 * each hop the test asserts the class of the next started activity, then builds that screen from
 * the same Intent, so a wrong route fails where it happens. The recovery OTP is requested first,
 * the server's latest code is typed one digit per box, and the answers are entered in the order of
 * the question ids passed on. The test passes when the server's user record holds the new
 * password.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import server.Store;
import server.WalletServer;

/** The older recovery screens of a PAN account: SMS OTP, the saved security answers, the PAN, then a new password the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPasswordRecoveryFlowTest extends WithServer {

    @Test
    public void otpAnswersAndNewPasswordResetThePassword() throws Exception {
        // The password starts as OldSecret1; the final assert proves the reset replaced it.
        Store.User user = WalletServer.store().createUser("+919800000110", "OldSecret1", "IN");
        // Answers are keyed by question id as strings; the HashMap copy gives the profile a
        // mutable map, since Map.of is immutable.
        Map<String, Object> saved = new HashMap<>(Map.of("1", "Hill School", "2", "Pune", "3", "Bruno"));
        user.profile.put("answers", saved);
        user.profile.put("pan_number", "ABCDE1234F");
        // the forgot-password step before this screen asked the server for the recovery OTP
        ApiClient.create(null).requestRecovery(new HashMap<>(Map.of("mobile_number", "+919800000110"))).execute();

        Intent otpIntent = new Intent(RuntimeEnvironment.getApplication(), OTPScreenCP.class)
                .putExtra("SRC", "FPA").putExtra("RQD", "OTP").putExtra("MOBILE", "+919800000110");
        OTPScreenCP otp = Robolectric.buildActivity(OTPScreenCP.class, otpIntent).setup().get();
        // Read after the OTP screen is set up, so it is the recovery code requested above.
        String code = WalletServer.lastOtp();
        int[] boxes = {R.id.digitOne, R.id.digitTwo, R.id.digitThree, R.id.digitFour, R.id.digitFive, R.id.digitSix};
        // One character per box via substring(i, i + 1); a code shorter than six characters would
        // throw StringIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        otp.findViewById(R.id.btnSubmitOTP).performClick();
        // peek leaves the recorded Intent in place, so the get on the next line still returns it.
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Intent questionsIntent = shadowOf(otp).getNextStartedActivity();
        assertEquals(QuestionsForForgotPwd.class.getName(), questionsIntent.getComponent().getClassName());

        QuestionsForForgotPwd questions = Robolectric.buildActivity(QuestionsForForgotPwd.class, questionsIntent).setup().get();
        // Robolectric does no layout pass by itself, so without measure and layout no view holders
        // are bound and findViewHolderForAdapterPosition returns null.
        RecyclerView rows = questions.findViewById(R.id.refereceList);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 3; i++)
            ((EditText) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.answerField))
                    .setText(saved.get(String.valueOf(questionsIntent.getIntegerArrayListExtra("RESPONSE_ID").get(i))).toString());
        questions.findViewById(R.id.idBtnSQUpdate).performClick();
        waitFor(() -> shadowOf(questions).peekNextStartedActivity() != null);
        Intent panIntent = shadowOf(questions).getNextStartedActivity();
        assertEquals(AcceptPanNo.class.getName(), panIntent.getComponent().getClassName());

        AcceptPanNo pan = Robolectric.buildActivity(AcceptPanNo.class, panIntent).setup().get();
        ((EditText) pan.findViewById(R.id.txtMobileField)).setText("abcde1234f");
        pan.findViewById(R.id.btnForgotPassword).performClick();
        waitFor(() -> shadowOf(pan).peekNextStartedActivity() != null);
        Intent resetIntent = shadowOf(pan).getNextStartedActivity();
        assertEquals(ResetPasswordForPhone.class.getName(), resetIntent.getComponent().getClassName());

        ResetPasswordForPhone reset = Robolectric.buildActivity(ResetPasswordForPhone.class, resetIntent).setup().get();
        ((EditText) reset.findViewById(R.id.newPasswordEditTxt)).setText("NewSecret10");
        ((EditText) reset.findViewById(R.id.confirmNewPasswordEditTxt)).setText("NewSecret10");
        reset.findViewById(R.id.reset_pwd_btn).performClick();
        // The reset screen records the server's response code; 200 means the request succeeded.
        waitFor(() -> reset.resultCode == 200);
        assertEquals("NewSecret10", user.password);
    }
}
