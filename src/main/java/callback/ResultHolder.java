package callback;

import co.belrabex.hypersnapsdk.model.FaceFrameResult;

/** Receives the face detection result of each processed selfie frame. */
public interface ResultHolder {
    void onResult(FaceFrameResult result);
}
