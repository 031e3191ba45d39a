package com.norvotor.unocoinwallet;

import co.belrabex.hypersnapsdk.objects.SdkError;
import co.belrabex.hypersnapsdk.objects.CaptureResponse;

/** Told the outcome of a face capture: an error, or the response with the image. */
public interface LivenessListener {
    void handleVerificationResult(SdkError error, CaptureResponse response);
}
