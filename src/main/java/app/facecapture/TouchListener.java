/*
 * Tap-to-focus handler shared by three screens, picked by index: mode 0 a CameraFragment, mode 1
 * an HVDocsActivity, and any other index an HVQRScannerActivityInternal. Each mode keeps the
 * ACTION_DOWN position on its target. On ACTION_UP it treats the gesture as a tap when it moved
 * less than 20 px on both axes. A tap draws the focus indicator at the touch pixel and asks the
 * camera to focus at that point divided by the preview size.
 */
package app.facecapture;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.camera.CameraController;
import app.docs.DocsHelper;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;
import co.belrabex.hypersnapsdk.activities.HVQRScannerActivityInternal;

public final class TouchListener implements View.OnTouchListener {
    public final int index;
    public final Object target;

    public TouchListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }


    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        switch (index) {
            case 0:
                CameraFragment targetFragment = (CameraFragment) target;
                switch (event.getActionMasked()) {
                    // Action 0 is ACTION_DOWN and 1 is ACTION_UP; every other action, including
                    // moves, only logs.
                    case 0:
                        targetFragment.touchDownX = event.getX();
                        targetFragment.touchDownY = event.getY();
                        break;
                    case 1:
                        // Down at (100, 200) and up at (110, 215) differ by 10 and 15, both under
                        // 20, so this counts as a tap; on a 1000 x 2000 preview focusAt gets
                        // (0.11, 0.1075).
                        if (Math.abs(event.getX() - targetFragment.touchDownX) < 20.0f && Math.abs(event.getY() - targetFragment.touchDownY) < 20.0f) {
                            targetFragment.focusIndicator.showFocus(event.getX(), event.getY(), false);
                            CameraController controller = targetFragment.cameraController;
                            if (controller != null) {
                                controller.focusAt(event.getX() / ((float) targetFragment.previewWidth), event.getY() / ((float) targetFragment.previewHeight));
                            }
                        }
                        break;
                    default:
                        Log.d("TextureFragment", "cameraContainer : neither action up nor action down");
                        break;
                }
                // Every event is consumed, because a view that returns false for ACTION_DOWN
                // receives no later ACTION_UP.
                return true;
            case 1:
                HVDocsActivity activity = (HVDocsActivity) target;
                DocsHelper docsHelper = HVDocsActivity.U0;
                int docsAction = event.getActionMasked();
                // Same tap rule as mode 0, with S0 and T0 holding the down position and N0 and O0
                // as the divisors.
                if (docsAction != 0) {
                    if (docsAction == 1 && Math.abs(event.getX() - activity.S0) < 20.0f
                            && Math.abs(event.getY() - activity.T0) < 20.0f) {
                        activity.S.showFocus(event.getX(), event.getY(), false);
                        CameraController docsController = activity.J;
                        if (docsController != null) {
                            docsController.focusAt(event.getX() / activity.N0, event.getY() / activity.O0);
                        }
                    }
                } else {
                    activity.S0 = event.getX();
                    activity.T0 = event.getY();
                }
                return true;
            default:
                HVQRScannerActivityInternal scanner = (HVQRScannerActivityInternal) target;
                int scannerValue = HVQRScannerActivityInternal.t;
                int scannerAction = event.getActionMasked();
                if (scannerAction != 0) {
                    // Same tap rule, with j and k holding the down position and h and i as the
                    // divisors.
                    if (scannerAction == 1 && Math.abs(event.getX() - scanner.j) < 20.0f
                            && Math.abs(event.getY() - scanner.k) < 20.0f) {
                        scanner.f.showFocus(event.getX(), event.getY(), false);
                        scanner.c.focusAt(event.getX() / scanner.h, event.getY() / scanner.i);
                    }
                } else {
                    scanner.j = event.getX();
                    scanner.k = event.getY();
                }
                return true;
        }
    }
}
