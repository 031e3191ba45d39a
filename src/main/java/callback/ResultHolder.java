package callback;

import co.belrabex.hypersnapsdk.model.c_2;

/** Receives the face detection result of each processed selfie frame. */
public interface ResultHolder {
    void onResult(c_2 result);
}
