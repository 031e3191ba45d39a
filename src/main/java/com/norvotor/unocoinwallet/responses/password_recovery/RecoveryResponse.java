package com.norvotor.unocoinwallet.responses.password_recovery;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * One security question the account recovery asks: its id and its text.
 */
public class RecoveryResponse implements Serializable
{
    @SerializedName("id")
    private Integer id;
    @SerializedName("question")
    private String question;

    public Integer getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }
}
