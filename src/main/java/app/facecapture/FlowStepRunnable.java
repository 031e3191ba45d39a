/*
 * Runs one step after a liveness transition: kind 0 shows the failure animation at the END stage
 * and passes a kind-1 copy as the follow-up, while any other kind hands the result and error to
 * the session's deliverResult.
 */
package app.facecapture;

public final class FlowStepRunnable implements co.belrabex.hypersnapsdk.helpers.l {
    public final int kind;

    public final LivenessSession flow;

    public final co.belrabex.hypersnapsdk.model.h_2 result;

    public final co.belrabex.hypersnapsdk.objects.SdkError callback;

    public FlowStepRunnable(LivenessSession livenessSession, co.belrabex.hypersnapsdk.model.h_2 apiResult, co.belrabex.hypersnapsdk.objects.SdkError error, int i) {
        this.kind = i;
        this.flow = livenessSession;
        this.result = apiResult;
        this.callback = error;
    }

    @Override
    public final void a() {
        // A kind-0 run reaches deliverResult only through the follow-up passed to showAnimation.
        switch (this.kind) {
            case 0:
                LivenessSession flow = this.flow;
                flow.activityHelper.showAnimation(true, "face_failure.lottie", co.belrabex.hypersnapsdk.helpers.m_2.END,
                        new FlowStepRunnable(flow, this.result, this.callback, 1));
                return;
        }
        co.belrabex.hypersnapsdk.model.h_2 apiResult = this.result;
        co.belrabex.hypersnapsdk.objects.SdkError resultError = this.callback;
        this.flow.deliverResult(apiResult, resultError);
    }
}
