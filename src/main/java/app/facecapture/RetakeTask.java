/*
 * Callback that, in mode 0, either opens the retake screen for a face capture or passes the
 * capture and error to the session's failure handling. Any other mode shows the failure animation
 * through LivenessSession.showFailure with the same data. For a face retake, it first stores a
 * failed attempt record in the session's attempt list. It then launches HVRetakeActivity for a
 * result and posts a follow-up screen runnable on the session handler.
 */
package app.facecapture;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.ScreenRunnable;

import co.belrabex.hypersnapsdk.activities.HVRetakeActivity;
import co.belrabex.hypersnapsdk.helpers.l;
import co.belrabex.hypersnapsdk.model.h_2;
import co.belrabex.hypersnapsdk.objects.RetakeAttemptResponse;
import co.belrabex.hypersnapsdk.objects.SdkError;

public final class RetakeTask implements l {
    public final int mode;
    public final LivenessSession session;
    public final boolean faceMode;
    public final h_2 capture;
    public final String filePath;
    public final String message;
    public final SdkError error;

    public RetakeTask(LivenessSession session, boolean faceMode, h_2 capture, String filePath, String message, SdkError error, int mode) {
        this.mode = mode;
        this.session = session;
        this.faceMode = faceMode;
        this.capture = capture;
        this.filePath = filePath;
        this.message = message;
        this.error = error;
    }

    @Override
    public void a() {
        switch (this.mode) {
            case 0: {
                if (faceMode) {
                    // Record the failed attempt, then open the retake screen
                    RetakeAttemptResponse failedResult = this.session.createAttempt(capture, true);
                    // The failure is recorded before the retake screen opens, so the attempt list
                    // already holds it when that screen returns.
                    this.session.attempts.add(failedResult);
                    Log.d(this.session.tag, "startRetakeScreen() called with: filePath = [" + filePath + "], message = [" + message + "]");
                    Intent intent = new Intent(this.session.fragment.getActivity(), HVRetakeActivity.class);
                    // The extras carry the image path, the retry text, the session config and the
                    // fragment's view radius, with face set to true and callingActivity naming the
                    // face flow.
                    intent.putExtra("imageUri", filePath);
                    intent.putExtra("retryMessage", message);
                    intent.putExtra("config", this.session.config);
                    intent.putExtra("face", true);
                    intent.putExtra("callingActivity", "Face");
                    CameraFragment cameraFragment = this.session.fragment;
                    intent.putExtra("radius", cameraFragment.getViewRadius());
                    // Request code 1 is the code the activity's onActivityResult receives when the
                    // retake screen closes.
                    this.session.fragment.getActivity().startActivityForResult(intent, 1);
                    this.session.handler.post(new ScreenRunnable(this.session, 4));
                    return;
                }
                LivenessSession livenessSession = this.session;
                // Without face mode, no retake screen opens.
                livenessSession.handleFailure(capture, error);
                return;
            }
            default:
                // The lottie file name selects the failure animation, and the other fields pass
                // through unchanged.
                LivenessSession.showFailure(this.session, "face_failure.lottie", faceMode, capture, filePath, message, error);
                return;
        }
    }
}
