/*
 * Each holder registers itself as the answer field's TextWatcher once, when created, and stores
 * every edit on the SecurityQuestion it is currently bound to. Binding a recycled holder unlinks
 * it, fills both text views, then links the new question. Answers therefore live on the objects in
 * the shared list rather than in the views. This lets them survive rows scrolling away and being
 * reused for other questions.
 */
package adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SecurityQuestionsActivity;
import com.norvotor.unocoinwallet.responses.security.SecurityQuestion;

import java.util.List;

/**
 * Questions of the security questions screen, each with an answer field; what is typed is kept
 * on the question itself, where the screen reads it when the answers are sent.
 */
public final class SecurityQuestionsAdapter extends RecyclerView.Adapter<SecurityQuestionsAdapter.QuestionHolder> {
    /**
     * This list is shared with the activity, and setAnswer changes its objects in place. Its size
     * is the row count.
     */
    public final List<SecurityQuestion> questions;
    public final SecurityQuestionsActivity activity;

    public SecurityQuestionsAdapter(List<SecurityQuestion> questions, SecurityQuestionsActivity activity) {
        this.questions = questions;
        this.activity = activity;
    }

    @Override
    public final QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(activity).inflate(R.layout.item_security_question, parent, false));
    }

    @Override
    public final void onBindViewHolder(QuestionHolder holder, int position) {
        SecurityQuestion question = questions.get(position);
        // Unbound while the field is refilled, so the old row's answer is not copied over.
        holder.question = null;
        holder.questionText.setText(question.getQuestion());
        holder.answerField.setText(question.getAnswer());
        // From here on, each keystroke in the field reaches this question through
        // afterTextChanged.
        holder.question = question;
    }

    @Override
    public final int getItemCount() {
        return questions.size();
    }

    public static final class QuestionHolder extends RecyclerView.ViewHolder implements TextWatcher {
        public final TextView questionText;
        public final EditText answerField;
        public SecurityQuestion question;

        public QuestionHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.questionText);
            answerField = itemView.findViewById(R.id.answerField);
            // The watcher is added once per holder rather than on each bind, so recycling never
            // stacks several watchers on one field.
            answerField.addTextChangedListener(this);
        }

        /**
         * Only afterTextChanged does work; the other two TextWatcher callbacks are required by the
         * interface and are left empty.
         */
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            if (question != null) {
                // The whole field text is stored on each change, not just the change. For example,
                // typing "Paris" leaves getAnswer() returning "Paris".
                question.setAnswer(s.toString());
            }
        }
    }
}
