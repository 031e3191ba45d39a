package listener;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

/**
 * Told the outcome of a document upload to the KYC capture SDK's OCR API (ParcelHelper.uploadDocument):
 * the error, or the response holding the API's result and headers.
 */
public interface ResponseListener {
    void onResult(HVError error, HVResponse response);
}
