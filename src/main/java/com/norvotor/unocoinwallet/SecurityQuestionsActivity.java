/*
 * Shows a list of security questions and sends the user's answers to the wallet API, in a mode
 * chosen by the "type" intent extra. In "initial" and "force_reset" mode the questions are fetched
 * on resume through callback objects. In any other mode they are built from the "RESPONSE_ID" and
 * "RESPONSE_Question" extras. The shared questions list backs the adapter. submitAnswers sends the
 * non-blank answers to an endpoint picked by type; on success it either shows a dialog or opens
 * the reset-password, force-reset or AcceptPan screen. resultCode, set whenever a dialog is shown,
 * tells onDialogAction whether to finish, and results from launched screens come back through
 * onBusEvent.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.security.SecurityAnswersResponse;
import com.norvotor.unocoinwallet.responses.security.SecurityQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import listeners.ForceResetQuestionsCallback;
import formhelpers.InputUtils;
import listeners.SecurityQuestionsCallback;
import listeners.SubmitAnswersClickListener;

import adapters.SecurityQuestionsAdapter;

import api.ApiClient;
import api.WalletApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import prefs.PreferenceStore;


public class SecurityQuestionsActivity extends BaseActivity {
    public static final int DEFAULT_RESULT_CODE = 0;

    /**
     * Status recorded just before a dialog is shown; onDialogAction closes the screen only when
     * this is 200 and type is "initial", so any other value keeps the user here.
     */
    public int resultCode = DEFAULT_RESULT_CODE;

    public Button submitButton;
    public RecyclerView questionsRecyclerView;
    public GifImageView loaderIcon;
    public WalletApi api;
    /**
     * Shared with the adapter and handed on to later screens with its typed answers; final so the
     * reference the adapter holds stays the list that gets filled.
     */
    public final List<SecurityQuestion> questions = new ArrayList<>();
    public SecurityQuestionsAdapter questionsAdapter;
    public String type;
    public PreferenceStore prefs;
    /**
     * Set by the skip menu item right before submitAnswers so that call sends placeholder answers;
     * cleared on resume and after any error response or failure.
     */
    public boolean skipped = false;
    /**
     * Guards against starting a second question fetch while one is already in flight.
     */
    public boolean fetchingQuestions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_questions);
        prefs = getPrefs();
        createGeneralDialog(this);
        setupToolbar(false);
        String title = getResources().getString(R.string.security_questions);
        setTitle(title);

        api = ApiClient.create(this);
        // Every later branch compares this extra directly, so the launching screen must supply it;
        // "recover" and any unlisted value take the extras path in onResume, and anything but
        // "initial" or "recover" is submitted like "force_reset".
        type = getIntent().getStringExtra("type");

        loaderIcon = findViewById(R.id.loaderIcon);
        submitButton = findViewById(R.id.idBtnSQUpdate);
        questionsRecyclerView = findViewById(R.id.questions_Recycler_View);

        questionsAdapter = new SecurityQuestionsAdapter(questions, this);
        questionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        questionsRecyclerView.setAdapter(questionsAdapter);
        LinearLayout clueLyt = findViewById(R.id.clueLyt);

        // Only initial mode keeps the clue layout visible and uses answer mode "1"; the button
        // text also differs by mode.
        if (type.equals("initial")) {
            setAnswerMode("1");
            submitButton.setText(getResources().getString(R.string.answerQuesHint));
        } else {
            setAnswerMode("0");
            clueLyt.setVisibility(View.GONE);
            submitButton.setText(getResources().getString(R.string.staticSQBtnName));
        }

        submitButton.setOnClickListener(new SubmitAnswersClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops a skip left over from before the pause, so the next submit sends typed answers
        // unless skip is chosen again.
        skipped = false;
        if (type.equals("initial")) {
            // The empty and in-flight checks stop a resume from loading and appending the same
            // questions again.
            if (questions != null && questions.size() == 0 && !fetchingQuestions) {
                fetchingQuestions = true;
                loaderIcon.setVisibility(View.VISIBLE);
                api.getSecurityQuestions("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new SecurityQuestionsCallback(this));
            }
        } else if (type.equals("force_reset")) {
            if (questions != null && questions.size() == 0 && !fetchingQuestions) {
                fetchingQuestions = true;
                loaderIcon.setVisibility(View.VISIBLE);
                api.getForceResetQuestions("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new ForceResetQuestionsCallback(this));
            }
        } else {
            // The ids and texts arrive as parallel lists matched by index, and each text gets its
            // 1-based position, e.g. index 0 "Pet name?" becomes "1) Pet name?". Both extras must
            // be present, and the text list must be at least as long as the id list. Nothing is
            // fetched, so the in-flight flag is not needed here.
            if (questions != null && questions.size() == 0) {
                List<Integer> idList = getIntent().getIntegerArrayListExtra("RESPONSE_ID");
                List<String> questionList = getIntent().getStringArrayListExtra("RESPONSE_Question");
                for (int i = 0; i < Objects.requireNonNull(idList).size(); i++) {
                    SecurityQuestion q = new SecurityQuestion();
                    q.setId(idList.get(i));
                    int dd = i + 1;
                    q.setQuestion(dd + ") " + Objects.requireNonNull(questionList).get(i));
                    questions.add(q);
                }
                questionsAdapter.notifyItemRangeInserted(0, questions.size());
            }
            loaderIcon.setVisibility(View.GONE);
        }
    }

    public final void submitAnswers() {
        hideKeyboard(SecurityQuestionsActivity.this);
        showSoftKeyboardMode();
        // Blocks every touch on the window until the response or failure callback clears the flag,
        // so the answers cannot be sent twice while the request runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        HashMap<String, Object> data = InputUtils.showAndCreateMap(loaderIcon, 0);
        HashMap<String, String> ansers = new HashMap<>();
        // Keys are question ids as strings; e.g. id 7 answered "Rex" adds "7" -> "Rex", while a
        // null or whitespace-only answer is left out of the request.
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getAnswer() != null && questions.get(i).getAnswer().trim().length() > 0) {
                ansers.put(String.valueOf(questions.get(i).getId()), questions.get(i).getAnswer());
            }
        }
        Call<SecurityAnswersResponse> call;
        // Initial mode sends the map under "qa" with a Bearer token. Recover mode sends it under
        // "answers" with the mobile number and passes the TOKEN extra as the header unchanged.
        // Other modes send it under "answers" with a Bearer token.
        if (type.equals("initial")) {
            data.put("qa", ansers);
            call = api.saveSecurityAnswers("Bearer " + prefs.getString("authorized_oauth_token"), data);
        } else if (type.equals("recover")) {
            // On skip every question is answered "0", overwriting anything typed, and the request
            // is marked with type "skip".
            if (skipped) {
                data.put("type", "skip");
                for (int i = 0; i < questions.size(); i++) {
                    ansers.put(String.valueOf(questions.get(i).getId()), "0");
                }
            }
            data.put("answers", ansers);
            data.put("mobile_number", getIntent().getStringExtra("MOBILE"));
            call = api.verifyRecoverySecurityAnswers(getIntent().getStringExtra("TOKEN"), data);
        } else {
            // The other modes skip with "0000" as every answer instead of "0".
            if (skipped) {
                data.put("type", "skip");
                for (int i = 0; i < questions.size(); i++) {
                    ansers.put(String.valueOf(questions.get(i).getId()), "0000");
                }
            }
            data.put("answers", ansers);
            call = api.verifySecurityAnswers("Bearer " + prefs.getString("authorized_oauth_token"), data);
        }
        call.enqueue(new Callback<SecurityAnswersResponse>() {

            @Override
            public void onResponse(Call<SecurityAnswersResponse> call, Response<SecurityAnswersResponse> response) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loaderIcon.setVisibility(View.GONE);
                // Both 200 and 201 count as success. What follows depends on type and on whether
                // the body's required value is null.
                if (response.raw().code() == 200 || response.raw().code() == 201) {
                    if (type.equals("initial")) {
                        showErrorDialog(R.drawable.ic_baseline_check_circle, getResources().getString(R.string.app_name), response.body().getMessage(), getResources().getString(R.string.btnOk));
                        // onDialogAction finishes the screen only when this is 200; after a 201
                        // the screen stays open.
                        resultCode = response.raw().code();
                    } else if (type.equals("recover") && response.body().getRequired() == null) {
                        Intent intent = new Intent(SecurityQuestionsActivity.this, ResetPasswordForPhone.class);
                        intent.putExtra("TOKEN", getIntent().getStringExtra("TOKEN"));
                        // The first two characters of the MOBILE extra are dropped before it is
                        // passed on, so that extra must have at least two characters.
                        intent.putExtra("MOBILE", getIntent().getStringExtra("MOBILE").substring(2));
                        activityLauncher.launch(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (!type.equals("recover") && response.body().getRequired() == null) {
                        openForceResetPassword(SecurityQuestionsActivity.this);
                    } else {
                        // A non-null required value sends the same request map, answers included,
                        // on to the AcceptPan screen.
                        openAcceptPan(SecurityQuestionsActivity.this, data);
                    }
                } else {
                    skipped = false;
                    try {
                        // A 422 body is read as error.errors, a map from field names to message
                        // arrays. Only the first field and its first message are shown, as "field
                        // : message". Other codes show error.message in a dialog. A missing or
                        // malformed error body falls through to the generic snackbar.
                        if (response.raw().code() == 422) {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Iterator<String> iter = jObjError.getJSONObject("error").getJSONObject("errors").keys();
                            if (iter.hasNext()) {
                                String key = iter.next();
                                showErrorSnackbar(key + " : " + jObjError.getJSONObject("error").getJSONObject("errors").getJSONArray(key).getString(0));
                            }
                        } else {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            showErrorDialog(R.drawable.ic_notification_message, getResources().getString(R.string.app_name), jObjError.getJSONObject("error").getString("message"), getResources().getString(R.string.btnOk));
                            // Storing the non-200 code keeps onDialogAction from closing the
                            // screen when this dialog is dismissed.
                            resultCode = response.raw().code();
                        }
                    } catch (Exception e) {
                        showErrorSnackbar(getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<SecurityAnswersResponse> call, Throwable t) {
                // Mirrors the error path: touches are re-enabled and the skip flag cleared so a
                // retry sends real answers.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                skipped = false;
                loaderIcon.setVisibility(View.GONE);
                showErrorSnackbar(getResources().getString(R.string.somethingWentWrong_error));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.skip, menu);
        MenuItem skipItem = menu.findItem(R.id.action_skip);
        // Skip is not offered in initial mode, where the answers must be given.
        if (type.equals("initial")) {
            skipItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button and the back button both go through confirmExit.
        if (id == android.R.id.home) {
            confirmExit();
        } else if (id == R.id.action_skip) {
            // The flag must be set before submitAnswers runs, because that method reads it to fill
            // in placeholder answers.
            skipped = true;
            submitAnswers();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    public final void confirmExit() {
        // In initial mode and the force-reset path the user stays here with a dialog. In recover
        // mode the screen closes with result 100 and message "do_nothing".
        if (type.equals("initial")) {
            showErrorDialog(R.drawable.ic_notification_message, getResources().getString(R.string.app_name), getResources().getString(R.string.answering6IsMust), getResources().getString(R.string.btnOk));
            // 422 keeps onDialogAction from finishing; only a 200 from the initial save does
            // that.
            resultCode = 422;
        } else if (type.equals("recover")) {
            setResult(100, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message",
                    "do_nothing"));
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            showErrorDialog(R.drawable.ic_notification_message, getResources().getString(R.string.app_name), getResources().getString(R.string.answeringIsMust), getResources().getString(R.string.btnOk));
            resultCode = 422;
        }
    }

    @Override
    public void onDialogAction() {
        super.onDialogAction();
        // The superclass handles the dialog first; the screen closes only after a 200 from the
        // initial save.
        if (resultCode == 200 && type.equals("initial")) {
            setResult(100, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message",
                    "do_nothing"));
            finish();
            overridePendingTransition(0, R.anim.slide_back);
        }
    }

    public static void openAcceptPan(SecurityQuestionsActivity activity, HashMap<String, Object> data) {
        Intent intent = new Intent(activity, AcceptPanActivity.class);
        intent.putExtra("ANSWERS", data);
        intent.putExtra("type", activity.type);
        // Recover mode passes TOKEN and MOBILE on unchanged, keeping the two leading characters
        // that the reset-password path drops. Other modes pass the question list with its answers,
        // which relies on the list being an ArrayList, which is Serializable.
        if (activity.type.equals("recover")) {
            intent.putExtra("TOKEN", activity.getIntent().getStringExtra("TOKEN"));
            intent.putExtra("MOBILE", activity.getIntent().getStringExtra("MOBILE"));
        } else {
            intent.putExtra("ANSWERS_NEW", (Serializable) activity.questions);
        }
        activity.activityLauncher.launch(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * "1" when the answers are chosen for the first time, "0" when saved answers are asked again.
     */
    public String answerMode;

    public final void setAnswerMode(String mode) {
        answerMode = mode;
    }

    /**
     * The keyboard stays hidden while the answers are sent, and comes back only when a field is
     * touched again.
     */
    public final void showSoftKeyboardMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void openForceResetPassword(SecurityQuestionsActivity activity) {
        Intent intent = new Intent(activity, ForceResetPassword.class);
        intent.putExtra("ANSWERS", (Serializable) activity.questions);
        // The "type" extra here carries the skipped boolean, not the mode string.
        intent.putExtra("type", activity.skipped);
        activity.activityLauncher.launch(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Numbers the loaded questions and shows them in the list.
    public static void addQuestions(SecurityQuestionsActivity activity, List<SecurityQuestion> list) {
        // The numbering prefix is written into the caller's own items before they are added.
        for (int i = 0; i < list.size(); i++) {
            SecurityQuestion question = list.get(i);
            question.setQuestion((i + 1) + ") " + list.get(i).getQuestion());
        }
        activity.questions.addAll(list);
        // The inserted range starts at 0 and spans the whole list, which matches only when
        // questions was empty before the add, as onResume's empty check arranges.
        activity.questionsAdapter.notifyItemRangeInserted(0, activity.questions.size());
    }

    @Override
    public void onBusEvent(ActivityResult result) {
        // Only result codes 101, 102 and 999 are handled, and their intents must carry data.
        // "success" from 999 is ignored and the screen stays open. "success" from 101 or 102,
        // "quit" and "logout" each close the screen with result 100 and pass the same message
        // back. Any other message is ignored.
        if (result.getResultCode() == 101 || result.getResultCode() == 102 || result.getResultCode() == 999) {
            String msg = result.getData().getStringExtra("message");
            Intent intent = null;
            switch (Objects.requireNonNull(msg)) {
                case "success":
                    if (result.getResultCode() != 999)
                        intent = ExtrasBuilder.build(prefs, "goingToOtherActivity",
                                "1", "message", "success");
                    else return;
                    break;
                case "quit":
                    intent = ExtrasBuilder.build(prefs, "goingToOtherActivity",
                            "1", "message", "quit");
                    break;
                case "logout":
                    intent = ExtrasBuilder.build(prefs, "goingToOtherActivity",
                            "1", "message", "logout");
                    break;
                default:
                    return;
            }
            setResult(100, intent);
            finish();
        }
    }

}
