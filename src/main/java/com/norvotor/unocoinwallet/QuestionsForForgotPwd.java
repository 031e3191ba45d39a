/*
 * Shows the security questions passed in through intent extras, collects answers for them, and
 * posts those answers to the server to continue a forgot-password flow for a phone number. The
 * list of questions is built in onCreate. setAnswer2 writes answers into it and updates the submit
 * button. submitAnswers reads it either to send the typed answers or, on the skip path, to send a
 * placeholder for every question. A successful reply opens either AcceptPanNo or
 * ResetPasswordForPhone, forwarding the TOKEN and MOBILE extras. Back and up navigation do not
 * leave the screen; they show a dialog instead.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.adapter.SecurityQuestionAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responses.security.SecurityQuestion;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsForForgotPwd extends BundleActivity {
    /**
     * The list is handed to the adapter in onCreate while still empty. It is filled right after,
     * and it is the single source that setAnswer2 and submitAnswers both read.
     */
    private final List<SecurityQuestion> questions = new ArrayList<>();
    LinearLayout referenceLayout;
    RelativeLayout skipLayout;
    TextViewWithDinFont clueView;
    ButtonWithDinFont submitButton;
    Toolbar toolbar;
    TextViewWithDinFont titleView;
    Drawable backIcon;
    /**
     * Holds an empty string for a normal submit or "skip" for the skip path. The click handlers
     * set it just before each call to submitAnswers.
     */
    String answerType = "";
    private SecurityQuestionAdapter adapter;

    /**
     * Receives the whole request map built in submitAnswers, holding answers, mobile_number and on
     * the skip path type. It passes that map on as ANSWERS, together with this screen's own TOKEN
     * and MOBILE extras.
     */
    private void launchAcceptPanNo(HashMap<String, Object> answers) {
        Intent questionsInfo = new Intent(QuestionsForForgotPwd.this, AcceptPanNo.class);
        questionsInfo.putExtra("ANSWERS", answers);
        questionsInfo.putExtra("TOKEN", getIntent().getStringExtra("TOKEN"));
        questionsInfo.putExtra("MOBILE", getIntent().getStringExtra("MOBILE"));
        startActivity(questionsInfo);
    }

    /**
     * Builds the request body with the answers keyed by question id as a string, then posts it
     * with the TOKEN extra as the first argument. For example, with questions 4, 7 and 9, where
     * only 4="x" and 9="y" are filled, a normal submit sends answers {"4":"x","9":"y"}.
     */
    private void submitAnswers() {
        loader.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.create(QuestionsForForgotPwd.this, ApiService.class);
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, String> answers;
        // A non-empty answerType means the skip path. The submit button clears it, so a later
        // submit sends the real answers.
        if (!answerType.equals("")) {
            //case to skip all answers
            params.put("type", answerType);
            answers = new HashMap<>();
            // Every question id is sent with "0", whatever the user may have typed.
            for (int i = 0; i < questions.size(); i++) {
                answers.put("" + questions.get(i).getId(), "0");
            }
            params.put("answers", answers);
        } else {
            answers = new HashMap<>();
            for (int i = 0; i < questions.size(); i++) {
                // Null or whitespace-only answers are left out, but a kept answer is sent
                // untrimmed.
                if (questions.get(i).getAnswer() != null && questions.get(i).getAnswer().trim().length() > 0) {
                    answers.put("" + questions.get(i).getId(), questions.get(i).getAnswer());
                }
            }
            params.put("answers", answers);
        }
        // Added on both paths, so the server always gets the mobile number from the intent.
        params.put("mobile_number", getIntent().getStringExtra("MOBILE"));
        apiService.submitSecurityAnswers(getIntent().getStringExtra("TOKEN"), params).enqueue(new Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                // When the base class's handleErrorCode returns false, this callback stops and
                // does nothing more.
                if (!handleErrorCode(response.code()))
                    return;

                if (response.code() == 200 || response.code() == 201) {
                    // A non-null required field in the body sends the user to the PAN step with
                    // the same request map; otherwise they go straight to the password reset.
                    if (response.body().getRequired() != null)
                        launchAcceptPanNo(params);
                    else
                        openResetPwd();
                } else {
                    try {
                        String errorMessage = "";
                        int code = response.code();
                        // For 422 the body is read as {"error":{"errors":{field:[messages]}}}, and
                        // the first message of the first name returned by names() is shown. For
                        // example, {"error":{"errors":{"answers":["Wrong answer"]}}} shows "Wrong
                        // answer".
                        if (code == 422) {
                            JSONObject errorBody = new JSONObject(response.errorBody().string());
                            JSONArray childArray = errorBody.getJSONObject("error").getJSONObject("errors").names();
                            JSONObject parentObject = errorBody.getJSONObject("error").getJSONObject("errors");
                            errorMessage = parentObject.getJSONArray(childArray.getString(0)).get(0).toString();
                            DialogUtils.showMessage(errorMessage, QuestionsForForgotPwd.this, response.code());
                        } else {
                            JSONObject errorBody = new JSONObject(response.errorBody().string());
                            errorMessage = errorBody.getJSONObject("error").getString("message");
                            DialogUtils.showMessage(errorMessage, QuestionsForForgotPwd.this, response.code());
                        }
                    } catch (Exception e) {
                        Snackbar.make(referenceLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                // Runs on transport failure with no HTTP response: it hides the loader and shows
                // the server error text.
                loader.setVisibility(View.GONE);
                Snackbar.make(referenceLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.security_questions));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");

        // The platform back arrow is tinted with the accent color so it can serve as the up
        // indicator.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    private void onSkipClicked(View view) {
        answerType = "skip";
        submitAnswers();
    }

    private void onSubmitClicked(View view) {
        answerType = "";
        submitAnswers();
    }

    private void openResetPwd() {
        Intent questionsInfo = new Intent(QuestionsForForgotPwd.this, ResetPasswordForPhone.class);
        questionsInfo.putExtra("TOKEN", getIntent().getStringExtra("TOKEN"));
        questionsInfo.putExtra("MOBILE", getIntent().getStringExtra("MOBILE"));
        startActivity(questionsInfo);
    }

    /**
     * First stores the answer on each question whose id matches. It then counts the non-blank
     * answers across all questions and styles the button from that count. With 0 answers the
     * button shows the static name; with 1 or 2 it shows (3 - count) followed by isLeft, so 2
     * answers gives "1 " + isLeft, and in both cases it stays disabled. At 3 or more it is enabled
     * and turns green. The threshold of 3 does not depend on how many questions there are.
     */
    public void setAnswer2(String answer, int id) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getId() == id) {
                questions.get(i).setAnswer(answer);
            }
        }
        int count = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getAnswer() != null && questions.get(i).getAnswer().trim().length() > 0) {
                count++;
            }
        }
        if (count == 0) {
            submitButton.setText(getResources().getString(R.string.staticSQBtnName));
        } else if (count > 0 && count < 3) {
            String button = (3 - count) + " " + getResources().getString(R.string.isLeft);
            submitButton.setText(button);
        } else {
            submitButton.setText(getResources().getString(R.string.staticProceed));
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.colorGreenGradient));
            // Returning here keeps the enabled green state; the disabled hint-colored styling
            // below applies only to the 0 and 1–2 cases.
            return;
        }
        submitButton.setEnabled(false);
        submitButton.setBackgroundColor(getResources().getColor(R.color.text_hint_color));
    }

    /**
     * Builds a translation from an offset of (-96, -96) to (1, 1) over 1000 ms, repeated forever
     * in reverse mode, so the view slides back and forth diagonally. The listener's callbacks are
     * empty.
     */
    public void animate(View v) {
        TranslateAnimation anim = new TranslateAnimation(-96.0f, 1.0f, -96.0f, 1.0f);
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });

        // Clearing first detaches any animation already on the view before the new one is
        // attached.
        v.clearAnimation();
        v.setAnimation(anim);
    }

    /**
     * For codes 555 and 426 it defers to the base class with goBack forced to true. For 716 it
     * returns result 744 with MESSAGE "closePrev" and finishes. Any other code, including the 422
     * used by the back-press dialog, is ignored, so the user stays on this screen.
     */
    @Override
    public void handleDialogResult(boolean goBack, int errorCode) {
        switch (errorCode) {
            case 555:
            case 426:
                super.handleDialogResult(true, errorCode);
                break;
            case 716:
                // Marks goingToOtherActivity as "true" before finishing, as the quit and logout
                // paths below also do.
                prefs.putString("goingToOtherActivity", "true");
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "closePrev");
                setResult(744, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 999 and 745 share one handler. A MESSAGE of "quit" or "logout" is passed upward
        // as result 744 with the same message, and this screen finishes; any other message is
        // ignored.
        switch (requestCode) {
            case 999:
            case 745:
                String msg = data.getStringExtra("MESSAGE");
                switch (msg) {
                    case "quit": {
                        prefs.putString("goingToOtherActivity", "true");
                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE", "quit");
                        setResult(744, intent);
                        finish();
                        break;
                    }
                    case "logout": {
                        prefs.putString("goingToOtherActivity", "true");
                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE", "logout");
                        setResult(744, intent);
                        finish();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it only shows the answeringIsMust dialog with code 422.
        DialogUtils.showMessage(getResources().getString(R.string.answeringIsMust), QuestionsForForgotPwd.this, 422);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_questions);
        setupToolbar();
        referenceLayout = findViewById(R.id.activity_reference);
        skipLayout = findViewById(R.id.btnSkipLyt);
        clueView = findViewById(R.id.clue);
        clueView.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.refereceList);
        adapter = new SecurityQuestionAdapter(questions, QuestionsForForgotPwd.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(QuestionsForForgotPwd.this, LinearLayoutManager.VERTICAL, false));
        submitButton = findViewById(R.id.idBtnSQUpdate);
        submitButton.setText(getResources().getString(R.string.staticSQBtnName));
        // The two extras are parallel lists matched by index, so the question list must be at
        // least as long as the id list.
        ArrayList<Integer> questionArrayList = getIntent().getIntegerArrayListExtra("RESPONSE_ID");
        ArrayList<String> questionList = getIntent().getStringArrayListExtra("RESPONSE_Question");
        for (int i = 0; i < questionArrayList.size(); i++) {
            SecurityQuestion securityQuestion = new SecurityQuestion();
            securityQuestion.setId(questionArrayList.get(i));
            securityQuestion.setQuestion(questionList.get(i));
            questions.add(securityQuestion);
        }
        // Called after filling, because the adapter was given the list while it was still empty.
        adapter.notifyDataSetChanged();
        skipLayout.setOnClickListener(view -> onSkipClicked(view));
        animate(skipLayout);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like back: it shows the dialog and consumes the event.
        if (id == android.R.id.home) {
            DialogUtils.showMessage(getResources().getString(R.string.answeringIsMust), QuestionsForForgotPwd.this, 422);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The submit listener is set on every resume, and each call replaces the previous
        // listener.
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
    }

    static {
        // Lets AppCompat load vector drawables from resources; it runs once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
