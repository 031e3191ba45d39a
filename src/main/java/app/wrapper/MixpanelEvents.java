package app.wrapper;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import serialization.JsonKey;

/**
 * Flags for the Mixpanel events.
 */
@ToString
@EqualsAndHashCode
@FieldDefaults(level=AccessLevel.PRIVATE)
public class MixpanelEvents implements Serializable {
    @JsonKey(value="userSession") private boolean userSession = false;

    // capture screen related events
    @JsonKey(value="instructionsScreenLaunched") private boolean instructionsScreenLaunched = false;

    @JsonKey(value="captureScreenLaunched") private boolean captureScreenLaunched = false;

    @JsonKey(value="captureScreenClosed") private boolean captureScreenClosed = false;

    @JsonKey(value="captureSuccessful") private boolean captureSuccessful = false;

    @JsonKey(value="captureFailed") private boolean captureFailed = true;

    // doc review screen related events
    @JsonKey(value="oldDocReviewScreenEvents") private boolean oldDocReviewScreenEvents = false;

    // api call related events
    @JsonKey(value="apiCallMade") private boolean apiCallMade = false;
    @JsonKey(value="apiCallSuccessful") private boolean apiCallSuccessful = false;
    @JsonKey(value="apiCallFailed") private boolean apiCallFailed = false;

    @JsonKey(value="otherErrors") private boolean otherErrors = true;

    public final void enableApiCallFailed() {
        apiCallFailed = true;
    }

    public final void enableApiCallMade() {
        apiCallMade = true;
    }

    public final void enableApiCallSuccessful() {
        apiCallSuccessful = true;
    }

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

    public final void enableOtherErrors() {
        otherErrors = true;
    }

    public final void enableUserSession() {
        userSession = true;
    }
}
