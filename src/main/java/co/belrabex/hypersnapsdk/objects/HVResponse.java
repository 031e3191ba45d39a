/*
 * Capture result carrier: the four-argument constructor fills the API result, headers, image path
 * and action, while the full image path and the retake attempt list are filled only through their
 * setters and stay null otherwise.
 */
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The result of a capture: the verification API's result and headers (when one was called), the
 * captured image's file path, and the action chosen on the result (e.g. "pass", "retake").
 */
public class HVResponse implements Serializable {
    /**
     * The API result and headers are transient because JSONObject is not Serializable, so a
     * serialized response keeps the paths, action and retake list but loses both JSON objects.
     */
    private transient JSONObject apiResult;
    private transient JSONObject apiHeaders;
    private String imageURI;
    private String action;
    private String fullImageURI;
    /**
     * Serialized with the response; that works only while the list object placed here is itself
     * Serializable, as each RetakeAttemptResponse is.
     */
    private List<RetakeAttemptResponse> retakeAttemptResponses;

    public HVResponse() {
    }

    public HVResponse(JSONObject apiResult, JSONObject apiHeaders, String imageURI, String action) {
        this.apiResult = apiResult;
        this.apiHeaders = apiHeaders;
        this.imageURI = imageURI;
        this.action = action;
    }

    public JSONObject getApiResult() {
        return apiResult;
    }

    public void setApiResult(JSONObject apiResult) {
        this.apiResult = apiResult;
    }

    public JSONObject getApiHeaders() {
        return apiHeaders;
    }

    public void setApiHeaders(JSONObject apiHeaders) {
        this.apiHeaders = apiHeaders;
    }

    public String getImageURI() {
        return imageURI;
    }

    public void setImageURI(String imageURI) {
        this.imageURI = imageURI;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFullImageURI() {
        return fullImageURI;
    }

    public void setFullImageURI(String fullImageURI) {
        this.fullImageURI = fullImageURI;
    }

    public List<RetakeAttemptResponse> getRetakeAttemptResponses() {
        return retakeAttemptResponses;
    }

    public void setRetakeAttemptResponses(List<RetakeAttemptResponse> retakeAttemptResponses) {
        this.retakeAttemptResponses = retakeAttemptResponses;
    }
}
