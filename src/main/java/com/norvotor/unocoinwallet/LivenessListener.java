package com.norvotor.unocoinwallet;

import co.belrabex.hypersnapsdk.objects.SdkError;
import co.belrabex.hypersnapsdk.objects.j_2;

/** Told the outcome of a face capture: an error, or the response with the image. */
public interface LivenessListener {
    void handleVerificationResult(SdkError error, j_2 response);
}
