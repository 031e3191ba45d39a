/*
 * Holds on/off flags for analytics events, which Gson fills by reflection from keys that match the
 * field names. All the flags start false except captureFailed and otherErrors, which start true.
 * Each enable method only ever sets its own flag to true. Nothing in this class turns a flag off,
 * so a flag can only become false through the JSON or the initial defaults.
 */
package app.wrapper;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import com.google.gson.annotations.SerializedName;

/**
 * Flags for the Mixpanel events.
 */
@ToString
@EqualsAndHashCode
@FieldDefaults(level=AccessLevel.PRIVATE)
public class MixpanelEvents implements Serializable {
    /**
     * Without a "userSession" key in the JSON, this stays false until enableUserSession is called.
     */
    @SerializedName(value="userSession") private boolean userSession = false;

    // capture screen related events
    @SerializedName(value="instructionsScreenLaunched") private boolean instructionsScreenLaunched = false;

    @SerializedName(value="captureScreenLaunched") private boolean captureScreenLaunched = false;

    @SerializedName(value="captureScreenClosed") private boolean captureScreenClosed = false;

    @SerializedName(value="captureSuccessful") private boolean captureSuccessful = false;

    /**
     * Starts true, unlike most flags here, so capture failures are on unless the JSON sets this to
     * false.
     */
    @SerializedName(value="captureFailed") private boolean captureFailed = true;

    // doc review screen related events
    @SerializedName(value="oldDocReviewScreenEvents") private boolean oldDocReviewScreenEvents = false;

    // api call related events
    @SerializedName(value="apiCallMade") private boolean apiCallMade = false;
    /**
     * The three API call flags are independent, so success and failure can be enabled without
     * enabling apiCallMade.
     */
    @SerializedName(value="apiCallSuccessful") private boolean apiCallSuccessful = false;
    @SerializedName(value="apiCallFailed") private boolean apiCallFailed = false;

    /**
     * Starts true, like captureFailed, so it is only false when the JSON says so.
     */
    @SerializedName(value="otherErrors") private boolean otherErrors = true;

    public final void enableApiCallFailed() {
        apiCallFailed = true;
    }

    public final void enableApiCallMade() {
        apiCallMade = true;
    }

    public final void enableApiCallSuccessful() {
        apiCallSuccessful = true;
    }

    /**
     * On a fresh object this changes nothing because the flag is already true; it matters only
     * after Gson has loaded false.
     */
    public final void enableCaptureFailed() {
        captureFailed = true;
    }

    public final void enableCaptureScreenClosed() {
        captureScreenClosed = true;
    }

    public final void enableCaptureScreenLaunched() {
        captureScreenLaunched = true;
    }

    public final void enableCaptureSuccessful() {
        captureSuccessful = true;
    }

    public final void enableInstructionsScreenLaunched() {
        instructionsScreenLaunched = true;
    }

    public final void enableOldDocReviewScreenEvents() {
        oldDocReviewScreenEvents = true;
    }

    /**
     * Like enableCaptureFailed, this has an effect only once the JSON has set the flag to false.
     */
    public final void enableOtherErrors() {
        otherErrors = true;
    }

    public final void enableUserSession() {
        userSession = true;
    }
}
