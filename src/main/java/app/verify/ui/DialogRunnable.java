/*
 * Runnable that drives a VerificationBaseActivity's progress dialog while SdkHelper's
 * sensorBiometricsSetUp flag is false. Mode 0 shows the dialog if it is hidden and schedules mode
 * 1 after 100 ms. Mode 1 calls showProgress, which posts mode 0 again through the session manager.
 * Once the flag is set, or no SdkHelper instance exists, mode 0 dismisses the dialog and calls
 * onProcessingFinished.
 */
package app.verify.ui;

import android.os.Handler;

import app.verify.utils.CameraUtils;

public final class DialogRunnable implements Runnable {
    public final int mode;
    public final VerificationBaseActivity owner;

    public DialogRunnable(VerificationBaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                co.belrabex.hypersnapsdk.helpers.SdkHelper helper = co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance();
                VerificationBaseActivity verificationBaseActivity = this.owner;
                // Keep the progress dialog up and check again shortly until processing is done
                if (helper != null && !co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().sensorBiometricsSetUp) {
                    // The isShowing check stops repeated polls from calling show again. The alive
                    // check keeps the dialog from being shown on an activity that isCtivityAlive
                    // rejects.
                    if (verificationBaseActivity.progressDialog != null && CameraUtils.isActivityAlive(verificationBaseActivity) && !verificationBaseActivity.progressDialog.isShowing()) {
                        verificationBaseActivity.progressDialog.show();
                    }
                    // new Handler() binds to the current thread's looper. Each poll therefore
                    // waits 100 ms, then goes through showProgress and the session manager before
                    // mode 0 checks the flag again.
                    new Handler().postDelayed(new DialogRunnable(verificationBaseActivity, 1), 100L);
                    return;
                }
                // The dialog is dismissed only if it exists, the activity is alive and the dialog
                // is showing. onProcessingFinished runs in every case.
                if (verificationBaseActivity.progressDialog != null && CameraUtils.isActivityAlive(verificationBaseActivity) && verificationBaseActivity.progressDialog.isShowing()) {
                    verificationBaseActivity.progressDialog.dismiss();
                }
                verificationBaseActivity.onProcessingFinished();
                return;
            default:
                this.owner.showProgress();
                return;
        }
    }
}
