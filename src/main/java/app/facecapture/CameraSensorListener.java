/*
 * On the sensor callback, logs the preview container size and draws the focus indicator at the
 * preview centre without animation.
 */
package app.facecapture;

import android.util.Log;

import app.camera.SensorCallback;
import app.focus.FocusIndicator;

public final class CameraSensorListener implements SensorCallback {
    public final int index;
    public final CameraFragment fragment;

    public CameraSensorListener(CameraFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onSensorCallback() {
        Log.i("CameraActivity", fragment.previewContainer.getWidth() + " " + fragment.previewContainer.getHeight());
        FocusIndicator listener = fragment.focusIndicator;
        if (listener != null) {
            // Integer halves: a 1080 x 1920 preview gives (540, 960), and an odd width of 1081
            // also gives 540.
            listener.showFocus(fragment.previewWidth / 2, fragment.previewHeight / 2, false);
        }
    }
}
