package listeners;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

/**
 * Told the outcome of a document capture or face match of the KYC capture SDK: an error, or the
 * response.
 */
public interface VerificationCallback {
    void onVerificationResult(HVError error, HVResponse response);
}
