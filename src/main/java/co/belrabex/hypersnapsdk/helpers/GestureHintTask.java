/*
 * Shows the instruction for one head pose on the camera screen. The text comes from
 * StringResources.resolveText, given the face config's custom UI strings, a key, a phrase and an
 * English default. The view work runs only while the fragment is active: it cancels any running
 * countdown timer, resets the timer views, then sets the status text.
 */
package co.belrabex.hypersnapsdk.helpers;

import android.os.CountDownTimer;
import android.text.Spanned;

import co.belrabex.hypersnapsdk.model.LivenessModel;
import app.facecapture.CameraFragment;
import intent.IntentFactory;
import text.StringResources;

public final class GestureHintTask implements Runnable {
    public final LivenessModel.FacePose gesture;
    public final LivenessState owner;

    public GestureHintTask(LivenessState state, LivenessModel.FacePose pose) {
        owner = state;
        gesture = pose;
    }

    @Override
    public final void run() {
        Spanned message = null;
        CameraFragment fragment = this.owner.cameraFragment;
        // A pose outside these three cases leaves message null, and the status text is then set
        // with null.
        switch(this.gesture) {
            case STRAIGHT_GESTURE:
                String key = "faceGestureStraight";
                String phrase = "faceGesture_lookStraight";
                String defaultText = "Look Straight";
                message = StringResources.resolveText(owner.faceConfig.getCustomUIStrings(), key, phrase, defaultText);
                break;

            case LEFT_GESTURE:
                String key2 = "faceGestureLeft";
                String phrase2 = "faceGesture_lookLeft";
                String defaultText2 = "Look Left";
                message = StringResources.resolveText(owner.faceConfig.getCustomUIStrings(), key2, phrase2, defaultText2);
                break;

            case RIGHT_GESTURE:
                String key3 = "faceGestureRight";
                String phrase3 = "faceGesture_lookRight";
                String defaultText3 = "Look Right";
                message = StringResources.resolveText(owner.faceConfig.getCustomUIStrings(), key3, phrase3, defaultText3);
                break;
        }


        Spanned finalMessage = message;
        if (fragment.isActive()) {
            try {
                CountDownTimer countDownTimer = fragment.countDownTimer;
                // The timer is cancelled and cleared before the views are reset, so no countdown
                // keeps running under the new hint.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    fragment.countDownTimer = null;
                }

                fragment.resetTimerViews();
                fragment.statusText.setText(finalMessage);
            } catch (Exception e) {
                // Errors are logged under the "TextureFragment" tag. The SDK error callback fires
                // only when the result of that log call carries an error callback.
                if (IntentFactory.logError("TextureFragment", e).errorCallback != null) {
                    SdkHelper.getInstance().errorCallback.onError();
                }
            }

        }

    }
}
