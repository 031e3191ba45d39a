package app.verify.ui;

import camera.PreviewListener;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.activities.HVQRScannerActivityInternal;
import co.belrabex.hypersnapsdk.activities.DocsCameraCallbacks;

/**
 * Runnable that passes a point on the preview to the host activity.
 * x/y are scaled by the preview size; when both are <= 0 the
 * preview center is used instead.
 *
 * Two modes for the two host activities:
 *   - mode 0: HVDocsActivity (via DocsCameraCallbacks)
 *   - any other mode: HVQRScannerActivityInternal (via QrFocusRunnable)
 */
public final class FocusTapRunnable implements Runnable {

    public final int mode;
    public final PreviewListener owner;
    public final float x;
    public final float y;
    public final boolean smooth;

    public FocusTapRunnable(PreviewListener owner, float x, float y, boolean smooth, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.smooth = smooth;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                DocsCameraCallbacks b2 = (DocsCameraCallbacks) this.owner;
                // The centre is used only when both coordinates are <= 0. Otherwise x and y are
                // fractions of the preview, so x = 0.25 with N0 = 1080 gives 270.
                if (this.x <= 0F && this.y <= 0F) {
                    // Center tap
                    HVDocsActivity docsActivity = b2.activity;
                    // Halves the same N0 and O0 values that scale a normal tap.
                    docsActivity.S.a(docsActivity.N0 / 2, docsActivity.O0 / 2, this.smooth);
                } else {
                    HVDocsActivity docsActivity = b2.activity;
                    docsActivity.S.a(this.x * docsActivity.N0, this.y * docsActivity.O0, this.smooth);
                }
                return;
            }
            default: {
                // The cast holds only if a non-zero mode is paired with a QrFocusRunnable owner. A
                // mismatch throws ClassCastException.
                QrFocusRunnable qrFocusRunnable = (QrFocusRunnable) this.owner;
                if (this.x <= 0F && this.y <= 0F) {
                    HVQRScannerActivityInternal qrActivity = qrFocusRunnable.activity;
                    qrActivity.f.a(qrActivity.h / 2, qrActivity.i / 2, this.smooth);
                } else {
                    HVQRScannerActivityInternal qrActivity = qrFocusRunnable.activity;
                    qrActivity.f.a(this.x * qrActivity.h, this.y * qrActivity.i, this.smooth);
                }
            }
        }
    }
}
