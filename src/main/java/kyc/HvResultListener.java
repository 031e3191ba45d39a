package kyc;

import co.belrabex.hypersnapsdk.objects.SdkError;
import co.belrabex.hypersnapsdk.objects.j_2;

/**
 * Told the outcome of a capture of the KYC capture SDK: an error, or the response with the image.
 */
public interface HvResultListener {
    void onResult(SdkError error, j_2 response);
}
