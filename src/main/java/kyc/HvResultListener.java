package kyc;

import co.belrabex.hypersnapsdk.objects.SdkError;
import co.belrabex.hypersnapsdk.objects.CaptureResponse;

/**
 * Told the outcome of a capture of the KYC capture SDK: an error, or the response with the image.
 */
public interface HvResultListener {
    void onResult(SdkError error, CaptureResponse response);
}
