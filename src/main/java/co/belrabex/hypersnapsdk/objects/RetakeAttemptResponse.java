/*
 * Per-attempt record with no constructor of its own: every field starts null or 0 and is filled
 * one setter at a time, and each getter returns whatever was stored.
 */
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

import java.io.Serializable;

/** One document capture attempt that ended in a retake: what the API said and what was shot. */
public class RetakeAttemptResponse implements Serializable {
    private String action;
    /**
     * Both JSON fields are transient, as JSONObject is not Serializable; a serialized attempt
     * keeps action, image path, message and count but returns these as null.
     */
    private transient JSONObject apiHeaders;
    private transient JSONObject apiResult;
    private String imageURI;
    private String retakeMessage;
    /**
     * Zero until set; nothing keeps it non-negative.
     */
    private int attemptsCount;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JSONObject getApiHeaders() {
        return apiHeaders;
    }

    public void setApiHeaders(JSONObject apiHeaders) {
        this.apiHeaders = apiHeaders;
    }

    public JSONObject getApiResult() {
        return apiResult;
    }

    public void setApiResult(JSONObject apiResult) {
        this.apiResult = apiResult;
    }

    public String getImageURI() {
        return imageURI;
    }

    public void setImageURI(String imageURI) {
        this.imageURI = imageURI;
    }

    public String getRetakeMessage() {
        return retakeMessage;
    }

    public void setRetakeMessage(String retakeMessage) {
        this.retakeMessage = retakeMessage;
    }

    public int getAttemptsCount() {
        return attemptsCount;
    }

    public void setAttemptsCount(int attemptsCount) {
        this.attemptsCount = attemptsCount;
    }
}
