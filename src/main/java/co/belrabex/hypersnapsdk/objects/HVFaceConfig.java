/*
 * Face capture settings on top of the shared screen settings; each field has a plain getter/setter
 * with no checks, and until set the flags are false and the texts and JSON objects null.
 */
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

/**
 * Settings of a face (selfie) capture: camera, face detection, whether the full image path is
 * returned, the liveness API's headers and parameters, and the capture-timeout dialog texts.
 */
public class HVFaceConfig extends CaptureScreenConfig {
    private boolean shouldReturnFullImageUrl;
    private boolean shouldUseBackCamera;
    private boolean disableFaceDetection;
    /**
     * Both liveness JSON objects are transient since JSONObject is not Serializable; after
     * serialization they come back null and must be set again.
     */
    private transient JSONObject livenessAPIHeaders;
    private transient JSONObject livenessAPIParameters;
    private String captureTimeoutDialogTitle;
    private String captureTimeoutDialogDesc;

    public boolean isShouldReturnFullImageUrl() {
        return shouldReturnFullImageUrl;
    }

    public void setShouldReturnFullImageUrl(boolean shouldReturnFullImageUrl) {
        this.shouldReturnFullImageUrl = shouldReturnFullImageUrl;
    }

    /**
     * Unlike the other flags this getter uses the get prefix rather than is; it still returns the
     * plain field, false unless set.
     */
    public boolean getShouldUseBackCamera() {
        return shouldUseBackCamera;
    }

    public void setShouldUseBackCamera(boolean shouldUseBackCamera) {
        this.shouldUseBackCamera = shouldUseBackCamera;
    }

    public boolean isDisableFaceDetection() {
        return disableFaceDetection;
    }

    public void setDisableFaceDetection(boolean disableFaceDetection) {
        this.disableFaceDetection = disableFaceDetection;
    }

    public JSONObject getLivenessAPIHeaders() {
        return livenessAPIHeaders;
    }

    public void setLivenessAPIHeaders(JSONObject livenessAPIHeaders) {
        this.livenessAPIHeaders = livenessAPIHeaders;
    }

    public JSONObject getLivenessAPIParameters() {
        return livenessAPIParameters;
    }

    /**
     * Stores the given object itself, so later changes the caller makes to it show through the
     * getter.
     */
    public void setLivenessAPIParameters(JSONObject livenessAPIParameters) {
        this.livenessAPIParameters = livenessAPIParameters;
    }

    public String getCaptureTimeoutDialogTitle() {
        return captureTimeoutDialogTitle;
    }

    public void setCaptureTimeoutDialogTitle(String captureTimeoutDialogTitle) {
        this.captureTimeoutDialogTitle = captureTimeoutDialogTitle;
    }

    public String getCaptureTimeoutDialogDesc() {
        return captureTimeoutDialogDesc;
    }

    public void setCaptureTimeoutDialogDesc(String captureTimeoutDialogDesc) {
        this.captureTimeoutDialogDesc = captureTimeoutDialogDesc;
    }
}
