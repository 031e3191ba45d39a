/*
 * Runs one of three actions on the camera screen held by the shared LivenessState, chosen by the
 * integer code given at construction. Code 0 hands a new DispatchTask to the state's dispatcher.
 * Code 1 re-posts the fragment's pending action. Any other code colours the progress view red and
 * posts a DelayedAction 50 ms later.
 */
package co.belrabex.hypersnapsdk.helpers;

import android.os.Handler;

import com.norvotor.unocoinwallet.R;

import app.facecapture.CameraFragment;
import app.facecapture.DelayedAction;
import intent.IntentFactory;
import app.task.DispatchTask;

public final class ActionTask implements Runnable {
    public final LivenessState owner;
    public final int action;

    public ActionTask(LivenessState state, int type) {
        action = type;
        owner = state;
    }

    @Override
    public final void run() {
        switch (action) {
            // Although it is written first, this branch runs only for codes other than 0 and 1,
            // because a switch matches cases by value, not by their order.
            default:
                CameraFragment fragment = this.owner.cameraFragment;
                if (fragment.isActive()) {
                    try {
                        fragment.progressView.setProgressColor(fragment.getResources().getColor(R.color.progress_red));
                        fragment.handler.postDelayed(new DelayedAction(fragment, 1), 50);
                    } catch (Exception e) {
                        if (IntentFactory.logError("TextureFragment", e).errorCallback != null)
                            SdkHelper.getInstance().errorCallback.onError();
                    }
                }
                break;


            case 0:
                this.owner.dispatcher.dispatch(new DispatchTask(this, 13));

                break;

            case 1:
                CameraFragment captureFragment = this.owner.cameraFragment;
                DelayedAction pendingAction = captureFragment.pendingAction;

                try {
                    Handler handler = captureFragment.handler;
                    // Removing before posting leaves a single queued copy of pendingAction, so
                    // repeated code-1 runs don't stack up extra executions.
                    handler.removeCallbacks(pendingAction);
                    handler.post(pendingAction);
                } catch (Exception e) {
                    if (IntentFactory.logError("TextureFragment", e).errorCallback != null)
                        SdkHelper.getInstance().errorCallback.onError();
                }
                break;




        }
    }
}
