package com.norvotor.unocoinwallet;

import co.belrabex.hypersnapsdk.objects.g_2;
import co.belrabex.hypersnapsdk.objects.j_2;

/** Told the outcome of a face capture: an error, or the response with the image. */
public interface LivenessListener {
    void handleVerificationResult(g_2 error, j_2 response);
}
