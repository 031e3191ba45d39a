/*
 * Shows question text and an editable answer for each item of a mixed list, telling the two
 * question types apart with instanceof. Every answer edit goes back to the owning screen, which is
 * also told apart with instanceof. Each holder keeps the id of the question it shows in boundId.
 * The watcher labels edits with that id and reports nothing while it is negative, which keeps the
 * text writes made during binding from reaching the screen.
 */
package com.norvotor.unocoinwallet.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.QuestionsForForgotPwd;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SecurityQuestionsPhoneNoChange;
import com.norvotor.unocoinwallet.responsemodel.security.SecurityQuestionForPhoneNo;
import com.norvotor.unocoinwallet.responses.security.SecurityQuestion;

import java.util.List;

/**
 * Security questions with an answer field each, on QuestionsForForgotPwd (SecurityQuestion) and
 * SecurityQuestionsPhoneNoChange (SecurityQuestionForPhoneNo). Every edit of an answer is handed to
 * the screen with the question's id.
 */
public class SecurityQuestionAdapter extends RecyclerView.Adapter<SecurityQuestionAdapter.ViewHolder> {

    /**
     * Items that are neither SecurityQuestion nor SecurityQuestionForPhoneNo leave boundId at -1,
     * so edits on their rows are not reported.
     */
    private final List<?> items;
    /**
     * Only QuestionsForForgotPwd and SecurityQuestionsPhoneNoChange receive answers; the watcher
     * casts to no other type, so any other owner gets no callbacks.
     */
    private final Object activity;

    public SecurityQuestionAdapter(List<?> items, Object activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_security_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object item = items.get(position);
        // Cleared before setText. Setting the answer fires the watcher, which returns early while
        // boundId is -1. Binding therefore does not echo the stored answer back to the screen, nor
        // send it under the id of the question this holder showed before.
        holder.boundId = -1;
        if (item instanceof SecurityQuestion) {
            SecurityQuestion question = (SecurityQuestion) item;
            holder.questionText.setText(question.getQuestion());
            holder.answerField.setText(question.getAnswer());
            // Set only after the answer text is in place, so from here on only the user's edits
            // are reported, under this question's id.
            holder.boundId = question.getId();
        } else if (item instanceof SecurityQuestionForPhoneNo) {
            SecurityQuestionForPhoneNo question = (SecurityQuestionForPhoneNo) item;
            holder.questionText.setText(question.getQuestion());
            holder.answerField.setText(question.getAnswer());
            // The same order applies for the phone-number question type: text first, then the id.
            holder.boundId = question.getId();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView questionText;
        public final EditText answerField;
        /**
         * -1 means no question is bound. An id below zero would also keep every edit on that row
         * from being reported.
         */
        int boundId = -1;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.questionText);
            answerField = itemView.findViewById(R.id.answerField);
            // Added once per holder in the constructor, not in onBindViewHolder, so a recycled row
            // never gains a second watcher that would report each edit twice.
            answerField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips the change fired by setText during binding, and edits on rows with no
                    // known question type.
                    if (boundId < 0) return;
                    // Each call carries the whole current answer, not the change, so the latest
                    // call for an id holds the full text.
                    if (activity instanceof QuestionsForForgotPwd)
                        ((QuestionsForForgotPwd) activity).setAnswer2(s.toString(), boundId);
                    else if (activity instanceof SecurityQuestionsPhoneNoChange)
                        ((SecurityQuestionsPhoneNoChange) activity).updateAnswer(s.toString(), boundId);
                }
            });
        }
    }
}
