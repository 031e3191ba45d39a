package com.norvotor.unocoinwallet.responsemodel.security;

import java.io.Serializable;

/**
 * A security question asked before the mobile number changes; {@code answer} is filled in by the
 * user on the screen.
 */
public class SecurityQuestionForPhoneNo implements Serializable {
    private Integer id;
    private String question;
    private String answer;

    public Integer getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
