package com.norvotor.unocoinwallet.responses.scratch_card;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * One step of a scratch-card campaign's progress. status picks the step's icon (-2 unassigned,
 * 0, 1, 3, 4, 5); it is boxed and may be null.
 */
public class ScratchCardProgress implements Serializable {

    @SerializedName("status")
    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
