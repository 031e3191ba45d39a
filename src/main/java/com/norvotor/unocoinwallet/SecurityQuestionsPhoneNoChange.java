/*
 * Shows the account's security questions in a list, records the typed answers, and sends them (or
 * a skip request) to the server before moving on to a PAN screen or a forced password reset.
 * onResume fetches the questions once through loadQuestions, and addQuestions appends them to
 * questions and refreshes the adapter. updateAnswer writes each answer into questions and enables
 * the update button once enough are filled. submitAnswers reads questions and the type field to
 * choose the endpoint and body. Both follow-up screens open with request code 745, so a quit or
 * logout message they return is passed up with result 744; back and home navigation only show a
 * dialog.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import com.norvotor.unocoinwallet.responsemodel.security.SecurityQuestionForPhoneNo;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityQuestionsPhoneNoChange extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    private SecurityQuestionAdapter questionAdapter;
    LinearLayout referenceLayout;
    RelativeLayout skipLayout;
    TextViewWithDinFont clueText;
    /**
     * Questions from the server, each also holding the user's current answer; updateAnswer,
     * submitAnswers and both follow-up screens all read this same list.
     */
    ArrayList<SecurityQuestionForPhoneNo> questions = new ArrayList<>();
    ButtonWithDinFont updateButton;
    /**
     * Request body built by submitAnswers; the map lives across submissions, so a key put by an
     * earlier attempt stays unless removed, which is why onUpdateClicked removes "type" left by a
     * skip.
     */
    HashMap<String,Object> answers=new HashMap<>();
    /**
     * Empty until the skip button sets "skip"; the update button sets it back to empty before
     * submitting.
     */
    String type="";
    /**
     * True while the question request is in flight, so onResume does not start a second fetch;
     * both callbacks reset it.
     */
    private boolean fetchingQuestions;

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions; it runs
        // once when the class loads, before any view is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Opens the PAN screen with the request body map as "ANSWERS" and the full question list as
     * "ANSWERS_NEW"; request code 745 brings its result back through onActivityResult.
     */
    private void startAcceptPanNo(HashMap<String, Object> answers, ArrayList<SecurityQuestionForPhoneNo> questions) {
        Intent go = new Intent(SecurityQuestionsPhoneNoChange.this, AcceptPanNoPNC.class);
        go.putExtra("ANSWERS", answers);
        go.putExtra("ANSWERS_NEW", questions);
        go.putExtra("show_passcode", "false");
        startActivityForResult(go, 745);
    }

    /**
     * Builds and sends the answers request; the loader and the touch block stay on until a
     * callback runs, and both callbacks remove them before doing anything else.
     */
    private void submitAnswers() {
        loader.setVisibility(View.VISIBLE);
        // block touches while the request is running
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        ApiService apis = ApiClient.create(SecurityQuestionsPhoneNoChange.this, ApiService.class);
        PreferenceStore session = getSessionManager();
        retrofit2.Call<GenericResponseModel> request;
        HashMap<String, String> updatedAnswers = new HashMap<>();
        // Normal update: only answers that are non-blank after trimming are sent, keyed by the
        // question id as a string, e.g. id 12 answered "blue" becomes "12" -> "blue".
        if (type.equals("")) {
            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i).getAnswer() != null &&
                        questions.get(i).getAnswer().trim().length() > 0)
                    updatedAnswers.put(questions.get(i).getId() + "",
                            questions.get(i).getAnswer());
            }
            // More than three questions go to the save call under "qa"; three or fewer go to the
            // verify call under "answers", matching the 6 and 3 thresholds used in updateAnswer.
            if (questions.size() > 3) {
                answers.put("qa", updatedAnswers);
                request = apis.saveSecurityQuestions("Bearer " +
                        session.getString("authorized_oauth_token"), answers);
            } else {
                answers.put("answers", updatedAnswers);
                request = apis.verifySecurityAnswers("Bearer " + session.getString("authorized_oauth_token"), answers);
            }
        } else {
            // Skip path: the request always goes to the verify call, with "type" set to "skip".
            answers.put("type", type);
            // skipping sends a placeholder answer for every question
            for (int i = 0; i < questions.size(); i++) {
                // The placeholder is written into the question objects themselves, so it is also
                // what later travels to the next screen inside the question list.
                questions.get(i).setAnswer("0000");
                updatedAnswers.put((questions.get(i).getId() + ""),
                        questions.get(i).getAnswer());
            }
            answers.put("answers", updatedAnswers);
            request = apis.verifySecurityAnswers("Bearer " + session.getString("authorized_oauth_token"), answers);
        }
        request.enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // handleErrorCode belongs to the base activity; when it returns false, nothing
                // else in this callback runs.
                if (!handleErrorCode(response.code())) return;
                if (response.code() == 200 || response.code() == 201) {
                    // A non-null required field in the body leads to the PAN step; otherwise the
                    // forced password reset opens directly, carrying the questions and the current
                    // type.
                    if (response.body().getRequired() != null) {
                        startAcceptPanNo(answers, questions);
                    } else {
                        Intent go = new Intent(SecurityQuestionsPhoneNoChange.this, ForceResetPassword.class);
                        go.putExtra("ANSWERS", questions);
                        go.putExtra("type", type);
                        go.putExtra("show_passcode", "false");
                        startActivityForResult(go, 745);
                    }
                } else {
                    try{
                        // A 422 body holds field errors as error.errors.{field: [messages]}; only
                        // the first message of the first field name is shown.
                        if (response.code() == 422) {
                            JSONObject object = new JSONObject(response.errorBody().string());

                            JSONArray names = object.getJSONObject("error").getJSONObject("errors").names();

                            String messages = object.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString();

                            DialogUtils.showMessage(messages,
                                    SecurityQuestionsPhoneNoChange.this, response.code());
                        } else {
                            // Other error codes show error.message from the body.
                            JSONObject object = new JSONObject(response.errorBody().string());
                            String messages = object.getJSONObject("error").getString("message");
                            DialogUtils.showMessage(messages, SecurityQuestionsPhoneNoChange.this, response.code());
                        }
                    } catch (Exception e) {
                        // Any failure to read or parse the error body falls back to a generic
                        // snackbar.
                        Snackbar.make(referenceLayout,
                                getResources().getString(R.string.somethingWentWrong_error),
                                Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable t) {
                // A network or conversion failure unblocks the screen and shows the server error.
                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(referenceLayout, getResources().getString(R.string.server_error),
                        Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Installs the custom toolbar as the action bar, blanks the default title so only
     * toolbarTitle's text shows, and tints the AppCompat back arrow with colorAccent.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.security_questions));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**
     * Skip button handler: marks the request as a skip and submits; type stays "skip" until the
     * update button resets it.
     */
    private void onSkipClicked(View view) {
        type = "skip";
        submitAnswers();
    }

    /**
     * Update button handler, attached in onResume; it clears the skip state so the normal path in
     * submitAnswers is taken.
     */
    private void onUpdateClicked(View view) {
        type = "";
        answers.remove("type");
        submitAnswers();
    }

    /**
     * Only dialog tags 555 and 426 reach the base handler, always passed as OK; other tags,
     * including the 422 used on back and home, are ignored here.
     */
    @Override
    public void handleDialogResult(boolean okClicked, int tag) {
        if (tag == 555 || tag == 426)
            super.handleDialogResult(true, tag);
    }

    /**
     * Back does not leave the screen; it only shows the answering-is-required dialog, whose tag
     * 422 handleDialogResult ignores.
     */
    @Override
    public void onBackPressed() {
        DialogUtils.showMessage(getResources().getString(R.string.answeringIsMust),
                SecurityQuestionsPhoneNoChange.this, 422);
    }

    /**
     * Sets up the views and the skip handler and starts the skip layout's looping slide; the
     * questions themselves are fetched in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_questions);

        setupToolbar();

        referenceLayout = findViewById(R.id.activity_reference);
        skipLayout = findViewById(R.id.btnSkipLyt);
        clueText  = findViewById(R.id.clue);
        clueText.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.refereceList);
        questionAdapter = new SecurityQuestionAdapter(questions, SecurityQuestionsPhoneNoChange.this);
        recyclerView.setAdapter(questionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        updateButton = findViewById(R.id.idBtnSQUpdate);
        updateButton.setText(getResources().getString(R.string.staticSQBtnName));

        skipLayout.setOnClickListener(this::onSkipClicked);
        animate(skipLayout);
    }

    /**
     * Stores an answer for the question with the given id, then recounts the trimmed non-blank
     * answers to set the update button: 6 are needed when there are more than 3 questions,
     * otherwise 3.
     */
    public void updateAnswer(String answer, int id) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getId() == id) questions.get(i).setAnswer(answer);
        }
        int answersEntered = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getAnswer() != null &&
                    questions.get(i).getAnswer().trim().length() > 0) answersEntered++;
        }
        if (questions.size() > 3) {
            if (answersEntered != 0) {
                // Example: 8 questions with 4 answered shows "2" followed by the isLeft text on a
                // grey, disabled button; 6 or more answers make it green and enabled.
                if (answersEntered > 0 && answersEntered < 6) {
                    updateButton.setText((6 - answersEntered) +
                            getResources().getString(R.string.isLeft));
                    updateButton.setEnabled(false);
                    updateButton.setBackgroundColor(getResources().getColor(R.color.text_hint_color));
                } else {
                    updateButton.setText(getResources().getString(R.string.staticProceed));
                    updateButton.setEnabled(true);
                    updateButton.setBackgroundColor(getResources().getColor(R.color.colorGreenGradient));
                }
            } else {
                // No answers yet in the larger set shows the answer hint; the smaller set instead
                // shows the initial button text.
                updateButton.setText(getResources().getString(R.string.answerQuesHint));
                updateButton.setEnabled(false);
                updateButton.setBackgroundColor(getResources().getColor(R.color.text_hint_color));
            }
        } else {
            if (answersEntered != 0) {
                // Example: 3 questions with 1 answered shows "2" plus isLeft; 3 or more answers
                // enable the button.
                if (answersEntered > 0 && answersEntered < 3) {
                    updateButton.setText((3 - answersEntered) +
                            getResources().getString(R.string.isLeft));
                    updateButton.setEnabled(false);
                    updateButton.setBackgroundColor(getResources().getColor(R.color.text_hint_color));
                } else {
                    updateButton.setText(getResources().getString(R.string.staticProceed));
                    updateButton.setEnabled(true);
                    updateButton.setBackgroundColor(getResources().getColor(R.color.colorGreenGradient));
                }
            } else {
                updateButton.setText(getResources().getString(R.string.staticSQBtnName));
                updateButton.setEnabled(false);
                updateButton.setBackgroundColor(getResources().getColor(R.color.text_hint_color));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back: it only shows the dialog and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            DialogUtils.showMessage(getResources().getString(R.string.answeringIsMust),
                    SecurityQuestionsPhoneNoChange.this, 422);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends without clearing first, so it relies on onResume fetching only while questions is
     * empty.
     */
    public void addQuestions(List<SecurityQuestionForPhoneNo> data) {
        questions.addAll(data);
        questionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both follow-up screens use 745 and 999 is accepted too; "quit" or "logout" is passed up
        // with result 744 after goingToOtherActivity is set, and any other message leaves this
        // screen open.
        if (requestCode == 999 || requestCode == 745) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent let_me_login = new Intent();
                    let_me_login.putExtra("MESSAGE", "quit");
                    setResult(744, let_me_login);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent logout = new Intent();
                    logout.putExtra("MESSAGE", "logout");
                    setResult(744, logout);
                    finish();
                    break;
            }
        }
    }

    /**
     * Attaches a looping slide animation to the given view; clearAnimation first drops any earlier
     * animation, and the listener's callbacks do nothing.
     */
    public void animate(View icon) {
        // Absolute pixel offsets: slides diagonally from 96px up-left to 1px, 1000ms each way,
        // reversing forever.
        TranslateAnimation anim = new TranslateAnimation(-96, 1, -96, 1);
        anim.setDuration(1000);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        icon.clearAnimation();
        icon.setAnimation(anim);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when nothing is loaded and no request is pending, so coming back from
        // another screen neither reloads nor duplicates the questions.
        if (questions != null && questions.size() == 0 && !fetchingQuestions) {
            loadQuestions();
        }
        // The update listener is attached again on every resume.
        updateButton.setOnClickListener(this::onUpdateClicked);
    }

    /**
     * Returns the base activity's prefs store, which holds the bearer token under
     * authorized_oauth_token.
     */
    public PreferenceStore getSessionManager() {
        return prefs;
    }

    /**
     * Fetches the questions with the stored bearer token and sets fetchingQuestions until a
     * callback clears it.
     */
    public void loadQuestions() {
        loader.setVisibility(View.VISIBLE);
        fetchingQuestions = true;
        ApiService api = ApiClient.create(SecurityQuestionsPhoneNoChange.this, ApiService.class);
        retrofit2.Call<List<SecurityQuestionForPhoneNo>> call = api.getSecurityQuestions("Bearer " + getSessionManager().getString("authorized_oauth_token"));
        call.enqueue(new retrofit2.Callback<List<SecurityQuestionForPhoneNo>>() {
            @Override
            public void onResponse(retrofit2.Call<List<SecurityQuestionForPhoneNo>> call, Response<List<SecurityQuestionForPhoneNo>> response) {
                fetchingQuestions = false;
                loader.setVisibility(View.GONE);
                if (!handleErrorCode(response.code())) return;
                if (response.code() == 200 || response.code() == 201) {
                    addQuestions(response.body());
                } else if (response.code() == 498) {
                    Intent go = new Intent(SecurityQuestionsPhoneNoChange.this, ForceResetPassword.class);
                    go.putExtra("ANSWERS", questions);
                    go.putExtra("show_passcode", "false");
                    startActivityForResult(go, 745);
                } else if (response.code() == 403) {
                    DialogUtils.showMessage(getResources().getString(R.string.staticWrongAnswers_error),
                            SecurityQuestionsPhoneNoChange.this, response.code());
                } else {
                    try{
                        String messages;
                        // Error bodies are parsed the same way as in submitAnswers: first field
                        // message for 422, error.message otherwise.
                        if (response.code() == 422) {
                            JSONObject object = new JSONObject(response.errorBody().string());

                            JSONArray names = object.getJSONObject("error").getJSONObject("errors").names();
                            messages = object.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString();
                            DialogUtils.showMessage(messages, SecurityQuestionsPhoneNoChange.this, response.code());
                        } else {
                            JSONObject object = new JSONObject(response.errorBody().string());
                            messages = object.getJSONObject("error").getString("message");
                            DialogUtils.showMessage(messages, SecurityQuestionsPhoneNoChange.this, response.code());
                        }
                    } catch (Exception e) {
                        Snackbar.make(referenceLayout,
                                getResources().getString(R.string.somethingWentWrong_error),
                                Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<SecurityQuestionForPhoneNo>> call, Throwable t) {
                // A failure clears the pending flag, so the next onResume can try the fetch again.
                fetchingQuestions = false;
                loader.setVisibility(View.GONE);
                Snackbar.make(referenceLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
