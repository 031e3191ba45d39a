/*
 * Click handler for the face-capture screen whose index picks one of three actions on the owning
 * CameraFragment: mode 0 captures a selfie, mode 1 toggles between front and back camera, and any
 * other mode goes back through the host HVFaceActivity. Each mode first consults SdkHelper's
 * analytics settings. Mode 0 also notifies the fragment's captureCallback and, when sensor
 * biometrics is configured, passes the click time to the sensor tracker.
 */
package app.facecapture;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import analytics.SdkAnalytics;
import app.camera.CameraController;
import app.config.SdkHolder;
import app.util.IntentFactory;

import co.belrabex.hypersnapsdk.activities.HVFaceActivity;
import co.belrabex.hypersnapsdk.helpers.SdkHelper;

import com.norvotor.unocoinwallet.R;

public final class ClickListener implements View.OnClickListener {
    public final int index;
    public final CameraFragment fragment;

    public ClickListener(CameraFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                boolean enabled = SdkHelper.getInstance().isAnalyticsEnabled();
                CameraFragment targetFragment = fragment;
                SdkAnalytics analytics = SdkHelper.getInstance().analytics;
                // The capture callback runs only when SdkHelper.getInstance().isAnalyticsEnabled() is true and analytics is non-null.
                // capture() runs regardless.
                if (enabled) {
                    if (analytics != null) {
                        targetFragment.captureCallback.onCaptureClicked();
                        analytics.getClass();
                    }
                }
                // The tracker receives the click time in epoch milliseconds with the label
                // selfieCaptureClicked.
                if (SdkHolder.getInstance().config.isShouldUseSensorBiometrics() && SdkHelper.getInstance().sensorTracker != null) {
                    SdkHelper.getInstance().sensorTracker.f(System.currentTimeMillis(), "selfieCaptureClicked");
                }
                targetFragment.capture();
                return;
            case 1:
                if (SdkHelper.getInstance().isAnalyticsEnabled()) {
                    SdkAnalytics analytics2 = SdkHelper.getInstance().analytics;
                    if (analytics2 != null) {
                        analytics2.getClass();
                    }
                }
                CameraFragment targetFragment2 = fragment;
                // Nothing happens when the fragment reports that switching is not possible.
                if (targetFragment2.canSwitchCamera()) {
                    try {
                        Dialog dialog = targetFragment2.progressDialog;
                        // While the dialog is showing, further taps are ignored; the dialog is
                        // created on first need and reused after that.
                        if (dialog == null || !dialog.isShowing()) {
                            if (targetFragment2.progressDialog == null) {
                                targetFragment2.progressDialog = new ProgressDialog(targetFragment2.getActivity());
                            }
                            // The back-camera flag flips before the dialog and the session switch,
                            // so it changes even when cameraController is null and no switch
                            // happens.
                            targetFragment2.faceConfig.setShouldUseBackCamera(!targetFragment2.faceConfig.getShouldUseBackCamera());
                            // Not cancelable, so neither back press nor an outside touch closes it
                            // while the camera changes.
                            targetFragment2.progressDialog.setCancelable(false);
                            targetFragment2.progressDialog.setMessage(targetFragment2.requireActivity().getString(R.string.hv_please_wait));
                            targetFragment2.progressDialog.show();
                            CameraController controller = targetFragment2.cameraController;
                            if (controller != null) {
                                controller.cameraSession.switchCamera();
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        // Any failure in the switch path is reported under the TextureFragment tag
                        // and sent only when the report carries an errorReporter.
                        if (IntentFactory.reportError("TextureFragment", e).errorReporter != null) {
                            SdkHelper.getInstance().errorReporter.send();
                            return;
                        }
                        return;
                    }
                } else {
                    return;
                }
            default:
                // requireActivity throws IllegalStateException if the fragment is detached, and
                // the cast below needs an HVFaceActivity host.
                CameraFragment targetFragment3 = fragment;
                SdkAnalytics analytics3 = SdkHelper.getInstance().analytics;
                if (SdkHelper.getInstance().isAnalyticsEnabled() && analytics3 != null) {
                    analytics3.getClass();
                }
                ((HVFaceActivity) targetFragment3.requireActivity()).onBackPressed();
                return;
        }
    }
}
