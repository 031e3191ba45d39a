package com.norvotor.unocoinwallet.responses.security;

import java.io.Serializable;

/**
 * A security question (id and text) and the answer the user types for it on the screen.
 */
public class SecurityQuestion implements Serializable {
    private Integer id;
    private String question;
    private String answer;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
