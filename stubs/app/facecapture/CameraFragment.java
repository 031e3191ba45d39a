package app.facecapture;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import app.face.FaceStatus;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

/**
 * Stand-in for the KYC capture SDK's camera fragment of the selfie screen (a camera preview with
 * face detection, capture timers and a status label). There is no camera here: captures come from
 * the image handed in through {@link co.belrabex.hypersnapsdk.activities.CameraImageSource}, which
 * the stand-in {@link co.belrabex.hypersnapsdk.activities.HVFaceActivity} reads directly, so no
 * preview, detector or capture runs in this fragment.
 */
public class CameraFragment extends Fragment {
    /** Root view of the fragment's layout. */
    public View rootLayout;
    /** Face status label. */
    public View statusView;
    /** The selfie capture config. */
    public HVFaceConfig faceConfig = new HVFaceConfig();
    /** Custom texts of the screen (the config's custom UI strings). */
    public JSONObject customTexts;
    /** State of the liveness capture. */
    public LivenessSession livenessSession = new LivenessSession(this);
    /** Face detection timeout. */
    public CountDownTimer detectionTimer;
    /** Time left of the capture timeout, in ms. */
    public long remainingMillis;
    /** The capture timeout dialog, while shown. */
    public AlertDialog timeoutDialog;
    /** Texts of the gesture hints (the config's custom UI strings). */
    public JSONObject textConfig;
    /** Instruction label above the preview. */
    public TextView instructionView;
    /** Ring around the preview showing the capture progress. */
    public ProgressCircle progressCircle = new ProgressCircle();
    /** Timer of the current liveness gesture. */
    public CountDownTimer gestureTimer;
    /** Timer until the picture is taken. */
    public CountDownTimer captureTimer;

    /** Whether the fragment is attached and its screen not finishing. */
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** Starts the camera again after a timeout; no preview runs here. */
    public void restartCamera() {
    }

    /** Takes the picture; there is no preview to take it from. */
    public void capture() {
    }

    /** Shows the label text for the auto-capture state; no label is shown here. */
    public void updateLabel(String configKey, String textKey, String fallback) {
    }

    /** Stops the face detector; none runs here. */
    public void stopFaceDetection() {
    }

    /** Updates the screen for the face status; no screen is shown here. */
    public void onFaceStatus(FaceStatus status) {
    }

    /** Pauses the preview; none runs here. */
    public void pausePreview() {
    }

    /** Forgets the current capture attempt. */
    public void resetCaptureState() {
        livenessSession.captured = false;
    }

    /** The progress ring; only its colour is kept, as no preview is drawn. */
    public static final class ProgressCircle {
        public int color;

        public void setProgressColor(int color) {
            this.color = color;
        }
    }
}
