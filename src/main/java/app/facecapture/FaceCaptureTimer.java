/*
 * Countdown timer for the face-capture screen whose index picks what happens on expiry: an
 * auto-capture with a label change, a face-detection timeout that turns detection off, a capture
 * timeout that pauses the preview and shows a dialog, hiding the status view, or posting a
 * runnable to the root layout. The three constructors fix the duration and tick interval. Only
 * mode 3 reacts to ticks, by recording the time left on the fragment.
 */
package app.facecapture;

import android.os.CountDownTimer;

import analytics.SdkAnalytics;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.face.FaceStatus;
import text.StringResources;
import app.util.IntentFactory;

import co.belrabex.hypersnapsdk.helpers.SdkUtils;
import co.belrabex.hypersnapsdk.helpers.SdkHelper;

import com.norvotor.unocoinwallet.R;


public final class FaceCaptureTimer extends CountDownTimer {
    public final int index;
    public final CameraFragment fragment;

    @Override
    public final void onTick(long millisUntilFinished) {
        // Ticks are ignored except in mode 3.
        switch (index) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                // With the two-argument constructor and 10000 ms, ticks arrive about every 500 ms,
                // so remainingMillis becomes roughly 9500, then 9000, and so on until onFinish.
                fragment.remainingMillis = millisUntilFinished;
                return;
            default:
        }
    }

    public FaceCaptureTimer(CameraFragment fragment, long millisInFuture, int index) {
        super(millisInFuture, 1000L);
        this.index = index;
        this.fragment = fragment;
    }

    /**
     * Always mode 3, the capture timeout, with 500 ms ticks so remainingMillis stays within about
     * half a second of the true value.
     */
    public FaceCaptureTimer(CameraFragment fragment, long millisInFuture) {
        super(millisInFuture, 500L);
        index = 3;
        this.fragment = fragment;
    }

    public FaceCaptureTimer(CameraFragment fragment, int index) {
        // Mode 5 counts down 2 s in 1 s ticks, every other mode 5 s in 100 ms ticks.
        super(index == 5 ? 2000L : 5000L, index == 5 ? 1000L : 100L);
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        switch (index) {
            case 0:
                // Posting defers ScreenRunnable until the root layout's message queue runs it on
                // the UI thread.
                fragment.rootLayout.post(new androidx.core.app.ScreenRunnable(this, 2));
                return;
            case 1:
                String labelText = SdkUtils.loaderText;
                CameraFragment targetFragment = fragment;
                // Shows the loader text through the custom-text keys before capturing, so the
                // label changes as the capture starts.
                targetFragment.updateLabel("faceCaptureAutoCaptureAction", "faceAutoCapture_labelChange", labelText);
                targetFragment.capture();
                return;
            case 2:
                CameraFragment targetFragment2 = fragment;
                LivenessSession livenessState = targetFragment2.livenessSession;
                // Does nothing if a capture already happened before the detection timeout.
                if (!livenessState.captured) {
                    // The timed-out flag is set and detection disabled before FACE_DETECTED is
                    // reported, so onFaceStatus sees detection already off.
                    livenessState.detectionTimedOut = true;
                    targetFragment2.faceConfig.setDisableFaceDetection(true);
                    targetFragment2.stopFaceDetection();
                    targetFragment2.onFaceStatus(FaceStatus.FACE_DETECTED);
                    targetFragment2.detectionTimer.cancel();
                    // The timeout is logged only when SdkHelper.getInstance().isAnalyticsEnabled() is true, analytics is non-null and analytics is
                    // enabled.
                    if (SdkHelper.getInstance().isAnalyticsEnabled() && SdkHelper.getInstance().analytics != null) {
                        SdkAnalytics analytics = SdkHelper.getInstance().analytics;
                        if (analytics.isEnabled()) {
                            analytics.logEvent("Selfie - Face Detector Time Out", "FaceEvent", null);
                        }
                    }
                }
                return;
            case 3:
                CameraFragment targetFragment3 = fragment;
                // Pausing the preview and resetting the capture state come before logging and the
                // dialog, so they still take effect if building the dialog throws.
                targetFragment3.pausePreview();
                targetFragment3.resetCaptureState();
                if (SdkHelper.getInstance().isAnalyticsEnabled()) {
                    SdkAnalytics analytics2 = SdkHelper.getInstance().analytics;
                    if (analytics2 != null) {
                        analytics2.logEvent("Selfie - Face Capture Time Out", "FaceEvent", null);
                    }
                }
                try {
                    String captureTimeoutDialogTitle = targetFragment3.faceConfig.getCaptureTimeoutDialogTitle();
                    String captureTimeoutDialogDesc = targetFragment3.faceConfig.getCaptureTimeoutDialogDesc();
                    // A configured title or description takes priority; only a null one is
                    // resolved from customTexts, with the bundled string resource passed as the
                    // last argument.
                    if (captureTimeoutDialogTitle == null) {
                        captureTimeoutDialogTitle = StringResources.resolve(targetFragment3.customTexts, "", "faceCaptureTimeout_title", targetFragment3.getString(R.string.hv_capture_timeout_title)).toString();
                    }
                    if (captureTimeoutDialogDesc == null) {
                        captureTimeoutDialogDesc = StringResources.resolve(targetFragment3.customTexts, "", "faceCaptureTimeout_desc", targetFragment3.getString(R.string.hv_capture_timeout_desc)).toString();
                    }
                    String buttonText = StringResources.resolve(targetFragment3.customTexts, "", "faceCaptureTimeoutButtonText", targetFragment3.getString(R.string.hv_capture_timeout_positive_action)).toString();
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(targetFragment3.requireActivity());
                    builder.setTitle(captureTimeoutDialogTitle);
                    builder.setMessage(captureTimeoutDialogDesc);
                    builder.setCancelable(false);
                    // The positive button goes to BusinessProfileConfirmListener in mode 0 for
                    // this fragment; since the dialog is non-cancelable, back press and outside
                    // touch do not close it.
                    builder.setPositiveButton(buttonText, new BusinessProfileConfirmListener(targetFragment3, 0));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    targetFragment3.timeoutDialog = dialog;
                    return;
                } catch (Exception e) {
                    // Errors while building the dialog are reported under the TextureFragment tag
                    // and sent only if the report has an errorReporter.
                    if (IntentFactory.reportError("TextureFragment", e).errorReporter != null) {
                        SdkHelper.getInstance().errorReporter.send();
                        return;
                    }
                    return;
                }
            case 4:
                // INVISIBLE keeps the status view's layout space.
                fragment.statusView.setVisibility(View.INVISIBLE);
                return;
            default:
                // Any index outside 0 to 4, including mode 5, repeats the mode 1 action.
                String defaultLabelText = SdkUtils.loaderText;
                CameraFragment targetFragment4 = fragment;
                targetFragment4.updateLabel("faceCaptureAutoCaptureAction", "faceAutoCapture_labelChange", defaultLabelText);
                targetFragment4.capture();
        }
    }

}
