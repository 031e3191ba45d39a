/*
 * Runnable that applies one of eight UI changes to HVDocsActivity, picked by mode, so each change
 * can be posted to another thread's queue. Some modes show or hide single views and others
 * re-enable and restyle the O camera button. One resets the Lottie animation and the last two set
 * z0's text to the doc-not-found or loader title. Most branches skip a view that is null, but mode
 * 4 does not check.
 */
package app.verify.ui;

import android.view.View;
import android.widget.TextView;

import app.verify.core.LogTagHolder;
import app.verify.text.StringResources;
import app.verify.utils.RemoteConfig;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.norvotor.unocoinwallet.R;

public final class DocsUiUpdater implements Runnable {
    public final int mode;
    public final HVDocsActivity activity;

    public DocsUiUpdater(HVDocsActivity hVDocsActivity, int i) {
        this.mode = i;
        this.activity = hVDocsActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        HVDocsActivity hVDocsActivity = this.activity;
        switch (i) {
            case 0:
                View view = hVDocsActivity.z0;
                if (view != null) {
                    // 4 is View.INVISIBLE, so z0 stays hidden but keeps its layout space.
                    view.setVisibility(4);
                    return;
                }
                return;
            case 1:
                LogTagHolder logTagHolder = HVDocsActivity.U0;
                hVDocsActivity.d0(false);
                return;
            case 2:
                View view2 = hVDocsActivity.y0;
                if (view2 != null) {
                    // 0 is View.VISIBLE.
                    view2.setVisibility(0);
                    return;
                }
                return;
            case 3:
                View view3 = hVDocsActivity.P;
                if (view3 != null) {
                    view3.setVisibility(0);
                    return;
                }
                return;
            case 4:
                // 8 is View.GONE. H0, G0 and Q0 are used without null checks, so all three must
                // exist before mode 4 is posted.
                hVDocsActivity.H0.setVisibility(8);
                hVDocsActivity.G0.setVisibility(8);
                LottieAnimationView lottieAnimationView = hVDocsActivity.Q0;
                lottieAnimationView.invalidate();
                // Clears every animator listener, so none fires after the animation
                // views are hidden.
                lottieAnimationView.removeAllAnimatorListeners();
                return;
            case 5:
                // g0 is set to true even when O is null and the button is left untouched.
                hVDocsActivity.g0 = true;
                if (hVDocsActivity.O != null) {
                    // The getClass call only touches the singleton instance. The styling itself
                    // goes through the static styleCameraButton.
                    RemoteConfig.getInstance().getClass();
                    RemoteConfig.styleCameraButton(hVDocsActivity.O);
                    hVDocsActivity.O.setImageResource(R.drawable.ic_camera_button_svg);
                    hVDocsActivity.O.setClickable(true);
                    hVDocsActivity.O.setEnabled(true);
                    return;
                }
                return;
            case 6:
                View progressBar = hVDocsActivity.L;
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }
                View view4 = hVDocsActivity.q0;
                if (view4 != null) {
                    view4.clearAnimation();
                }
                // The not-found text appears only under auto-capture. getCustomString gets the
                // custom UI strings, two key names and the bundled resource string.
                if (hVDocsActivity.f0.isShouldAutoCapture()) {
                    TextView textView = hVDocsActivity.z0;
                    if (textView != null) {
                        textView.setText(StringResources.getCustomString(hVDocsActivity.f0.getCustomUIStrings(), "docCaptureDocNotFound", "docCapture_docNotFound", com.norvotor.unocoinwallet.R(R.string.docCaptureDocNotFound)));
                    }
                }
                View view5 = hVDocsActivity.p0;
                if (view5 != null) {
                    view5.setVisibility(8);
                }
                // This is the d0(true) counterpart of mode 1, which calls d0(false).
                hVDocsActivity.d0(true);
                View view6 = hVDocsActivity.P;
                if (view6 != null) {
                    view6.setVisibility(0);
                    return;
                }
                return;
            default:
                // The default mode changes nothing when z0 is null. Otherwise it makes z0 visible
                // and sets the loader title through the same custom-string lookup as mode 6.
                View view7 = hVDocsActivity.z0;
                if (view7 == null) {
                    return;
                }
                view7.setVisibility(0);
                hVDocsActivity.z0.setText(StringResources.getCustomString(hVDocsActivity.f0.getCustomUIStrings(), "docLoaderTitle", "docLoader_title", com.norvotor.unocoinwallet.R(R.string.hv_doc_loader_title)));
                return;
        }
    }
}
