/*
 * Shows the fragment's focus indicator at a point given as fractions of the preview size, falling
 * back to the preview centre when both fractions are zero or negative.
 */
package app.facecapture;

public final class FocusRunnable implements Runnable {
    public final CaptureTarget holder;
    public final float x;
    public final float y;
    public final boolean animate;

    public FocusRunnable(CaptureTarget holder, float x, float y, boolean animate) {
        this.holder = holder;
        this.x = x;
        this.y = y;
        this.animate = animate;
    }

    @Override
    public final void run() {
        CameraFragment cameraFragment = this.holder.fragment;
        float x = this.x;
        float y = this.y;
        boolean animate = this.animate;

        // The centre is used only when both are non-positive: (0.25, 0.5) on a 1080 x 1920 preview
        // gives (270, 960), but (0.5, 0) gives (540, 0).
        if (x <= 0.0f && y <= 0.0f) {
            cameraFragment.focusIndicator.showFocus((float) (cameraFragment.previewWidth / 2), (float) (cameraFragment.previewHeight / 2), animate);
        } else {
            cameraFragment.focusIndicator.showFocus((float) cameraFragment.previewWidth * x, (float) cameraFragment.previewHeight * y, animate);
        }
    }
}
